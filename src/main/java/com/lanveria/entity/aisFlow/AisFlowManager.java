/*
 * Wraps a billing SDK's login, logout and purchase calls behind one lazily created singleton that
 * caches the login result. Each public entry point first re-posts itself onto the main thread, so
 * callers may use any thread. login initialises the SDK once, then either replays the cached
 * AppAuthenResponse or calls the SDK through a wrapper that records the outcome in isLoginSucc and
 * mAppAuthenResponse. pay reads the cached token and private id, so a successful login must come
 * first. Every purchase result, success or error, triggers a logout that clears that cache.
 */
package com.lanveria.entity.aisFlow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.ServiceData;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.ClientAuthenService;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.api.purchase.ClientPurchaseApi;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageParameters;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageResponse;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * 以最简单的方式，快速接入AIS的计费SDK
 * 
 */
public class AisFlowManager {

	/**
	 * Created on the first getInstance call; the class lock stops two threads that both saw null
	 * from each building an instance.
	 */
	private static AisFlowManager instance;
	/**
	 * Set only after initialApplication returns without throwing, so a failed initialisation is
	 * tried again on the next login.
	 */
	private boolean isInit = false;
	/**
	 * Together with mAppAuthenResponse, holds the session. The login wrapper sets both on success,
	 * and the login-error and logout-success paths reset both.
	 */
	private boolean isLoginSucc = false;
	private AppAuthenResponse mAppAuthenResponse;

	private AisFlowManager() {
	}

	public static AisFlowManager getInstance() {
		if (instance == null) {
			synchronized (AisFlowManager.class) {
				if (instance == null) {
					instance = new AisFlowManager();
					return instance;
				}
			}
		}
		return instance;
	}

	/**
	 * Called from login only. A FungusException is printed and swallowed, which leaves isInit
	 * false.
	 */
	private void init(Activity activity) {
		if (!isInit) {
			try {
				ClientAuthenService.initialApplication(activity);
				isInit = true;
			} catch (FungusException ex) {
				ex.printStackTrace();
			}
		}
	}

	public void login(final Activity activity,
			final ICallbackService<AppAuthenResponse> callback) {
		// A call from any other thread re-posts itself to the main thread and returns at once, so
		// the callback always fires later rather than inside this call.
		if (Looper.getMainLooper() != Looper.myLooper()) { // 不是在主线程
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					login(activity, callback);
				}
			});
		} else {
			// init
			init(activity);

			// login 如果之前登陆过就不需要再登陆了
			if (isLoginSucc) {
				// A cached successful login is replayed without touching the SDK, so the callback
				// gets the same response object each time until logout clears it.
				if (callback != null) {
					callback.callbackServiceSuccessed(mAppAuthenResponse);
				}
			} else {
				// The wrapper stores the result before passing it on, so the caller's callback
				// already sees isLoginSucc updated.
				ClientAuthenService.login(activity,
						new MLoginCallbackServiceWrapper(callback));
			}
		}
	}

	public void logout(final Activity activity,
			final ICallbackService<ServiceData> callbackLogout) {
		if (Looper.getMainLooper() != Looper.myLooper()) { // 不是在主线程
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					logout(activity, callbackLogout);
				}
			});
		} else {
			// When logged in but the cached token is null or empty, neither the SDK nor
			// callbackLogout is called.
			if (isLoginSucc) { // 如果已登陆成功
				if(mAppAuthenResponse != null && !TextUtils.isEmpty(mAppAuthenResponse.getAccessToken())){
					ClientAuthenService.logout(activity, new AuthenParameters(
							mAppAuthenResponse.getAccessToken()), new MLogoutCallbackServiceWrapper(
							callbackLogout));					
				}
			} else {
				// Logging out with no session reports an error with a null ResponseStatus, so
				// callbacks here must accept null.
				if (callbackLogout != null) {
					callbackLogout.callbackServiceError(null);
				}
			}
		}
	}

	@SuppressLint("LongLogTag")
	public void pay(final Activity activity,final String packageName,final ICallbackService<PurchasePackageResponse> callback) {
		if (Looper.getMainLooper() != Looper.myLooper()) { // 不是在主线程
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pay(activity,packageName,callback);
				}
			});
		} else {
			// Precondition: a successful login, because the parameters are read from the cached
			// mAppAuthenResponse, which logout sets back to null.
			ClientPurchaseApi.purchasePackage(activity, 
					new PurchasePackageParameters(mAppAuthenResponse.getAccessToken(), mAppAuthenResponse.getPrivateId(), packageName, "https://m-stbbe.zaltefen.co.th:8443/provision"),
					new MPayCallbackServiceWrapper(activity,callback)
			);
		}
	}
	
	/**
	 * Passes the purchase result to the caller, then ends the session either way with a null
	 * logout callback. Each purchase therefore needs a fresh login.
	 */
	private class MPayCallbackServiceWrapper implements
	ICallbackService<PurchasePackageResponse> {

		private ICallbackService<PurchasePackageResponse> mCallback;
		private Activity mActivity;
		
		public MPayCallbackServiceWrapper(Activity activity,ICallbackService<PurchasePackageResponse> callback) {
			mCallback = callback;
			mActivity = activity;
		}

		@Override
		public void callbackServiceError(ResponseStatus result) {
			if (mCallback != null) {
				mCallback.callbackServiceError(result);
			}
			// 不管计费是否成功，都登出
			logout(mActivity, null);
		}

		@Override
		public void callbackServiceSuccessed(PurchasePackageResponse successed) {
			if (mCallback != null) {
				mCallback.callbackServiceSuccessed(successed);
			}
			// 不管计费是否成功，都登出
			logout(mActivity, null);
		}
	}
	
	/**
	 * Forwards logout outcomes. Only success clears the cached session, so after a failed logout
	 * isLoginSucc stays true.
	 */
	private class MLogoutCallbackServiceWrapper implements
			ICallbackService<ServiceData> {

		private ICallbackService<ServiceData> mCallback;

		public MLogoutCallbackServiceWrapper(
				ICallbackService<ServiceData> callback) {
			mCallback = callback;
		}

		@Override
		public void callbackServiceError(ResponseStatus result) {
			Log.e("Log", "Logout failed.");
            Log.e("Log", "resultCode: " + result.getResultCode());
            Log.e("Log", "developerMessage: " + result.getDeveloperMessage());
            Log.e("Log", "userMessage: " + result.getUserMessage());
            Log.e("Log", "moreInfo: " + result.getMoreInfo());
			if (mCallback != null) {
				mCallback.callbackServiceError(result);
			}
		}

		@Override
		public void callbackServiceSuccessed(ServiceData successed) {
			mAppAuthenResponse = null;
			isLoginSucc = false;
			if (mCallback != null) {
				mCallback.callbackServiceSuccessed(successed);
			}
		}
	}

	/**
	 * Records the login outcome in the shared fields before forwarding, so state is consistent by
	 * the time the caller's callback runs. An error discards any earlier session.
	 */
	private class MLoginCallbackServiceWrapper implements
			ICallbackService<AppAuthenResponse> {

		private ICallbackService<AppAuthenResponse> mCallback;

		public MLoginCallbackServiceWrapper(
				ICallbackService<AppAuthenResponse> callback) {
			mCallback = callback;
		}

		@Override
		public void callbackServiceError(ResponseStatus result) {
			mAppAuthenResponse = null;
			isLoginSucc = false;
			if (mCallback != null) {
				mCallback.callbackServiceError(result);
			}
		}

		@Override
		public void callbackServiceSuccessed(AppAuthenResponse successed) {
			mAppAuthenResponse = successed;
			isLoginSucc = true;
			if (mCallback != null) {
				mCallback.callbackServiceSuccessed(successed);
			}
		}
	}

}
