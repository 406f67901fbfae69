/*
 * Keeps the SDK's API gateway session state in one lazily created shared instance: the secret key
 * and initial vector, the header values, authentication data, auth code, redirect URL, environment
 * and identity strings. Other code reaches it through getInstance() and reads or replaces fields
 * with plain getters and setters. Application name and version are static, so they outlive
 * clearAuthentication and clearSession; those drop the instance, and the next getInstance() call
 * starts again from constructor defaults. logParameters dumps the current state to the debug log,
 * reporting the key, cookie and session id only as set or not set.
 */
package th.co.zaltefen.fungus.data;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.utils.Hex;

public class ApiGwData {
	/**
	 * This is null until the first getInstance() call, and becomes null again after either clear
	 * method.
	 */
	private static ApiGwData _instance = null;
	/**
	 * Static rather than per instance, so values set through the instance setters are kept when
	 * the instance is replaced.
	 */
	private static String applicationName = "";
	private static String applicationVersion = "";
		
	/**
	 * The first call creates the instance; every later call returns the same object until a clear
	 * method sets it back to null.
	 */
	public static ApiGwData getInstance(){
		if(_instance==null){
			_instance = new ApiGwData();
		}
		return _instance;
	}
	/**
	 * Returns true once the header carries a non-empty session id; an empty string counts as no
	 * session.
	 */
	public static boolean isSessionExisted(){
		return !getInstance().getFungusHeader().getSessionId().equals("");
    }
	
	public static void logParameters(){
		// The key itself is never logged, only whether one is set
		Debugger.log(ApiGwData.class.getName(), "Secret Key: " + (getInstance().isApiGwKeyExisted() ? "set" : "not set") );
		Debugger.log(ApiGwData.class.getName(), "Initial Vector: " + getInstance().getApiGwIv() );
		Debugger.log(ApiGwData.class.getName(), "Header Cookie: " + (getInstance().getFungusHeader().getCookie().isEmpty() ? "not set" : "set") );
		Debugger.log(ApiGwData.class.getName(), "Header xMsisdn: " + getInstance().getFungusHeader().getMsisdn() );
		Debugger.log(ApiGwData.class.getName(), "Header xSessionId: " + (isSessionExisted() ? "set" : "not set") );
		Debugger.log(ApiGwData.class.getName(), "Header xUserId: " + getInstance().getFungusHeader().getUserId() );
		Debugger.log(ApiGwData.class.getName(), "Header xApp: " + getInstance().getFungusHeader().getApp() );
		// A failure while reading the authentication state is printed and skipped, so the remaining
		// values are still logged.
		try {
			// The label is inverted relative to the method name: "not set" is printed when
			// authentication is required, which means the access token is empty.
			Debugger.log(ApiGwData.class.getName(), "Authentication: " + (getInstance().isAuthenticationRequired() ? "not set" : "set") );
		} catch (Exception e) {
			e.printStackTrace();
		}
		Debugger.log(ApiGwData.class.getName(), "App Name: " + getInstance().getApplicationName() );
		Debugger.log(ApiGwData.class.getName(), "App Version: " + getInstance().getApplicationVersion() );
		Debugger.log(ApiGwData.class.getName(), "authCode: " + getInstance().getAuthCode() );
		Debugger.log(ApiGwData.class.getName(), "App Environment: " + getInstance().getAppEnveronment() );
		Debugger.log(ApiGwData.class.getName(), "Redirect URL: " + getInstance().getRedirectURL() );
		Debugger.log(ApiGwData.class.getName(), "Private ID: " + getInstance().getPrivateId() );
		Debugger.log(ApiGwData.class.getName(), "Authen Type: " + getInstance().getAuthenType() );
		
	}	
	
	/**
	 * Null until setApiGwKey is called; isApiGwKeyExisted checks only this field, not the vector.
	 */
	private byte[] secretKey;
	private String initialVector;
	
	private FungusHeader fungusHeader;
	private AuthenticationData authenData;
	
	private String authCode;
	private String redirectURL;
	private String appEnvironment;
	
	private String authenType;
	private String privateId;
	private String lostPrivateId;
	
	private String publicIdFromApiGw;
	private String credentialFromApiGw;
	
	/**
	 * Not assigned in the constructor, so getRule returns null until setRule is called.
	 */
	private BasicAuthenRule rule;
	
	/**
	 * String fields start as "", which isProduction treats as production. The key and vector start
	 * as null, and rule is left null.
	 */
	public ApiGwData(){
		authenData = null;
		fungusHeader = new FungusHeader();
		secretKey = null;
		initialVector = null;
		fungusHeader = new FungusHeader();
		authenData = new AuthenticationData();
		
		authCode = "";
		redirectURL = "";
		appEnvironment = "";
		
		authenType = "";
		privateId = "";
		lostPrivateId = "";
		
		publicIdFromApiGw = "";
		credentialFromApiGw = "";
	}
	
	/**
	 * Despite the name, this discards the whole shared instance, not only the authentication data.
	 * Callers that still hold the old reference keep using the old object.
	 */
	public void clearAuthentication(){
		_instance = null;
	}
	
	/**
	 * This ends with _instance set to null, so the next getInstance() returns a new default
	 * instance. The static application name and version are not touched.
	 */
	public void clearSession(){
		_instance = new ApiGwData();
		clearAuthentication();
	}
	
	public String getApiGwIv() {
		return initialVector;
	}
	
	public String getAppEnveronment() {		
		return appEnvironment;
	}
	
	public String getApplicationName() {
		return applicationName;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public String getAuthCode() {
		return authCode;
	}
	
	public String getAuthenType() {
		return authenType;
	}

	public AuthenticationData getAuthenticationData() {
		return authenData;
	}

	public String getCredentialFromApiGw() {
		return credentialFromApiGw;
	}
	
	public FungusHeader getFungusHeader() {
		return fungusHeader;		
	}
	
	/**
	 * Returns the hex form of the stored key bytes via Hex.getHexString. Check isApiGwKeyExisted
	 * first, since secretKey may still be null.
	 */
	public String getHexApiGwKey() {
		return Hex.getHexString(secretKey);
	}
	
	public String getLostPrivateId(){
		return lostPrivateId;
	}
	
	public String getPrivateId() {
		return privateId;
	}
	
	public String getPublicIdFromApiGw() {
		return publicIdFromApiGw;
	}
	
	public String getRedirectURL() {
		return redirectURL;
	}
	
	public BasicAuthenRule getRule() {
		return rule;
	}

	public boolean isApiGwKeyExisted() {		
		return secretKey != null;
	}
	
	/**
	 * Authentication counts as required when the stored access token is the empty string. Any
	 * non-empty token counts as authenticated, because this check does not look at expiry.
	 */
	public boolean isAuthenticationRequired() {
		return getAuthenticationData().getAccessToken().equals("");
	}
	
	/**
	 * An unset environment ("") counts as production, as does the production name from
	 * APIGWConfig. Any other value returns false.
	 */
	public boolean isProduction(){
		return ( getAppEnveronment().equals( APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName() ) || getAppEnveronment().equals("") );
	}
	
	/**
	 * Stores the key array and the vector together. The array reference is kept as passed, so
	 * later changes to that array show up here.
	 */
	public void setApiGwKey( byte[] secretKey, String initialVector ) {
		this.secretKey = secretKey;
		this.initialVector = initialVector;
	}
	
	public void setAppEnveronment(String appEnveronment) {		
		this.appEnvironment = appEnveronment;
		
	}

	/**
	 * This instance method writes a static field, so the value is shared and survives clearing the
	 * instance.
	 */
	public void setApplicationName(String applicationName) {
		ApiGwData.applicationName = applicationName;
	}

	public void setApplicationVersion(String applicationVersion) {
		ApiGwData.applicationVersion = applicationVersion;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
		
	}
	
	public void setAuthenType(String authenType) {
		this.authenType = authenType;
		
	}
	
	public void setAuthenticationData( AuthenticationData authenData ) {
		this.authenData = authenData;
	}
	
	/**
	 * Logs only that the value was set, not the value itself, unlike the setters for the public id
	 * and the lost private id.
	 */
	public void setCredentialFromApiGw(String credentialFromApiGw) {
		this.credentialFromApiGw = credentialFromApiGw;
		Debugger.logE("Set credentialFromApiGw");
	}
	
	public void setFungusHeader(FungusHeader fungusHeader) {
		this.fungusHeader = fungusHeader;		
	}
	
	public void setLostPrivateId(String lost_PID){		
		this.lostPrivateId = lost_PID;
		Debugger.logE("Set lostPrivateId: " + this.lostPrivateId );
	}
	
	public void setPrivateId(String PID) {
		this.privateId = PID;		
	}

	public void setPublicIdFromApiGw(String publicIdFromApiGw) {
		this.publicIdFromApiGw = publicIdFromApiGw;
		Debugger.logE("Set publicIdFromApiGw: " + this.publicIdFromApiGw);
	}
	
	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;		
		
	}

	public void setRule(BasicAuthenRule rule) {
		this.rule = rule;
	}	
}
