/*
 * Template for one API Gateway call that subclasses configure through abstract and overridable
 * hooks. fungusRequest first runs fungusValidate, which stores the subclass's
 * FungusServiceProperties in the shared properties field; every getter for URL, method, SSL and
 * encryption reads that field, so validation must come first. It then builds the headers and body,
 * encrypts the body, assembles the URL and shows an optional progress dialog before handing off to
 * APIGWConnection.requestServer. Replies come back through an anonymous CallbackConnection that
 * dismisses the dialog and routes to handlerSuccessed, handlerServiceError or handlerFungusError
 * by HTTP status and resultCode. When isOnline is false, nothing is sent and handlerSuccessed
 * receives a fixed 20000 body.
 */
package th.co.zaltefen.fungus.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.callback.CallbackConnection;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.security.FungusSecurity;
import th.co.zaltefen.fungus.utils.FungusUtilities;
import th.co.zaltefen.fungus.utils.ValidateFungusParameter;

/**
 * Core class for Fungus API. All API service must extend this class 
 *
 */
public abstract class APIGWCoreService {
	
	/**
	 * Created by showProgress just before the request is sent; each callback method dismisses it
	 * first.
	 */
	private ProgressDialog pd;
	protected Activity _activity;	
	private boolean _isShowLoading = true; 	
	/**
	 * Stays empty until setCommandId is called; fungusRequest does not set it.
	 */
	private String _commandId = ""; // initial first command id
	/**
	 * Null until fungusValidate calls setServiceProperties; a getter that reads it before then
	 * throws NullPointerException.
	 */
	private FungusServiceProperties properties;	
	
	/**
	 * The loading flag starts from FungusParameter.getDialogFlag(), replacing the field's default
	 * of true.
	 */
	public APIGWCoreService(Activity activity) {
		_activity = activity;
		setShowLoading(FungusParameter.getDialogFlag());
	}
	
	/**
	 * Acts only when loading is enabled and the dialog is still showing. If dismiss throws, the
	 * dialog is hidden instead so it does not stay on screen.
	 */
	private void dissmissProgress() {
		if(isShowLoading()){
			if(pd != null && pd.isShowing()){
				try {
					Debugger.log("progressDialog","dismiss");
					pd.dismiss();
				} catch (Exception e) {
					// Hide progress dialog whilst exception occurs. 
					pd.hide();
					e.printStackTrace();
				}
			}
		}
	}
		
	private String getApiVersion() {
		return properties.urlApiVersion;
	}
	
	public String getCommandId() {
		return _commandId;
	}

	/**
	 * Used when the URL type is URL_CUSTOM; by default it returns the authentication URL for the
	 * current environment.
	 */
	protected String getCustomUrl(){
		return FungusUrl.getAuthenUrl(getEnvironment());
	}
	
	/**
	 * Get environment of fungus process.
	 * @return Environment name.
	 */
	protected String getEnvironment(){
		return ApiGwData.getInstance().getAppEnveronment();
	}
		
	/**
	 * May return null; null headers are skipped in the request log and passed on unchanged.
	 */
	protected abstract HashMap<String,String> getHeader()throws FungusException;
	
	protected String getHttpMethod(){
		return properties.httpMethod;
	}
	
	protected String getPermissionName(){
		return properties.permissionName;
	}
	
	protected int getPort(){
		return properties.getPort(getEnvironment());
	}
	
	protected String getPrefix(){
		return properties.urlPrefix;
	}
	
	/**
	 * Get query string appended to the url.
	 * @return Query string to be included with url such as ?param1=value&param2=value&...
	 */
	protected String getQueryString() throws JSONException,FungusException {
		return "";
	}
	
	/**
	 * Request JSON text; it is encrypted before sending only when isSecure is true.
	 */
	protected abstract String getRequestData() throws JSONException,FungusException;
	
	protected String getRequestTextFormat(){
		return properties.requestBodyFormat;
	}
	
	protected String getSdkVersion(){
		return properties.sdkVersion;
	}
	
	protected String getServiceName(){
		return properties.serviceName;
	}
	
	protected abstract FungusServiceProperties getServiceProperties();
	
	protected String getSuffix(){
		return properties.urlSuffix;
	}
	
	/**
	 * The URL type picks how the URL is built. URL_CUSTOM uses getCustomUrl alone. URL_HUMMUS uses
	 * the back-end base for environment, port and SSL plus the suffix. Any other type uses the
	 * standard base plus prefix, API version and suffix.
	 */
	protected String getUrl(){
		String appEnv = getEnvironment();
		Debugger.log("Environment: "+appEnv);
		Debugger.log("URL Type: "+getUrlType());
		String url = "";
		if(getUrlType() == FungusServiceProperties.URL_CUSTOM){
			url = getCustomUrl();
		} else if(getUrlType() == FungusServiceProperties.URL_HUMMUS){
			url = FungusUrl.getBackEndUrl(appEnv, getPort(), isSSL());
			url += getSuffix();
		} else {
			url = FungusUrl.getUrl(appEnv, getPort(), isSSL());
			url += getPrefix() + getApiVersion() + getSuffix();
		}
		return url;
	}
	
	/**
	 * @return Type of download url.
	 */
	protected int getUrlType(){
		return properties.urlType;
	}
	
	protected abstract void handlerFungusError(ResponseStatus status);
	
	protected abstract void handlerServiceError(String message);
	
	protected abstract void handlerSuccessed(String message);
	
	/**
	 * Outside the production environment this returns true, so SSL bypass is on; only in
	 * production does the service's isByPassSsl flag decide.
	 */
	protected boolean isByPassSSL(){
		if(getEnvironment().equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())){
			return properties.isByPassSsl;
		}
		return true;
	}
	
	protected boolean isCheckInternet(){
		return true;
	}
		
	protected boolean isOnline(){
		return Debugger.isOnline();
	}
	
	/**
	 * The exact string "Excepted Permission" skips the check. Otherwise the stored authentication
	 * data decides, and any exception while reading it counts as denied.
	 */
	protected boolean isPermissionAllow(String permissionCode){
		if(permissionCode.equals("Excepted Permission")){
			return true;
		}else {
			try{
				return ApiGwData.getInstance().getAuthenticationData().isPermissionAllow(permissionCode);
			}catch(Exception exp){
				return false;
			}
		}		
	}
	
	/**
	 * Accepts both 20000 and 20001, whereas isValidateApiGwResponseSuccessed returns true only for
	 * 20000.
	 */
	public boolean isResponseSuccessed(String resultCode){
		return (resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode()) 
				|| resultCode.equals(FungusCode.SUCCESS_CODE_20001.getCode()));
	}
	
	protected boolean isSSL(){
		return properties.isSSLConnection(getEnvironment());
	}
	
	protected boolean isSecure(){
		return properties.isEncryptRequestBody;
	}
	
	protected boolean isSessionExpired(String message){
		ResponseStatus status = new ResponseStatus(message);
		if(status.getResultCode().equals(FungusCode.ERROR_CODE_40102.getCode())){
			return true;
		}else{
			return false;
		}
	}
	
	protected boolean isShowLoading() {
		return _isShowLoading;
	}
	
	/**
	 * When true, the default, success requires a non-empty resultCode and developerMessage and
	 * resultCode 20000. A subclass returning false hands the decision to isValidateApiSuccess.
	 */
	protected boolean isValidateApiGwResponse(){
		return true;
	}
	
	
	/**
	 * Rejects every response by default, so a subclass that turns off gateway validation needs to
	 * override this.
	 */
	protected boolean isValidateApiSuccess(String response) throws FungusException{
		return false;
	}
		
	/**
	 * Off by default; when on, any HTTP status other than 200 is routed to onServiceError before
	 * the body is examined.
	 */
	protected boolean isValidateHttpStatus(){
		return false;
	}
		
	protected boolean isValidateParam(){
		return true;
	}

	/**
	 * Make a request to FUNGUS API Gateway server. This method will validate 
	 * parameters first and then send request to API Gateway, or return a default
	 * success response when not online.
	 */
	public void fungusRequest(){
		// Validate parameters.
		try {
			// Has to run before anything below, since it loads the properties that the URL, method
			// and security getters read.
			fungusValidate();
		} catch (FungusException e) {
			handlerFungusError(new ResponseStatus(e.getFungusCode()));
			return;
		} 
		 
		try {
			// Create callback connection.
			CallbackConnection callback = new CallbackConnection() {
				
				public void onFungusError(ResponseStatus status) {
					dissmissProgress();
					handlerFungusError(status);
				}
				
				// The header hook runs before routing; if it throws, its code is reported and the
				// body is ignored. Session expiry (40102) goes to handlerServiceError ahead of the
				// gateway check, so it is never turned into a Fungus error.
				public void onServiceError(String message,String headerResponse) {
					dissmissProgress();
					try {
						validateAndSetFungusHeaderError(headerResponse);
					} catch (FungusException e1) {
						handlerFungusError(new ResponseStatus(e1.getFungusCode()));
						return;
					}
					if(isSessionExpired(message)){
						handlerServiceError(message);
					}else if(ResponseStatus.isErrorFromAPIGateWay(message)){
						handlerFungusError(new ResponseStatus(message));
					}else{
						handlerServiceError(message);
					}
				}
				
				/**
				 * Parse service success response. Verify error from API or success status 
				 */
				public void onServiceSuccessed(String message,String headerResponse,int httpStatus) {
					dissmissProgress();
					// Validate HTTP status
					if(isValidateHttpStatus() && httpStatus != 200){
						onServiceError(message,headerResponse);
						return;
					}
					
					boolean isSuccess = false;
					try {
						isSuccess = isValidateApiGwResponseSuccessed(message,headerResponse);
					} catch (FungusException e1) {
						Debugger.logE("Validate Header or Respose Failed: "+e1.getCode());
						handlerFungusError(new ResponseStatus(e1.getFungusCode()));
						return;
					}
					if(isSuccess){
						handlerSuccessed(message);
					} else {
						Debugger.logE("API Error !!");
						handlerServiceError(message);
					}
				}
			};
			
			// The offline body uses the same result-code and developer-message keys as real
			// replies, with values 20000 and Successed, so success parsing still works. No
			// headers, request data or network are used.
			if(!isOnline()){ // not online: return a default success response.
				String msg = String.format("{\"%s\":\"20000\", \"%s\":\"Successed\" }", 
											StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName(),
											StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
				handlerSuccessed(msg);
			}else{ // device online
				// Get header and request data.
				HashMap<String,String> headers = getHeader();
				String reqStr = getRequestData();
				// A null result from encryption becomes error 90005 before anything is logged or
				// sent.
				byte[] reqBody = FungusSecurity.getFungusEncryptData(reqStr, isSecure());
				if (reqBody == null)
					throw new FungusException(FungusCode.ERROR_CODE_90005, "Encrypt request failed.");
				
				// The query string is appended as is, so an override must include its own leading
				// "?".
				String fullUrl = getUrl()+ getQueryString();
				
				FungusLog.addLog("@@@@@@@@@@@@@@@@ Request LOG @@@@@@@@@@@@@@@@");
				FungusLog.addLog("-------- Connect to "+getServiceName()+" --------\n"+fullUrl);
				FungusLog.addLog("Method = "+getHttpMethod());
				FungusLog.addLog("SSL Bypass = "+isByPassSSL()+"\n");
				FungusLog.addLog("-------- Request HEADER --------");
				// Each header value must be non-null, because toString is called on it.
				if(headers != null){
					for(Map.Entry<String,String> entry : headers.entrySet()){
						FungusLog.addLog(entry.getKey().toString()+" = "+entry.getValue().toString());
					}
				}
				FungusLog.addLog("-------- Request JSON --------\n"+reqStr);
				
				// Display "Waiting" dialog
				showProgress();
				
				// Connect to API server.
				Debugger.logD("Requesting to "+fullUrl);
				APIGWConnection.requestServer(fullUrl,headers,reqBody,getRequestTextFormat(),getHttpMethod(),isSecure(),isByPassSSL(),callback);
			}
		} catch (JSONException e) {
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90004,"Invalid request JSON format."));
		} catch (FungusException e) {
			handlerFungusError(new ResponseStatus(e.getFungusCode()));
			Log.e("StartupSDK", "Request Service Failed: "+e.getMessage());
		}
		
	}
	
	/**
	 * Validate Fungus API before send request to API Gateway.
	 * @throws FungusException 
	 */
	protected void fungusValidate() throws FungusException{
		// Runs in this order: load properties, common parameters (optional), live key, subclass
		// checks, permission, then internet access. The first failure's code is the one reported.
		setServiceProperties();
		// Validate common parameters.
		if(isValidateParam()){
			ValidateFungusParameter.validateFungusParams();
		}
		
		// Validate liveKey.
		ValidateFungusParameter.validateLiveKey(FungusParameter.getLiveKey());
		
		// Validate API parameters.
		validateApiParam();
		
		if (!isPermissionAllow(getPermissionName())) {
			FungusCode.showErrorLog("Permission deny.");
			throw new FungusException(FungusCode.ERROR_CODE_90006);
		}
		
		if (isCheckInternet() && !FungusUtilities.isInternetEnable(_activity)) {
			// No internet connection.
			FungusCode.showErrorLog("Can't access the internet.");
			throw new FungusException(FungusCode.ERROR_CODE_90107);
		}
		
	}
	
	/**
	 * Check the result code of an API Gateway response.
	 * @param message String response from API Gateway
	 * @return boolean value whether response status callback code is success.
	 * @throws FungusException Thrown when the response format or the header is invalid.
	 */
	private boolean isValidateApiGwResponseSuccessed(String message,String headerResponse)throws FungusException{
		// A null body becomes an empty string, which fails JSON parsing and lands in the catch
		// below.
		if(message == null){
			Debugger.logE("Result null.");
			message = "";
		}
		try{
			JSONObject json = new JSONObject(message);
			String resultCode = json.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
			String devMessage = json.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
			// With gateway validation, 20000 runs the success header hook and returns true. 40101
			// or 20001 runs the error header hook and returns false. 40102 and any other code
			// return false without a hook.
			if(isValidateApiGwResponse()){
				if(resultCode.isEmpty() || devMessage.isEmpty()){
					Debugger.logE("Validate resultCode failed (Missing resultCode or developerMessage).");
					throw new FungusException(FungusCode.ERROR_CODE_90005,"Invalid response format\n"+message);
				}
				Debugger.log("Validating header. Result Code: "+resultCode);
				if(resultCode.equals(FungusCode.SUCCESS_CODE_20000.getCode())){
					Debugger.logE("resultCode Validate header success case.");
					validateAndSetFungusHeaderSuccess(headerResponse);
					return true;
				}
				if(resultCode.equals(FungusCode.ERROR_CODE_40101.getCode())
						|| resultCode.equals(FungusCode.SUCCESS_CODE_20001.getCode())){
					Debugger.logE("resultCode Validate header error case.");
					validateAndSetFungusHeaderError(headerResponse);
				}else if(resultCode.equals(FungusCode.ERROR_CODE_40102.getCode())){
					Debugger.logE("resultCode Validate session Expire.");
				}
				return false;
			}
			boolean isApiSuccess = isValidateApiSuccess(message);
			if(isApiSuccess){
				Debugger.logE("Validate API parameters secceeded.");
			}
			return isApiSuccess;
		}catch(JSONException e){
			Debugger.logE("APIGWCoreService validate resultCode error: "+e.getMessage());
			if(isValidateApiGwResponse()){
				throw new FungusException(FungusCode.ERROR_CODE_90005);
			}
			return isValidateApiSuccess(message);
		}
	}
	
	/**
	 * Validate API parameter.
	 * @throws FungusException Exception 
	 */
	protected abstract void validateApiParam()throws FungusException;
	
	/**
	 * Empty by default; an override may inspect the response header and throw FungusException,
	 * which turns the reply into handlerFungusError.
	 */
	protected void validateAndSetFungusHeaderError(String headerStr)throws FungusException{
		
	}
	
	protected void validateAndSetFungusHeaderSuccess(String headerStr)throws FungusException{
	}
	
	private void setServiceProperties() throws FungusException{
		properties = getServiceProperties();
	}
	
	/**
	 * Set new command id for identify each command in fungus sdk.
	 */
	public void setCommandId(){
		_commandId = FungusUtilities.getCommandId(FungusParameter.getPartnerAppName());
	}
	
	/**
	 * Set boolean flag whether FungusSDK should show loading dialog or not.
	 * @param show
	 */
	public void setShowLoading(boolean show) {
		this._isShowLoading = show;
	}
	
	/**
	 * Needs a non-null Activity; without one no dialog is created and pd keeps its previous value.
	 */
	private void showProgress(){
		if(isShowLoading()){
			if(_activity != null){
				pd = ProgressDialog.show(_activity, "", "Loading...");
			}
		}
	}
	
}
