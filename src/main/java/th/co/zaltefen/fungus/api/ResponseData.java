/*
 * Holds the four status fields of a gateway response (result code, user message, developer message
 * and more info) as a final subclass of ResponseStatus that keeps its own copies. Constructors
 * fill the fields from a JSON string, from a code and detail pair, or from a FungusCode. A parse
 * failure or a null code becomes a fixed error code. The getters and toString then read these
 * copies. The static isErrorFromAPIGateWay lets a caller check whether a raw response has the
 * status shape before parsing it.
 */
package th.co.zaltefen.fungus.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.utils.JSONParser;

/**
 * <font size="2" color="#4d6774">
 * Store response status from server response.
 * </font>
 */
public final class ResponseData extends ResponseStatus implements Serializable {
    
    /**
     * For serialize object purposes.
     */
    private static final long   serialVersionUID    = 6207285746273079100L;
    private static final String TAG                 = "ResponseStatus";
    
    public String[] msg;
    
    /**
     * These private fields hide the same-named ones in ResponseStatus. The overridden getters read
     * these, while the parent's fields stay at their empty defaults because nothing here sets
     * them.
     */
    private String  resultCode;
    private String  userMessage;
    private String  developerMessage;
    private String  moreInfo;
    
    public ResponseData() {
        
        this.resultCode = "";
        this.userMessage = "";
        this.developerMessage = "";
        this.moreInfo = "";
    }
    
    /**
     * Unlike ResponseStatus(String), this keeps an empty user message as is and does not replace
     * it with the developer message.
     */
    public ResponseData(String responseStatusString) {
        
        this.resultCode = "";
        this.userMessage = "";
        this.developerMessage = "";
        this.moreInfo = "";
        
        try {
            JSONParser jsonData = new JSONParser(responseStatusString);
            
            this.resultCode = jsonData.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
            this.userMessage = jsonData.getString(StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName());
            this.developerMessage = jsonData.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
            this.moreInfo = jsonData.getString(StartUpParameter.APIGWResonseParameter.MORE_INFO.getName());
            
            Debugger.logI(TAG, toString());
        } catch (JSONException e) {
            // Any JSONException from the parse or from a read overwrites all four fields,
            // including ones already read, so a half-parsed response never mixes with the 90005
            // error values.
            this.resultCode = FungusCode.ERROR_CODE_90005.getCode();
            this.userMessage = this.developerMessage = FungusCode.ERROR_CODE_90005.getDescription();
            this.moreInfo = "";
            
            Debugger.logE(TAG, e.getMessage());
        }
    }
    
    /**
     * Stores the values as given, with no null check, and leaves the user message empty.
     */
    public ResponseData(String pCode, String pDetail) {
        this.resultCode = pCode;
        this.userMessage = "";
        this.developerMessage = pDetail;
        this.moreInfo = "";
    }
    
    /**
     * A null code yields 90099 with an explanatory moreInfo. Otherwise only the result code and
     * developer message are set and the user message stays empty, unlike
     * ResponseStatus(FungusCode), which fills both messages.
     */
    public ResponseData(FungusCode pFungusCode) {
        
        this.resultCode = "";
        this.userMessage = "";
        this.developerMessage = "";
        this.moreInfo = "";
        
        if (pFungusCode == null) {
            this.resultCode = FungusCode.ERROR_CODE_90099.getCode();
            this.userMessage = this.developerMessage = FungusCode.ERROR_CODE_90099.getDescription();
            this.moreInfo = "FungusCode can't be null.";
            return;
        }
        
        this.resultCode = pFungusCode.getCode();
        this.developerMessage = pFungusCode.getDescription();
    }
    
    /**
     * Returns true only when the text parses as a JSON object whose result-code and
     * developer-message keys are present and not JSON null, since JSONObject.isNull is true both
     * for a missing key and for a null value. The user-message and more-info flags are only
     * logged. For example, an object with a result code but a null developer message gives false,
     * and text that is not a JSON object gives false through the caught exception.
     */
    public static boolean isErrorFromAPIGateWay(String pResponseString) {
        boolean hasResultCode = false;
        boolean hasUserMessage = false;
        boolean hasDevMessage = false;
        boolean hasMoreInfo = false;
        
        try {
            JSONObject jsonobject = new JSONObject(pResponseString);
            hasResultCode = !jsonobject.isNull(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
            hasUserMessage = !jsonobject.isNull(StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName());
            hasDevMessage = !jsonobject.isNull(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
            hasMoreInfo = !jsonobject.isNull(StartUpParameter.APIGWResonseParameter.MORE_INFO.getName());
            Debugger.logD(TAG, "Response Flag: " + hasResultCode + ", " + hasUserMessage + ", " + hasDevMessage + ", " + hasMoreInfo);
            // This nested form is equivalent to hasResultCode && hasDevMessage.
            if (hasResultCode) {
                if (!hasDevMessage) { return false; }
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
    @Override
    public String getDeveloperMessage() {
        return developerMessage;
    }
    
    /**
     * @return the moreInfo
     */
    @Override
    public String getMoreInfo() {
        return moreInfo;
    }
    
    /**
     * @return the resultCode
     */
    @Override
    public String getResultCode() {
        return resultCode;
    }
    
    /**
     * @return the userMessage
     */
    @Override
    public String getUserMessage() {
        return userMessage;
    }
    
    @Override
    public String toString() {
        // Lists each key name from StartUpParameter beside its value and ends with a newline; the
        // parsing constructor logs this text.
        return String.format("%s: %s, %s: %s, %s: %s, %s: %s\n",
                             StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName(), getResultCode(),
                             StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName(), getUserMessage(),
                             StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName(), getDeveloperMessage(),
                             StartUpParameter.APIGWResonseParameter.MORE_INFO.getName(), getMoreInfo());
    }
}
