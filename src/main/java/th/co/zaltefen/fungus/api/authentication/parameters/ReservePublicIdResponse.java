/*
 * Reads a reserve reply from JSON after ApiCommonResponse has processed it, collecting optional
 * strings, optional string arrays and two optional lists. Each kind has its own fallback: a
 * missing string becomes "", a missing array becomes null, and a missing listOfPublicId or
 * listOfApp leaves that list null. Beyond parsing the JSON object itself, the only case that
 * throws is a status, type or template_name array whose elements cannot be read, which raises
 * FungusException with code 90005.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.ApiCommonResponse;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

public final class ReservePublicIdResponse extends ApiCommonResponse implements Serializable {
	
	private static final long serialVersionUID = -4352216732570830560L;
	
	private String fbbId = "", privateId = "";
	private String[] status = null, type = null, templateName = null;
	private ArrayList<String> listOfPublicId;
	private ArrayList<ListOfApp> listOfApp;

	public ReservePublicIdResponse(String json) throws JSONException, FungusException {
		super(json);
			
		JSONObject jsonObject = new JSONObject(json);
		
		fbbId = getOptionalString(jsonObject, "fbbId");
		privateId = getOptionalString(jsonObject, "privateId");
		status = getOptionalArrayString(jsonObject, "status");
		type = getOptionalArrayString(jsonObject, "type");
		// The JSON key is template_name with an underscore, while the getter is getTemplateName.
		templateName = getOptionalArrayString(jsonObject, "template_name");
		
		// Any JSONException inside this loop is also caught and logged as missing, so a bad
		// element leaves the list holding only the elements read before it.
		try {
			JSONArray allPublicIdArray = jsonObject.getJSONArray("listOfPublicId");
			listOfPublicId = new ArrayList<String>();
			for (int i = 0; i < allPublicIdArray.length(); i++) {
				listOfPublicId.add(allPublicIdArray.getString(i));
			}
		} catch (JSONException jsonException) {
			Debugger.logE("Missing 'listOfPublicId' (Optional)");
		}
		
		try {
			JSONArray appDataArray = jsonObject.getJSONArray("listOfApp");
			this.listOfApp = new ArrayList<ListOfApp>();
			for (int i = 0; i < appDataArray.length(); i++) {
				JSONObject appData = appDataArray.getJSONObject(i);
				
				// A missing appId or appName becomes an empty string rather than an error, so an
				// entry {} still adds a ListOfApp built from two empty strings.
				String appId = getOptionalString(appData, "appId");
				String appName = getOptionalString(appData, "appName");

				ListOfApp app = new ListOfApp(appId, appName);
				this.listOfApp.add(app);
			}
		} catch (JSONException jsonException) {
			Debugger.logE("Missing 'listOfApp' (Optional)");
		}
	}

	
	private String[] getOptionalArrayString(JSONObject jsonObject, String tagName) throws FungusException {
		String[] values = null;
		
		try {
			JSONArray statusArray = jsonObject.getJSONArray(tagName);
			values = new String[statusArray.length()];
			for (int i = 0; i < statusArray.length(); i++) {
				values[i] = statusArray.getString(i);
			}
		} catch (JSONException jsonException) {
			// values is non-null only after getJSONArray succeeded, so a missing key returns null
			// but a bad element throws.
			if (values != null) {
				Debugger.logE("Parsing '" + tagName + "' error: " + jsonException.getMessage());
				throw new FungusException(FungusCode.ERROR_CODE_90005);
			}
			Debugger.logE("Missing '" + tagName + "' (Optional)");
		} catch (Exception e) {
			Debugger.logE("Parsing '" + tagName + "' error: " + e.getMessage());
			throw new FungusException(FungusCode.ERROR_CODE_90005);
		}
		
		return values;
	}
	
	/**
	 * Logs a missing key and returns "", so callers cannot tell a missing key from an empty value.
	 */
	private String getOptionalString(JSONObject jsonObject, String tagName) {
		try {
			return jsonObject.getString(tagName);
		} catch (JSONException jsonException) {
			Debugger.logE("Missing '" + tagName + "' (Optional)");
		}
		
		return "";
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
	 * Get listOfApp.
	 * 
	 * @return {@link ArrayList<ListOfApp>} the listOfApp.
	 */
	public ArrayList<ListOfApp> getListOfApp() {
		// Null when the reply had no listOfApp array; an empty array gives an empty list instead.
		return listOfApp;
	}

	/**
	 * Get listOfPublicId.
	 * 
	 * @return {@link ArrayList<String>} the listOfPublicId.
	 */
	public ArrayList<String> getListOfPublicId() {
		return listOfPublicId;
	}

	/**
	 * Get privateId.
	 * 
	 * @return {@link String} the privateId.
	 */
	public String getPrivateId() {
		return privateId;
	}

	/**
	 * Get status.
	 * 
	 * @return {@link String[]} the status.
	 */
	public String[] getStatus() {
		return status;
	}

	/**
	 * Get template_name.
	 * 
	 * @return {@link String[]} the template_name.
	 */
	public String[] getTemplateName() {
		return templateName;
	}

	/**
	 * Get type.
	 * 
	 * @return {@link String[]} the type.
	 */
	public String[] getType() {
		return type;
	}
}
