/*
 * Passes the raw JSON straight to BasicAuthenRule, which does all the parsing and may throw
 * JSONException, and exposes that rule. toString returns the rule's own text.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;

import th.co.zaltefen.fungus.data.BasicAuthenRule;

public class PantryHandShakeResponse implements Serializable{
	
	private static final long serialVersionUID = -104678126706280560L;
	private BasicAuthenRule authenRule;
	
	public PantryHandShakeResponse(String rawJson) throws JSONException{
		authenRule = new BasicAuthenRule(rawJson);
	}

	public BasicAuthenRule getBasicAuthenRule() {
		return authenRule;
	}
	
	@Override
	public String toString() {
		return authenRule.toString();
	}
}
