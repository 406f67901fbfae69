/*
 * Sends a logout request for the access token held in the given parameters, through the API
 * gateway core service. Calling fungusRequest does not send anything: it queues this object in the
 * FungusServiceManagement singleton, and the request goes out only when onStartRequest runs the
 * base class's send. Headers come mostly from the shared ApiGwData singleton, plus the token from
 * the parameters. Every response path ends in onFinish, which reports to the callback and then
 * tells the manager this service is complete.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.ServiceData;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.management.FungusServiceManagement;
import th.co.zaltefen.fungus.management.callback.IServiceManagement;

public class ServiceLogout extends APIGWCoreService implements IServiceManagement{

	/**
	 * Receives the outcome from onFinish: ServiceData on success, the raw ResponseStatus on
	 * failure.
	 */
	private ICallbackService<ServiceData> _callback;
	/**
	 * Supplies the access token for both the header and the JSON body, and is the only value
	 * validateApiParam checks.
	 */
	private AuthenParameters serviceParam;
	public ServiceLogout(Activity activity, AuthenParameters param, ICallbackService<ServiceData> callback)
	{
		super(activity);
		serviceParam = param;
		_callback = callback;
	}

	/**
	 * Overridden so that callers enqueue rather than send; the real send is deferred to
	 * onStartRequest.
	 */
	@Override
	public void fungusRequest() {
		FungusServiceManagement.getInstance().push(this);
	}

	@Override
	public HashMap<String, String> getHeader() throws FungusException {
		// Every value except the access token and the SDK version is read from shared ApiGwData
		// state, so it reflects whatever earlier services stored there. One example is the session
		// id written by ServicePantryHandShake.
		HashMap<String, String> header = new HashMap<String, String>();
		header.put(StartUpParameter.ServiceHeader.COOKIE.getName(), ApiGwData.getInstance().getFungusHeader().getCookie());
		header.put(StartUpParameter.ServiceHeader.SESSION_ID.getName(), ApiGwData.getInstance().getFungusHeader().getSessionId());
		header.put(StartUpParameter.ServiceHeader.APP.getName(), ApiGwData.getInstance().getFungusHeader().getApp());
		header.put(StartUpParameter.ServiceHeader.USER_ID.getName(), ApiGwData.getInstance().getFungusHeader().getUserId());
		header.put(StartUpParameter.ServiceHeader.REQUEST.getName(), ApiGwData.getInstance().getFungusHeader().getRequester());
		// The token comes from this request's parameters, not from the shared header object.
		header.put(StartUpParameter.ServiceHeader.ACCESS_TOKEN.getName(), serviceParam.getAccessToken());
		header.put(StartUpParameter.ServiceHeader.PRIVATE_ID.getName(), ApiGwData.getInstance().getPrivateId());
		header.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		return header;
	}

	@Override
	public String getRequestData() throws FungusException {

		FungusRequestPackage frp = new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON, "logout");
		frp.addParameter(StartUpParameter.ServiceRequestTag.CLIENT_ID.getName(), FungusParameter.getClientId());
		frp.addParameter(StartUpParameter.ServiceRequestTag.ACCESS_TOKEN.getName(), serviceParam.getAccessToken());
		
		return frp.getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_LOGOUT);
	}

	@Override
	public void onStartRequest() {
		// Calls the base implementation explicitly; calling this.fungusRequest() here would push
		// the service onto the queue again instead of sending.
		super.fungusRequest();
	}

	@Override
	public void handlerFungusError(ResponseStatus respStatus) {
		// Both error handlers funnel into onFinish(false, ...), so failures are reported the same
		// way whatever their source.
		onFinish(false,respStatus);
	}

	@Override
	public void handlerServiceError(String response) {
		// Wraps the raw error body in a ResponseStatus before reporting.
		handlerFungusError(new ResponseStatus(response));
	}

	@Override
	public void handlerSuccessed(String response) {
		ResponseStatus respStatus = new ResponseStatus(response);
		// Only SUCCESS_CODE_20000 counts as a logout; any other result code reaching this handler
		// is reported as a failure.
		if(respStatus.getResultCode().equals(FungusCode.SUCCESS_CODE_20000.getCode()))
		{
			onFinish(true, respStatus);
		}
		else{
			onFinish(false, respStatus);
		}
	}

	@Override
	protected void validateApiParam() throws FungusException {
		// Only the empty string is rejected here; the request is refused with ERROR_CODE_90003
		// before anything is sent.
		if (serviceParam.getAccessToken().equals("")) {
			FungusCode.showErrorLog("Missing Access Token.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
	}

	/**
	 * Public, so it can also be invoked directly; whichever branch runs, didComplete is called
	 * afterwards.
	 */
	public void onFinish(boolean isSuccess, ResponseStatus respStatus)
	{
		if (isSuccess){
			Log.i("StartupSDK", "Logout successfully." );
			 _callback.callbackServiceSuccessed(new ServiceData(respStatus));
		}
		else{
			Log.i("StartupSDK", "Logout failed.");
			// Appends to the accumulated FungusLog and then prints the whole log, not just this
			// entry.
			FungusLog.addLog("!!!!!!!!!!!!!!!! Error: " + respStatus.getResultCode() + ": " + respStatus.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
			FungusCode.showErrorLog(FungusLog.getLog());
			_callback.callbackServiceError(respStatus);
		}
		// Runs after the callback returns, so an exception thrown from the callback would skip
		// notifying the manager.
		FungusServiceManagement.getInstance().didComplete(this);
	}
	
}
