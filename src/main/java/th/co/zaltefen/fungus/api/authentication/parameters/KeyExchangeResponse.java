/*
 * Parses a key exchange reply into a public key, an initial vector and an app environment type,
 * each read with getString under a ServiceResponseTag name. A missing key or bad JSON becomes
 * FungusException with code 90005, and so does any of the three being present but empty. The
 * environment type is written into the shared ApiGwData instance only after all three pass
 * validation, so a rejected reply leaves that shared state unchanged.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter.ServiceResponseTag;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.fungus.exception.FungusException;

public class KeyExchangeResponse implements Serializable {
	private static final long serialVersionUID = -7384712740091440912L;
	
	private static final String TAG = "KeyExchangeResponse";

	private String publicKey = "";
	private String InitialVector = "";
	private String appEnvironmentType = "";
	
	public KeyExchangeResponse(String rawJson) throws FungusException {
		parsingParameters(rawJson);
	}
	
	private void parsingParameters(String response) throws FungusException {
		try {
			JSONObject responseObj = new JSONObject(response);
			publicKey = responseObj.getString(ServiceResponseTag.PUBLIC_KEY.getName());
			InitialVector = responseObj.getString(ServiceResponseTag.INITIAL_VECTOR.getName());
			appEnvironmentType = responseObj.getString(ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName());

			// Validation must run before the save below; saving first would store an environment
			// type from a reply that is then rejected.
			validateParameters();

			// Save environment type.
			ApiGwData.getInstance().setAppEnveronment(appEnvironmentType);
		} catch (JSONException e) {
			Debugger.logE("StartupSDK", "Key exchange missing server parameter.");
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
	}

	private void validateParameters() throws FungusException {
		// All three fields are checked before throwing, so every empty field is logged in one pass
		// rather than only the first.
		if (publicKey.isEmpty() 
				|| InitialVector.isEmpty()
				|| appEnvironmentType.isEmpty()) {
			if(publicKey.isEmpty()) { 
				Debugger.logE("Missing " + ServiceResponseTag.PUBLIC_KEY.getName());
			}
			
			if(InitialVector.isEmpty()) { 
				Debugger.logE("Missing " + ServiceResponseTag.INITIAL_VECTOR.getName());
			}

			if(appEnvironmentType.isEmpty()) { 
				Debugger.logE("Missing " + ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName());
			}

			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
	}
	
	public String getAppEnvironmentType() {
		return appEnvironmentType;
	}

	public String getInitialVector() {
		return InitialVector;
	}

	public String getPublicKey() {
		return publicKey;
	}
	
	/**
	 * Writes the three parsed values to the info log under the class tag; the constructor does not
	 * call it.
	 */
	public void logParameters() {
		String tag = TAG;
		Debugger.logI(tag, "Response KeyExchange Parameters.");
		Debugger.logI(tag, ServiceResponseTag.PUBLIC_KEY.getName() + ": " + publicKey);
		Debugger.logI(tag, ServiceResponseTag.INITIAL_VECTOR.getName() + ": " + InitialVector);
		Debugger.logI(tag, ServiceResponseTag.APP_ENVIRONMENT_TYPE.getName() + ": " + appEnvironmentType);
	}
}
