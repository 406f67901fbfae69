/*
 * Wraps a response whose JSON body goes to ApiCommonResponse, while the forwarded-for value comes
 * from the caller rather than from the JSON.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;

import th.co.zaltefen.fungus.api.ApiCommonResponse;
import th.co.zaltefen.fungus.exception.FungusException;

public final class CheckIpResponse extends ApiCommonResponse implements Serializable {
	
	private static final long serialVersionUID = -7315529477067329516L;
	
	/**
	 * The constructor always replaces this empty string, so a null argument is returned as null.
	 */
	private String forwardedFor = "";
	
	public CheckIpResponse(String json,String forwardedFor) throws JSONException, FungusException {
		super(json);
		this.forwardedFor = forwardedFor;
	}

	public String getForwaredFor() {
		return forwardedFor;
	}
}
