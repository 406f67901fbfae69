/*
 * After ApiCommonResponse has processed the JSON body, reads optional status and message string
 * arrays through one helper called once for each key.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.ApiCommonResponse;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

public final class RegisterPublicIdResponse extends ApiCommonResponse implements Serializable {

	private static final long serialVersionUID = -8446030577789957318L;
	
	private String[] status = null;
	private String[] message = null;

	public RegisterPublicIdResponse(String json) throws JSONException, FungusException {
		super(json);
		
		JSONObject jsonObject = new JSONObject(json);

		status = getOptionalArrayString(jsonObject, "status");
		message = getOptionalArrayString(jsonObject, "message");
	}
	
	/**
	 * Returns null, logged as optional, when the key is missing or is not an array. Once the array
	 * is found, any failure reading an element throws FungusException with code 90005. For
	 * example, {"status":["A","B"]} gives status {"A","B"} and, with no message key, a null
	 * message.
	 */
	private String[] getOptionalArrayString(JSONObject jsonObject, String tagName) throws FungusException {
		String[] values = null;
		
		try {
			JSONArray statusArray = jsonObject.getJSONArray(tagName);
			values = new String[statusArray.length()];
			for (int i = 0; i < statusArray.length(); i++) {
				values[i] = statusArray.getString(i);
			}
		} catch (JSONException jsonException) {
			// values is non-null only if getJSONArray succeeded, which is how a bad element is
			// told apart from an absent key.
			if (values != null) {
				Debugger.logE("Parsing '" + tagName + "' error: " + jsonException.getMessage());
				throw new FungusException(FungusCode.ERROR_CODE_90005);
			}
			Debugger.logE("Missing '" + tagName + "' (Optional)");
		} catch (Exception e) {
			Debugger.logE("Parsing '" + tagName + "' error: " + e.getMessage());
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
		
		return values;
	}
	
	/**
	 * Get message.
	 * 
	 * @return {@link String[]} the message.
	 */
	public String[] getMessage() {
		return message;
	}

	/**
	 * Get status.
	 * 
	 * @return {@link String[]} the status.
	 */
	public String[] getStatus() {
		return status;
	}

}
