package th.co.zaltefen.fungus.api.authentication.utils;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.exception.FungusException;

/**
 * OTP service utilities.
 */
public class OtpUtils {

    /**
     * Convert 'MSISDN' for Request OTP api.
     * <pre/>
     * msisdn must be v.66xxxxxxxxx format.
     * Example
     * Input ls Output
     * 0817777777		66817777777
     * 66817777777		66817777777
     */
    public static String convertMSISDN(String msisdn) throws FungusException {
        // Input shorter than two characters, or null, throws inside the try. The empty catch sends
        // those cases to the same invalid-msisdn error as any other prefix, e.g. "0817777777"
        // becomes "66817777777" but "1817777777" fails.
        try {
            if (msisdn.substring(0, 2).equals("66")) {
                return msisdn;
            } else if (msisdn.substring(0, 1).equals("0")) {
                return "66" + msisdn.substring(1);
            }
        } catch (Exception e) {
        }
        Debugger.logE("convertMSISDN" + " '" + msisdn + "' (Invalid msisdn.)");
        throw new FungusException(FungusCode.ERROR_CODE_90004);
    }


    /**
     * Get OTP Digit for Request OTP api.
     */
    public static int getOtpDigit(String securityLevel) throws FungusException {
        // Only "0" (4 digits) and "1" (8 digits) are accepted. Any other string raises
        // ERROR_CODE_90004.
        if (securityLevel.equals("0")) {
            return 4;
        } else if (securityLevel.equals("1")) {
            return 8;
        } else {
            Debugger.logE("Invalid Security Level. (value only 0 or 1)");
            throw new FungusException(FungusCode.ERROR_CODE_90004);
        }
    }
}
