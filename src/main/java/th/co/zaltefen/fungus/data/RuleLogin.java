/*
 * Parses a login rule: an event name plus an array of RuleLoginDetail options kept in array order.
 * getRuleLoginDetail picks the option that lists the current network type.
 */
package th.co.zaltefen.fungus.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;

public class RuleLogin {
	private String event = "";
	private ArrayList<RuleLoginDetail> listRuleLoginDetail;
	
	/**
	 * A missing event or detail array, or any detail entry that fails to parse, propagates
	 * JSONException out of the constructor.
	 */
	public RuleLogin(final JSONObject object) throws JSONException {
		this.event = object.getString(ConstancePantryHandShake.RuleLoginParams.event.name());
		Debugger.log("event: " + this.event);
		listRuleLoginDetail = new ArrayList<RuleLoginDetail>();
		JSONArray jsonArray = object.getJSONArray(ConstancePantryHandShake.RuleLoginParams.detail.name());
		Debugger.log("Detail size: " + jsonArray.length());
		
		for (int i=0; i<jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			RuleLoginDetail rd = new RuleLoginDetail(jObject);
			Debugger.log(rd.toString());
			listRuleLoginDetail.add(rd);
		}
	}
	
	public String getEvent() {
		return event;
	}
	
	/**
	 * The first option listing the network wins, so array order sets priority when several match;
	 * returns null if none do, and callers must handle that.
	 */
	public RuleLoginDetail getRuleLoginDetail(final  String currentNetwork) {
		for (RuleLoginDetail rd : listRuleLoginDetail) {
			Debugger.log("Mapping currentNetwork: " + currentNetwork + " from " + rd.getNetworkTypeList());
			if (rd.isSameNetworkType(currentNetwork)) {
				return rd;
			}
		}
		return null;
	}
	
	@Override
	public String toString() {
		String result = "event: " + getEvent() + "\n";
		for(RuleLoginDetail rd : listRuleLoginDetail) {
			result += rd.toString() + "\n";
		}		
		return result;
	}
}
