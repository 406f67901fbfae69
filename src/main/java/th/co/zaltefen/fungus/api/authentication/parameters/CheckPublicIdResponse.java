/*
 * Lets ApiCommonResponse handle the JSON body, then reads two more fields from the same text: an
 * optional isFirstRegister flag and an optional status string array. A missing or unreadable flag
 * leaves it false, and a missing status array leaves getStatus returning null. If the array is
 * found but one of its elements cannot be read, the constructor throws FungusException with code
 * 90005.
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

public final class CheckPublicIdResponse extends ApiCommonResponse implements Serializable {

	private static final long serialVersionUID = -537487168788594209L;
	
	private String[] status = null;
	private boolean isFirstRegister = false;

	public CheckPublicIdResponse(String json) throws JSONException, FungusException {
		super(json);
		
		JSONObject jsonObject = new JSONObject(json);
		try {
			isFirstRegister = jsonObject.getBoolean("isFirstRegister");
		} catch (JSONException jsonException) {
		}
		
		try {
			JSONArray statusArray = jsonObject.getJSONArray("status");
			status = new String[statusArray.length()];
			for (int i = 0; i < statusArray.length(); i++) {
				status[i] = statusArray.getString(i);
			}
		} catch (JSONException jsonException) {
			// status is still null only when getJSONArray itself failed, meaning the key is
			// absent. Once the array has been allocated, a failing element is reported as an
			// error.
			if (status != null) {
				Debugger.logE("Parsing 'status' error: " + jsonException.getMessage());
				throw new FungusException(FungusCode.ERROR_CODE_90005);
			}
		} catch (Exception e) {
			Debugger.logE("Parsing 'status' error: " + e.getMessage());
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
	}

	/**
	 * Get status.
	 * 
	 * @return {@link String[]} the status.
	 */
	public String[] getStatus() {
		// Returns the stored array itself, so callers can change its contents.
		return status;
	}

	/**
	 * Get isFirstRegister.
	 * 
	 * @return {@link boolean} the isFirstRegister.
	 */
	public boolean isFirstRegister() {
		return isFirstRegister;
	}
}
