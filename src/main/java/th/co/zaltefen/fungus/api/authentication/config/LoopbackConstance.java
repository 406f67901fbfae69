package th.co.zaltefen.fungus.api.authentication.config;

import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;

/**
 * Builds a fixed login response with no network call.
 */
public class LoopbackConstance{
    /**
     * Constructor for LoopbackConstance
     */
    public LoopbackConstance(){
    };

    /**
     * Function to get loopback response
     * @return AppAuthenResponse that setup looping constant
     */
    public final static AppAuthenResponse getMockLoginResponse(){
        // Every call returns a new object with the same literal values, expiresIn 60, tokenExpire
        // false and an empty last argument.
        String accessToken = "eifu11EKDFGT1313";
        String publicId = "msisdn";
        String publicIdValue = "08xxxxxxx";
        String refreshToken = "0abcdUIJ07a098HUdf90jsdf09842rdf2839572630274@sdk.example";
        int expiresIn = 60;
        boolean tokenExpire = false;

        // Form the response
        return new AppAuthenResponse(accessToken, publicId, publicIdValue, refreshToken, expiresIn, tokenExpire, "");
    }
}
