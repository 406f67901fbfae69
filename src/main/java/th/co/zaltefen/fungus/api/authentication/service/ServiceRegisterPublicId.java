/*
 * Registers a public id with the gateway. The header carries the client IP and SDK version. The
 * JSON body, named by getServiceName, combines global FungusParameter values (partner, app name,
 * language, template, device model) with the caller's authen type, channel, public and private
 * ids, credential and anPublicId, plus empty answer and resultCode fields. validateApiParam
 * requires four of these fields to be non-empty. A parsed response with SUCCESS_CODE_20000 goes to
 * the callback; any other code, or a parse failure, is reported through handlerFungusError.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.RegisterPublicIdParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.RegisterPublicIdResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.utils.Utilities;

public class ServiceRegisterPublicId extends APIGWCoreService {

	/**
	 * Holds the client IP for the header and the caller-specific body fields; only clientIp,
	 * publicId, authenType and channel are validated.
	 */
	private RegisterPublicIdParameters _params;
	private ICallbackService<RegisterPublicIdResponse> _callback;

	public ServiceRegisterPublicId(Activity activity,
			RegisterPublicIdParameters params,
			ICallbackService<RegisterPublicIdResponse> callback) {
		super(activity);
		_params = params;
		_callback = callback;
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put(StartUpParameter.ServiceHeader.CLIENT_IP.getName(), _params.getClientIp());
		header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		return header;
	}

	@Override
	protected String getRequestData() throws JSONException, FungusException {

		FungusRequestPackage frp = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON,getServiceName());
		
		// Generates the command id before reading it, so each request carries a new one.
		setCommandId();
		frp.addParameter(StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(), getCommandId());
		frp.addParameter(StartUpParameter.ServiceRequestTag.PARTNER_ID.getName(), FungusParameter.getPartnerId());
		frp.addParameter(StartUpParameter.ServiceRequestTag.APP_NAME.getName(),FungusParameter.getPartnerAppName());
		
		frp.addParameter(StartUpParameter.ServiceRequestTag.LANG.getName(), FungusParameter.getAppLanguage());
		// Concatenating with "" converts the template value to its string form.
		frp.addParameter(StartUpParameter.ServiceRequestTag.DEFAULT_TEMPLATE.getName(), ""+ FungusParameter.getDefaultTemplate());
		// The DEVICE_ID tag is filled with the device model string.
		frp.addParameter(StartUpParameter.ServiceRequestTag.DEVICE_ID.getName(), Utilities.getDeviceModel());
		
		frp.addParameter(StartUpParameter.ServiceRequestTag.AUTHEN_TYPE.getName(), _params.getAuthenType());
		frp.addParameter(StartUpParameter.ServiceRequestTag.CHANNEL.getName(), _params.getChannel());
		frp.addParameter(StartUpParameter.ServiceRequestTag.PUBLIC_ID.getName(), _params.getPublicId());
		frp.addParameter(StartUpParameter.ServiceRequestTag.PRIVATE_ID.getName(), _params.getPrivateId());
		// The private id and credential are not checked by validateApiParam and are sent as given.
		frp.addParameter(StartUpParameter.ServiceRequestTag.CREDENTIAL.getName(), _params.getCredential());
		// These keys are written as literals rather than tag constants; answer and resultCode are
		// always sent empty.
		frp.addParameter("answer", "");
		frp.addParameter("resultCode", "");
		frp.addParameter("anPublicId", _params.getAnPublicId());

		
		return frp.getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_REGISTER_PUBLIC_ID);
	}

	@Override
	protected void handlerFungusError(ResponseStatus respStatus) {
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: " + respStatus.getResultCode() + ": " + respStatus.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
		FungusCode.showErrorLog(FungusLog.getLog());
		_callback.callbackServiceError(respStatus);
	}

	@Override
	protected void handlerServiceError(String response) {
		ResponseStatus respStatus = new ResponseStatus(response);
		handlerFungusError(respStatus);
	}

	@Override
	protected void handlerSuccessed(String response) {
		try {

			RegisterPublicIdResponse resp = new RegisterPublicIdResponse(response);
			// With any code other than 20000, the raw body goes to handlerServiceError, which
			// builds the ResponseStatus from it, so the callback sees the server's own code and
			// message.
			if(resp.getResultCode().equals(FungusCode.SUCCESS_CODE_20000.getCode()))
			{
				_callback.callbackServiceSuccessed(resp);
			}
			else{
				handlerServiceError(response);
			}
			
		} catch (JSONException e) {
			Debugger.logE(e.getMessage());
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
		} catch (FungusException e) {
			Debugger.logE(e.getMessage());
			handlerFungusError(new ResponseStatus(e.getFungusCode()));
		}

	}

	@Override
	protected void validateApiParam() throws FungusException {
		String clientIp =  _params.getClientIp();
		String publicId = _params.getPublicId();
		String authenType = _params.getAuthenType();
		String channel = _params.getChannel();

		// Every empty field is logged before the single ERROR_CODE_90003 throw; for example, empty
		// clientIp and channel give two log lines and one exception.
		if (clientIp.isEmpty() || publicId.isEmpty() || authenType.isEmpty() || channel.isEmpty()) {
			if (clientIp.isEmpty()) Debugger.logE("Parameter 'clientIp' is missed.");
			if (publicId.isEmpty()) Debugger.logE("Parameter 'publicId' is missed.");
			if (authenType.isEmpty()) Debugger.logE("Parameter 'authenType' is missed.");
			if (channel.isEmpty()) Debugger.logE("Parameter 'channel' is missed.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}

	}

}
