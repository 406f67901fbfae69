/*
 * Logs a user in through the API gateway's PostLogin service and returns an auth code with the
 * user's identifiers. Request headers and body are built from ApiGwData, FungusParameter and the
 * caller's LoginB2CParameters; fixed test identities replace the caller's identifiers when
 * Interim.isForTestKiwiWatch() is true. The two header validators parse response headers, update
 * the shared FungusHeader and keep the gateway's private id, public id and credential in three
 * fields. handlerSuccessed prefers those fields over the caller's values when building the
 * LoginB2CResponse, and handlerFungusError attaches them to a 40101 error. The fields start empty,
 * so they take effect only if a validator has filled them before the body handler runs.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.admin.Interim;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CParameters;
import th.co.zaltefen.fungus.api.authentication.parameters.LoginB2CResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.APIGWConfig.CHANNEL;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.connection.FungusRequestPackage.DataFormat;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.APIGWResonseParameter;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceHeader;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceResponseTag;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.utils.JSONParser;

/**
 * The HTTPRequest class used to login to backend server via API Gateway by
 * calling the PostLogin service
 */
public class ServiceLoginByB2C extends APIGWCoreService {

	/** The callback. */
	private ICallbackService<LoginB2CResponse> _callback;

	/** The service parameter. */
	private LoginB2CParameters _serviceParam;

	/** The response. */
	private LoginB2CResponse _response;
	
	/**
	 * These hold identifiers taken from response headers; an empty string means the gateway did
	 * not supply one, and each handler checks for that before using them.
	 */
	private String privateIdFromApiGw = "";
	private String publicIdFromApiGw = "";
	private String credentialFromApiGw = "";

	private static final String TAG = "ServicePostLogin";

	/**
	 * Login via API Gateway.
	 *
	 * @param activity
	 *            the activity
	 * @param serviceRequirements
	 *            the service parameters
	 * @param callback
	 *            the calback
	 */
	public ServiceLoginByB2C(Activity activity,
			LoginB2CParameters serviceRequirements,
			ICallbackService<LoginB2CResponse> callback) {
		super(activity);
		_callback = callback;
		_serviceParam = serviceRequirements;
		
		// Clears any lost private id left by an earlier attempt; validateAndSetFungusHeaderError
		// sets it again when an error response carries one.
		ApiGwData.getInstance().setLostPrivateId("");
		Debugger.log("publicId: "+_serviceParam.getPublicId());
	}

	/**
	 * Gets the header.
	 *
	 * @return the header
	 * @throws FungusException
	 */
	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put(ServiceHeader.REQUEST.getName(), ApiGwData.getInstance()
				.getFungusHeader().getRequester());
		headers.put(ServiceHeader.SESSION_ID.getName(), ApiGwData.getInstance()
				.getFungusHeader().getSessionId());
		headers.put(ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		// In test mode the private-id header is a fixed value instead of the caller's private id.
		if (Interim.isForTestKiwiWatch()) {
			headers.put(ServiceHeader.PRIVATE_ID.getName(),
					"TESTPRIVATEID0000000000000000000000000000000@test.example");
		} else {
			String privateId = _serviceParam.getPrivateId();
			headers.put(ServiceHeader.PRIVATE_ID.getName(), privateId);
		}

		String msisdn = ApiGwData.getInstance().getFungusHeader().getMsisdn();
		// The MSISDN header is sent only when a non-empty value is stored in the shared
		// FungusHeader.
		if (!msisdn.equals("")) {
			headers.put(ServiceHeader.MSISDN.getName(), msisdn);
		}

		return headers;
	}

	/**
	 * Gets the request data.
	 *
	 * @return the request data
	 * @throws FungusException
	 */
	@Override
	protected String getRequestData() throws FungusException {
		FungusRequestPackage requestPackage = new FungusRequestPackage(
				DataFormat.JSON, "PostLogin");

		requestPackage.addParameter(
				ServiceRequestTag.CLIENT_ID.getName(),
				FungusParameter.getClientId());

		requestPackage.addParameter(
				ServiceRequestTag.REDIRECT_URL.getName(),
				FungusParameter.getBackendUrl());

		// A new command id is generated for each request body before it is read back.
		setCommandId();
		requestPackage.addParameter(
				ServiceRequestTag.COMMAND_ID.getName(), getCommandId());

		requestPackage.addParameter(
				ServiceRequestTag.APP_NAME.getName(),
				FungusParameter.getPartnerAppName());

		requestPackage.addParameter(ServiceRequestTag.LANG.getName(),
				FungusParameter.getAppLanguage());

		requestPackage.addParameter(ServiceRequestTag.DEFAULT_TEMPLATE
				.getName(), FungusParameter.getDefaultTemplate() + "");

		requestPackage.addParameter(ServiceRequestTag.CHANNEL.getName(),
				CHANNEL.APP.getName());

		
		if (_serviceParam != null) {
			String authenType = _serviceParam.getAuthenType();
			String privateId = _serviceParam.getPrivateId();
			String publicId = _serviceParam.getPublicId();
			String credential = _serviceParam.getCredential();
			
			boolean forTestKiwiWatch = Interim.isForTestKiwiWatch();
			Debugger.logE("For kiwi WATCH: " + forTestKiwiWatch);
			// Test mode overrides all three identifiers. Its empty credential means no credential
			// parameter is added below.
			if (forTestKiwiWatch) {
				privateId = "TESTPRIVATEID0000000000000000000000000000000@test.example";
				publicId = "66900000000";
				credential = "";
			}
			
			// The authen type is always sent, but credential, private id and public id are added
			// only when non-empty. For example, a credential of "" leaves the parameter out
			// entirely.
			requestPackage.addParameter(
					ServiceRequestTag.AUTHEN_TYPE.getName(), authenType);

			if (!credential.equals("")) {
				requestPackage.addParameter(
						ServiceRequestTag.CREDENTIAL.getName(), credential);
			}
			
			if (!privateId.equals("")) {
				requestPackage.addParameter(
						ServiceRequestTag.PRIVATE_ID.getName(), privateId);
			}

			if (!publicId.equals("")) {
				requestPackage.addParameter(
						ServiceRequestTag.PUBLIC_ID.getName(), publicId);
			}

		}

		return requestPackage.getFullPackage();
	}

	/**
	 * Gets the service properties.
	 *
	 * @return the service properties
	 */
	@Override
	protected FungusServiceProperties getServiceProperties() {

		return PropertiesApiAuthen.getServiceProperties(PropertiesApiAuthen.SERVICE_LOGIN_B2C);
	}

	/**
	 * Http request error occur with service provide
	 *
	 * @param responseStatus
	 *            the response status
	 */
	@Override
	protected void handlerFungusError(ResponseStatus responseStatus) {
		FungusLog.addLog("!!!!!!!!!!!!!!!! Error: "
				+ responseStatus.getResultCode() + ": "
				+ responseStatus.getDeveloperMessage()
				+ " !!!!!!!!!!!!!!!!!!");
		
		// The ids are attached only for a 40101 result after a header validator has stored a
		// private id. They go in a map under "privateId" and "publicId" so the callback sees what
		// the gateway reported; the public id may be an empty string.
		if (!privateIdFromApiGw.isEmpty()) {
			if (responseStatus.getResultCode().equals(FungusCode.ERROR_CODE_40101.getCode())) {
				Debugger.logE("40101 with privateId: " + privateIdFromApiGw);
				HashMap<String, String> responseData = new HashMap<String, String>();
				responseData.put("privateId", privateIdFromApiGw);
				responseData.put("publicId", publicIdFromApiGw);
				responseStatus.setResponseData(responseData);
			}
		}
		FungusCode.showErrorLog(FungusLog.getLog());

		_callback.callbackServiceError(responseStatus);
	}

	/**
	 * Occur when http request return error code.
	 *
	 * @param responseServer
	 *            the response from server
	 */
	@Override
	protected void handlerServiceError(String responseServer) {
		handlerFungusError(new ResponseStatus(responseServer));
	}

	/**
	 * Http request return successful.
	 *
	 * @param response
	 *            the response from server
	 */
	@Override
	protected void handlerSuccessed(String response) {
		try {

			JSONObject jRoot = new JSONObject(response);
			String resultCode = jRoot
					.getString(APIGWResonseParameter.RESULT_CODE.getName());

			// Result code 20001 is treated as a failure and reported as 90009. Only 20000 proceeds
			// to the auth code, and any other code sends the whole body to handlerServiceError.
			if (resultCode.equals(FungusCode.SUCCESS_CODE_20001.getCode())) {
				handlerFungusError(new ResponseStatus(
						FungusCode.ERROR_CODE_90009));

			} else if (resultCode.equals(FungusCode.SUCCESS_CODE_20000
					.getCode())) {
				Debugger.logI(TAG, "Logging in successed.");
				// A missing auth-code key throws JSONException and becomes 90005 in the catch. An
				// empty value is reported as 90005 further down.
				String authCode = jRoot.getString(ServiceResponseTag.AUTH_CODE
						.getName());

				if (!authCode.isEmpty()) {

					ApiGwData.getInstance().setAuthCode(authCode);
					Debugger.logI(TAG, "authCode: " + authCode);

					_response = new LoginB2CResponse(authCode, "0");
					// The private id comes only from the gateway header. Public id and credential
					// fall back to the caller's values when the header gave none. For example, a
					// caller public id "A" with an empty header public id yields "A".
					_response.setPrivateId(privateIdFromApiGw);
					String publicId = _serviceParam.getPublicId();
					if (!publicIdFromApiGw.isEmpty()) {
						publicId = publicIdFromApiGw;
					} 
					_response.setPublicId(publicId);
					String credential = _serviceParam.getCredential();
					if (!credentialFromApiGw.isEmpty()) {
						credential = credentialFromApiGw;
					} 
					_response.setCredential(credential);
					_callback.callbackServiceSuccessed(_response);
				} else {
					Debugger.logE("StartupSDK", "Invalid authCode.");
					ResponseStatus error = new ResponseStatus(
							FungusCode.ERROR_CODE_90005,
							"Missing or invalid response parameter. (LoginB2C)");
					handlerFungusError(error);
				}
			} else {
				handlerServiceError(response);
			}

		} catch (JSONException e) {
			Debugger.logE("StartupSDK", "Login missing server parameter.");
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));
		}

	}

	/**
	 * Check Header and store to ApiGwData follow the key in ServiceHeader.
	 *
	 * @param resultHeader
	 * @throws FungusException
	 */
	@Override
	protected void validateAndSetFungusHeaderSuccess(String resultHeader)
			throws FungusException {
		try {
			// Check Header
			JSONParser parser = new JSONParser(resultHeader);
			String setCookie = parser.getString(ServiceHeader.SET_COOKIE.getName());
			String sessionId = parser.getString(ServiceHeader.SESSION_ID
					.getName());
			String app = parser.getString(ServiceHeader.APP.getName());
			String userId = parser.getString(ServiceHeader.USER_ID.getName());
			String privateId = parser.getString(ServiceHeader.PRIVATE_ID.getName());
			String publicId = parser.getString(ServiceHeader.PUBLIC_ID.getName());
			String credential = parser.getString(ServiceHeader.CREDENTIAL.getName());
			
			Debugger.logE("LoginB2C validate success header privateId=" + privateId);
			Debugger.logE("LoginB2C validate success header publicId=" + publicId);
			// The credential is never logged; only "***" shows that one was present.
			Debugger.logE("LoginB2C validate success header credential="
					+ (credential != null && !credential.isEmpty() ? "***" : ""));

			// A Set-Cookie of zero or one character is rejected, as are empty session id, app,
			// user id or private id. Public id and credential are not required.
			if (setCookie.length() <= 1 || sessionId.isEmpty()
					|| app.isEmpty() || userId.isEmpty()
					|| privateId.isEmpty()) {
				throw new FungusException(FungusCode.ERROR_CODE_90005,
						"Missing or invalid header parameter. (LoginB2C)");
			} else {
				FungusHeader fungusHeader = ApiGwData.getInstance()
						.getFungusHeader();

				if (!setCookie.equals("")) {
					Debugger.log("App Set-Cookie: " + setCookie);
					fungusHeader.setCookie(setCookie);
				}
				
				if (!sessionId.equals("")) {
					Debugger.log("App Session ID: " + sessionId);
					fungusHeader.setSessionId(sessionId);
				}

				if (!app.equals("")) {
					// The untrimmed X-App value is stored before it is parsed for the application
					// name and version.
					fungusHeader.setApp(app);
					app = app.trim();
					String[] appSplit = app.split(";");

					String splitKey = "ptsAppKeyName=";

					// Example: "a=1; ptsAppKeyName=Shop|x|2.0" splits on ";" into segments. The
					// one holding the key yields "Shop|x|2.0", so the name is "Shop" and the
					// version "2.0", and the middle part is ignored. Only the first matching
					// segment is used. If none matches, the stored name and version are left as
					// they were.
					for (String s : appSplit) {
						Debugger.log("Split X-App: " + s);
						int indexOfSplitKey = s.indexOf(splitKey);
						if (indexOfSplitKey >= 0) {
							s = s.substring(indexOfSplitKey
									+ splitKey.length());
							Debugger.log("App: " + s);
							// Expected form: name|...|version
							String[] appInfo = s.split("\\|");
							if (appInfo.length < 3) {
								throw new FungusException(FungusCode.ERROR_CODE_90005,
										"Missing or invalid header parameter. (LoginB2C)");
							}
							String appName = appInfo[0];
							String appVersion = appInfo[2];
							ApiGwData.getInstance().setApplicationName(appName);
							ApiGwData.getInstance().setApplicationVersion(appVersion);
							break;
						}
					}
				}

				if (!userId.equals("")) {
					fungusHeader.setUserId(userId);
				}
				
				if (!privateId.equals("")) {
					// All three header values are copied together, so public id and credential may
					// be stored as empty strings alongside a private id.
					privateIdFromApiGw = privateId;
					publicIdFromApiGw = publicId;
					credentialFromApiGw = credential;
				}

				// Writing the header back makes the new cookie, session id and user id available
				// to later requests.
				ApiGwData.getInstance().setFungusHeader(fungusHeader);
			}
			
		} catch (JSONException e) {
			// throw unique exception
			throw new FungusException(FungusCode.ERROR_CODE_90005);

		}
	}

	/**
	 * Check Header and store to ApiGwData follow the key in ServiceHeader.
	 *
	 * @param resultHeader
	 * @throws FungusException
	 */
	@Override
	protected void validateAndSetFungusHeaderError(String resultHeader)
			throws FungusException {
		// On an error response only the session id is required. A private id is kept both in the
		// field and as the lost private id in ApiGwData, while a public id is kept only in the
		// field.
		try {
			// Check Header
			JSONParser parser = new JSONParser(resultHeader);
			String sessionId = parser.getString(ServiceHeader.SESSION_ID.getName());
			String privateId = parser.getString(ServiceHeader.PRIVATE_ID.getName());
			String publicId = parser.getString(ServiceHeader.PUBLIC_ID.getName());

			Debugger.logE("LoginB2C validate error header privateId=" + privateId);

			if (sessionId.isEmpty()) {
				throw new FungusException(FungusCode.ERROR_CODE_90005,
						"Missing or invalid header parameter. (LoginB2C)");
			} else {
				if (!privateId.isEmpty()) {
					privateIdFromApiGw = privateId;
					ApiGwData.getInstance().setLostPrivateId(privateId);
				} 
				if (!publicId.isEmpty()) {
					publicIdFromApiGw = publicId;
				}
			}
			
		} catch (JSONException e) {
			// A parse failure here reports the same 90005 message as a missing session id.
			throw new FungusException(FungusCode.ERROR_CODE_90005,
					"Missing or invalid header parameter. (LoginB2C)");
		} 
	}

	@Override
	protected void validateApiParam() throws FungusException {

	}

}
