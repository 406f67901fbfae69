/*
 * Parses an event name with a retry count and retry delay from a rule object; all three keys are
 * required, and a missing or non-numeric one throws JSONException.
 */
package th.co.zaltefen.fungus.data;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;

public class RuleProperties {

	private String mEvent = "";
	private int mRetry = 0;
	private int mDelayRetry = 0;
	
	/**
	 * Package-private, so only classes in this package can build it.
	 */
	RuleProperties(JSONObject object) throws JSONException {
		mEvent = object.getString(ConstancePantryHandShake.RulePropertiesParams.event.name());
		mRetry = object.getInt(ConstancePantryHandShake.RulePropertiesParams.retry.name());
		mDelayRetry = object.getInt(ConstancePantryHandShake.RulePropertiesParams.delayRetry.name());
	}
	
	public int getDelayRetry() {
		return mDelayRetry;
	}
	
	public String getEvent() {
		return mEvent;
	}
	
	public int getRetry() {
		return mRetry;
	}
	
}
