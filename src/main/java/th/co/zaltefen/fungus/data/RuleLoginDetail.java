/*
 * Parses one login option from JSON. authenType and the networkType array are required and throw
 * JSONException if absent, while templateName, channel and defaultTemplate are optional: a missing
 * one is logged and keeps its default of "", "" or true.
 */
package th.co.zaltefen.fungus.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;

public class RuleLoginDetail {
	
	private static final String TAG = "RuleLoginDetail";
	private String authenType = "";
	private ArrayList<String> networkType;
	private String templateName = "";
	private boolean defaultTemplate = true;
	private String channel = "";

	public RuleLoginDetail(final JSONObject object) throws JSONException {
		this.authenType = object.getString(ConstancePantryHandShake.RuleLoginDetailParams.authenType.name());
		
		try {
			this.templateName = object.getString(ConstancePantryHandShake.RuleLoginDetailParams.templateName.name());
		} catch (JSONException e) {
			Debugger.logE(TAG, "Missing templateName.");
		}
		
		try {
			this.channel = object.getString(ConstancePantryHandShake.RuleLoginDetailParams.channel.name());
		} catch (JSONException e) {
			Debugger.logE(TAG, "Missing channel.");
		}
		
		// A missing or non-boolean value leaves defaultTemplate at true.
		try {
			this.defaultTemplate = object.getBoolean(ConstancePantryHandShake.RuleLoginDetailParams.defaultTemplate.name());
		} catch (JSONException e) {
			Debugger.logE(TAG, "Missing defaultTemplate.");
		}
		
		networkType = new ArrayList<String>();
		// Read last, so a missing array throws only after the optional fields have been read and
		// logged.
		JSONArray jsonArray = object.getJSONArray(ConstancePantryHandShake.RuleLoginDetailParams.networkType.name());
		for (int i=0; i<jsonArray.length(); i++) {
			networkType.add(jsonArray.getString(i));
		}
	}

	public String getAuthenType() {
		return authenType;
	}

	public String getChannel() {
		return channel;
	}

	public String getTemplateName() {
		return templateName;
	}

	public boolean isDefualtTemplate() {
		return defaultTemplate;
	}
	
	/**
	 * Exact, case-sensitive match against each listed type; a null argument never matches.
	 */
	public boolean isSameNetworkType(final String n) {
		for (String n1 : networkType) {
			if (n1.equals(n)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Each entry is followed by ", ", so ["4G", "WIFI"] gives "4G, WIFI, " and an empty list gives
	 * "".
	 */
	public String getNetworkTypeList() {
		String result = "";
		for (String n1 : networkType) {
			result += n1 + ", ";
		}
		return result;
	}

	@Override
	public String toString() {
		return String.format(
				"authenType: %s, templateName: %s, defaultTemplate: %b, channel: %s, networkTypeList: %s", 
				getAuthenType(), getTemplateName(), isDefualtTemplate() , getChannel(), getNetworkTypeList());
	}
	
	
}
