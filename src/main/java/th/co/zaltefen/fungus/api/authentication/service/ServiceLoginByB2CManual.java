/*
 * Runs the B2C login inside a WebView and reports the outcome through the supplied callback.
 * fungusRequest validates, then switches to the UI thread where openWebView adds a hidden
 * full-screen WebView, appends the query string from getRequestData to the service URL, loads it
 * and shows a progress dialog. A watcher thread and the page-finished handler share the volatile
 * isTimeout and isOpenSuccess flags to enforce a 60-second limit on the first page. The page
 * answers through a JavaScript object named clientNative. On login success
 * validateAndSetFungusHeaderSuccess decodes the Base64 JSON inside callBackUrl, stores header
 * values in the shared ApiGwData and delivers a LoginB2CResponse.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.FungusWebviewClient;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.utils.Base64;

/**
 * ServiceLoginByB2CManual
 */
public class ServiceLoginByB2CManual extends APIGWCoreService
{
	/**
	 * The constructor always sets LOGIN, so the REGISTER branch of getRequestData, which returns
	 * an empty string, is not reached through this constructor.
	 */
	enum REGISTER_COMMAND
	{
		REGISTER,
		LOGIN
	}
	private static final String TAG = "ServiceLoginByB2CManual";
	/**
	 * The page calls the WebAppInterface methods through a JavaScript object with this name.
	 */
	private final String JS_REF_NAME = "clientNative";
	private LoginB2CParameters _serviceParam;
	private String _command;
	private ProgressDialog progressDialog;
	private ICallbackService<LoginB2CResponse> _callback;
	private WebView webView;
	/**
	 * Set on the first onPageFinished that arrives before the timeout, so the view is revealed
	 * only once. It is volatile because it is shared between the UI thread and the WebView
	 * callbacks.
	 */
	private volatile boolean isOpenSuccess = false;
	/**
	 * Serves as both the timeout flag and the stop signal for the watcher thread. It is set by the
	 * watcher when the deadline passes and by every onPageFinished.
	 */
	private volatile boolean isTimeout = false;
	/**
	 * Absolute deadline in epoch milliseconds, set in openWebView to the current time plus 60000.
	 */
	private long webviewTimeout;
	
	/**
	 * Constructor
	 * @param activity
	 * @param serviceParam
	 * @param callback
	 */
	public ServiceLoginByB2CManual(Activity activity, LoginB2CParameters serviceParam, ICallbackService<LoginB2CResponse> callback){
		super(activity);
		_serviceParam = serviceParam;
		_command = REGISTER_COMMAND.LOGIN.name();
		_callback = callback;
	}
	
	@Override
	public void fungusRequest()
	{
		// API Parameter validation.
		try
		{
			// If validation fails, the error code goes to the callback and no WebView is opened.
			this.fungusValidate();
		} catch (FungusException e)
		{
			_callback.callbackServiceError(new ResponseStatus(e.getFungusCode()));
			return;
		}
		
		// WebView creation and changes to the view hierarchy must happen on the UI thread, and
		// fungusRequest may be called from another thread.
		this._activity.runOnUiThread(new Runnable() {
			public void run() {
				openWebView();
			}
		});
	}
	
	/**
	 * Build the query string appended to the login page URL
	 * @return WebView Parameter
	 */
	@Override
	protected String getRequestData() throws JSONException, FungusException
	{
		// The command ID must be set before getCommandId is read below.
		setCommandId();
		String params = "";
		
		if(_command.equals(REGISTER_COMMAND.REGISTER.name())){
			return "";
		}
		else if(_command.equals(REGISTER_COMMAND.LOGIN.name())){
			// The string starts with "?" so it can be appended directly to the base URL. Values
			// passed through getQueryStringValue are form-encoded, so a session ID of "a b"
			// becomes "a+b".
			params = String.format("?%s=%s", 
					StartUpParameter.ServiceHeader.SESSION_ID.getName(), getQueryStringValue(ApiGwData.getInstance().getFungusHeader().getSessionId()));
		
			params += String.format("&%s=%s", 
					StartUpParameter.ServiceRequestTag.CLIENT_ID.getName(), getQueryStringValue(FungusParameter.getClientId()));
		
			params += String.format("&%s=%s", 
					StartUpParameter.ServiceRequestTag.COMMAND_ID.getName(), getQueryStringValue(this.getCommandId()));
		
			params += String.format("&%s=%s", 
					StartUpParameter.ServiceRequestTag.APP_NAME.getName(), getQueryStringValue(FungusParameter.getPartnerAppName()));
			
			params += String.format("&%s=%s", 
					StartUpParameter.ServiceRequestTag.LANG.getName(), getQueryStringValue(FungusParameter.getAppLanguage()));
		
			// The default template is turned into text with +"" and is appended without encoding.
			params += String.format("&%s=%s", 
					StartUpParameter.ServiceRequestTag.DEFAULT_TEMPLATE.getName(), _serviceParam.getDefaultTemplate()+"");
		
			String template = _serviceParam.getTemplateName();
			// An empty template name leaves the parameter out. Otherwise it is appended without
			// encoding.
			if(!template.isEmpty()) {
				params += String.format("&%s=%s", 
					StartUpParameter.ServiceRequestTag.TEMPLATE_NAME.getName(), _serviceParam.getTemplateName());
			}
			
			params += String.format("&%s=%s", 
					StartUpParameter.ServiceRequestTag.CHANNEL.getName(), APIGWConfig.CHANNEL.WEBVIEW.getName());
			
			params += String.format("&%s=%s", 
					StartUpParameter.ServiceRequestTag.REDIRECT_URL.getName(), getQueryStringValue(FungusParameter.getBackendUrl()));
			
			// The credential is read only for the masked log line. It is never added to the query.
			if(_serviceParam!=null){
				String authenType	= _serviceParam.getAuthenType();
				String privateId 	= _serviceParam.getPrivateId();
				String publicId 	= _serviceParam.getPublicId();
				String credential 	= _serviceParam.getCredential();
				
				Debugger.log("Manual Login authenType: " + authenType);
				Debugger.log("Manual Login privateId: " + privateId);
				Debugger.log("Manual Login publicId: " + publicId);
				Debugger.log("Manual Login credential: " + (credential == null || credential.isEmpty() ? "" : "****"));
				
				if(!privateId.isEmpty()){
					params += String.format("&%s=%s", 
							StartUpParameter.ServiceRequestTag.PRIVATE_ID.getName(), getQueryStringValue(privateId));
				}
				
				if(!publicId.isEmpty()){
					params += String.format("&%s=%s", 
							StartUpParameter.ServiceRequestTag.PUBLIC_ID.getName(), getQueryStringValue(publicId));
				}

				// authenType is always appended here, even when empty, and it is not encoded.
				params += String.format("&%s=%s", 
						StartUpParameter.ServiceRequestTag.AUTHEN_TYPE.getName(), _serviceParam.getAuthenType());
			}
		}
		
		return params;
	}
	
	/**
	 * No API parameters to validate
	 */
	@Override
	protected void validateApiParam() throws FungusException
	{
		
	}
	
	/**
	 * Not used; results are delivered by the WebView JavaScript interface
	 * @param error : Fungus Error
	 */
	@Override
	protected void handlerFungusError(ResponseStatus error)
	{
		
	}
	
	/**
	 * Not used; results are delivered by the WebView JavaScript interface
	 * @param message :Error Message
	 */
	@Override
	protected void handlerServiceError(String message)
	{
		
	}
	
	/**
	 * Not used; results are delivered by the WebView JavaScript interface
	 * @param responseText
	 */
	@Override
	protected void handlerSuccessed(String responseText)
	{
		
	}
	
	/**
	 * No request header is used for the WebView login
	 * @return null
	 */
	@Override
	protected HashMap<String, String> getHeader() throws FungusException
	{
		// The WebView login sends no custom headers.
		return null;
	}
	
	/**
	 * Get Service Properties of this service
	 * @return service properties
	 */
	@Override
	protected FungusServiceProperties getServiceProperties()
	{
		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_LOGIN_B2C);
	}
	
	/**
	 * Validate response status and Set Fungus Header of Service Success
	 * @param response
	 */
	@Override
	protected void validateAndSetFungusHeaderSuccess(String response) throws FungusException
	{
		String callBackUrl;
		String authCode = "";
		String resultCode = "";
		String description = "";
		String callBackDescription = "";
		String callBackResultCode = "";
		String privateId = "";
		String publicId = "";
		String credential = "";
		String authenType = "";
		JSONObject jobj;
		JSONObject callBackUrlJsonObj;
		
		try {			
			Debugger.log("WebView Respsonse: " + response);
			FungusLog.appendLog("Manual Login Response: " + response);
			
			// The outer JSON must parse and must contain the result code. Otherwise the callback
			// gets 90005 and nothing else runs.
			jobj = new JSONObject(response);
			resultCode = jobj.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
			
			// The developer message is optional, and a missing one only logs.
			try {
				description = jobj.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
			} catch(JSONException e) {
				Debugger.logE("script onLoginSuccessed() missing  " + StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
			}
			
			Debugger.log("resultCode: " + resultCode);
			Debugger.log("description: " + description);
			
			// An outer result code of "1" is reported as 90008 before callBackUrl is examined.
			if(resultCode.equals("1")) {
				_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90008));
				return;
			}
		} catch (JSONException je) {
			je.printStackTrace();
			_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
			return;
		}
		
		try {
			// authenType is required but only logged. The FungusException thrown here leaves this
			// method and is turned into a callback error by onLoginSuccessed.
			authenType = jobj.getString("authenType");
		} catch (JSONException e) {
			Debugger.logE("ManualLogin authenType not found.");
			throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid response parameter. (LoginB2C Manual)");
		}
		
		try {
			// Only the first entry of the callBackUrl array is used.
			JSONArray callBackUrlArr = jobj.getJSONArray("callBackUrl");
			callBackUrl 	= callBackUrlArr.getString(0);
			Debugger.log("callBackUrl:"+callBackUrl);
			
			// Everything after "?params=" is treated as Base64, so "x/cb?params=P" yields "P". If
			// the token is absent, indexOf returns -1 and the substring starts at index 7.
			String searchToken = "?params=";
			int calBackCodeStartPosition = callBackUrl.indexOf(searchToken);			
			String param = callBackUrl.substring(calBackCodeStartPosition+searchToken.length(), callBackUrl.length());
			Debugger.log("InsideCallBackUrl:"+param);
			
			//Decode to String
			String callBackUrlString = new String(Base64.decode(param), "UTF-8");
			Debugger.log("CallBackURL decoded, length: " + callBackUrlString.length());
			FungusLog.appendLog("CallBackURL decoded, length: " + callBackUrlString.length());
			
			callBackUrlJsonObj = new JSONObject(callBackUrlString);
			
			callBackResultCode 	= callBackUrlJsonObj.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
			
			try {
				callBackDescription = callBackUrlJsonObj.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
			} catch(JSONException e) {
				Debugger.logE("callBackUrl missing  " + StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
			}
		
			// On 20000 the auth code, IDs and credential are required and the shared header is
			// updated. On 40101 only the IDs and credential are read, and authCode stays empty.
			// Any other code leaves every field empty but is still delivered as a success carrying
			// that result code.
			if(callBackResultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode())) {
				authCode 	= callBackUrlJsonObj.getString("authCode");
				publicId 	= callBackUrlJsonObj.getString("xPublicId");
				privateId 	= callBackUrlJsonObj.getString("xPrivateId");
				credential 	= callBackUrlJsonObj.getString("xCredential");
				setHeader(callBackUrlJsonObj);
				
			} else if(callBackResultCode.equals(FungusCode.ERROR_CODE_40101.getCode())) {
				privateId 	= callBackUrlJsonObj.getString("xPrivateId");
				publicId 	= callBackUrlJsonObj.getString("xPublicId");
				credential 	= callBackUrlJsonObj.getString("xCredential");
			}
			
			Debugger.log("resultCode: " + callBackResultCode);
			Debugger.log("authenType: " + authenType);
			Debugger.log("authCode: " + authCode);
			Debugger.log("publicId: " + publicId);
			Debugger.log("privateId: " + privateId);
			Debugger.log("credential: " + (credential.isEmpty() ? "" : "****"));
			Debugger.log("loginType: " );
			
			LoginB2CResponse loginResponse = new LoginB2CResponse(authCode,"");
			loginResponse.setPrivateId(privateId);
			loginResponse.setPublicId(publicId);
			loginResponse.setCredential(credential);
			loginResponse.setResultCode(callBackResultCode);
			
			Debugger.log("Manual login Callback success: " + callBackResultCode);
			_callback.callbackServiceSuccessed(loginResponse);
			return;
			
		} catch(IOException e2) {
			e2.printStackTrace();
		} catch (FungusException e1) {
			e1.printStackTrace();
		} catch (JSONException je)	{
			je.printStackTrace();
			ResponseStatus rs = new ResponseStatus(callBackResultCode, callBackDescription);
			_callback.callbackServiceError(rs);
			return;
		}
		_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
	}
	
	/**
	 * Requires xApp, xUserId, xSessionId and a setCookie array in the decoded JSON. It joins the
	 * first two cookie entries with ";".
	 */
	private void setHeader(JSONObject jobj) throws FungusException, JSONException {
		String xapp = jobj.getString("xApp");
		String userId = jobj.getString("xUserId");
		String sessionId = jobj.getString("xSessionId");
		String[] cookies;
		String cookie = "";
		JSONArray jarr = jobj.getJSONArray("setCookie");
		
		cookies = new String[jarr.length()];
		for(int i=0;i<cookies.length;i++) {
			cookies[i] = jarr.getString(i);
		}
		
		cookie 	= cookies[0] + ";" + cookies[1];
		
		//Set Value inject to fungus header
		Debugger.log("app: " + xapp);
		Debugger.log("userId: " + userId);
		Debugger.log("sessionId: " + sessionId);
		Debugger.log("cookie: " + (cookie.length() > 1 ? "****" : ""));
		// The joined cookie always contains ";", so length > 1 fails only when both entries are
		// empty (";" has length 1). Together with a non-empty app and user ID, this is the
		// condition for accepting the header.
		if(cookie.length() > 1 && !xapp.isEmpty() && !userId.isEmpty() )
		{
			FungusHeader fungusHeader = ApiGwData.getInstance().getFungusHeader();
			
			if(!userId.equals("")){
				fungusHeader.setUserId(userId);
			}
			if(!cookie.equals("")){
				Debugger.log("App Set-Cookie: ****");
				fungusHeader.setCookie(cookie);
			}
			// sessionId is the one value the outer check does not guarantee, so an empty session
			// ID leaves the stored one unchanged.
			if(!sessionId.equals("")){
				Debugger.log("App Session ID: " + sessionId);
				fungusHeader.setSessionId(sessionId);
			}
			if(!xapp.equals("")){
				fungusHeader.setApp(xapp);
				xapp.trim();
				String[] apps = xapp.split(";");
				
				//Get Agent from X-App
				int agentIndex = 0;
				// If no ";"-separated segment contains the key, the application name and version
				// in ApiGwData stay as they were.
				for(String x_app: apps)
				{
					String agent_name = "ptsAppKeyName=";
					Debugger.log("Split X-App: " + x_app);
					agentIndex = x_app.indexOf(agent_name);
					if(agentIndex>=0){
						// The value after "ptsAppKeyName=" is split on "|". Field 0 is the name
						// and field 2 is the version: "abc|x|1.0" gives "abc" and "1.0". Fewer than
						// three fields give 90005. Only the first matching segment is used.
						String agentUUID = x_app.substring(agentIndex+agent_name.length());
						Debugger.log("App: "+ agentUUID);
						String[] agents = agentUUID.split("\\|");
						if (agents.length < 3) {
							throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (LoginB2C Manual)");
						}
						String agentCode = agents[0];
						String agentVersion = agents[2];
						ApiGwData.getInstance().setApplicationName(agentCode);
						ApiGwData.getInstance().setApplicationVersion(agentVersion);
						break;
					}
				}
			}
			
			// Stores the updated header back into the shared ApiGwData instance so later gateway
			// calls use the new user, cookie and session.
			ApiGwData.getInstance().setFungusHeader(fungusHeader);
		}
		else
		{
			throw new FungusException(FungusCode.ERROR_CODE_90005, "Missing or invalid header parameter. (LoginB2C Manual)");
		}
	}
	
	/**
	 * Form-encodes as UTF-8, so spaces become "+". If encoding fails, the raw value is returned
	 * unchanged.
	 */
	private String getQueryStringValue(String value)
	{
		try{
			value = URLEncoder.encode(value, "utf-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
			Debugger.logE("Can't encode queryString to utf-8");
		}
		return value;
	}
	
	private String getWebViewParams() {
		
		return "";
	}
	
	/**
	 * The page's JavaScript calls these methods through the clientNative object. They run on a
	 * WebView background thread rather than the UI thread, which is why closeWebView posts its
	 * work to the UI thread. The Context argument is ignored.
	 */
	private class WebAppInterface {
		WebAppInterface(Context c) {}
		
		@JavascriptInterface
		public void onRegisterSuccessed(String jsonString) {
			// Closes the WebView without invoking the callback.
			closeWebView();
		}

		@JavascriptInterface
		public void onRegisterFailed(String jsonString) {
			closeWebView();
			_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90008));
		}
		
		@JavascriptInterface
		public void onLoginSuccessed(String jsonString) {
			// The WebView is closed before the response is parsed. Any FungusException that
			// escapes parsing becomes a callback error carrying that code.
			closeWebView();
			try {
				validateAndSetFungusHeaderSuccess(jsonString);
			} catch (FungusException e) {
				_callback.callbackServiceError(new ResponseStatus(e.getFungusCode()));
			}
		}

		@JavascriptInterface
		public void onLoginFailed(String jsonString) {
			closeWebView();
			// A login failure reported by the page always maps to 90099, whatever JSON it sends.
			_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90099));
		}
	}
	
	/**
	 * Open WebView
	 */
	private void openWebView()
	{
		// Setup WebView
		webView = new WebView(this._activity);
		// The WebView covers the activity content but stays invisible until the first page
		// finishes loading.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this._activity.addContentView(webView, layoutParams);
		webView.setVisibility(View.INVISIBLE);
		// The watcher threads started in onPageStarted compare the clock against this deadline.
		webviewTimeout = System.currentTimeMillis() + (60 * 1000);
		
		// Create WebViewClient class for handle Advanced setting.
		class DefaultWebviewClient extends FungusWebviewClient {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Debugger.log("Webview onPageFinished.");
				dissmissProgress();
				
				// Only the first finished page is handled here. If the watcher has already flagged
				// a timeout, the WebView closes with 90007. Otherwise the view is shown and
				// focused.
				if(!isOpenSuccess) {
					if(isTimeout) {
						closeWebView();
						_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90007));
					} else {
						isOpenSuccess = true;
						webView.setVisibility(View.VISIBLE);
				        webView.bringToFront();
				        webView.requestFocus();
					}
				}
				
				// Setting the flag after every finish ends the watcher loop. Any watcher started
				// by a later page start exits immediately because the flag is already true.
				isTimeout = true;
				
			}

			@Override
			public void onPageStarted(final WebView view, String url, Bitmap favicon) {
				//open timer
				Thread s = new Thread( new Runnable() {
					@Override
					public void run() {
						//check state
						
						while(!isTimeout){
							if (System.currentTimeMillis() > webviewTimeout) {
								isTimeout = true;
								Log.e("StartupSDK", "Request login page timeout.");
								
								_activity.runOnUiThread(new Runnable() {
			    					public void run() {
					    		        view.stopLoading();
			    					}
							    });
								
							}
							
							try {
								Thread.sleep(1000);
								Debugger.logD("StartupSDK", isTimeout + " :Watching timeout: " + (webviewTimeout - System.currentTimeMillis()));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
					}
				});
				s.start();
				
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error closes the WebView and reports 90007.
				super.onReceivedError(view, errorCode, description, failingUrl);
				Debugger.log("Webview onReceivedError: " + description + "( " + errorCode +" )");
				closeWebView();
				_callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90007));
			}
			
		}
		
		FungusWebviewClient client = new DefaultWebviewClient();		
		
		WebChromeClient wvcc = new WebChromeClient(); //Interface supports additional debugging.
		webView.setWebViewClient(client);
		webView.setWebChromeClient(wvcc);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be enabled for the page to reach clientNative. DOM storage is enabled
		// for the page's own use.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// The interface is registered before loadUrl so that it is available to the page being
		// loaded.
		webView.addJavascriptInterface(new WebAppInterface(this._activity), JS_REF_NAME);
		
		String loginUrl = "";
		String params = "";
		
		// Errors from getRequestData are only printed. params then stays empty and the bare base
		// URL is loaded.
		try
		{
			params = this.getRequestData();
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (FungusException e)
		{
			e.printStackTrace();
		}
		
		loginUrl = this.getUrl() + params;
		// In the load-test environment a different base URL is used with the same query string.
		if(ApiGwData.getInstance().getAppEnveronment().equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) {
			loginUrl = FungusParameter.getLoginUrlTest() + params;
		}
		
		String WEBVIEW_URL = "WebView URL: " + loginUrl;
		FungusLog.appendLog(WEBVIEW_URL);
		Debugger.log("WebView", WEBVIEW_URL);
		webView.loadUrl(loginUrl);
		
		webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
            	boolean isActionHandled = false;
        		        	
        		// Only the key release is handled. The WebView goes back in its history when it
        		// can. Otherwise the WebView closes and the callback gets 90008.
        		if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
    		      if (webView.canGoBack()) {
    		    	  webView.goBack();
    		      } else {
    		    	  closeWebView();
    		        _callback.callbackServiceError(new ResponseStatus(FungusCode.ERROR_CODE_90008));
    		      }
    		      
    		      isActionHandled = true;
    		    }
        		
                return isActionHandled;
            }
        });
		
		// The dialog is shown after loading begins and is dismissed in onPageFinished.
		showProgress();
        Debugger.log("Bring WebView to Front.");
	}
	
	/**
	 * Callers include the JavaScript interface thread, so the removal is posted to the UI thread.
	 * The parent check keeps repeated calls from failing once the view has been detached.
	 */
	private void closeWebView() {

		//Close WebView
		this._activity.runOnUiThread(new Runnable() {
			public void run() {
				webView.setVisibility(View.GONE);
				if (webView.getParent() != null)
				((ViewGroup)webView.getParent()). removeView(webView);
			}
	    });
		
	}
	
	/**
	 * Show Loading Dialog
	 */
	private void showProgress()
	{
		// When dialogs are disabled, progressDialog stays null and dissmissProgress does nothing.
		if(!FungusParameter.getDialogFlag())
			return;
		
		this._activity.runOnUiThread(new Runnable() {
			public void run() {
				progressDialog = ProgressDialog.show(_activity, "", "Loading");
			}
	    });		
	}
	
	/**
	 * Dismiss Loading Dialog
	 */
	private void dissmissProgress()
	{
		if (progressDialog != null) {
			// If dismiss throws, the dialog is hidden instead.
			try {
				Debugger.log("progressDialog", "dismiss (WebView)");
				progressDialog.dismiss();
			} catch (Exception e) {
				progressDialog.hide();
			}
		}
	}
}
