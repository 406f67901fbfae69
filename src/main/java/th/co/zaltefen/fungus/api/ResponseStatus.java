/*
 * Holds the result code, user message, developer message and more info of a gateway response, plus
 * a string map of extra response data. Constructors parse a JSON status string, copy a raw code
 * and detail, or take both messages from a FungusCode, optionally adding a reference line built
 * from the current session id in ApiGwData. A parse failure maps to the 90005 error code and a
 * null code to 90099. Fields start as empty strings, so anything a constructor does not set reads
 * back as empty. ResponseData extends this class but reads its own fields through overridden
 * getters.
 */
package th.co.zaltefen.fungus.api;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.fungus.data.ApiGwData;
import th.co.zaltefen.utils.JSONParser;

/**
 * <font size="2" color="#4d6774">
 * Store response status from server response.<br>
 * Auto-parser JSON to response status.
 * </font>
 */
public class ResponseStatus implements Serializable {

    /**
     * For serialize object purposes.
     */
    private static final long serialVersionUID = 6207285746273079100L;
    private static final String TAG = "ResponseStatus";

    private String resultCode = "";
    private String userMessage = "";
    private String developerMessage = "";
    private String moreInfo = "";
    /**
     * Starts as an empty map and no constructor fills it; only setResponseData replaces it.
     */
    private HashMap<String, String> mResponseData = new HashMap<String, String>();

    public ResponseStatus() {

    }

    /**
     * Reads the four keys in order. If the parse or any read throws JSONException, the catch
     * overwrites all four fields with the 90005 code and description, including any already read.
     */
    public ResponseStatus(String responseStatusString) {
        try {
            JSONParser jsonData = new JSONParser(responseStatusString);

            resultCode = jsonData.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
            userMessage = jsonData.getString(StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName());
            developerMessage = jsonData.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
            moreInfo = jsonData.getString(StartUpParameter.APIGWResonseParameter.MORE_INFO.getName());

            // An empty user message falls back to the developer message, so a response carrying
            // only a developer message still returns text from both getters.
            if (userMessage.isEmpty()) {
                userMessage = developerMessage;
            }

            Debugger.logI(TAG, toString());
        } catch (JSONException e) {
            resultCode = FungusCode.ERROR_CODE_90005.getCode();
            userMessage = developerMessage = FungusCode.ERROR_CODE_90005.getDescription();
            moreInfo = "";

            Debugger.logE(TAG, e.getMessage());
        }
    }

    /**
     * Stores the pair without a null check. The user message and more info stay empty, and no
     * fallback from the developer message happens here.
     */
    public ResponseStatus(String pCode, String pDetail) {
        this.resultCode = pCode;
        this.developerMessage = pDetail;
    }

    /**
     * Both messages get the code's description. A null code gives 90099 with moreInfo left empty,
     * unlike the two-argument form, which also notes the null in moreInfo.
     */
    public ResponseStatus(FungusCode pFungusCode) {

        if (pFungusCode == null) {
            resultCode = FungusCode.ERROR_CODE_90099.getCode();
            userMessage = developerMessage = FungusCode.ERROR_CODE_90099.getDescription();
            return;
        }

        resultCode = pFungusCode.getCode();
        userMessage = developerMessage = pFungusCode.getDescription();
    }

    public ResponseStatus(FungusCode pFungusCode, String pMessage) {

        if (pFungusCode == null) {
            resultCode = FungusCode.ERROR_CODE_90099.getCode();
            userMessage = developerMessage = FungusCode.ERROR_CODE_90099.getDescription();
            moreInfo = "FungusCode can't be null.";
            return;
        }

        resultCode = pFungusCode.getCode();
        userMessage = developerMessage = pFungusCode.getDescription();

        // For example, session id S and message M give Error Reference Code: S, a newline, then
        // Info: M. The session id is read from the ApiGwData singleton at construction time.
        moreInfo = "Error Reference Code: "
                + ApiGwData.getInstance().getFungusHeader().getSessionId()
                + "\n" + "Info: " + pMessage;
    }

    /**
     * Returns true only when the parsed JSON object holds a result code and a developer message
     * that are present and not JSON null. Malformed text logs the exception and returns false.
     */
    public static boolean isErrorFromAPIGateWay(String pResponseString) {
        boolean isHaveResultCode    = false;
        boolean isHaveUserMessage   = false;
        boolean isHaveDevMessage    = false;
        boolean isHaveMoreInfo      = false;

        try {
            JSONObject jsonobject   = new JSONObject(pResponseString);
            isHaveResultCode        = !jsonobject.isNull(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
            isHaveUserMessage       = !jsonobject.isNull(StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName());
            isHaveDevMessage        = !jsonobject.isNull(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
            isHaveMoreInfo          = !jsonobject.isNull(StartUpParameter.APIGWResonseParameter.MORE_INFO.getName());
            Debugger.logD(TAG, "Response Flag: "
                    + isHaveResultCode + ", "
                    + isHaveUserMessage + ", "
                    + isHaveDevMessage  + ", "
                    + isHaveMoreInfo);
            if (isHaveResultCode && isHaveDevMessage) {
                return true;
            }
        } catch (JSONException e) {
            Debugger.logE(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * @return the developerMessage
     */
    public String getDeveloperMessage() {
        return developerMessage;
    }

    /**
     * @return the moreInfo
     */
    public String getMoreInfo() {
        return moreInfo;
    }

    /**
     * @return the response_data
     */
    public HashMap<String, String> getResponseData() {
        // Returns the held map itself, not a copy, so a caller's changes show up in this object.
        return mResponseData;
    }

    /**
     * @return the resultCode
     */
    public String getResultCode() {
        return resultCode;
    }

    /**
     * @return the userMessage
     */
    public String getUserMessage() {
        return userMessage;
    }

    /**
     * @param mResponseData
     * the response_data to set
     */
    public void setResponseData(HashMap<String, String> mResponseData) {
        // Stores the given reference as is, so passing null makes getResponseData return null.
        this.mResponseData = mResponseData;
    }

    @Override
    public String toString() {
        // Puts each key name from StartUpParameter beside its value and ends with a newline; the
        // parsing constructor logs this text.
        return String.format("%s: %s, %s: %s, %s: %s, %s: %s\n",
                StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName(), getResultCode(),
                StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName(), getUserMessage(),
                StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName(), getDeveloperMessage(),
                StartUpParameter.APIGWResonseParameter.MORE_INFO.getName(), getMoreInfo());
    }
}
