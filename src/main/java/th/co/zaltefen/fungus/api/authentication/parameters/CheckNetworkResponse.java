/*
 * Parses a JSON body into a network type and an fbb id. networkType is required, so a missing key
 * makes the constructor throw JSONException, while a missing fbbId falls back to an empty string.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckNetworkResponse implements Serializable {
	 private static final long serialVersionUID = -1408313715143263738L;
	 
	 private String networkType;
	 private String fbbId;

	 public CheckNetworkResponse(String rawJson) throws JSONException {
		// These defaults are overwritten below; if parsing throws, construction fails and no
		// object is produced.
		this.networkType = "";
		this.fbbId = "";
		
		JSONObject jsonObj = new JSONObject(rawJson);

		this.networkType = jsonObj.getString("networkType");
		this.fbbId = jsonObj.optString("fbbId", "");
	}

	/**
	 * Get fbbId.
	 * 
	 * @return {@link String} the fbbId.
	 */
	public String getFbbId() {
		return fbbId;
	}
	
	/**
	 * Get networkType.
	 * 
	 * @return {@link String} the networkType.
	 */
	public String getNetworkType() {
		return networkType;
	}
}
