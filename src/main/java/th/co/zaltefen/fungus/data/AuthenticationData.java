package th.co.zaltefen.fungus.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceResponseTag;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * The public final class AuthenticationData.
 */
public final class AuthenticationData {

	/**
	 * The TAG of AuthenticationData.
	 */
	private static final String TAG = "AuthenticationData";

	/**
	 * The accessToken.
	 */
	private String accessToken = "";
	/**
	 * The appEnvironmentType.
	 */
	private String appEnvironmentType = "";

	/**
	 * The appId.
	 */
	private String appId = "";

	/**
	 * The authenLevel.
	 */
	private String gupAuthenLevel = "";

	/**
	 * The credential.
	 */
	private String credential = "";
	/**
	 * The expire in.
	 */
	private int expireIn;

	/**
	 * The idType.
	 */
	private String idType;

	/**
	 * The idValue.
	 */
	private String idValue;

	/**
	 * The jsonString.
	 */
	private String jsonString = "";

	/**
	 * The registerLevel.
	 */
	private String gupRegistrationLevel = "";

	/**
	 * The openIDFlag.
	 */
	private String openIDFlag = "";

	/**
	 * The newPrivateIdFlag.
	 */
	private boolean newPrivateIdFlag = true;

	/**
	 * The listOfAPI.
	 */
	private List<PtsListOfAPI> ptsListOfAPI;

	/**
	 * Instantiates a new authentication data.
	 */
	public AuthenticationData() {
		// Leaves idType, idValue and the API list null, and every other string empty.
		super();
	}

	/**
	 * Instantiates a new authentication data.
	 * 
	 * @param jsonObject
	 *            the json object
	 * @throws FungusException
	 *             the fungus exception
	 * @throws JSONException
	 *             the jSON exception
	 * @throws Exception
	 *             the generic exception
	 */
	public AuthenticationData(JSONObject jsonObject) throws FungusException,
			JSONException, Exception {

		// Holds the whole response as received, including the token and credential.
		jsonString = jsonObject.toString();
		// These five keys and the API list are required. If one is missing, JSONException is
		// thrown and no object is built.
		accessToken = jsonObject
				.getString(ServiceResponseTag.ACCESS_TOKEN.getName());
		expireIn = jsonObject.getInt(ServiceResponseTag.EXPIRE_IN.getName());
		openIDFlag = jsonObject
				.getString(ServiceResponseTag.OPEN_ID_FLAG.getName());
		appEnvironmentType = jsonObject
				.getString(ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName());
		appId = jsonObject.getString(ServiceResponseTag.APP_ID.getName());
		// Each level is read on its own. A missing level is logged and stays empty.
		try {
			gupAuthenLevel = jsonObject
					.getString(ServiceResponseTag.AUTHEN_LEVEL.getName());
		} catch (JSONException e) {
			Debugger.logE("StartupSDK",
					"missing value of 'gupAuthenLevel' parameter.");
		}
		try {
			gupRegistrationLevel = jsonObject
					.getString(ServiceResponseTag.REGISTRATION_LEVEL.getName());
		} catch (JSONException e) {
			Debugger.logE("StartupSDK",
					"missing value of 'gupRegistrationLevel' parameter.");
		}
		try {
			idType = jsonObject.getString(ServiceResponseTag.ID_TYPE.getName());
		} catch (JSONException e) {
			idType = "";
		}
		try {
			idValue = jsonObject.getString(ServiceResponseTag.ID_VALUE
					.getName());
		} catch (JSONException e) {
			idValue = "";
		}
		// A missing or non-boolean flag is only logged, and the field keeps its default of true.
		try {
			newPrivateIdFlag = jsonObject
					.getBoolean(ServiceResponseTag.NEW_PRIVATE_ID_FLAG
							.getName());
		} catch (JSONException e) {
			Log.e("StartupSDK", "invalid value of '"
					+ ServiceResponseTag.NEW_PRIVATE_ID_FLAG.getName()
					+ "' parameter.");
		}
		try {
			credential = jsonObject.getString("credential");
		} catch (JSONException e) {
			credential = "";
		}
		JSONArray listOfAPI = jsonObject
				.getJSONArray(ServiceResponseTag.LIST_OF_API.getName());
		ptsListOfAPI = new ArrayList<PtsListOfAPI>();
		// Only whether the token and credential are empty is logged, never their values.
		Debugger.logI(TAG, "accessToken: " + (accessToken.isEmpty() ? "" : "***"));
		Debugger.logI(TAG, "expireIn: " + expireIn);
		Debugger.logI(TAG, "idType: " + idType);
		Debugger.logI(TAG, "idValue: " + idValue);
		Debugger.logI(TAG, "authenLevel: " + gupAuthenLevel);
		Debugger.logI(TAG, "registerLevel: " + gupRegistrationLevel);
		Debugger.logI(TAG, "openIDFlag: " + openIDFlag);
		Debugger.logI(TAG, "ptsAppEnvironmentType: " + appEnvironmentType);
		Debugger.logI(TAG, "ptsAppId: " + appId);
		Debugger.logI(TAG, "listOfAPI lenght: " + listOfAPI.length());
		Debugger.logI(TAG, "credential: " + (credential.isEmpty() ? "" : "***"));
		// Entries are parsed after the log lines, so one malformed entry aborts the whole
		// constructor.
		for (int i = 0; i < listOfAPI.length(); i++) {
			String list = listOfAPI.getString(i);
			ptsListOfAPI.add(new PtsListOfAPI(list));
		}
	}

	/**
	 * Gets the access token.
	 * 
	 * @return the access token
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Gets the app id.
	 * 
	 * @return the app id
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * Gets the credential.
	 * 
	 * @return the credential
	 */
	public String getCredential() {
		return credential;
	}

	/**
	 * Gets the expire in.
	 * 
	 * @return the expire in
	 */
	public int getExpireIn() {
		return expireIn;
	}

	/**
	 * Gets the authenLevel.
	 * 
	 * @return the authenLevel
	 */
	public String getGupAuthenLevel() {
		return gupAuthenLevel;
	}

	/**
	 * Gets the registerLevel.
	 * 
	 * @return the registerLevel
	 */
	public String getGupRegistrationLevel() {
		return gupRegistrationLevel;
	}

	/**
	 * Gets the id type.
	 * 
	 * @return the id type
	 */
	public String getIdType() {
		return idType;
	}

	/**
	 * Gets the id value.
	 * 
	 * @return the id value
	 */
	public String getIdValue() {
		return idValue;
	}

	/**
	 * Gets the json string.
	 * 
	 * @return the json string
	 */
	public String getJsonString() {
		return jsonString;
	}

	/**
	 * Gets the open id flag.
	 * 
	 * @return the open id flag
	 */
	public String getOpenIDFlag() {
		return openIDFlag;
	}

	/**
	 * Gets the pts app environment type.
	 * 
	 * @return the pts app environment type
	 */
	public String getPtsAppEnvironmentType() {
		return appEnvironmentType;
	}

	/**
	 * Gets the pts list of api.
	 * 
	 * @return the pts list of api
	 */
	public List<PtsListOfAPI> getPtsListOfAPI() {
		return ptsListOfAPI;
	}

	/**
	 * Checks if is permission allow.
	 * 
	 * @param apiName
	 *            the api name
	 * @return true, if is permission allow
	 */
	public boolean isPermissionAllow(String apiName) {
		// Matches the name exactly and case-sensitively, without looking at the consent flag or
		// methods. With the no-argument constructor the list is null, and false is returned.
		List<PtsListOfAPI> permissionList = getPtsListOfAPI();
		if (permissionList == null) {
			return false;
		}
		
		for (PtsListOfAPI ptsListOfAPI : permissionList) {
			if (ptsListOfAPI.getApiName().equals(apiName)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Checks if is new private id.
	 * 
	 * @return true, if is new private id
	 */
	public boolean newPrivateIdFlag() {
		return newPrivateIdFlag;
	}

	@Override
	public String toString() {
		String permission = "List API:\n";
		int no = 0;
		for (PtsListOfAPI ptsListOfAPI : ptsListOfAPI) {
			// Each API takes one number. The first API prints as 1., its methods as 1.1.
			// and 1.2., and the next API starts at 2.
			permission += String.format("%d. apiName: %s, consentFlag: %s\n",
					++no, ptsListOfAPI.getApiName(),
					ptsListOfAPI.getConsentFlag());
			int methodNo = 0;
			for (PtsListOfAPI.ListOfMethod listOfMethod : ptsListOfAPI.getPtsListOfMethod()) {
				permission += String.format(no + "." + ++methodNo + ". "
						+ listOfMethod.getMethod() + ", "
						+ listOfMethod.getApiAuthenRequire() + "\n");
			}
		}
		return permission
				+ String.format(
						"accessToken:%s,\nexpire_in:%d,\nidType:%s,\nidValue:%s,\nauthenLevel:%s,\nregistrationLevel:%s,"
								+ "\nopenIdFlag:%s,\nsetAppEnvironmentType:%s,\nappId:%s,\nprivateId:%s,\nnewPrivateIdFlag:%b",
						accessToken, expireIn, idType, idValue,
						gupAuthenLevel, gupRegistrationLevel, openIDFlag,
						appEnvironmentType, appId, "No privateId have send.",
						newPrivateIdFlag);
	}

	/**
	 * The listOfAPI in access token.
	 */
	public class PtsListOfAPI {
		
		/**
		 * The apiName.
		 */
		private String apiName = "";
		
		/**
		 * The consentFlag.
		 */
		private String consentFlag = "";
		
		/**
		 * The ptsListOfMethod.
		 */
		private List<ListOfMethod> ptsListOfMethod;

		/**
		 * Instantiates a new public list of api.
		 * 
		 * @param listOfAPI
		 *            the list of api
		 * @throws Exception
		 *             the generic exception
		 */
		public PtsListOfAPI(String listOfAPI) throws Exception {
			// Expects "apiName|methods|consentFlag". For example, "a|m1:x,m2:y|f" gives apiName
			// "a", consentFlag "f" and two methods. The pipe is escaped because split takes a
			// regex. Fewer than three fields throws ArrayIndexOutOfBoundsException, and so does an
			// empty consent flag at the end, because split drops trailing empty strings. Any
			// fields past the third are ignored.
			String[] listApi = listOfAPI.split("\\|");
			apiName = listApi[0];
			consentFlag = listApi[2];
			Debugger.logI(TAG, "apiName: " + apiName);
			Debugger.logI(TAG, "consentFlag: " + consentFlag);
			// An empty methods field still yields one empty entry, and that entry then fails in
			// ListOfMethod. So every API needs at least one method.
			String[] listMethod = listApi[1].split(",");

			ptsListOfMethod = new ArrayList<ListOfMethod>();
			for (String method : listMethod) {
				ptsListOfMethod.add(new ListOfMethod(method));
			}
		}

		/**
		 * Gets the api name.
		 * 
		 * @return the api name
		 */
		public String getApiName() {
			return apiName;
		}

		/**
		 * Gets the consent flag.
		 * 
		 * @return the consent flag
		 */
		public String getConsentFlag() {
			return consentFlag;
		}

		/**
		 * Gets the pts list of method.
		 * 
		 * @return the pts list of method
		 */
		public List<ListOfMethod> getPtsListOfMethod() {
			return ptsListOfMethod;
		}

		/**
		 * The listOfMethod in listOfAPI.
		 */
		public class ListOfMethod {
			
			/**
			 * The method.
			 */
			private String method = "";
			
			/**
			 * The apiAuthenRequire.
			 */
			private String apiAuthenRequire = "";

			/**
			 * Instantiates a new list of method.
			 * 
			 * @param listOfMethod
			 *            the list of method
			 */
			public ListOfMethod(String listOfMethod) {
				// Expects "method:flag", e.g. "m1:x". With no colon, or nothing after it, index 1
				// is missing and the constructor throws. Text after a second colon is dropped.
				String[] authenMethod = listOfMethod.split(":");
				method = authenMethod[0];
				apiAuthenRequire = authenMethod[1];
				Debugger.logI(TAG, "method: " + method);
				Debugger.logI(TAG, "apiAuthenRequire: " + apiAuthenRequire);
			}

			/**
			 * Gets the api authen require.
			 * 
			 * @return the api authen require
			 */
			public String getApiAuthenRequire() {
				return apiAuthenRequire;
			}

			/**
			 * Gets the method.
			 * 
			 * @return the method
			 */
			public String getMethod() {
				return method;
			}
		}
	}
}
