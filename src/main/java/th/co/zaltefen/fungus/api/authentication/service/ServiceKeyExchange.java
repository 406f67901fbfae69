/*
 * Performs a key exchange with the API gateway and stores the resulting shared key.
 * validateApiParam builds a KeyExchange from the prime and primitive values in FungusParameter.
 * getRequestData sends that object's public key with a fresh command id and the client id.
 * handlerSuccessed combines the server's public key with the local key and passes the result and
 * the initial vector to FungusSecurity and ApiGwData. The keyExchange field is set only in
 * validateApiParam, so that method must run before getRequestData and handlerSuccessed.
 */
package th.co.zaltefen.fungus.api.authentication.service;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.admin.FungusLog;
import th.co.zaltefen.fungus.api.APIGWCoreService;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.api.authentication.config.PropertiesApiAuthen;
import th.co.zaltefen.fungus.api.authentication.parameters.KeyExchangeResponse;
import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.connection.FungusRequestPackage;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.APIGWResonseParameter;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceHeader;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceRequestTag;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceResponseTag;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.data.FungusHeader;
import th.co.zaltefen.fungus.data.FungusParameter;
import th.co.zaltefen.fungus.exception.FungusException;
import th.co.zaltefen.fungus.security.FungusSecurity;
import th.co.zaltefen.security.KeyExchange;

/**
 * The HTTPRequest class used to do the Key Exchange process by calling the
 * KeyExchange service.
 */
public final class ServiceKeyExchange extends APIGWCoreService {

	/** The callback. */
	private ICallbackService<KeyExchangeResponse> _callback;

	/** The key exchange. */
	private KeyExchange keyExchange;

	private static final String TAG = "ServiceKeyExchange";

	/**
	 * Instantiates a new post HTTP request.
	 *
	 * @param activity
	 *            the activity
	 * @param callback
	 *            the callback
	 */
	public ServiceKeyExchange(Activity activity,
			ICallbackService<KeyExchangeResponse> callback) {
		super(activity);
		// The callback receives both outcomes: a null result on success, or a ResponseStatus
		// through handlerFungusError.
		_callback = callback;
	}

	/**
	 * Gets the FungusHeader.
	 *
	 * @return the header
	 * @throws FungusException
	 */
	@Override
	protected HashMap<String, String> getHeader() throws FungusException {
		// Requester and session id come from the FungusHeader held by the ApiGwData singleton, so
		// they reflect whatever an earlier response stored there.
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put(ServiceHeader.REQUEST.getName(), ApiGwData.getInstance()
				.getFungusHeader().getRequester());
		headers.put(ServiceHeader.SESSION_ID.getName(), ApiGwData.getInstance()
				.getFungusHeader().getSessionId());
		headers.put(ServiceHeader.SDK_VERSION.getName(), getSdkVersion());
		return headers;
	}

	/**
	 * Gets the service properties
	 *
	 * @return the service properties
	 */
	@Override
	protected FungusServiceProperties getServiceProperties() {
		return PropertiesApiAuthen
				.getServiceProperties(PropertiesApiAuthen.SERVICE_KEY_EXCHANGE);
	}

	/**
	 * Gets the SDK error.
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
		FungusCode.showErrorLog(FungusLog.getLog());

		// FungusParameter.initialize() runs before the callback, so whatever it sets is already in
		// place when the caller is notified of the error.
		FungusParameter.initialize();
		_callback.callbackServiceError(responseStatus);
	}

	/**
	 * Handler service error.
	 *
	 * @param responseServer
	 */
	@Override
	protected void handlerServiceError(String responseServer) {

		// Wraps the raw server body in a ResponseStatus so server-side failures go through the
		// same logging and callback path as local ones.
		handlerFungusError(new ResponseStatus(responseServer));
	}

	/**
	 * Gets the HTTP response.
	 *
	 * @param response
	 *            the response
	 */
	@Override
	protected void handlerSuccessed(String response) {
		String commandId;
		try {
			// When Debugger.isOnline() is false, nothing is parsed and no key is created; the
			// caller is told of success with a null result at once.
			if (Debugger.isOnline()) {
				JSONObject jRoot = new JSONObject(response);
				String resultCode = jRoot
						.getString(APIGWResonseParameter.RESULT_CODE.getName());
				// A result code that isResponseSuccessed rejects hands the whole body to
				// handlerServiceError rather than reading any key fields.
				if (isResponseSuccessed(resultCode)) {

					// The returned order reference is only logged next to this request's own
					// command id and is not compared with it. Like every getString below, it
					// throws JSONException when the key is absent, which ends in the 90005 error
					// at the catch.
					commandId = jRoot
							.getString(ServiceResponseTag.ORDER_REF.getName());
					Debugger.log("commandId: " + commandId + " / "
							+ getCommandId());

					String serverPublicKey = jRoot
							.getString(ServiceResponseTag.PUBLIC_KEY.getName());
					String initialVector = jRoot
							.getString(ServiceResponseTag.INITIAL_VECTOR
									.getName());
					String appEnv = jRoot
							.getString(ServiceResponseTag.APP_ENVIRONMENT_TYPE
									.getName());

					// All three values must be non-empty. Otherwise each missing one is logged
					// separately and a single 90005 status is reported.
					if (!serverPublicKey.isEmpty() && !initialVector.isEmpty()
							&& !appEnv.isEmpty()) {
						Debugger.logI(TAG,
								ServiceResponseTag.PUBLIC_KEY.getName() + ": "
										+ serverPublicKey);
						Debugger.logI(TAG,
								ServiceResponseTag.INITIAL_VECTOR.getName()
										+ ": " + initialVector);
						Debugger.logI(TAG,
								ServiceResponseTag.APP_ENVIRONMENT_TYPE
										.getName() + ": " + appEnv);

						// Store App Environment Type
						ApiGwData.getInstance().setAppEnveronment(appEnv);

						// Get and store Shared Key
						byte[] sharedKey = keyExchange
								.getDHKeyExchanges(serverPublicKey);
						// The shared key comes from the server's public key and the local key pair
						// made in validateApiParam. The initial vector is passed as the bytes of
						// its string, taken with the platform default charset.
						boolean createFungusKeyAES = FungusSecurity
								.createFungusKeyAES(sharedKey,
										initialVector.getBytes());
						if (createFungusKeyAES) {
							// The key and initial vector are stored in ApiGwData only after the
							// AES key is created. A failed creation reports 90005 and leaves the
							// stored key unchanged.
							ApiGwData.getInstance().setApiGwKey(sharedKey,
									initialVector);
							_callback.callbackServiceSuccessed(null);
						} else {
							Debugger.logE("StartupSDK",
									"Key exchange initial key failed.");
							handlerFungusError(new ResponseStatus(
									FungusCode.ERROR_CODE_90005));
						}
					} else {
						if (serverPublicKey.isEmpty()) {
							Debugger.logE("Missing "
									+ ServiceResponseTag.PUBLIC_KEY.getName());
						}
						if (initialVector.isEmpty()) {
							Debugger.logE("Missing "
									+ ServiceResponseTag.INITIAL_VECTOR
											.getName());
						}
						if (appEnv.isEmpty()) {
							Debugger.logE("Missing "
									+ ServiceResponseTag.APP_ENVIRONMENT_TYPE
											.getName());
						}
						ResponseStatus responeStatus = new ResponseStatus(
								FungusCode.ERROR_CODE_90005,
								"Missing or invalid response parameter. (KeyExchange)");
						handlerFungusError(responeStatus);
					}
				} else {
					handlerServiceError(response);
				}
			} else {
				_callback.callbackServiceSuccessed(null);
			}
		} catch (JSONException e) {
			// Reached when the body is not valid JSON or lacks any field read above; all such
			// cases collapse to error 90005.
			Debugger.logE("StartupSDK", "Key exchange missing server parameter.");
			handlerFungusError(new ResponseStatus(FungusCode.ERROR_CODE_90005));

		}

	}

	/**
	 * Validate and store the api gw header for used on the next API request.
	 *
	 * @param resultHeader
	 *            the Header response from server
	 * @throws FungusException
	 */
	@Override
	protected void validateAndSetFungusHeaderSuccess(String resultHeader)
			throws FungusException {
		Debugger.log("Validating KeyExchange Header...");
		try {
			// Check Header
			JSONObject headerObject = new JSONObject(resultHeader);
			String sessionId = headerObject
					.getString(ServiceHeader.SESSION_ID.getName());
			// Unlike handlerSuccessed, header problems are thrown to the caller as
			// FungusException, not reported through the callback.
			if (sessionId.isEmpty()) {
				throw new FungusException(
						FungusCode.ERROR_CODE_90005,
						"Missing or invalid header parameter. (KeyExchange)");
			} else {
				// The stored FungusHeader is updated and written back, so the next request's
				// getHeader sends this session id.
				FungusHeader fungusHeader = ApiGwData.getInstance()
						.getFungusHeader();

				if (!sessionId.equals("")) {
					Debugger.log("App Session ID: " + sessionId);
					fungusHeader.setSessionId(sessionId);
					ApiGwData.getInstance().setFungusHeader(fungusHeader);
				}
			}
		} catch (JSONException e) {
			// throw unique exception
			Debugger.log("Invalid KeyExchange Header: " + e.getMessage());
			// A malformed header or a missing session-id key also becomes 90005; only the parser
			// message is logged.
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}

	}

	/**
	 * Before send request to API GW, set the parameters to the RequestPackage
	 * for the Key Exchange process.
	 *
	 * @return the request data
	 * @throws FungusException
	 */
	@Override
	protected String getRequestData() throws FungusException {
		FungusRequestPackage requestPackage = new FungusRequestPackage(
				FungusRequestPackage.DataFormat.JSON, "KeyExchange");
		// setCommandId must run before getCommandId. The same new id is sent as both the command
		// id and the order reference.
		setCommandId();
		requestPackage.addParameter(
				ServiceRequestTag.COMMAND_ID.getName(), getCommandId());
		requestPackage.addParameter(
				ServiceRequestTag.ORDER_REF.getName(), getCommandId());
		// The public key depends on keyExchange, which validateApiParam creates.
		requestPackage.addParameter(
				ServiceRequestTag.CLIENT_PUBLIC_KEY.getName(),
				keyExchange.getPublicKey());
		requestPackage.addParameter(ServiceRequestTag.CLIENT_ID.getName(),
				FungusParameter.getClientId());

		return requestPackage.getFullPackage();
	}

	@Override
	protected void validateApiParam() throws FungusException {
		// A new KeyExchange is created on each validation, so every exchange uses a fresh local
		// key. If initialisation with the configured prime and primitive values fails, 90002 is
		// thrown before any request data is built.
		keyExchange = new KeyExchange();
		boolean isInitialKeySuccess = keyExchange.isInitialKeySuccessed(
				FungusParameter.getprimeValue(),
				FungusParameter.getPrimitiveValue());
		if (!isInitialKeySuccess) {
			throw new FungusException(FungusCode.ERROR_CODE_90002);
		}
	}

}
