/*
 * Holds the client's configuration in static fields, set and read through static accessors, plus
 * one lazily created instance that carries per-login state: the permission table and the user
 * token. Most String getters turn a null field into "", so callers can use the result without a
 * null check; getLoginUrlTest and getLiveKey return the field as stored. initialize() resets the
 * service and permission modules and then replaces the instance, which drops the token and
 * permission table while leaving every static configuration value in place.
 */
package th.co.zaltefen.fungus.data;

import java.util.Hashtable;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.management.FungusServiceManagement;

public final class FungusParameter {

	/**
	 * Created on the first getInstance() call and replaced by initialize(); the static
	 * configuration fields are not part of it and survive a reset.
	 */
	private static FungusParameter _instance; 
	
	private static String partnerId = "";
	private static String clientId = "";
	/**
	 * primeValue and primitiveValue are only written together, through setAuthenKey, and
	 * logParameters labels them prime and primitiveRoot.
	 */
	private static String primeValue = "";
	private static String primitiveValue = "";  
	private static String liveKey = "";
	
	private static String email = "";
	private static String registUrl = "";
	private static String loginUrlTest = "";
	/**
	 * Stays 3100 unless setPortTest is called.
	 */
	private static int portTest = 3100;
	private static String appLang = "";
	private static String backendURL = "";
	private static String partnerAppName = "";
	/**
	 * Nothing in this class changes it, so getDefaultTemplate returns true here.
	 */
	private static boolean defaultTemplate = true;
	private static boolean dialogFlag = true;
	
	
	/**
	 * Keyed by the type string that FungusPermissionManagement's constructor looks up; an
	 * initialize() call starts a new, empty table.
	 */
	private Hashtable<String, FungusPermission> permissionList = new Hashtable<String, FungusPermission>();
	/**
	 * An empty token means no login is held; isRequestLogin tests exactly this value.
	 */
	private String userToken = "";

	

	
	public static String getPartnerId() {
		return ((partnerId != null) ? partnerId : "");
	}
	public static void setPartnerId(final String partnerId) {
		FungusParameter.partnerId = partnerId;
	}
	
	
	public static String getClientId() {
		return ((clientId != null) ? clientId : "");
	}
	public static void setClientId(final String clientId) {
		FungusParameter.clientId = clientId;
	}
	
	
	public static String getPrimitiveValue() {
		return ((primitiveValue != null) ? primitiveValue : "");
	}
	
	public static String getprimeValue() {
		return ((primeValue != null) ? primeValue : "");
	} 
	
	
	/**
	 * Both values are replaced in one call, and each getter falls back to "" if its value was set
	 * to null.
	 */
	public static void setAuthenKey(final String primeValue, final String primitiveValue) {
		FungusParameter.primeValue = primeValue;
		FungusParameter.primitiveValue = primitiveValue;
	}
	
	
	public static String getEmail() {
		return ((email != null) ? email : "");
	} 
	public static void setEmail(final String email) {
		FungusParameter.email = email;
	}
	
	public static String getRegistUrl() {
		return ((registUrl != null) ? registUrl : "");
	} 
	public static void setRegistUrl(final String registUrl) {
		FungusParameter.registUrl = registUrl;
	}
	
	
	public static String getLoginUrlTest() {
		return loginUrlTest;
	} 
	
	public static void setLoginUrlTest(final String loginUrlTest) {
		FungusParameter.loginUrlTest = loginUrlTest;
	}
	
	public static int getPortTest() {
		return portTest;
	}
	
	public static void setPortTest(final int portTest) {
		FungusParameter.portTest = portTest;
	}
	
	
	public static String getAppLanguage() {
		return ((appLang != null) ? appLang : "");
	} 
	public static void setAppLanguage(String appLang) {
		FungusParameter.appLang = appLang;
	}
	
	
	public static String getBackendUrl() {
		return ((backendURL != null) ? backendURL : "");
	} 
	public static void setBackendUrl(String backendURL) {
		FungusParameter.backendURL = backendURL;
	}
	
	
	public static String getPartnerAppName() {
		return ((partnerAppName != null) ? partnerAppName : "");
	} 
	public static void setPartnerAppName(String partnerAppName) {
		FungusParameter.partnerAppName = partnerAppName;
	}
	
	public static boolean getDefaultTemplate() {
		return defaultTemplate;
	} 
	
	public static boolean getDialogFlag() {
		return dialogFlag;
	} 
	public static void setDialogFlag(final boolean dialogFlag) {
		FungusParameter.dialogFlag = dialogFlag;
	}
	
	public static String getLiveKey() {
		return liveKey;
	} 
	public static void setLiveKey(final String liveKey) {
		FungusParameter.liveKey = liveKey;
	}
	

	
	
	/**
	 * Writes the values as stored rather than through the getters, so a field set to null is
	 * logged as "null"; liveKey is not logged.
	 */
	public static void logParameters() {
		Debugger.log(FungusParameter.class.getName(), "partnerId: " + partnerId);
		Debugger.log(FungusParameter.class.getName(), "clientId: " + clientId);
		Debugger.log(FungusParameter.class.getName(), "prime: " + primeValue);
		Debugger.log(FungusParameter.class.getName(), "primitiveRoot: " + primitiveValue);
		Debugger.log(FungusParameter.class.getName(), "email: " + email);
		Debugger.log(FungusParameter.class.getName(), "registUrl: " + registUrl);
		Debugger.log(FungusParameter.class.getName(), "backendUrl: " + backendURL);
		Debugger.log(FungusParameter.class.getName(), "appName: " + partnerAppName);
		Debugger.log(FungusParameter.class.getName(), "language: " + appLang); 
		Debugger.log(FungusParameter.class.getName(), "defaultTemplate: " + defaultTemplate); 
		Debugger.log(FungusParameter.class.getName(), "dialogFlag: " + dialogFlag); 
		Debugger.log(FungusParameter.class.getName(), "portTest: " + portTest); 
		Debugger.log(FungusParameter.class.getName(), "loginUrlTest: " + loginUrlTest); 
	}
	
	
	/**
	 * Login is requested whenever userToken is empty. An empty token is the initial state and the
	 * state after initialize(); storing a login session sets it.
	 */
	public boolean isRequestLogin() {
		if (userToken.equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Pass a non-null value: isRequestLogin calls equals on the stored token.
	 */
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	
	
	/**
	 * Returns the same object until initialize() replaces it, so a reference kept from before a
	 * reset still sees the old token and permissions.
	 */
	public static FungusParameter getInstance() {
		if (_instance == null) { 
				_instance = new FungusParameter();
		} 
		return _instance;
	}
	
	
	
	/**
	 * Order matters: services are reinitialised and the cached permission levels are cleared
	 * before a fresh instance with an empty token and table is installed.
	 */
	public static void initialize() {

		FungusServiceManagement.init();
		FungusPermissionManagement.clearPermission();
		_instance = new FungusParameter();
	}
	
	
	public Hashtable<String, FungusPermission> getPermissionList() {
		return permissionList;
	}

	/**
	 * Stores the given table itself, so later changes the caller makes to it are seen by
	 * permission lookups.
	 */
	public void setPermissionList(Hashtable<String, FungusPermission> permissionList) {
		this.permissionList = permissionList;
	}

	

	
}
