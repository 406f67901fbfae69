package th.co.zaltefen.fungus.api.authentication;

/**
 * Class that use to contain parameters request from other function 
 */
public final class AuthenParameters{

    /**
     * Constructor for AuthenParameters
     * @param accessToken that use to authentication 
     */
    public AuthenParameters(String accessToken){
        // The token is stored as given, with no null or empty check.
        this.accessToken = accessToken;
    }

    /** Access token string that use to authentication */
    private String accessToken;

    /**
     * @return access token
     */
    public String getAccessToken() {
        return accessToken;
    }
}
