package th.co.zaltefen.fungus.api.authentication.config;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.api.ResponseStatus;
import th.co.zaltefen.fungus.constance.FungusCode;

/**
 * Class for error mapping configuration from APIs to SDK response codes
 */
public class ErrorMapping{

    /**
     * Function to map error code from the confirm OTP service
     * @param responseCode that error from the confirm OTP service
     * @param responseMessage that error from the confirm OTP service
     * @return SDK Response code, message that mapping with the confirm OTP service error
     */
    public static ResponseStatus mappingErrorServiceConfirmOtp(String responseCode, String responseMessage){
        // responseCode must not be null, since equals is called on it.
        Debugger.log("Confirm OTP Mapping Error: " + responseCode + ", " + responseMessage);

        // Do Map Code (Using subcode)
        if(responseCode.equals("006")
            || responseCode.equals("007")
            || responseCode.equals("008")
            || responseCode.equals("034")){
            // Only an exact match on 006, 007, 008 or 034 gives 90004. Forms like "6" or " 006"
            // fall through to 90005.
            return new ResponseStatus(FungusCode.ERROR_CODE_90004);
        }
        else{
            // Any other subcode, including an empty one, gives 90005.
            return new ResponseStatus(FungusCode.ERROR_CODE_90005);
        }
    }

    /**
     * Function to map error code from the send OTP service
     * @param responseCode that error from the send OTP service
     * @param responseMessage that error from the send OTP service
     * @return SDK Response code, message that mapping with the send OTP service error
     */
    public static ResponseStatus mappingErrorServiceSendOtp(String responseCode, String responseMessage){
        // responseCode must not be null, since equals is called on it.
        Debugger.log("Send OTP Mapping Error: " + responseCode + ", " + responseMessage);

        // Do Map Code (Using subcode)
        if(responseCode.equals("001")){
            return new ResponseStatus(FungusCode.ERROR_CODE_90004);
        }
        else{
            // Everything except an exact "001", including an empty code, gives 90005.
            return new ResponseStatus(FungusCode.ERROR_CODE_90005);
        }
    }
}
