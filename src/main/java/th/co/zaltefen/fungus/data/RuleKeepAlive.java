/*
 * Parses a keep-alive rule of the form {"event": ..., "detail": {"allowbackground": ...}}. A
 * missing key or a wrong type makes the constructor throw JSONException, so no partly filled rule
 * is returned.
 */
package th.co.zaltefen.fungus.data;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleKeepAlive {

	private String event = "";
	private boolean isAllowBackgroundProcess = true;
	public RuleKeepAlive(JSONObject object) throws JSONException {
		event = object.getString("event");
		JSONObject detail = object.getJSONObject("detail");
		isAllowBackgroundProcess = detail.getBoolean("allowbackground");
	}
	
	public String getEvent() {
		return event;
	}
	
	public boolean isAllowBackgroundProcess() {
		return isAllowBackgroundProcess;
	}
	
}
