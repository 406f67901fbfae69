/*
 * Confirms a one-time password through the APIGWCoreService hooks. Headers combine the session
 * values held in the ApiGwData singleton with the caller's access token. The body carries the
 * converted MSISDN, the OTP transaction id, the password and a service name that falls back to a
 * default. Success and error bodies are parsed alike into ConfirmOtpResponse. Only result code
 * "000" with a non-empty transaction id reaches callbackServiceSuccessed; other codes are
 * translated by ErrorMapping, and any parse failure becomes ERROR_CODE_90005.
 * isValidateApiGwResponse always returns false, and isValidateApiSuccess always returns true for
 * any input.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import static th.co.zaltefen.fungus.constance.FungusCode.ERROR_CODE_90003;
import static th.co.zaltefen.fungus.constance.FungusCode.ERROR_CODE_90005;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.ErrorMapping;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.ConfirmOtpParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.ConfirmOtpResponse;
import th.co.zaltefen.fungus.api.authentication.utils.OtpUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.connection.FungusRequestPackage.DataFormat;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceHeader;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.exception.FungusException;

public class ServiceConfirmOneTimePw extends APIGWCoreService {

	private ConfirmOtpParameters serviceParam;
	private ICallbackService<ConfirmOtpResponse> _service;
	/**
	 * Used as the Debugger tag when a response body cannot be parsed.
	 */
	private static final String TAG = "ServiceConfirmOneTimePw";
	/**
	 * Sent as the SERVICE parameter whenever the caller leaves the service empty.
	 */
	private final String DEFAULT_VALUE_SERVICE = "apiGWB2CService" ;

	public ServiceConfirmOneTimePw(Activity activity, ConfirmOtpParameters serviceParam, ICallbackService<ConfirmOtpResponse> service) {
		super(activity);

		this._service = service;
		this.serviceParam = serviceParam;
	}

	/**
	 * Converts JSONException into FungusException with ERROR_CODE_90005, so callers catch a single
	 * exception type; the parse message is logged first.
	 */
	private ConfirmOtpResponse getConfirmOtpResponse(String responseData) throws FungusException {
		try {
			return new ConfirmOtpResponse(responseData);
		} catch (JSONException e) {
			Debugger.logE(TAG, "Parsing confirmOtpResponse error: " + e.getMessage());
			throw new FungusException(ERROR_CODE_90005);
		}
	}

	/**
	 * Turns the server's result code and message into the ResponseStatus given to the callback,
	 * using the table in ErrorMapping.
	 */
	private ResponseStatus getMappingResponseStatus(ConfirmOtpResponse response) {
		return ErrorMapping.mappingErrorServiceConfirmOtp(response.getResultCode(), response.getMessage());
	}


	@Override
	public HashMap<String, String> getHeader() throws FungusException {
		// The command id is set while headers are built; the request body of this service has no
		// COMMAND_ID parameter.
		setCommandId();

		HashMap<String, String> headers = new HashMap<String, String>();
		// Session headers are read from the ApiGwData singleton, so they reflect whatever session
		// is stored there when the request is built.
		headers.put(ServiceHeader.COOKIE.getName(), ApiGwData.getInstance().getFungusHeader().getCookie());
		headers.put(ServiceHeader.SESSION_ID.getName(), ApiGwData.getInstance().getFungusHeader().getSessionId());
		headers.put(ServiceHeader.APP.getName(), ApiGwData.getInstance().getFungusHeader().getApp());
		headers.put(ServiceHeader.USER_ID.getName(), ApiGwData.getInstance().getFungusHeader().getUserId());
		headers.put(ServiceHeader.REQUEST.getName(), ApiGwData.getInstance().getFungusHeader().getRequester());
		headers.put(ServiceHeader.ACCESS_TOKEN.getName(), serviceParam.getAccessToken());

		return headers;
	}

	@Override
	public String getRequestData() throws FungusException {

		// The service name is passed as a fixed string rather than taken from getServiceName.
		FungusRequestPackage requestPackage = new FungusRequestPackage(DataFormat.JSON, "confirmOneTimePw");

		String service ;

		// An empty service falls back to the default; for example, "" sends "apiGWB2CService" and
		// "x" sends "x".
		if(serviceParam.getService().isEmpty()){

			service = DEFAULT_VALUE_SERVICE ;
		}else{

			service = serviceParam.getService()  ;
		}

		// The MSISDN is passed through OtpUtils.convertMSISDN before sending; validateApiParam
		// checks only that the raw value is non-empty.
		requestPackage.addParameter(ServiceRequestTag.MSISDN.getName(), OtpUtils.convertMSISDN(serviceParam.getMsisdn()));
		requestPackage.addParameter(ServiceRequestTag.OTP_TRANSACTION_ID.getName(), serviceParam.getTransactionId());
		requestPackage.addParameter(ServiceRequestTag.OTP_PASSWORD.getName(), serviceParam.getOtpPw());
		requestPackage.addParameter(ServiceRequestTag.SERVICE.getName(), service );

		return requestPackage.getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_CONFIRM_OTP);
	}

	@Override
	public void handlerFungusError(ResponseStatus responseStatus) {
		// No logging happens here; the status goes straight to the caller's callback.
		this._service.callbackServiceError(responseStatus);
	}

	@Override
	public void handlerServiceError(String serviceErrorData) {

		try {
			// Error bodies are parsed the same way as success bodies. If parsing fails,
			// ERROR_CODE_90005 is reported instead of the mapped error.
			ConfirmOtpResponse confirmOtpResponse = getConfirmOtpResponse(serviceErrorData);

			ResponseStatus responseStatus = getMappingResponseStatus(confirmOtpResponse);

			handlerFungusError(responseStatus);
		} catch (FungusException e) {
			handlerFungusError(new ResponseStatus(ERROR_CODE_90005));
		}
	}

	@Override
	public void handlerSuccessed(String data) {

		try {
			ConfirmOtpResponse confirmOtpResponse = getConfirmOtpResponse(data);

			// Success needs both "000" and a transaction id. A "000" reply with an empty
			// transaction id is reported as ERROR_CODE_90005, and any other code is mapped through
			// ErrorMapping.
			if (confirmOtpResponse.getResultCode().equals("000")) {
				if (confirmOtpResponse.getTransactionId().isEmpty()) {
					handlerFungusError(new ResponseStatus(ERROR_CODE_90005));
				} else {
					_service.callbackServiceSuccessed(confirmOtpResponse);
				}
			} else {
				ResponseStatus responseStatus = getMappingResponseStatus(confirmOtpResponse);

				handlerFungusError(responseStatus);
			}

		} catch (FungusException e) {
			handlerFungusError(new ResponseStatus(ERROR_CODE_90005));
		}
	}

	@Override
	protected void validateApiParam() throws FungusException {

		// The null check comes first, so the getters below are never called on a null parameter
		// object.
		if (serviceParam == null) {
			FungusCode.showErrorLog("ConfirmOtpParameters is null.");

			throw new FungusException(ERROR_CODE_90003);
		}

		String accessToken = serviceParam.getAccessToken();
		String msisdn = serviceParam.getMsisdn();
		String otp = serviceParam.getOtpPw();
		String otpTransaction = serviceParam.getTransactionId();

		// All four fields are checked and each empty one is logged, then one ERROR_CODE_90003 is
		// thrown for the whole set.
		if (accessToken.isEmpty() || msisdn.isEmpty() || otp.isEmpty() || otpTransaction.isEmpty()) {
			if (accessToken.isEmpty()) {
				FungusCode.showErrorLog("missing 'accessToken' parameters.");
			}
			if (msisdn.isEmpty()) {
				FungusCode.showErrorLog("missing 'msisdn' parameters.");
			}
			if (otp.isEmpty()) {
				FungusCode.showErrorLog("missing 'otp' parameters.");
			}
			if (otpTransaction.isEmpty()) {
				FungusCode.showErrorLog("missing 'transactionId' parameters.");
			}

			throw new FungusException(ERROR_CODE_90003);
		}
	}

	@Override
	protected boolean isValidateApiGwResponse() {
		return false;
	}

	@Override
	protected boolean isValidateApiSuccess(String data) throws FungusException {
		return true;
	}
}
