/*
 * Parses a logout rule whose detail object says whether the private id is to be deleted; any
 * missing key or wrong type throws JSONException from the constructor.
 */
package th.co.zaltefen.fungus.data;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleLogout {

	private String event = "";
	private boolean isDeleteprivateId = false;
	
	public RuleLogout(JSONObject object) throws JSONException {
		event = object.getString("event");
		JSONObject detail = object.getJSONObject("detail");
		isDeleteprivateId = detail.getBoolean("deleteprivateid");
	}
	
	public String getEvent() {
		return event;
	}
	
	public boolean isDeleteprivateId() {
		return isDeleteprivateId;
	}
}
