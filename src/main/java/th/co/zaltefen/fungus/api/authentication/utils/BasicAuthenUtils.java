/*
 * Copies the seven login fields between a LoginSession and an AppAuthenResponse in either
 * direction, so the two helpers mirror each other and must change together when a field is added.
 * Neither method checks its argument for null, so a null input fails on its first getter call.
 */
package th.co.zaltefen.fungus.api.authentication.utils;

import th.co.zaltefen.fungus.api.authentication.parameters.AppAuthenResponse;
import th.co.zaltefen.fungus.data.LoginSession;

/**
 * Basic Authentication utilities.
 */
public class BasicAuthenUtils {

    /**
     * create AppAuthenResponse.
     */
    public static AppAuthenResponse getAppAuthenResponseFromLoginSession(LoginSession loginSession) {
        final String accessToken = loginSession.getAccessToken();
        final String idValue = loginSession.getIdValue();
        final String idType = loginSession.getIdType();
        final String partnerId = loginSession.getPrivateId();
        final int expireIn = loginSession.getExpireIn();
        final String credential = loginSession.getCredential();
        final boolean newPrivateIdFlag = loginSession.newPrivateIdFlag();

        // The constructor takes the flag before the credential, which is not the order the values
        // are read above, and the session's private id goes in the fourth position.
        return new AppAuthenResponse(accessToken, idValue, idType, partnerId, expireIn, newPrivateIdFlag,
                credential);
    }

    /**
     * crate LoginSession(ApiGW data).
     */
    public static LoginSession getLoginSessionFormAppAuthenResponse(AppAuthenResponse response) {
        final String accessToken = response.getAccessToken();
        final String idValue = response.getIdValue();
        final String idType = response.getIdType();
        final String privateId = response.getPrivateId();
        final int expireIn = response.getExpireIn();
        final String credential = response.getCredential();
        final boolean newPrivateIdFlag = response.newPrivateIdFlag();

        return new LoginSession(accessToken, idValue, idType, privateId, expireIn, newPrivateIdFlag,
                credential);
    }
}
