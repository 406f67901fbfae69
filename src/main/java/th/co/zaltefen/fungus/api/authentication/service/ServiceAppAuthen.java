/*
 * Sends the app-authentication request of the login flow and turns a good reply into a
 * LoginSession for the caller's callback. getCustomUrl picks the endpoint from the app environment
 * and partner id. getHeader forwards the stored header values together with the caller's access
 * token and private id. getRequestData builds a JSON "appAuthen" package with the command id.
 * validateAndSetFungusHeaderSuccess reads the response headers, writes them back into the shared
 * ApiGwData header and keeps the private id in a field, which handlerSuccessed later puts into the
 * session after it validates and stores the AuthenticationData; every failure ends in
 * handlerFungusError and the error callback.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.AuthenticationData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.data.LoginSession;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * Class service Authentication B2C. ดำเนินการ Authentication ด้วย B2C
 *
 */
public final class ServiceAppAuthen extends APIGWCoreService {
	/**
	 * Used as the log tag when the parsed AuthenticationData is dumped in handlerSuccessed.
	 */
	private static final String TAG = "ServiceAppAuthen";

    /**
     * Source of the access-token and private-id request headers; every other header value comes
     * from the shared ApiGwData header.
     */
    private LoginB2CParameters _params;
	/**
	 * Receives exactly one outcome per reply in handlerSuccessed: a LoginSession on success, or a
	 * ResponseStatus through handlerFungusError.
	 */
	private ICallbackService<LoginSession> _callback;
	
	/**
	 * Only validateAndSetFungusHeaderSuccess sets this, and only from a non-empty private-id
	 * response header; otherwise it stays "" and that empty value goes into the LoginSession.
	 */
	private String privateId = "";

    /**
     * Constructor
     * @param activity
     * @param params
     * @param callback
     */
	public ServiceAppAuthen(Activity activity, LoginB2CParameters params, 
			ICallbackService<LoginSession> callback) {
		super(activity);
		this._params = params;
		this._callback = callback;
	}

	@Override
	protected void validateApiParam() throws FungusException {}

	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_APP_AUTHEN);
	}

	@Override
	protected String getCustomUrl() {
		// Partners "30000" and "30005" get special routing in production and IOT, and every other
		// partner uses the registration URL there. Internal always uses the registration URL, load
		// test builds a plain-HTTP URL, and any unlisted environment falls back to the backend
		// URL. Example: production with partner "30005" gives getBackendUrl().
		String url = "";
		if (ApiGwData.getInstance().getAppEnveronment().equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())) {
			if (FungusParameter.getPartnerId().equals("30000") || FungusParameter.getPartnerId().equals("30005")) {
				url = FungusParameter.getBackendUrl();
            } else {
                url = FungusParameter.getRegistUrl();
            }
		} else if (ApiGwData.getInstance().getAppEnveronment().equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName())) {
			if (FungusParameter.getPartnerId().equals("30000") || FungusParameter.getPartnerId().equals("30005")) {
				url = "https://iot-apigw.provider.example:14203/hummus";
			} else {
                url = FungusParameter.getRegistUrl();
            }
		} else if(ApiGwData.getInstance().getAppEnveronment().equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName())){
			url = FungusParameter.getRegistUrl();
		} else if (ApiGwData.getInstance().getAppEnveronment().equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) {
			// The host is fixed and the port comes from FungusParameter.getPortTest(); this
			// plain-HTTP URL matches isSSL returning false only for load test.
			url = "http://10.104.240.172:" + FungusParameter.getPortTest() + "/hummus";
		} else {
			url = FungusParameter.getBackendUrl();
		}
		
		return url;
	}
	
	@Override
	protected HashMap<String, String> getHeader() throws FungusException{
		// Every value is put as returned, so whatever the shared header holds (cookie, session id,
		// app, user id, requester) is sent back unchanged.
		HashMap<String, String> headerMap = new HashMap<String, String>();
		
		headerMap.put(StartUpParameter.ServiceHeader.COOKIE.getName(), ApiGwData.getInstance().getFungusHeader().getCookie());
		headerMap.put(StartUpParameter.ServiceHeader.SESSION_ID.getName(), ApiGwData.getInstance().getFungusHeader().getSessionId());
		headerMap.put(StartUpParameter.ServiceHeader.APP.getName(), ApiGwData.getInstance().getFungusHeader().getApp());
		headerMap.put(StartUpParameter.ServiceHeader.USER_ID.getName(), ApiGwData.getInstance().getFungusHeader().getUserId());
		// Access token and private id come from the caller's LoginB2CParameters, not from the
		// stored header.
		headerMap.put(StartUpParameter.ServiceHeader.ACCESS_TOKEN.getName(), this._params.getAccessToken());
		headerMap.put(StartUpParameter.ServiceHeader.PRIVATE_ID.getName(), this._params.getPrivateId());
		headerMap.put(StartUpParameter.ServiceHeader.REQUEST.getName(), ApiGwData.getInstance().getFungusHeader().getRequester());
		headerMap.put(StartUpParameter.ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		
		return headerMap;
	}
	
	@Override
    protected String getRequestData() throws FungusException {
        FungusRequestPackage request = 
		        new FungusRequestPackage(FungusRequestPackage.DataFormat.JSON, "appAuthen");
		// setCommandId has to run before getCommandId so that the id placed in the body is the one
		// just set.
		setCommandId();
		String commandId = getCommandId();
		
		request.addParameter(StartUpParameter.ServiceRequestTag.PARTNER_ID.getName(), FungusParameter.getPartnerId());
		request.addParameter(StartUpParameter.ServiceRequestTag.CLIENT_ID.getName(), FungusParameter.getClientId());
		request.addParameter(StartUpParameter.ServiceRequestTag.AUTH_CODE.getName(), ApiGwData.getInstance().getAuthCode());
		request.addParameter(StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(), commandId);
		request.addParameter(StartUpParameter.ServiceRequestTag.PLATFORM.getName(), StartUpParameter.Keyword.ANDROID.getName().toLowerCase());
		request.addParameter(StartUpParameter.ServiceRequestTag.APP_ENVIRONMENT_TYPE.getName(), ApiGwData.getInstance().getAppEnveronment());
		// The redirect URL is always the backend URL, whichever endpoint getCustomUrl chose.
		request.addParameter(StartUpParameter.ServiceRequestTag.REDIRECT_URL.getName(), FungusParameter.getBackendUrl());
	    
		return request.getFullPackage();
	}
	
	@Override	
	protected void validateAndSetFungusHeaderSuccess(String responseHeader) throws FungusException {
		try {
	    	JSONObject jo = new JSONObject(responseHeader);
	    	
			// Header names are matched ignoring case, and an absent header becomes "", so the
			// checks below only need to test for empty strings.
			String cookie = getHeaderValue(jo, StartUpParameter.ServiceHeader.SET_COOKIE.getName());
			String sessionId = getHeaderValue(jo, StartUpParameter.ServiceHeader.SESSION_ID.getName());
			String app = getHeaderValue(jo, StartUpParameter.ServiceHeader.APP.getName());
			String userId = getHeaderValue(jo, StartUpParameter.ServiceHeader.USER_ID.getName());
			String accessToken = getHeaderValue(jo, StartUpParameter.ServiceHeader.ACCESS_TOKEN.getName());
			String privateId = getHeaderValue(jo, StartUpParameter.ServiceHeader.PRIVATE_ID.getName());
			
			// If any of the six headers is empty, a 90005 error goes to the error callback;
			// execution still continues and stores the non-empty ones.
			if (	cookie.isEmpty() || sessionId.isEmpty() || app.isEmpty() || 
					userId.isEmpty() || accessToken.isEmpty() || privateId.isEmpty() ) {
				handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005,
						"Missing or invalid header parameter. (Obtian)"));
			}
			
			FungusHeader fungusHeader = ApiGwData.getInstance().getFungusHeader();
		
			// Each non-empty value overwrites the stored header field, and an empty value leaves
			// the earlier value in place.
			if (!cookie.equals("")) {
				Debugger.log("App Set-Cookie: " + cookie);
				fungusHeader.setCookie(cookie);
			}
			if (!sessionId.equals("")) {
				Debugger.log("App Session ID: " + sessionId);
				fungusHeader.setSessionId(sessionId);
			}
			if (!app.equals("")) {
				fungusHeader.setApp(app);
				
				// The app header is split on ";". In the first part that contains
				// "ptsAppKeyName=", the text after that key is split on "|". Fields 0 and 2 become
				// the application name and version. Example: "a=1;ptsAppKeyName=Foo|x|2.1" gives
				// "Foo" and "2.1"; with fewer than three fields nothing is set.
				String appPair[] = app.split(";");
				for (String pair : appPair) {
					Debugger.log("Split X-App: " + pair);
					
					String key = "ptsAppKeyName=";
					int start = pair.indexOf(key);
                    if (start >= 0) {
						String value = pair.substring(start + key.length());
						Debugger.log("App: " + value);
						
						String appKeyName[] = value.split("\\|");
						if (appKeyName.length >= 3) {
							String appName 		= appKeyName[0];
							String appVersion 	= appKeyName[2];
							
							ApiGwData.getInstance().setApplicationName(appName);
							ApiGwData.getInstance().setApplicationVersion(appVersion);
						}
						
						// Only the first part holding the key is used, even when it has fewer than
						// three fields.
						break;
					}
				}//END for
			}
			if (!userId.equals("")) {
				fungusHeader.setUserId(userId);
			}
			if (!accessToken.equals("")) {
				fungusHeader.setAccessToken(accessToken);
			}
			if (!privateId.equals("")) {
				// Assigns the field; the local of the same name shadows it in this method.
				this.privateId = privateId;
			}
			
			// Stores the updated header object back into the shared ApiGwData instance.
			ApiGwData.getInstance().setFungusHeader(fungusHeader);
			
		} catch (JSONException je) {
			throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (Obtian)");
		}
	}
	
	@Override
	protected boolean isSSL() {
		// HTTPS is used in every environment except load test.
		return !ApiGwData.getInstance().getAppEnveronment().equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName());
	}
	
	/**
	 * Scans the keys one by one and returns the value of the first key that matches ignoring case.
	 * It returns null when no key matches, and the value keeps whatever JSON type it has.
	 */
	public Object getIgnoreCase(JSONObject jo, String key) throws JSONException {
	    Iterator<String> iter = jo.keys();
	    while (iter.hasNext()) {
	        String key1 = iter.next();
	        if (key1.equalsIgnoreCase(key))
	            return jo.get(key1);
	    }
	    return null;
	}

	private String getHeaderValue(JSONObject jo, String key) throws JSONException {
		Object value = getIgnoreCase(jo, key);
		// Header values are expected to be strings; a non-string value would fail this cast with
		// ClassCastException.
		return value == null ? "" : (String) value;
	}

	@Override
	protected void handlerSuccessed(String response) {

        // When Debugger.isOnline() is false, the reply is not parsed and the fixed session goes
        // straight to the success callback.
        if(!Debugger.isOnline()){
            // Dummy session used when running offline
            LoginSession session = new LoginSession("RpnBZYmFGkbLfkJsU8gYBuwkSX0##@i0df", "", "",
                    "private-id-xxxx@provider.example", 60, false, "");
            this._callback.callbackServiceSuccessed(session);

            return;
        }
        try {
			JSONObject jsonResponse = new JSONObject(response);
			AuthenticationData data;
			try {
				// A body AuthenticationData cannot be built from is reported as 90005 and stops
				// processing.
				data = new AuthenticationData(jsonResponse);
			} catch (Exception e) {
				handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005,
						"Missing or invalid response parameter. (Obtian)"));
				Debugger.logE("StartupSDK", "Invalid 'AuthenticationData' parameters from server.");
				e.printStackTrace();
				return;
			}
			
			// Validate data to prevent illegal response from backend.
			if (data.getAccessToken().isEmpty()) {
				// An empty access token rejects the reply before anything is stored.
				Debugger.log("Invalid AccessToken.");
        		handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005,
        				"Missing or invalid response parameter. (Obtian)"));
        		return;
			}else if (data.getExpireIn() <= 0) {
				Debugger.log("Invalid ExpireIn.");
        		handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005,
        				"Missing or invalid response parameter. (Obtian)"));
        		return;
			}
			
			Debugger.logD(TAG,data.toString());
			// Data is stored in ApiGwData before the callback fires, so it is already in shared
			// state when the caller's success handler runs.
			ApiGwData.getInstance().setAuthenticationData(data);

            // The private id comes from the header step, not from the response body.
            LoginSession session = new LoginSession(data.getAccessToken(), data.getIdValue(), data.getIdType(),
                    this.privateId, data.getExpireIn(), data.newPrivateIdFlag(), data.getCredential());
            this._callback.callbackServiceSuccessed(session);
		} catch (JSONException e) {
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005,
					"Missing or invalid response parameter. (Obtian)"));
			Debugger.logE("StartupSDK", "AppAuthen missing server parameter.");
			return;
		}
	}
	
	@Override
	protected void handlerFungusError(ResponseStatus response) {
		// The error is appended to the shared log, and the whole log is shown before the callback
		// is told.
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: " + response.getResultCode() + ": " + response.getDeveloperMessage() + " !!!!!!!!!!!!!!!!!!");
		FungusCode.showErrorLog(FungusLog.getLog());
		
		this._callback.callbackServiceError(response);
	}

	@Override
	protected void handlerServiceError(String response) {
		// The raw error body is handed to ResponseStatus to parse, then takes the same path as
		// local errors.
		handlerFungusError(new ResponseStatus(response));
	}

}//END class ServiceAppAuthen
