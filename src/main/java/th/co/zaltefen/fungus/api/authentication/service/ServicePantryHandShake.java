/*
 * Performs the gateway handshake. It builds a JSON "PantryHandShake" request carrying the partner
 * id, the app name, a fresh command id and an authen type chosen from the network state, and marks
 * the service as non-SSL. A successful body is parsed into a PantryHandShakeResponse, replaced by
 * a bundled default rule when Debugger reports offline. The session id found in the response, on
 * both the success and the error path, is written into the shared ApiGwData FungusHeader, where
 * later services such as logout read it. Error bodies are inspected again, and two success codes
 * found there are treated as success.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.admin.Interim;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.PantryHandShakeResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;

public class ServicePantryHandShake extends APIGWCoreService {

	private ICallbackService<PantryHandShakeResponse> _callback;

	public ServicePantryHandShake(Activity activity, ICallbackService<PantryHandShakeResponse> callback) {
		super(activity);
		_callback = callback;

	}

	/**
	 * The byte argument is passed through unchanged; the result decides between the two MSISDN
	 * authen types in getRequestData.
	 */
	private boolean isOnWifi() {
		return FungusUtilities.isNetworkAvailable(_activity, (byte) 1);
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		HashMap<String, String> header = new HashMap<String, String>();

		// In the load-test environment only, a fixed MSISDN header is added; otherwise the header
		// holds just the SDK version.
		if (ApiGwData.getInstance().getAppEnveronment().equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) {
			header.put(StartUpParameter.ServiceHeader.MSISDN.getName(), "66900000000");
		}
		header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());

		return header;
	}

	@Override
	protected String getRequestData() throws FungusException {

		FungusRequestPackage frp = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON, "PantryHandShake");

		// For example, on Wi-Fi this gives BY_MSISDN_WIFI, and otherwise BY_MSISDN.
		String authenType = isOnWifi() ? APIGWConfig.AUTHEN_TYPE.BY_MSISDN_WIFI.getName() : APIGWConfig.AUTHEN_TYPE.BY_MSISDN.getName();

		// This test flag forces the Wi-Fi type whatever the real network is.
		if (Interim.isForTestKiwiWatch()) {
			authenType = APIGWConfig.AUTHEN_TYPE.BY_MSISDN_WIFI.getName();
		}

		frp.addParameter(StartUpParameter.ServiceRequestTag.PARTNER_ID.getName(), FungusParameter.getPartnerId());
		frp.addParameter(StartUpParameter.ServiceRequestTag.APP_NAME.getName(), FungusParameter.getPartnerAppName());
		frp.addParameter(StartUpParameter.ServiceRequestTag.AUTHEN_TYPE.getName(), authenType);
		// setCommandId must run before getCommandId so the body carries the newly generated id.
		setCommandId();
		frp.addParameter(StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(), getCommandId());
		return frp.getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_PANTRY_HAND_SHAKE);
	}

	@Override
	protected void handlerFungusError(ResponseStatus respStatus) {

		// Only logs and reports; the shared session state is left as it was.
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: " + respStatus.getResultCode() + ": " + respStatus.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
		FungusCode.showErrorLog(FungusLog.getLog());
		_callback.callbackServiceError(respStatus);

	}

	@Override
	protected void handlerServiceError(String response) {
		Debugger.logE("API HandShake Error !!!");
		try {
			// getString throws JSONException if either key is missing, which ends in
			// ERROR_CODE_90005 below.
			JSONObject respObj = new JSONObject(response);

			String resultCode = respObj.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());

			String devMessage = respObj.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());

			// A 20000 code in an error body is re-parsed through handlerSuccessed, as if it were a
			// normal success.
			if (resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode())) {
				handlerSuccessed(response);
			} else if (resultCode.equals(FungusCode.SUCCESS_CODE_20001.getCode())) {

				// SUCCESS_CODE_20000 and SUCCESS_CODE_20001 behave differently: 20001 reports
				// success with a null payload, so the callback must accept null.
				_callback.callbackServiceSuccessed(null);

			} else {
				handlerFungusError(new ResponseStatus(resultCode, devMessage));
			}

		} catch (JSONException e) {
			ResponseStatus respStatus = new ResponseStatus(FungusCode.ERROR_CODE_90005, "Missing or invalid response parameter. (HandShake)");
			handlerFungusError(respStatus);
		}
	}

	@Override
	protected void handlerSuccessed(String response) {

		// By default the server body is used as the rule.
		String ruleJson = response;

		// Offline mode falls back to the bundled default rule
		if (!Debugger.isOnline()) {
			try {
				// If reading the default rule throws IOException, the empty catch leaves ruleJson
				// as the server response.
				ruleJson = ConstancePantryHandShake.getDefaultRule();
			} catch (IOException e) {
			}
		}

		try {
			// A parse failure is reported as ERROR_CODE_90005 through handlerFungusError.
			PantryHandShakeResponse pantryResponse = new PantryHandShakeResponse(ruleJson);
			_callback.callbackServiceSuccessed(pantryResponse);
		} catch (JSONException e) {
			e.printStackTrace();
			ResponseStatus respStatus = new ResponseStatus(FungusCode.ERROR_CODE_90005, "Missing or invalid response parameter. (HandShake)");
			handlerFungusError(respStatus);
		}
	}

	@Override
	protected void validateApiParam() throws FungusException {
		// Checks the authen type stored in ApiGwData, not the value computed in getRequestData; an
		// empty value fails with ERROR_CODE_90003.
		if (ApiGwData.getInstance().getAuthenType().isEmpty()) throw new FungusException(FungusCode.ERROR_CODE_90003);

	}

	@Override
	protected boolean isSSL() {
		// Tells the base class to treat this service as non-SSL.
		return false;
	}

	@Override
	protected void validateAndSetFungusHeaderError(String response) throws FungusException {
		Debugger.log("Validating error header...");
		// Delegates to the success path, so a session id is taken from error responses as well.
		validateAndSetFungusHeaderSuccess(response);
	}

	@Override
	protected void validateAndSetFungusHeaderSuccess(String response) throws FungusException {
		Debugger.log("Validating header...");
		try {

			JSONObject jsonHeader = new JSONObject(response);
			String sessionId = jsonHeader.getString(StartUpParameter.ServiceHeader.SESSION_ID.getName());

			// A missing key (JSONException) and an empty value both end as ERROR_CODE_90005, and
			// in either case the stored header is left untouched.
			if (sessionId.isEmpty()) {
				throw new FungusException(FungusCode.ERROR_CODE_90005);
			}

			FungusHeader fungusHeader = ApiGwData.getInstance().getFungusHeader();

			Debugger.log("App Session ID: " + sessionId);

			// Mutates the shared header object and then stores it back into ApiGwData.
			fungusHeader.setSessionId(sessionId);
			ApiGwData.getInstance().setFungusHeader(fungusHeader);

		} catch (JSONException e) {
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
	}
}
