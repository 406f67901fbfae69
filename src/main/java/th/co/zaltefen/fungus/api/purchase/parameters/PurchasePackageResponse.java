/*
 * Parses a purchase response JSON string into resultCode, sessionId and developerMessage, and
 * keeps the raw text for error messages. Failures become FungusException: code 90014 when the text
 * is not a JSON object, and 90005 when a mandatory field is missing or empty.
 */
package th.co.zaltefen.fungus.api.purchase.parameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * response result.
 */
public final class PurchasePackageResponse implements Serializable {

    private static final long serialVersionUID = 7130517434139643474L;
    protected String mResultCode = "";
    protected String mDeveloperMessage = "";
    protected String msessionId = "";

    private String jsonText;

    public PurchasePackageResponse(String json) throws JSONException, FungusException {

        // Stored first so that the error messages below can include the raw response.
        jsonText = json;

        JSONObject _jsonObject;
        try {
            _jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            throw new FungusException("90014", "Invalid response format.\n" + jsonText);
        }

        // resultCode and sessionId must be present and non-empty; developerMessage below is
        // optional and stays "" when it is missing.
        mResultCode = getStringMandatoryParameter(_jsonObject, "resultCode", true);
        msessionId = getStringMandatoryParameter(_jsonObject, "sessionId", true);

        // Optional result
        mDeveloperMessage = getStringMandatoryParameter(_jsonObject, "developerMessage", false);
    }

    /**
     * Returns the named string field. For a mandatory field, an empty value throws 90005 naming
     * the field, and a missing key throws 90005 with the whole response text. For an optional
     * field, a missing key is only logged and "" is returned. Example:
     * {"resultCode":"","sessionId":"x"} fails on resultCode with the field-name message, because
     * that FungusException is not caught by the JSONException handler.
     */
    private String getStringMandatoryParameter(JSONObject _jsonObject, String parameterName,
                                               boolean mandatory) throws FungusException {
        String result = "";
        try {
            result = _jsonObject.getString(parameterName);
            if (mandatory && result.isEmpty()) {
                throw new FungusException(FungusCode.ERROR_CODE_90005,
                        "Missing or invalid response parameter.'" + parameterName + "'");
            }
            result = _jsonObject.getString(parameterName);
        } catch (JSONException e) {
            Debugger.logE("PurchasePackageResponse", "Missing '" + parameterName + "' parameter.");
            if (mandatory) {
                throw new FungusException(FungusCode.ERROR_CODE_90005,
                        "Missing or invalid response parameter.\n" + jsonText);
            }
        }
        return result;
    }

    public String getDeveloperMessage() {
        return mDeveloperMessage;
    }

    public String getResultCode() {
        return mResultCode;
    }

    @Override
    public String toString() {
        return String.format("resultCode: %s, developerMessage: %s", getResultCode(),
                getDeveloperMessage());
    }
}
