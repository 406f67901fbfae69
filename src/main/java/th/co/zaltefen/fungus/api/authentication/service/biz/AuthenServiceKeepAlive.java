/*
 * Answers a keep-alive request for the authentication flow. fungusRequest validates the global SDK
 * parameters, the live key and the access token, and reports any failure as an error callback. It
 * then compares the cached expiry time with the current clock and logs the result. Finally it
 * answers through requestKeepAliveOffline, which passes a response rebuilt from the cached login
 * session to the caller's success callback.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.app.Activity;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.service.ServiceKeepAlive;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.utils.FungusUtilities;
import th.co.zaltefen.fungus.utils.ValidateFungusParameter;

public class AuthenServiceKeepAlive
{
	private static final String TAG = AuthenServiceKeepAlive.class.getSimpleName();

	private Activity _activity;
	private AuthenParameters _params;
	private ICallbackService<AppAuthenResponse> _callback;


	public AuthenServiceKeepAlive(Activity activity, AuthenParameters params, ICallbackService<AppAuthenResponse> callback)
	{
		this._activity = activity;
		this._params = params;
		this._callback = callback;
	}

	/**
	 * The flag only chooses which toast is shown; either way the response is rebuilt from the
	 * cached login session.
	 */
	private void requestKeepAliveOffline(boolean isOverExpireIn)
	{
		if(isOverExpireIn)
		{
			FungusLog.toast(_activity, "Excess token Expired.");
		}else
		{
			FungusLog.toast(_activity, "Request Offline Keep-Alive.");
		}

		FungusCacheData data = FungusCacheData.getInstance();
		AppAuthenResponse response = BasicAuthenUtils.getAppAuthenResponseFromLoginSession(data.getLoginSession());
		_callback.callbackServiceSuccessed(response);
	}


	/**
	 * Builds fresh parameters holding only the access token, and forwards both outcomes of
	 * ServiceKeepAlive unchanged to the caller's callback.
	 */
	private void requestKeepAliveOnline()
	{
		AuthenParameters params = new AuthenParameters(_params.getAccessToken());
		ICallbackService<AppAuthenResponse> callback = new ICallbackService<AppAuthenResponse>()
		{
			@Override
			public void callbackServiceError(ResponseStatus error)
			{
				_callback.callbackServiceError(error);
			}

			@Override
			public void callbackServiceSuccessed(AppAuthenResponse data)
			{
				_callback.callbackServiceSuccessed(data);
			}


		};
		new ServiceKeepAlive(_activity, params, callback).fungusRequest();
	}

	public void fungusRequest()
	{
		try
		{
			validateApiParam();
		} catch (FungusException e)
		{
			_callback.callbackServiceError(new ResponseStatus(e.getFungusCode()));
			return;
		}


		// Expired means the cached expiry time, compared in milliseconds with currentTimeMillis,
		// lies strictly before now.
		boolean isOverExpireIn = false;
		long currentTime = System.currentTimeMillis();
		if(FungusCacheData.getInstance().getLastExpireIn() < currentTime)
		{
			isOverExpireIn = true;
		}

		Debugger.log(TAG, "Current Time: " + FungusUtilities.getFungusTimeFormat(currentTime));
		Debugger.log(TAG, "Expire Time: " + FungusUtilities.getFungusTimeFormat(FungusCacheData.getInstance().getLastExpireIn()));
		// Remaining time is logged in whole seconds and goes negative once expired. For example,
		// 90,500 ms left logs 90, and 1,500 ms past expiry logs -1, because integer division
		// truncates toward zero.
		Debugger.log(TAG, "Remain Time: " + ((FungusCacheData.getInstance().getLastExpireIn() - currentTime)/1000) + "(sec.)" );
		Debugger.log(TAG,"isOverExpireIn: " + isOverExpireIn);

		requestKeepAliveOffline(isOverExpireIn);

	}

	protected void validateApiParam() throws FungusException
	{
		ValidateFungusParameter.validateFungusParams();
		ValidateFungusParameter.validateLiveKey(FungusParameter.getLiveKey());
		// An empty token fails with 90003, but only after the global parameter and live-key
		// checks, which may throw their own FungusException first.
		if(_params.getAccessToken().equals(""))
		{
			FungusCode.showErrorLog("Missing Access Token.");
			throw new FungusException(FungusCode.ERROR_CODE_90003);
		}
	}
}
