/*
 * Refreshes an authenticated session in two stages. A KeepAlive request runs first. When it
 * succeeds, a ServiceAppAuthen login runs, and the LoginSession it returns is cached in
 * FungusCacheData and converted into an AppAuthenResponse for the caller. onFinish is the single
 * exit for both stages: it invokes the callback and, when isServiceOnQueue is true, reports
 * didComplete to FungusServiceManagement. With that flag set, fungusRequest pushes this instance
 * to the manager, which later starts it through onStartRequest. Header validation is overridden:
 * error replies need only a session id, while success replies need the full set of session
 * headers.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import static th.co.zaltefen.fungus.constance.FungusCode.ERROR_CODE_90003;
import static th.co.zaltefen.fungus.constance.FungusCode.ERROR_CODE_90005;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.AuthenParameters;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.authentication.utils.BasicAuthenUtils;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.connection.FungusRequestPackage.DataFormat;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceHeader;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceResponseTag;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusCacheData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.data.LoginSession;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.management.FungusServiceManagement;
import th.co.zaltefen.fungus.management.callback.IServiceManagement;
import th.co.zaltefen.utils.JSONParser;

public class ServiceKeepAlive extends APIGWCoreService implements IServiceManagement {

	private AuthenParameters serviceParam;
	private ICallbackService<AppAuthenResponse> _callback;
	/**
	 * When true, requests run through the FungusServiceManagement queue and completion must be
	 * reported with didComplete. It starts as false.
	 */
	private boolean isServiceOnQueue = false;

	public ServiceKeepAlive(Activity activity, AuthenParameters serviceParam, ICallbackService<AppAuthenResponse> callback) {

		super(activity);

		this.serviceParam = serviceParam;
		this._callback = callback;
	}

	/**
	 * Every outcome passes through here. On success the responseStatus argument is null and
	 * unused; the session is read from FungusCacheData, where the login callback stored it just
	 * before. Queue completion is reported after the callback on both paths, so the queue is
	 * released whatever the result.
	 */
	private void onFinish(boolean isSuccess, ResponseStatus responseStatus) {

		if (isSuccess) {
			AppAuthenResponse appAuthenResponse = BasicAuthenUtils.getAppAuthenResponseFromLoginSession(FungusCacheData.getInstance().getLoginSession());

			_callback.callbackServiceSuccessed(appAuthenResponse);
		} else {
			FungusLog.addLog("!!!!!!!!!!!!!!!! Error: " + responseStatus.getResultCode() + ": " + responseStatus.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
			FungusCode.showErrorLog(FungusLog.getLog());

			_callback.callbackServiceError(responseStatus);
		}

		if (this.isServiceOnQueue) {
			FungusServiceManagement.getInstance().didComplete(this);
		}
	}

	private void requestAuthen() {

		// Login parameters use the stored private id and an empty second argument. The access
		// token is copied from this service's parameters, so the follow-up login uses the same
		// token.
		LoginB2CParameters params = new LoginB2CParameters(ApiGwData.getInstance().getPrivateId(), "");
		params.setAccessToken(serviceParam.getAccessToken());

		ICallbackService<LoginSession> callback = new ICallbackService<LoginSession>() {

			@Override
			public void callbackServiceError(ResponseStatus responseStatus) {
				onFinish(false, responseStatus);
			}

			@Override
			public void callbackServiceSuccessed(LoginSession loginSession) {
				// The cache must be written before onFinish(true), because onFinish builds the
				// caller's response from the cached session.
				FungusCacheData.getInstance().setLoginSession(loginSession);

				onFinish(true, null);
			}
		};

		ServiceAppAuthen serviceAppAuthen = new ServiceAppAuthen(_activity, params, callback);
		// The nested login also runs without a loading indicator, matching isShowLoading here.
		serviceAppAuthen.setShowLoading(false);
		serviceAppAuthen.fungusRequest();
	}


	@Override
	public void fungusRequest() {
		// A queued instance defers: the manager receives this instance and starts it later through
		// onStartRequest. An instance that is not queued runs at once.
		if (this.isServiceOnQueue) {
			FungusServiceManagement.getInstance().push(this);
		} else {
			super.fungusRequest();
		}
	}

	@Override
	protected HashMap<String, String> getHeader() throws FungusException {

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put(ServiceHeader.COOKIE.getName(), ApiGwData.getInstance().getFungusHeader().getCookie());
		headers.put(ServiceHeader.SESSION_ID.getName(), ApiGwData.getInstance().getFungusHeader().getSessionId());
		headers.put(ServiceHeader.APP.getName(), ApiGwData.getInstance().getFungusHeader().getApp());
		headers.put(ServiceHeader.USER_ID.getName(), ApiGwData.getInstance().getFungusHeader().getUserId());
		headers.put(ServiceHeader.REQUEST.getName(), ApiGwData.getInstance().getFungusHeader().getRequester());
		// Besides the ApiGwData session headers, this request also sends the private id, the
		// access token and the SDK version.
		headers.put(ServiceHeader.PRIVATE_ID.getName(), ApiGwData.getInstance().getPrivateId());
		headers.put(ServiceHeader.ACCESS_TOKEN.getName(), serviceParam.getAccessToken());
		headers.put(ServiceHeader.SDK_VERSION.getName(), getSdkVersion());

		return headers;
	}

	@Override
	protected String getRequestData() throws FungusException {

		FungusRequestPackage requestPackage = new FungusRequestPackage(DataFormat.JSON, "KeepAlive");

		setCommandId();
		requestPackage.addParameter(ServiceRequestTag.COMMAND_ID.getName(), getCommandId());
		requestPackage.addParameter(ServiceRequestTag.CLIENT_ID.getName(), FungusParameter.getClientId());
		requestPackage.addParameter(ServiceRequestTag.PRIVATE_ID.getName(), ApiGwData.getInstance().getPrivateId());
		// DEVICE_ID is sent as an empty string.
		requestPackage.addParameter(ServiceRequestTag.DEVICE_ID.getName(), "");
		requestPackage.addParameter(ServiceRequestTag.ACCESS_TOKEN.getName(), serviceParam.getAccessToken());

		return requestPackage.getFullPackage();
	}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_KEEP_ALIVE);
	}

	@Override
	protected void handlerFungusError(ResponseStatus responseStatus) {
		onFinish(false, responseStatus);
	}

	@Override
	protected void handlerServiceError(String serviceErrorData) {
		handlerFungusError(new ResponseStatus(serviceErrorData));
	}

	@Override
	protected void handlerSuccessed(String data) {

		/* Keep Alive */

		if (!Debugger.isOnline()) {
			// When Debugger.isOnline returns false, the response body is not inspected and control
			// goes straight to the login step.
			requestAuthen();

		} else {
			try {
				JSONObject responseObj = new JSONObject(data);
				// org.json getString throws when AUTH_CODE is absent. That case lands in the catch
				// with "Invalid response format", while an empty value gets the "Missing or
				// invalid" message.
				String authCode = responseObj.getString(ServiceResponseTag.AUTH_CODE.getName());

				if (authCode.isEmpty()) {
					Debugger.logE("StartupSDK", "Invalid authCode.");

					handlerFungusError(new ResponseStatus(ERROR_CODE_90005, "Missing or invalid response parameter. (Keep-Alive)"));
				} else {
					// The auth code is stored in the shared ApiGwData before the login step
					// starts.
					ApiGwData.getInstance().setAuthCode(authCode);
					Debugger.log("authCode: " + authCode);

					requestAuthen();
				}

			} catch (JSONException e) {
				e.printStackTrace();

				handlerFungusError(new ResponseStatus(ERROR_CODE_90005, "Invalid response format. (Keep-Alive)"));
			}
		}
	}

	@Override
	protected boolean isShowLoading() {
		return false;
	}

	/**
	 * header do not contain ACCESS_TOKEN;
	 */
	@Override
	protected void validateAndSetFungusHeaderError(String httpHeaders) throws FungusException {
		// A JSONException and an empty session id both end in the same ERROR_CODE_90005 exception
		// with the Keep-Alive header message.
		try {
			JSONParser httpHeaderTag = new JSONParser(httpHeaders);

			String sessionId = httpHeaderTag.getString(ServiceHeader.SESSION_ID.getName());

			if (!sessionId.isEmpty()) {
				//success response

			} else {
				throw new FungusException(ERROR_CODE_90005, "Missing or invalid header parameter. (Keep-Alive)");
			}
		} catch (JSONException e) {
			throw new FungusException(ERROR_CODE_90005, "Missing or invalid header parameter. (Keep-Alive)");
		}
	}

	@Override
	protected void validateAndSetFungusHeaderSuccess(String responseData) throws FungusException {
		try {
			JSONParser httpHeaderTag = new JSONParser(responseData);

			String cookie = httpHeaderTag.getString(ServiceHeader.SET_COOKIE.getName());
			String sessionId = httpHeaderTag.getString(ServiceHeader.SESSION_ID.getName());
			String app = httpHeaderTag.getString(ServiceHeader.APP.getName());
			String userId = httpHeaderTag.getString(ServiceHeader.USER_ID.getName());
			String privateId = httpHeaderTag.getString(ServiceHeader.PRIVATE_ID.getName());
			String accessToken = httpHeaderTag.getString(ServiceHeader.ACCESS_TOKEN.getName());

			// The cookie must be longer than one character and the other five values non-empty;
			// for example, cookie "a" fails and "ab" passes. The values are checked only; none is
			// stored here.
			if (cookie.length() > 1 && !sessionId.isEmpty() && !app.isEmpty() && !userId.isEmpty() && !privateId.isEmpty() && !accessToken.isEmpty()) {
				//success response

			} else {
				throw new FungusException(ERROR_CODE_90005, "Missing or invalid header parameter. (Keep-Alive)");
			}
		} catch (JSONException e) {
			// Unlike the other failures in these header checks, a parse failure here throws
			// ERROR_CODE_90005 without the Keep-Alive message.
			throw new FungusException(ERROR_CODE_90005);
		}
	}

	@Override
	protected boolean isCheckInternet() {
		return false;
	}

	@Override
	protected void validateApiParam() throws FungusException {
		// Only the access token is required; an empty token throws ERROR_CODE_90003 before any
		// request is built.
		if (serviceParam.getAccessToken().equals("")) {
			FungusCode.showErrorLog("Missing Access Token.");

			throw new FungusException(ERROR_CODE_90003);
		}
	}

	@Override
	public void onStartRequest() {
		//This method was call from FungusServiceManagement.
		super.fungusRequest();
	}
}
