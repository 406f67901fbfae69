/*
 * Logs the user out and clears local state. fungusRequest validates the access token, then, when
 * Debugger reports offline, reports success straight away without touching stored data. Otherwise
 * it checks the cached expiry: a token still valid is sent to ServiceLogout, and a token past
 * expiry skips the server. All online paths end in onfinishSuccess, so the caller sees success
 * whether the server call succeeded or failed; only the reason string differs.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.app.Activity;
import android.util.Log;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.ServiceData;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.ClientAuthenService;
import th.co.zaltefen.fungus.api.authentication.service.ServiceLogout;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusDataManager;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;

public class AuthenServiceLogout{

	private static final String TAG = AuthenServiceLogout.class.getSimpleName();

	private Activity _activity;
	private AuthenParameters _params;
	private ICallbackService<ServiceData> _callback;


	public AuthenServiceLogout(Activity activity, AuthenParameters params, ICallbackService<ServiceData> callback) {
		this._activity = activity;
		this._params = params;
		this._callback = callback;
	}

	/**
	 * Clears all stored data, re-initializes the application, toasts the reason and stops the
	 * keep-alive timer before reporting success. A failure in re-initialization is only printed
	 * and does not stop the remaining steps.
	 */
	private void onfinishSuccess(String reason) {

		FungusDataManager.clearAllData(_activity, reason);
		try {
			ClientAuthenService.initialApplication(_activity);
		} catch (FungusException e) {
			e.printStackTrace();
		}

		FungusLog.toast(_activity, "Logout event: "+reason);
		FungusHeartBeat.stopHeartBeat();
		_callback.callbackServiceSuccessed(new ServiceData());
	}

	
	private void validateParams() throws FungusException {
		// The null check comes first, so a missing parameter object fails with 90003 instead of
		// reaching getAccessToken.
		if(_params == null || _params.getAccessToken().isEmpty()) {
			Log.e("StartupSDK", "'accessToken' parameter is missing.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
	}

	
	
	public void fungusRequest() {
		try {
			validateParams();
		} catch (FungusException e) {
			_callback.callbackServiceError(new ResponseStatus(e.getFungusCode()));
			return;
		}
		
		if(!Debugger.isOnline()) {
			_callback.callbackServiceSuccessed(new ServiceData());
			return;
		}
		
		
		boolean isOverExpireIn = false;
		long currentTime = System.currentTimeMillis();
		if(FungusCacheData.getInstance().getLastExpireIn() < currentTime)
		{
			isOverExpireIn = true;
		}

		Debugger.log(TAG, "Current Time: " + FungusUtilities.getFungusTimeFormat(currentTime));
		Debugger.log(TAG, "Expire Time: " + FungusUtilities.getFungusTimeFormat(FungusCacheData.getInstance().getLastExpireIn()));
		Debugger.log(TAG, "Remain Time: " + ((FungusCacheData.getInstance().getLastExpireIn() - currentTime)/1000) + "(sec.)" );
		Debugger.log(TAG,"isOverExpireIn: " + isOverExpireIn);

		
		
		// A server error still ends the session locally, tagged forcelogout rather than logout.
		if(!isOverExpireIn) {
			ICallbackService<ServiceData> callback = new ICallbackService<ServiceData>(){
				@Override
				public void callbackServiceError(ResponseStatus error) {
					onfinishSuccess("forcelogout");
				}

				@Override
				public void callbackServiceSuccessed(ServiceData data) {
					onfinishSuccess("logout");
				}
				
			};
			
			new ServiceLogout(_activity, _params, callback).fungusRequest();
		}else {
			// Expired tokens are not sent to the server; cleanup runs with reason timeout.
			onfinishSuccess("timeout");
		}
	}
}
