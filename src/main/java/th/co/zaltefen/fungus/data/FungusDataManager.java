/*
 * Saves and restores the SDK's login and API-gateway session state in Android SharedPreferences,
 * and loads SDK settings from a bundled properties asset. The ApiGwData singleton holds the live
 * gateway session. storeApiGwData writes it to the APIGWShare store, then writes the private ID,
 * public ID, credential and authen type to a separate user-data store, and restoreApiGwData reads
 * both stores back into the singleton. Login expiry and the first-login flag go to the user_authen
 * store and come back through restoreUserData. Logout always clears the session store but clears
 * the user-data store only when the logout rule asks, so identity values can outlive a logout.
 */
package th.co.zaltefen.fungus.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.configuration.APIGWConfig;
import th.co.zaltefen.fungus.configuration.FungusConfig;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.security.FungusSecurity;
import th.co.zaltefen.fungus.utils.AssetsPropertyReader;
import th.co.zaltefen.fungus.utils.FungusUtilities;
import th.co.zaltefen.utils.Hex;

public class FungusDataManager {
	
	private static final String TAG = FungusDataManager.class.getSimpleName();

	/**
	 * Keys inside the FUNGUS_PREFERENCES_AUTHEN store. Both values are saved as strings and parsed
	 * back in restoreUserData.
	 */
	private static final String PLAYBOX_PROP_LAST_EXPIRE_IN = "playbox_last_expire_in";
	private static final String PLAYBOX_PROP_FISRT_LOGIN_FLAG = "playbox_first_login_flag";
	
	private static final String FUNGUS_PREFERENCES_AUTHEN = "user_authen";
	
	private static final String APIGW_HEADER_MSISDN = "xMsisdn";
	private static final String APIGW_HEADER_COOKIE = "cookie";
	private static final String APIGW_HEADER_APP = "xApp";
	private static final String APIGW_HEADER_USER_ID = "xUserId";
	private static final String APIGW_HEADER_SESSION_ID = "xSessionId";

	private static final String APIGW_AUTHCODE = "authCode";
	private static final String APIGW_REDIRECT_URL = "redirectUrl";
	private static final String APIGW_APP_NAME = "appName";
	private static final String APIGW_APP_VERSION = "appVersion";
	private static final String APIGW_APP_ENVIRONMENT = "appEnvironment";
	private static final String APIGW_PUBLIC_ID = "publicId";
	private static final String APIGW_CREDENTIAL_ID = "credential";
	private static final String APIGW_AUTHEN_TYPE = "authenType";
	private static final String APIGW_PRIVATE_ID = "privateId";
	private static final String APIGW_AUTHEN_JSON_DATA = "authenJsonData";
	private static final String APIGW_JSON_RULE_BIZ= "json_rule_biz";
	private static final String AES_IV = "iv";
	private static final String AES_SECRET_KEY = "apiGwKey";

	/**
	 * APIGWShare holds the wiped-on-logout session, while the user-data store holds identity
	 * values that clearFungusSession removes only on request.
	 */
	private static final String APIGW_SHARE_PREFERENCE = "APIGWShare";
	private static final String APIGW_SHARE_PREFERENCE_USER_DATA = "share_apigw_user_data";

	// write data
	public static void storeApiGwData(Context context) {

		// Every field is read from the ApiGwData singleton at call time, so it must already hold
		// the session; getFungusHeader(), getAuthenticationData() and getRule() are dereferenced
		// without checks.
		SharedPreferences pref = FungusUtilities.getSharePreferences(context, APIGW_SHARE_PREFERENCE);
		     
		// save data
		Debugger.logI("Store APIGW Session.");
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(AES_SECRET_KEY, ApiGwData.getInstance().getHexApiGwKey());
		Debugger.logI("store --> apiGwKey: <hidden>");
		editor.putString(AES_IV, ApiGwData.getInstance().getApiGwIv());
		Debugger.logI("store --> iv: " + ApiGwData.getInstance().getApiGwIv());
		editor.putString(APIGW_HEADER_MSISDN, ApiGwData.getInstance().getFungusHeader().getMsisdn());
		Debugger.logI("store --> xMsisdn: " + ApiGwData.getInstance().getFungusHeader().getMsisdn());
		editor.putString(APIGW_HEADER_COOKIE, ApiGwData.getInstance().getFungusHeader().getCookie());
		Debugger.logI("store --> cookie: " + ApiGwData.getInstance().getFungusHeader().getCookie());
		editor.putString(APIGW_HEADER_APP, ApiGwData.getInstance().getFungusHeader().getApp());
		Debugger.logI("store --> xApp: " + ApiGwData.getInstance().getFungusHeader().getApp());
		editor.putString(APIGW_HEADER_USER_ID, ApiGwData.getInstance().getFungusHeader().getUserId());
		Debugger.logI("store --> xUserId: " + ApiGwData.getInstance().getFungusHeader().getUserId());
		editor.putString(APIGW_HEADER_SESSION_ID, ApiGwData.getInstance().getFungusHeader().getSessionId());
		Debugger.logI("store --> xSessionId: " + ApiGwData.getInstance().getFungusHeader().getSessionId());
		
		editor.putString(APIGW_APP_VERSION, ApiGwData.getInstance().getApplicationVersion());
		Debugger.logI("store --> appVersion: " + ApiGwData.getInstance().getApplicationVersion());
		editor.putString(APIGW_APP_NAME, ApiGwData.getInstance().getApplicationName());
		Debugger.logI("store --> appName: " + ApiGwData.getInstance().getApplicationName());
		
		editor.putString(APIGW_AUTHCODE, ApiGwData.getInstance().getAuthCode());
		Debugger.logI("store --> authCode: " + ApiGwData.getInstance().getAuthCode());
		editor.putString(APIGW_REDIRECT_URL, ApiGwData.getInstance().getRedirectURL());
		Debugger.logI("store --> redirectUrl: " + ApiGwData.getInstance().getRedirectURL());
		editor.putString(APIGW_APP_ENVIRONMENT, ApiGwData.getInstance().getAppEnveronment());
		Debugger.logI("store --> appEnvironment: " + ApiGwData.getInstance().getAppEnveronment());
		
		editor.putString(APIGW_AUTHEN_JSON_DATA, ApiGwData.getInstance().getAuthenticationData().getJsonString());
		Debugger.logI("store --> authenJsonData: " + ApiGwData.getInstance().getAuthenticationData().getJsonString());
		
		editor.putString(APIGW_AUTHEN_TYPE, ApiGwData.getInstance().getAuthenType());
		Debugger.logI("store --> authenType: " + ApiGwData.getInstance().getAuthenType());
		
		editor.putString(APIGW_JSON_RULE_BIZ, ApiGwData.getInstance().getRule().getPantryHandShakeResponse());
		Debugger.logI("store --> json_rule_biz: " + ApiGwData.getInstance().getRule().getPantryHandShakeResponse());
		
		// commit() writes synchronously, so the session is on disk before the identity values are
		// written to the second store.
		editor.commit();
		
		// save additional data (set privateid)
		storeSetPrivateId (context);
		
	}

	/**
	 * Writes only the identity fields, to the user-data store that survives a normal logout.
	 * authenType is saved in both stores, but restoreApiGwData takes it from APIGWShare only.
	 */
	public static void storeSetPrivateId (Context context) {
		SharedPreferences pref = FungusUtilities.getSharePreferences(context, APIGW_SHARE_PREFERENCE_USER_DATA);

		// save data
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString(APIGW_PRIVATE_ID, ApiGwData.getInstance().getPrivateId());
		Debugger.logI("store --> privateId: <hidden>");
		editor.putString(APIGW_AUTHEN_TYPE, ApiGwData.getInstance().getAuthenType());
		Debugger.logI("store --> authenType: " + ApiGwData.getInstance().getAuthenType());
		editor.putString(APIGW_PUBLIC_ID, ApiGwData.getInstance().getPublicIdFromApiGw());
		Debugger.logI("store --> publicId: " + ApiGwData.getInstance().getPublicIdFromApiGw());
		editor.putString(APIGW_CREDENTIAL_ID, ApiGwData.getInstance().getCredentialFromApiGw());
		Debugger.logI("store --> credential: <hidden>");
		
		editor.commit();
		
	}
		
	// read data
	public static void restoreApiGwData(Context context) {
		
		// Each value defaults to "" so that a missing preference leaves an empty string rather
		// than null, and the isEmpty checks below can run safely.
		String cookie = "";
		String app = "";
		String userId = "";
		String sessionId = "";
		String authCode = "";
		String redirectUrl = "";
		String appVersion = "";
		String appName = "";
		String apiGwKey = "";
		String iv = "";
		String authenJsonData = "";

		String privateId = "";
		String publicId = "";
		String credential = "";
		String authenType = "";
		String msisdn = "";
		String appEnvironment = "";
		
		Debugger.logI("Restore APIGW Session.");
		SharedPreferences pref = FungusUtilities.getSharePreferences(context, APIGW_SHARE_PREFERENCE);

		apiGwKey = pref.getString(AES_SECRET_KEY, "");
		iv = pref.getString(AES_IV, "");
		msisdn = pref.getString(APIGW_HEADER_MSISDN, "");
		cookie = pref.getString(APIGW_HEADER_COOKIE, "");
		app = pref.getString(APIGW_HEADER_APP, "");
		userId = pref.getString(APIGW_HEADER_USER_ID, "");
		sessionId = pref.getString(APIGW_HEADER_SESSION_ID, "");
		
		authenJsonData = pref.getString(APIGW_AUTHEN_JSON_DATA, "");
		appVersion = pref.getString(APIGW_APP_VERSION, "");
		appName = pref.getString(APIGW_APP_NAME, "");
		authCode = pref.getString(APIGW_AUTHCODE, "");
		redirectUrl = pref.getString(APIGW_REDIRECT_URL, "");
		appEnvironment = pref.getString(APIGW_APP_ENVIRONMENT, "");

		// authenType is read only from APIGWShare. The copy written to the user-data store by
		// storeSetPrivateId is never read here.
		authenType = pref.getString(APIGW_AUTHEN_TYPE, "");
		
		Debugger.logI("Restore --> apiGwKey: <hidden>");
		Debugger.logI("Restore --> iv: " + iv);
		Debugger.logI("Restore --> " + APIGW_HEADER_MSISDN + ": " + msisdn);
		Debugger.logI("Restore --> " + APIGW_HEADER_COOKIE + ": " + cookie);
		Debugger.logI("Restore --> " + APIGW_HEADER_APP + ": " + app);
		Debugger.logI("Restore --> " + APIGW_HEADER_USER_ID + ": " + userId);
		Debugger.logI("Restore --> " + APIGW_HEADER_SESSION_ID + ": " + sessionId);
		Debugger.logI("Restore --> authenJsonData: " + authenJsonData);
		Debugger.logI("Restore --> " + APIGW_APP_VERSION + ": " + appVersion);
		Debugger.logI("Restore --> " + APIGW_APP_NAME + ": " + appName);
		Debugger.logI("Restore --> " + APIGW_AUTHCODE + ": " + authCode);
		Debugger.logI("Restore --> " + APIGW_REDIRECT_URL + ": " + redirectUrl);
		Debugger.logI("Restore --> " + APIGW_APP_ENVIRONMENT + ": " + appEnvironment);
		Debugger.logI("Restore --> " + APIGW_AUTHEN_TYPE + ": " + authenType);
		
		// get secret data (for keep compatible with SDK version 1.0.1)
		privateId = pref.getString(APIGW_PRIVATE_ID, "");
		// These three values come from APIGWShare and serve only as fallback defaults for the
		// user-data store lookups further down.
		publicId = pref.getString(APIGW_PUBLIC_ID, "");
		credential = pref.getString(APIGW_CREDENTIAL_ID, "");
		Debugger.logI("Restore (v 1.0.1) --> " + APIGW_PRIVATE_ID + ": <hidden>");
		Debugger.logI("Restore (v 1.0.1) --> " + APIGW_PUBLIC_ID + ": " + publicId);
		Debugger.logI("Restore (v 1.0.1) --> " + APIGW_CREDENTIAL_ID + ": <hidden>");
		
		// set data
		if (!apiGwKey.isEmpty()) {
			// The key is saved as hex and decoded back to bytes here. With no saved key, both
			// ApiGwData's key and the AES key in FungusSecurity are left untouched. The IV string
			// is passed as its String.getBytes() form, which uses the platform default charset.
			byte[] key = Hex.hexStringToByteArray(apiGwKey);
			ApiGwData.getInstance().setApiGwKey(key, iv);
			

			// set AES Key for application communication
			FungusSecurity.createFungusKeyAES(key, iv.getBytes());
			
		}
		ApiGwData.getInstance().getFungusHeader().setMsisdn(msisdn);
		
		ApiGwData.getInstance().getFungusHeader().setCookie(cookie);
		
		ApiGwData.getInstance().getFungusHeader().setApp(app);
		
		ApiGwData.getInstance().getFungusHeader().setUserId(userId);
		
		ApiGwData.getInstance().getFungusHeader().setSessionId(sessionId);
		
		ApiGwData.getInstance().setApplicationName(appName);
		
		ApiGwData.getInstance().setApplicationVersion(appVersion);

		// An empty saved authenType or appEnvironment does not overwrite the current value, so
		// values already set by readSpecificProperties are kept on a first run.
		if (!authenType.isEmpty()) {
			ApiGwData.getInstance().setAuthenType(authenType);
		}
		
		ApiGwData.getInstance().setAuthCode(authCode);
		
		ApiGwData.getInstance().setRedirectURL(redirectUrl);
		
		if (!appEnvironment.isEmpty()) {
			ApiGwData.getInstance().setAppEnveronment(appEnvironment);
		}
		
		// A malformed or rejected authentication JSON is only printed. The previous
		// AuthenticationData stays in place and the restore goes on.
		if (!authenJsonData.isEmpty()) {
			try {
				JSONObject jsonObject = new JSONObject(authenJsonData);
				
				AuthenticationData authenticationData;
				authenticationData = new AuthenticationData(jsonObject);
				ApiGwData.getInstance().setAuthenticationData(authenticationData);
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (FungusException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// restore rule biz
		String jsonRuleBiz = "";
		jsonRuleBiz = pref.getString(APIGW_JSON_RULE_BIZ, "");
		Debugger.logI("ruleBiz --> json_rule_biz: " + jsonRuleBiz);
		// The rule is rebuilt from the raw handshake response saved by storeApiGwData; a parse
		// failure leaves the current rule unchanged.
		if (!jsonRuleBiz.isEmpty()) {
			BasicAuthenRule rule;
			try {
				rule = new BasicAuthenRule(jsonRuleBiz);
				ApiGwData.getInstance().setRule (rule);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}
		
		ApiGwData.logParameters();		
		
		// get secret id (for non-volatile data)
		pref = FungusUtilities.getSharePreferences(context, APIGW_SHARE_PREFERENCE_USER_DATA);
		
		// User-data values win. When a key is missing there, the matching value from APIGWShare
		// read above is used; when both are missing, the result is "".
		String newPrivateId = pref.getString(APIGW_PRIVATE_ID, privateId);
		String newPublicId = pref.getString(APIGW_PUBLIC_ID, publicId);
		String newCredential = pref.getString(APIGW_CREDENTIAL_ID, credential);
		
		Debugger.logI("Restore (v 1.1.0) --> new " + APIGW_PRIVATE_ID + ": " + (newPrivateId.isEmpty()?"no privateId":"<hidden>"));
		Debugger.logI("Restore (v 1.1.0) --> new " + APIGW_PUBLIC_ID + ": " + (newPublicId.isEmpty()?"no publicId":newPublicId));
		Debugger.logI("Restore (v 1.1.0) --> new " + APIGW_CREDENTIAL_ID + ": " + (newCredential.isEmpty()?"no credential":"<hidden>"));
		
		// Only empty fields in memory are filled, so identity values already in ApiGwData are
		// never replaced by stored ones.
		if (ApiGwData.getInstance().getPrivateId().isEmpty()) { ApiGwData.getInstance().setPrivateId(newPrivateId); }
		if (ApiGwData.getInstance().getPublicIdFromApiGw().isEmpty()) { ApiGwData.getInstance().setPublicIdFromApiGw(newPublicId); }
		if (ApiGwData.getInstance().getCredentialFromApiGw().isEmpty()) { ApiGwData.getInstance().setCredentialFromApiGw(newCredential); }
		
	}

	/**
	 * Caches the login session, gives its access token to FungusParameter and stores its absolute
	 * expiry time, then persists the full API gateway session.
	 */
	public static void storeUserData (Context context, LoginSession loginSession) {
		FungusCacheData.getInstance().setLoginSession(loginSession);
		FungusParameter.getInstance().setUserToken(loginSession.getAccessToken());

		HashMap<String, String> data = new HashMap<String, String>();
		
		// getExpireIn() is taken as seconds, and 10 seconds are added before converting to an
		// absolute time in milliseconds. Example: expireIn 3600 at now = 1,000,000 gives 1,000,000
		// + 3,610,000 = 4,610,000.
		long lastExpireIn = System.currentTimeMillis() + ((loginSession.getExpireIn()+10)*1000);
		FungusCacheData.getInstance().setLastExpireIn(lastExpireIn);
		
		data.put(PLAYBOX_PROP_LAST_EXPIRE_IN, "" + lastExpireIn);
		
		// Only the expiry key is written here. Other keys already in the user_authen store, such
		// as the first-login flag, are left as they are.
		fungusSharePreference(context, FUNGUS_PREFERENCES_AUTHEN, data);
		
		FungusDataManager.storeApiGwData(context);
		
	}
	
	/**
	 * logoutFlag selects the logout rule from the current ApiGwData rule. The rule decides whether
	 * the identity values in the user-data store are deleted too.
	 */
	public static void clearAllData (Context context, String logoutFlag) {

		// Logout
		FungusCacheData.getInstance().setFirstTimeLogin(false);
		// The first-login flag is saved as the string "false", which restoreUserData reads back as
		// false.
		HashMap<String, String> prop = new HashMap<String, String>();
		prop.put(PLAYBOX_PROP_FISRT_LOGIN_FLAG, "" + FungusCacheData.getInstance().isFirstTimeLogin());

		// check condition for remove privateId
		boolean needRemovePrivateId = ApiGwData.getInstance().getRule().getRuleLogout(logoutFlag).isDeleteprivateId();
		
		// needRemovePrivateId is read from the rule first, before clearFungusSession calls
		// ApiGwData.clearSession().
		fungusSharePreference(context, FUNGUS_PREFERENCES_AUTHEN, prop);
	    
		FungusDataManager.clearFungusSession(context, needRemovePrivateId);

	    // Cached login data is cleared last, after both preference stores have been updated.
	    FungusCacheData.getInstance().clearLoginData();
	}
	
	/**
	 * Reads back the values written by storeUserData and clearAllData into FungusCacheData.
	 */
	public static void restoreUserData (Context context) {
		SharedPreferences cp = FungusUtilities.getSharePreferences(context, FUNGUS_PREFERENCES_AUTHEN);
		String tmp;
		
		//First Login Flag
		tmp = cp.getString(PLAYBOX_PROP_FISRT_LOGIN_FLAG, "true");
		// Only the exact string "true" counts as true; with no saved value the default "true"
		// applies, so a first run is treated as a first login.
		boolean firstLoginFlag = (tmp.equals("true")?true:false);
		
		//Last Expire In
		tmp = cp.getString(PLAYBOX_PROP_LAST_EXPIRE_IN, System.currentTimeMillis()+"");
		// With no saved expiry the default is the current time, so the cached session counts as
		// expiring now. Long.parseLong throws on a malformed value.
		long lastExpireIn = Long.parseLong(tmp);
		
		FungusCacheData.getInstance().setFirstTimeLogin(firstLoginFlag);
		FungusCacheData.getInstance().setLastExpireIn(lastExpireIn);
		Debugger.logD(TAG, "Reading Preference '" + FUNGUS_PREFERENCES_AUTHEN + "'");
		Debugger.logD(TAG, "firstLoginFlag: " + firstLoginFlag);
		Debugger.logD(TAG, "lastExpireIn: " + lastExpireIn);
	}
	
	
	/**
	 * Resets in-memory state first (FungusParameter and the ApiGwData session), then the stored
	 * state.
	 */
	public static void clearFungusSession(Context context, boolean clearUserData) {
	    
		// remove APIGW Session
		Debugger.logI("Remove APIGW Session.");
		// Passing false keeps the private ID, public ID and credential on disk, so the next
		// restoreApiGwData can put them back into ApiGwData.
		FungusParameter.initialize();
		
		ApiGwData.getInstance().clearSession();
	    
	    // clear SharePreference
		FungusUtilities.getSharePreferences(context, APIGW_SHARE_PREFERENCE).edit().clear().commit();
		
		if (clearUserData) {
			FungusUtilities.getSharePreferences(context, APIGW_SHARE_PREFERENCE_USER_DATA).edit().clear().commit();
		}
			
	    
	}
	
	/**
	 * Writes each entry of prop as a string preference in a single commit. Keys not in prop are
	 * kept, and a null prop still commits an empty edit.
	 */
	public static void fungusSharePreference(Context context, String prefName, HashMap<String, String> prop) {
		SharedPreferences cp = FungusUtilities.getSharePreferences(context, prefName);
		Debugger.logI(TAG, "Saving Preference '" + prefName + "'");
		SharedPreferences.Editor editor = cp.edit();
		if(prop != null) {
			Iterator<Entry<String, String>> iterator = prop.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<String, String> entry  = iterator.next();
				// A null key or value in the map throws NullPointerException at toString(), before
				// anything is committed.
				editor.putString(entry.getKey().toString(), entry.getValue().toString());
				Debugger.logD(TAG, "put --> " + entry.getKey().toString() + " = " + entry.getValue().toString());
			}
		}
		
		editor.commit();
		Debugger.logD(TAG, "Complete commit SharePreference " + prefName);
	}
	
	/**
	 * Loads partner settings from the ais_sdk_configuration.properties asset into FungusParameter.
	 * All required keys are checked before throwing, so each missing one gets its own error log.
	 */
	public static void readFileProperties(Context context) throws FungusException {
		
		// Read properties file
		AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(context);
		Properties properties = assetsPropertyReader.getProperties("ais_sdk_configuration.properties");

		String partnerId = properties.getProperty(FungusConfig.PROPERTIES_NAME.PARTNER_ID.getName());
		String clientId = properties.getProperty(FungusConfig.PROPERTIES_NAME.CLIENT_ID.getName());
		String email = properties.getProperty(FungusConfig.PROPERTIES_NAME.EMAIL.getName());
		String registUrl = properties.getProperty(FungusConfig.PROPERTIES_NAME.REGIST_URL.getName());
		String backendUrl = properties.getProperty(FungusConfig.PROPERTIES_NAME.BACKEND_URL.getName());
		String appName = properties.getProperty(FungusConfig.PROPERTIES_NAME.APP_NAME.getName());
		String appLanguage = properties.getProperty(FungusConfig.PROPERTIES_NAME.LANGUAGE.getName());
		String strPrimit = properties.getProperty(FungusConfig.PROPERTIES_NAME.PRIME.getName());
		String strRoot = properties.getProperty(FungusConfig.PROPERTIES_NAME.PRIMITIVE_ROOT.getName());
		
		// The live key is set before validation, so it is in place even when this method later
		// throws.
		FungusParameter.setLiveKey(FungusUtilities.getLiveKey(context));

		// err gathers every failed check, so a single FungusException with ERROR_CODE_90001
		// reports them all after each has been logged.
		boolean err = false;

		if (partnerId == null || partnerId.equals("")) {
			FungusCode.showErrorLog("Missing partnerId.");
			err = true;
		} else { FungusParameter.setPartnerId(partnerId); }
		
		if (email == null || email.equals("")) {
			FungusCode.showErrorLog("Missing email.");
			err = true;
		} else { FungusParameter.setEmail(email); }
		
		if (clientId == null || clientId.equals("")) {
			FungusCode.showErrorLog("Missing clientId.");
			err = true;
		} else { FungusParameter.setClientId(clientId); }
		
		if (registUrl == null || registUrl.equals("")) {
			FungusCode.showErrorLog("Missing Register URL.");
			err = true;
		} else { FungusParameter.setRegistUrl(registUrl); }
		
		if (backendUrl == null || backendUrl.equals("")) {
			FungusCode.showErrorLog("Missing Back-End URL.");
			err = true;
		} else { FungusParameter.setBackendUrl(backendUrl); }
		
		if (appName == null || appName.equals("")) {
			FungusCode.showErrorLog("Missing appName.");
			err = true;
		} else { FungusParameter.setPartnerAppName(appName); }
		
		if (strPrimit == null || strPrimit.equals("")) {
			FungusCode.showErrorLog("Missing prime value.");
			err = true;
		}
		
		if (strRoot == null || strRoot.equals("")) {
			FungusCode.showErrorLog("Missing primitiveRoot value.");
			err = true;
		}
		
		// Any missing required key stops here. Language, authen key, dialog flag and test
		// overrides are then left unset, though the valid values above have already been applied.
		if (err) {
			FungusParameter.logParameters();
			throw new FungusException(FungusCode.ERROR_CODE_90001);
		}
		
		// The language is not validated and may be null. The prime and primitive root are passed
		// on only after both are known to be non-empty.
		FungusParameter.setAppLanguage(appLanguage);
		FungusParameter.setAuthenKey(strPrimit, strRoot);

		String dialogFlag = properties.getProperty(FungusConfig.PROPERTIES_NAME.FLAG_SHOW_LOADING_DIALOG.getName());
		Debugger.log("dialogFlag: " + dialogFlag);
		// The dialog flag is optional. Boolean.parseBoolean returns true only for "true" in any
		// case, so any other text turns the loading dialog off.
		if (dialogFlag != null) {
			boolean showLoadingDialogFlag = Boolean.parseBoolean(dialogFlag);
			Debugger.log("showLoadingDialogFlag: " + showLoadingDialogFlag);
			FungusParameter.setDialogFlag(showLoadingDialogFlag);
		}

		// for testing
		String portTest = properties.getProperty(FungusConfig.PROPERTIES_NAME.PORT_TEST.getName());
		// The test port is optional. A non-numeric value is logged and ignored instead of failing
		// the whole configuration.
		if (portTest != null && !portTest.isEmpty()) {
			try {
				FungusParameter.setPortTest(Integer.parseInt(portTest));				
			} catch (Exception ex) {
				Debugger.logE("Invalid Port Test.");
			}
		}

		String loginUrlTest = properties.getProperty(FungusConfig.PROPERTIES_NAME.LOGIN_URL_TEST.getName());
		if (loginUrlTest != null && !loginUrlTest.isEmpty()) {
			try {
				FungusParameter.setLoginUrlTest(loginUrlTest);				
			} catch (Exception ex) {
				Debugger.logE("Invalid Login URL Test.");
			}
		}
		
		FungusParameter.logParameters();
	}
	
	/**
	 * Validates in two stages. Missing values throw ERROR_CODE_90001 at once; values that are
	 * present but unusable are logged and then throw ERROR_CODE_90002 after both have been tried.
	 */
	public static void readSpecificProperties (Context context) throws FungusException {
		// Read properties file
		AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(context);
		Properties properties = assetsPropertyReader.getProperties("ais_sdk_configuration.properties");

		String strEnvironment = properties.getProperty(FungusConfig.PROPERTIES_NAME.APP_ENVIRONMENT.getName());
		String strByMsisdn = properties.getProperty(FungusConfig.PROPERTIES_NAME.AUTHEN_TYPE.getName());
		
		boolean err = false;

		if (strEnvironment == null || strEnvironment.equals("")) {
			FungusCode.showErrorLog("Missing appEnvironment parameter.");
			err = true;
		}
		
		if (strByMsisdn == null || strByMsisdn.equals("")) {
			FungusCode.showErrorLog("Missing authenByMSISDN parameter.");
			err = true;
		}
		
		if (err) {
			throw new FungusException(FungusCode.ERROR_CODE_90001);
		}		
		
		try {
			
			Debugger.log("appEnvironment: " + strEnvironment);

			APIGWConfig.APP_ENV_TYPE appEnvironmentType = null;
			// The value must parse as an int, and findByKey must return a type, or getName()
			// throws. Any such failure lands in the catch and marks err. On success the type's
			// name, not the number, is stored in ApiGwData.
			int code = Integer.parseInt(strEnvironment);
			Debugger.log("code: " + code);
			appEnvironmentType = APIGWConfig.APP_ENV_TYPE.findByKey(code);
			String name = appEnvironmentType.getName();
			Debugger.log("appEnvironment: " + name + " / " + APIGWConfig.APP_ENV_TYPE.findByName(name).getCode());
			ApiGwData.getInstance().setAppEnveronment(name);
        
        } catch (Exception e) {
        	FungusCode.showErrorLog("Invalid appEnvironment value (valid value should be 1 or 2).");
        	err = true;
        }
		
		try {

			Debugger.log("authenByMSISDN: " + strByMsisdn);
			// Boolean.parseBoolean does not throw: "true" in any case selects BY_MSISDN and any
			// other text selects BY_USERPWD.
			boolean isAuthenByMsisdn = Boolean.parseBoolean(strByMsisdn);
			Debugger.log("isAuthenByMsisdn: " + isAuthenByMsisdn);

			String authenType = (isAuthenByMsisdn?APIGWConfig.AUTHEN_TYPE.BY_MSISDN.getName():APIGWConfig.AUTHEN_TYPE.BY_USERPWD.getName());
			ApiGwData.getInstance().setAuthenType(authenType);

		} catch (Exception e) {
        	FungusCode.showErrorLog("Invalid authenByMSISDN value (valid value should be true or false).");
			err = true;
			
		}
		
		// An invalid environment does not stop the authen type from being set above. The exception
		// is raised only after both values have been processed.
		if (err) {
			throw new FungusException(FungusCode.ERROR_CODE_90002);
		}
		
	}
}
