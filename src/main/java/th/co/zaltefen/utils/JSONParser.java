/*
 * Wraps one JSONObject, parsed once in the constructor, and reads its fields by name. A missing or
 * mistyped field is logged and turned into a default instead of an exception: -1 for ints, null
 * for arrays and objects, and an empty string for strings.
 */
package th.co.zaltefen.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;

public class JSONParser {
	
	private static final String TAG = "JSONParser";
	
	private JSONObject json;
	
	/**
	 * Throws JSONException if data is not a JSON object, so a constructed parser always holds one.
	 */
	public JSONParser(String data) throws JSONException {
		json = new JSONObject(data);
	}
	
	public int getInt(String name) {
		// A stored -1 cannot be told apart from a missing key.
		int val = -1;
		try {
			val = json.getInt(name);
		} catch (JSONException e) {
			Debugger.logE(TAG, e.getMessage());
		}
		return val;
	}
	
	public JSONArray getJSONArray(String name) {
		JSONArray val = null;
		try {
			val = json.getJSONArray(name);
		} catch (JSONException e) {
			Debugger.logE(TAG, e.getMessage());
		}
		return val;
	}
	
	public JSONObject getJSONObject(String name) {
		JSONObject val = null;
		try {
			val = json.getJSONObject(name);
		} catch (JSONException e) {
			Debugger.logE(TAG, e.getMessage());
		}
		return val;
	}
	
	public String getString(String name) {
		String val = "";
		try {
			val = json.getString(name);
		} catch (JSONException e) {
			Debugger.logE(TAG, e.getMessage());
		}
		return val;
	}

}
