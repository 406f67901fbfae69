/*
 * Simulates the B2C login call through the API gateway core service. It uses the login service
 * properties, an empty header map and an empty request body, and skips parameter validation. On
 * success it ignores the reply text and hands the caller a fixed login response from
 * LoopbackConstance; errors go to the same callback as a ResponseStatus.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.app.Activity;

import java.util.HashMap;

import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.LoopbackConstance;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

class MockLoginService extends APIGWCoreService {
	
	
	private static final String TAG = MockLoginService.class.getSimpleName();
	
	private ICallbackService<AppAuthenResponse> _callback;
	



	protected MockLoginService(Activity activity, ICallbackService<AppAuthenResponse> callback) {
		super(activity);
		_callback = callback;
	}

	@Override
	protected void validateApiParam() throws FungusException {
		//No need to validate param of API this service.
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		return new HashMap<String, String>();
	}

	@Override
	protected String getRequestData() throws FungusException {
		return "";
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_LOGIN_B2C);
	}

	

	@Override
	protected void handlerFungusError(ResponseStatus errorStatus) {
		// The error is appended to the shared FungusLog, and the whole accumulated log is printed
		// before the caller is notified.
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: "+errorStatus.getResultCode()+ ": "+errorStatus.getDeveloperMessage()+" !!!!!!!!!!!!!!!!!!" );
		FungusCode.showErrorLog(FungusLog.getLog());
		_callback.callbackServiceError(errorStatus);
	}

	@Override
	protected void handlerServiceError(String resultCode) {
		handlerFungusError(new ResponseStatus(resultCode));		
	}

	
	
	@Override
	protected void handlerSuccessed(String response) {
		// The response argument is not read; every success yields the same loopback response.
		AppAuthenResponse mockLoginResponse = LoopbackConstance.getMockLoginResponse(); 
		_callback.callbackServiceSuccessed(mockLoginResponse);
	}

	

}
