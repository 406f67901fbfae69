/*
 * Performs a "PantryHandShake" check with the backend to confirm the service can be reached. The
 * JSON body carries partner id, app name and command id, the SDK version is the only header, and
 * the call always uses plain HTTP. Both header-validation hooks only log, so any response header
 * is accepted. The body is parsed into CheckNetworkResponse and passed on without a result-code
 * check; only a parse failure is turned into a 90005 error.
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
import th.co.zaltefen.fungus.api.authentication.parameters.CheckNetworkResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * Class Service Check Network method. ดำเนินการ Service CheckNetwork ที่ฝั่ง Backend
 *
 */
public class ServiceCheckNetwork extends APIGWCoreService {

	/**
	 * Receives either the parsed CheckNetworkResponse or a ResponseStatus describing the failure.
	 */
	private ICallbackService<CheckNetworkResponse> _callback;

	/**
	 * Constructor
	 * @param activity
	 * @param callback
	 */
	public ServiceCheckNetwork(Activity activity,
	                           ICallbackService<CheckNetworkResponse> callback) {
		super(activity);
		this._callback = callback;
	}

	/**
	 * No parameters to check; everything sent comes from FungusParameter.
	 */
	@Override
	protected void validateApiParam() throws FungusException {
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_CHECK_NETWORK);
	}
	
	@Override
	protected String getRequestData() throws FungusException {
	   FungusRequestPackage request = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON, "PantryHandShake");
	   // setCommandId must run before getCommandId so the body carries the id just set.
	   setCommandId();
	   String commandId = getCommandId();
	   
	   request.addParameter(StartUpParameter.ServiceRequestTag.PARTNER_ID.getName(), FungusParameter.getPartnerId());
	   request.addParameter(StartUpParameter.ServiceRequestTag.APP_NAME.getName(), FungusParameter.getPartnerAppName());
	   request.addParameter(StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(), commandId);

	   return request.getFullPackage();
	}

	@Override
	protected void validateAndSetFungusHeaderSuccess(String responseHeader) throws FungusException {
		// Nothing is read or checked, so a success reply goes to handlerSuccessed whatever its
		// headers hold.
		Debugger.log("Validating header...");
	}
	
	@Override
	public void validateAndSetFungusHeaderError(String responseHeader) throws FungusException {
		Debugger.log("Validating error header...");
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		HashMap<String, String> headerMap = new HashMap<String, String>();
		
		// Only the SDK version is sent; no session or cookie headers are needed for the handshake.
		headerMap.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		
		return headerMap;
	}

	@Override
	protected boolean isSSL() {
		// Returns false in every environment, unlike ServiceAppAuthen where only load test skips
		// HTTPS.
		return false;
	}
	
	@Override
	protected void handlerFungusError(ResponseStatus response) {
		// The error is added to the shared log, the full log is shown, and then the callback is
		// told.
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: " + response.getResultCode() + ": " + response.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
		FungusCode.showErrorLog(FungusLog.getLog());
		
		this._callback.callbackServiceError(response);
	}

	@Override
	protected void handlerServiceError(String response) {
		// The raw error body is parsed into a ResponseStatus and follows the common error path.
		Debugger.logE("API Check Network Error !!!");
		handlerFungusError(new ResponseStatus(response));
	}

	@Override
	protected void handlerSuccessed(String response) {
        try {
        	// Any body CheckNetworkResponse can parse counts as success; its result code is not
        	// checked here.
        	CheckNetworkResponse networkObj = new CheckNetworkResponse(response);
        	this._callback.callbackServiceSuccessed(networkObj);
        	
        } catch(JSONException jsonE){
        	// Only a JSON parse failure is mapped to 90005.
        	handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
        }
	}

}//END class ServiceCheckNetwork
