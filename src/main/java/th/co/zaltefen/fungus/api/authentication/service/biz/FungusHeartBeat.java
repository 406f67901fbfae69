/*
 * Schedules and repeats session keep-alive calls using static state shared by the whole process:
 * one Handler, one pending Runnable and a failure counter. heartbeating posts a single delayed
 * keep-alive timed from the cached session's expiry. requestKeepAlive then calls ServiceKeepAlive
 * and retries on failure within the rule's limits. A success stores the new session, then calls
 * stopHeartBeat followed by heartbeating, so the next call is timed from the new expiry. Rule
 * values come from ApiGwData and fall back to defaults when they cannot be read.
 */
package th.co.zaltefen.fungus.api.authentication.service.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.service.ServiceKeepAlive;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.BasicAuthenRule;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusDataManager;

public class FungusHeartBeat
{
	private static Handler handler;
	private static Runnable runnable;
	private static int countKeepAliveFailed;



	private static BasicAuthenRule getRule()
	{
		return ApiGwData.getInstance().getRule();
	}


	
	private static void delayRequest(String serviceName) {
		try {
			Thread.sleep(getDelayRetry(serviceName));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Any failure reading the rule, such as a missing entry, yields a 0 ms delay. getMaxRetry
	 * likewise yields no retries, while isAutoKeepAlive instead defaults to allowing the
	 * background process.
	 */
	private static int getDelayRetry(String serviceName) {
		try {
			return getRule().getRuleProperty(serviceName).getDelayRetry();
		}catch(Exception e) {
			return 0;
		}
	}
	
	private static int getMaxRetry(String serviceName)
	{
		try
		{
			return getRule().getRuleProperty(serviceName).getRetry();
		}catch(Exception e)
		{
			return 0;
		}
	}
	

	private static boolean isAutoKeepAlive(String serviceName)
	{
		try
		{
			return  getRule().getRuleKeeplive(serviceName).isAllowBackgroundProcess();
		}catch(Exception e)
		{
			return  true;
		}
	}
	
	public static void heartbeating(final Context context)
	{
		if(!isAutoKeepAlive("new"))
		{
			Debugger.logD("StartupSDK", "No keep-alive background process.");
			return;
		}
		
		final int TIME_SECOND = 1000;

		// expireIn is in seconds: for example, 300 gives a delay of (300 - 5) * 1000 = 295,000 ms.
		// It is read before the duplicate check below.
		int expireIn = FungusCacheData.getInstance().getLoginSession().getExpireIn();

		// Handler and runnable stay set after the post fires, until stopHeartBeat clears them. A
		// second call therefore cannot schedule a duplicate, and callers must stop first in order
		// to reschedule.
		if(handler != null && runnable != null)
		{
			Debugger.logE("Keep-Alive existed.");
			return;
		}
		
		countKeepAliveFailed = 0;
		// A Handler created without a Looper binds to the calling thread's Looper, so this must
		// run on a thread that has one, such as the main thread.
		handler = new Handler();
		runnable = new Runnable()
		{
			@Override
			public void run()
			{
				requestKeepAlive(context);
			}
		};
		// Fire the keep-alive 5 seconds before the session expires.
		handler.postDelayed(runnable, ((expireIn - 5) * TIME_SECOND));
		Debugger.logE("StartupSDK", "Start Keep-Alive.");

	}

	/**
	 * Synchronized on the class, since retries call it again from the error callback. It does
	 * nothing when the cached token is empty or already expired. The context must be an Activity
	 * because it is cast for ServiceKeepAlive.
	 */
	private static synchronized void requestKeepAlive(final Context context)
	{
		if(!FungusCacheData.getInstance().getLoginSession().getAccessToken().isEmpty() &&
				!FungusCacheData.isAccessTokenExpire()) 
		{
			AuthenParameters params = new AuthenParameters(FungusCacheData.getInstance().getLoginSession().getAccessToken());
			ICallbackService<AppAuthenResponse> callback = new ICallbackService<AppAuthenResponse>()
			{
				@Override
				public void callbackServiceError(ResponseStatus error)
				{
					countKeepAliveFailed += 1;
					int maxRetry = getMaxRetry("keepAlive");
					boolean isExpire = FungusCacheData.isAccessTokenExpire();
					Log.i("StartupSDK", "Keep-Alive failed. ("+countKeepAliveFailed+"), Expired: " + isExpire);
					// With maxRetry 2, failures 1 and 2 wait the retry delay and try again, while
					// failure 3 resets the counter and stops the heartbeat. An expired token stops
					// it at once. The delay sleeps whichever thread delivers this callback.
					if(countKeepAliveFailed <= maxRetry && !isExpire) {
						Debugger.logE("StartupSDK", "Retry Keep-Alive (" + countKeepAliveFailed + " / " + maxRetry + ").");
						delayRequest("keepAlive");
						requestKeepAlive(context);
					}else {
						Debugger.logE("StartupSDK", "Cancel Keep-Alive (" + countKeepAliveFailed + " / " + maxRetry + ").");
						countKeepAliveFailed = 0;
						stopHeartBeat();
					}
				}

				@Override
				public void callbackServiceSuccessed(AppAuthenResponse data)
				{					
					Log.i("StartupSDK", "Keep-Alive succeeded.");
					countKeepAliveFailed = 0;
					FungusDataManager.storeUserData(context, BasicAuthenUtils.getLoginSessionFormAppAuthenResponse(data));
					// Stopping first clears handler and runnable, so heartbeating passes its
					// existing-schedule guard and posts a new run from the fresh expiry.
					stopHeartBeat();
					heartbeating(context);
				}
			};
			new ServiceKeepAlive((Activity) context, params, callback).fungusRequest();
		}else {
			Debugger.logE("StartupSDK", "Can't Keep-Alive (AccessToken expired or missing).");
		}
	}

	public static void stopHeartBeat()
	{
		// Both references are cleared so that a later heartbeating can schedule again.
		if(handler != null && runnable != null)
		{
			handler.removeCallbacks(runnable);
			runnable = null;
			handler = null;
			Debugger.logE("StartupSDK", "Stop Keep-Alive.");
		}else
		{
			Debugger.logE("No need to stop heart beat.");
		}
	}
}
