/*
 * Sends a one-time-password request through the API gateway core service and reports the outcome
 * to the caller's ICallbackService. validateApiParam checks the caller's SendOtpParameters.
 * getHeader and getRequestData build the request from those parameters plus the shared ApiGwData
 * session header. The handler methods turn each reply into either a SendOtpResponse or a
 * ResponseStatus. Replies are parsed by getSendOtpResponse and mapped to errors by ErrorMapping,
 * and any parse failure reaches the caller as error 90005 through handlerFungusError.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.ErrorMapping;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.SendOtpParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.SendOtpResponse;
import th.co.zaltefen.fungus.api.authentication.utils.OtpUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;

public class ServiceSendOneTimePw extends APIGWCoreService {
	private static final String TAG = ServiceSendOneTimePw.class.getSimpleName();
	
	/**
	 * These are fixed request values. The service name is only a fallback for when the caller's
	 * service is empty. The account type, the 15 timeout value, the sms channel and the wait flag
	 * are sent unchanged on every request.
	 */
	private final String DEFAULT_VALUE_SERVICE = "apiGWB2CService";
	private final String DEFAULT_VALUE_ACCOUNT_TYPE = "all";
	private final String DEFAULT_VALUE_TIMEOUT_MIN = "15";
	private final String DEFAULT_VALUE_OTP_SMS = "sms";
	private final String DEFAULT_VALUE_WAIT_DR = "true";
	
	/**
	 * Each handled reply ends in one call on this callback: the parsed response on success, or a
	 * ResponseStatus on failure.
	 */
	private ICallbackService<SendOtpResponse> _service;
	private SendOtpParameters serviceParam;
	
	
	public ServiceSendOneTimePw(Activity activity, SendOtpParameters param, ICallbackService<SendOtpResponse> callback) {
		super(activity);
		this._service = callback;
		serviceParam = param;
	}
	
	@Override
	protected void validateApiParam() throws FungusException {
		// A null parameter object, an empty token and an empty MSISDN all fail with the same code
		// 90003.
		if(serviceParam == null) {
			FungusCode.showErrorLog("SendOtpParameters is null.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}else {
			String accessToken = serviceParam.getAccessToken();
			String msisdn = serviceParam.getMsisdn();			
			// Both fields are checked before throwing, so when both are empty, both missing-field
			// messages are logged for the one failure.
			if(accessToken.isEmpty() || msisdn.isEmpty()) {		
				if(accessToken.isEmpty()) {
					FungusCode.showErrorLog("missing 'accessToken' parameters.");
				}
				if(msisdn.isEmpty()) {
					FungusCode.showErrorLog("missing 'msisdn' parameters.");
				}
				throw new FungusException(FungusCode.ERROR_CODE_90003);
			}	
		}
	}

	
	/**
	 * Turns the server's result code and message into a ResponseStatus through ErrorMapping. It is
	 * used both for error replies and for success replies whose code is not 000.
	 */
	private ResponseStatus getMappingResponseStatus(SendOtpResponse response) {
		return ErrorMapping.mappingErrorServiceSendOtp(response.getResultCode(), response.getMessage());
	}
	
	
	/**
	 * Wraps JSON parsing so callers only deal with FungusException: malformed text is logged and
	 * reported as 90005.
	 */
	private SendOtpResponse getSendOtpResponse(String response) throws FungusException {
		SendOtpResponse result;
		try {
			result = new SendOtpResponse(response);
		} catch (JSONException e) {
			Debugger.logE(TAG, "Parsing sendOtpResponse error: "+e.getMessage());
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
		
		return result;
	}
	
	
	
	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		// The command id is set before the header map is built. The session values come from the
		// shared ApiGwData header, and only the access token comes from this request's parameters.
		setCommandId();
		HashMap<String, String> header = new HashMap<String, String>();
		header.put(StartUpParameter.ServiceHeader.COOKIE.getName(), 			ApiGwData.getInstance().getFungusHeader().getCookie());
		header.put(StartUpParameter.ServiceHeader.SESSION_ID.getName(), 		ApiGwData.getInstance().getFungusHeader().getSessionId());
		header.put(StartUpParameter.ServiceHeader.APP.getName(), 				ApiGwData.getInstance().getFungusHeader().getApp());
		header.put(StartUpParameter.ServiceHeader.USER_ID.getName(), 			ApiGwData.getInstance().getFungusHeader().getUserId());
		header.put(StartUpParameter.ServiceHeader.REQUEST.getName(), 			ApiGwData.getInstance().getFungusHeader().getRequester());
		header.put(StartUpParameter.ServiceHeader.ACCESS_TOKEN.getName(), 		serviceParam.getAccessToken());
		return header;
	}

	
	
	
	@Override
	protected String getRequestData() throws FungusException {
		String functionName = "sendOnetimePassword";
		FungusRequestPackage request = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON, functionName);
		
		// Example: an empty service in the parameters sends apiGWB2CService, while any non-empty
		// service replaces it.
		String service = DEFAULT_VALUE_SERVICE;
		if(!serviceParam.getService().isEmpty()) {
			service = serviceParam.getService();
		}
		
		// The MSISDN is converted by OtpUtils before sending. The email comes from the global
		// FungusParameter, not from SendOtpParameters.
		request.addParameter(StartUpParameter.ServiceRequestTag.MSISDN.getName(), 		OtpUtils.convertMSISDN(serviceParam.getMsisdn()));
		request.addParameter(StartUpParameter.ServiceRequestTag.EMAIL.getName(), 		FungusParameter.getEmail());
		request.addParameter(StartUpParameter.ServiceRequestTag.SERVICE.getName(), 		service);
		request.addParameter(StartUpParameter.ServiceRequestTag.ACCOUNT_TYPE.getName(), DEFAULT_VALUE_ACCOUNT_TYPE);
		request.addParameter(StartUpParameter.ServiceRequestTag.ADD_TIMEOUT_MIN.getName(), DEFAULT_VALUE_TIMEOUT_MIN);
		request.addParameter(StartUpParameter.ServiceRequestTag.OTP_CHANNEL.getName(), 	DEFAULT_VALUE_OTP_SMS);
		request.addParameter(StartUpParameter.ServiceRequestTag.WAIT_DR.getName(), 		DEFAULT_VALUE_WAIT_DR);

		// The digit count is derived from the caller's security level and sent as a string by
		// concatenating it with an empty string.
		request.addParameter(StartUpParameter.ServiceRequestTag.OTP_DIGIT.getName(), 	""+OtpUtils.getOtpDigit(serviceParam.getSecurityLevel()));

		return request.getFullPackage();
	}

	
	

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_SEND_OTP);
	}

	

	
	/**
	 * Gateway-level response validation is switched off for this service, and every reply counts
	 * as an API success below, so the result code is judged in handlerSuccessed.
	 */
	@Override
	protected boolean isValidateApiGwResponse() {
		return false;
	}

	@Override
	protected boolean isValidateApiSuccess(String response) throws FungusException {
		return true;
	}

	@Override
	protected void handlerFungusError(ResponseStatus errorStatus) {
		_service.callbackServiceError(errorStatus);
	}

	/**
	 * A reply that parses is reported with its mapped status. One that does not parse is reported
	 * as 90005 instead.
	 */
	@Override
	protected void handlerServiceError(String response) {
		SendOtpResponse sendOtpResponse;
		try {
			sendOtpResponse = getSendOtpResponse(response);
			ResponseStatus status = getMappingResponseStatus(sendOtpResponse);				
			handlerFungusError(status);
		} catch (FungusException e) {
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
		}		
	}

	@Override
	protected void handlerSuccessed(String response) {
		try {
			SendOtpResponse sendOtpResponse = getSendOtpResponse(response); 
			// Success needs result code 000 and a non-empty transaction id. A 000 reply with an
			// empty id is treated as a malformed reply (90005), and any other code is mapped
			// through ErrorMapping.
			if(sendOtpResponse.getResultCode().equals("000")){
				if(sendOtpResponse.getTransactionId().isEmpty()) {
					handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));				
				}else {
					_service.callbackServiceSuccessed(sendOtpResponse);
				}								
			}else {
				handlerFungusError(getMappingResponseStatus(sendOtpResponse));
			}
		} catch (FungusException e) {
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
		}		
	}
}
