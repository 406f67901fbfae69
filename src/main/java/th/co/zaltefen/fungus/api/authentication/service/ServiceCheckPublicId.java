/*
 * Sends a check-public-id request through the hooks that APIGWCoreService defines. The constructor
 * stores the caller's parameters and a typed callback. validateApiParam rejects blank fields,
 * getHeader and getRequestData build the outgoing headers and JSON body, and getServiceProperties
 * picks the endpoint configuration. Replies arrive in handlerSuccessed, which passes a parsed
 * CheckPublicIdResponse to the callback only when its result code matches SUCCESS_CODE_20000.
 * Every other outcome here, from non-success codes to parse failures, ends in handlerFungusError,
 * which logs the status and calls callbackServiceError. Both isShowLoading and isCheckInternet
 * return false.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import static th.co.zaltefen.fungus.constance.FungusCode.ERROR_CODE_90003;
import static th.co.zaltefen.fungus.constance.FungusCode.ERROR_CODE_90005;
import static th.co.zaltefen.fungus.constance.FungusCode.SUCCESS_CODE_20000;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckPublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.CheckPublicIdResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.connection.FungusRequestPackage.DataFormat;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceHeader;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.utils.Utilities;

public class ServiceCheckPublicId extends APIGWCoreService {

	/**
	 * Set once in the constructor; each reply handled below results in exactly one call on it,
	 * either callbackServiceSuccessed or callbackServiceError.
	 */
	private ICallbackService<CheckPublicIdResponse> _callback;
	private CheckPublicIdParameters _params;

	public ServiceCheckPublicId(Activity activity, CheckPublicIdParameters params, ICallbackService<CheckPublicIdResponse> callback) {

		super(activity);

		this._params = params;
		this._callback = callback;
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		HashMap<String, String> headers = new HashMap<String, String>();

		// The client IP comes from the caller's parameters, not from the device, so the header map
		// holds exactly these two entries.
		headers.put(ServiceHeader.CLIENT_IP.getName(), _params.getClientIp());
		headers.put(ServiceHeader.SDK_VERSION.getName(), getSdkVersion());

		return headers;
	}

	@Override
	protected String getRequestData() throws FungusException {

		FungusRequestPackage requestPackage = new FungusRequestPackage(DataFormat.JSON, getServiceName());

		// setCommandId is called before getCommandId, so the COMMAND_ID parameter carries the id
		// set for this request.
		setCommandId();
		requestPackage.addParameter(ServiceRequestTag.COMMAND_ID.getName(), getCommandId());
		requestPackage.addParameter(ServiceRequestTag.PARTNER_ID.getName(), FungusParameter.getPartnerId());
		requestPackage.addParameter(ServiceRequestTag.APP_NAME.getName(), FungusParameter.getPartnerAppName());
		requestPackage.addParameter(ServiceRequestTag.LANG.getName(), FungusParameter.getAppLanguage());
		// Concatenating with "" turns whatever getDefaultTemplate returns into its text form
		// before it is added to the package.
		requestPackage.addParameter(ServiceRequestTag.DEFAULT_TEMPLATE.getName(), FungusParameter.getDefaultTemplate() + "");
		requestPackage.addParameter(ServiceRequestTag.DEVICE_ID.getName(), Utilities.getDeviceModel());
		requestPackage.addParameter(ServiceRequestTag.AUTHEN_TYPE.getName(), _params.getAuthenType());
		requestPackage.addParameter(ServiceRequestTag.CHANNEL.getName(), _params.getChannel());
		requestPackage.addParameter(ServiceRequestTag.PUBLIC_ID.getName(), _params.getPublicId());

		return requestPackage.getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_CHECK_PUBLIC_ID);
	}

	@Override
	protected void handlerFungusError(ResponseStatus responseStatus) {
		// Appends the result code and developer message to FungusLog, then shows the log's current
		// contents through showErrorLog before the caller is told.
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: " + responseStatus.getResultCode() + ": " + responseStatus.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
		FungusCode.showErrorLog(FungusLog.getLog());

		_callback.callbackServiceError(responseStatus);
	}

	@Override
	protected void handlerServiceError(String serviceErrorData) {
		// The raw error payload is wrapped by the String constructor of ResponseStatus, so server
		// errors reach the caller through the same path as local failures.
		handlerFungusError(new ResponseStatus(serviceErrorData));
	}

	@Override
	protected void handlerSuccessed(String data) {

		try {
			CheckPublicIdResponse response = new CheckPublicIdResponse(data);

			// Only an exact match counts as success. A well-formed reply with any other code is
			// handed to handlerServiceError with the raw data, which turns it into a
			// ResponseStatus.
			if (response.getResultCode().equals(SUCCESS_CODE_20000.getCode())) {
				_callback.callbackServiceSuccessed(response);
			} else {
				handlerServiceError(data);
			}

		} catch (JSONException e) {
			Debugger.logE(e.getMessage());

			// Malformed JSON is reported to the callback as ERROR_CODE_90005 instead of
			// propagating, so the caller still receives an outcome.
			handlerFungusError(new ResponseStatus(ERROR_CODE_90005));

		} catch (FungusException e) {
			Debugger.logE(e.getMessage());

			// A FungusException raised while parsing carries its own code, and that code becomes
			// the reported status.
			handlerFungusError(new ResponseStatus(e.getFungusCode()));
		}
	}

	@Override
	protected boolean isShowLoading() {
		return false;
	}

	@Override
	protected boolean isCheckInternet() {
		return false;
	}

	@Override
	protected void validateApiParam() throws FungusException {

		String clientIp = _params.getClientIp();
		String publicId = _params.getPublicId();
		String authenType = _params.getAuthenType();
		String channel = _params.getChannel();

		// Each empty field is logged before a single ERROR_CODE_90003 is thrown, so all missing
		// names appear in one pass. For example, an empty publicId and an empty channel give two
		// log lines and one exception.
		if (clientIp.isEmpty() || publicId.isEmpty() || authenType.isEmpty() || channel.isEmpty()) {
			if (clientIp.isEmpty()) {
				Debugger.logE("Parameter 'clientIp' is missed.");
			}
			if (publicId.isEmpty()) {
				Debugger.logE("Parameter 'publicId' is missed.");
			}
			if (authenType.isEmpty()) {
				Debugger.logE("Parameter 'authenType' is missed.");
			}
			if (channel.isEmpty()) {
				Debugger.logE("Parameter 'channel' is missed.");
			}

			throw new FungusException(ERROR_CODE_90003);
		}
	}
}
