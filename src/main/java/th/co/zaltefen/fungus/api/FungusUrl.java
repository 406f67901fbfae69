/*
 * Maps an environment name to the server addresses used for gateway traffic. getUrl and
 * getBackEndUrl build a protocol, host and port from a port and SSL flag that the caller gives,
 * and they pick the host through getDomain or getBackEndDomain. getApiUrl and getAuthenUrl instead
 * return fixed URLs with their ports and paths already built in. Every lookup compares the name
 * against the names of APIGWConfig.APP_ENV_TYPE values with exact, case-sensitive equals, so the
 * name must not be null. Unmatched names fall back to the IOT host for the built URLs but to
 * production for the fixed ones.
 */
package th.co.zaltefen.fungus.api;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.configuration.APIGWConfig;

/**
 * <font size="2" color="#4d6774">
 * Store UAT/PT/PROD URL variables.
 * </font>
 */
class FungusUrl {
    
    // DOMAIN
    private static final String DOMAIN_TESTAMENTOR      = "10.104.240.172";
    private static final String DOMAIN_IOT              = "device-gw.example";
    private static final String DOMAIN_PRODUCTION       = "prod-gw.example";
    private static final String DOMAIN_HUMMUS_BACKEND   = "media-backend.example";
    
    // UAT
    private static final String URL_TEST_AUTHEN         = "http://10.104.240.172:3100/";
    private static final String URL_TEST_API            = "http://10.104.240.172:3100/";
    // IOT
    private static final String URL_IOT_AUTHEN          = "https://device-gw.example:14301/";
    private static final String URL_IOT_API             = "https://device-gw.example:14311/api/";
    // PROD
    private static final String URL_PRODUCTION_AUTHEN   = "https://prod-gw.example:14300/";
    private static final String URL_PRODUCTION_API      = "https://prod-gw.example:14311/api/";
    
    static final String getUrl(String pEnvironment, int pPort, boolean pIsSSL) {
        String lProtocol = "http://";
        if (pIsSSL) {
            lProtocol = "https://";
        }
        return new StringBuilder(lProtocol)
                .append(getDomain(pEnvironment))
                .append(":")
                .append(pPort)
                .toString();
    }
    
    /**
     * Internal shares the IOT host, and any name that matches no branch also gets the IOT host
     * rather than production.
     */
    private static final String getDomain(String pEnvironment) {
        if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())) {
            return DOMAIN_PRODUCTION;
        } else if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName())) {
            return DOMAIN_IOT;
        } else if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName())) {
            return DOMAIN_IOT;
        } else if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) {
            return DOMAIN_TESTAMENTOR;
        }
        return DOMAIN_IOT;
    }
    
    /**
     * Builds the same shape as getUrl; the host differs only for production, where the backend
     * host replaces the production gateway host.
     */
    static final String getBackEndUrl(String pEnvironment, int pPort, boolean pIsSSL) {
        String lProtocol = "http://";
        if (pIsSSL) {
            lProtocol = "https://";
        }
        return new StringBuilder(lProtocol)
                .append(getBackEndDomain(pEnvironment))
                .append(":")
                .append(pPort)
                .toString();
    }
    
    /**
     * Mirrors getDomain except for production. Each method keeps its own chain of checks, so a new
     * environment name must be added to both or it falls through to the IOT host.
     */
    private static final String getBackEndDomain(String pEnvironment) {
        if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())) {
            return DOMAIN_HUMMUS_BACKEND;
        } else if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName())) {
            return DOMAIN_IOT;
        } else if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName())) {
            return DOMAIN_IOT;
        } else if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) {
            return DOMAIN_TESTAMENTOR;
        }
        return DOMAIN_IOT;
    }
    
    /**
     * Internal maps to the IOT API URL, matching getAuthenUrl, which maps internal to the IOT
     * authen URL. Unknown names get production. Every
     * returned URL ends with a slash.
     */
    static final String getApiUrl(String pEnvironment) {
        // Logs the raw name on every call before matching, so an unmatched name still shows in the
        // log.
        Debugger.log("environment api: " + pEnvironment);
        if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())) {
            return URL_PRODUCTION_API;
        } else if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName())) {
            return URL_IOT_API;
        } else if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName())) {
            return URL_IOT_API;
        } else if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) {
            return URL_TEST_API;
        }
        return URL_PRODUCTION_API;
    }
    
    /**
     * Same mapping as getApiUrl, returning each environment's authen URL. The internal and IOT
     * checks come in a different order, but both lead to URL_IOT_AUTHEN, and unknown names get the
     * production authen URL.
     */
    static final String getAuthenUrl(String pEnvironment) {
        Debugger.log("environment authen: " + pEnvironment);
        if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_PRODUCTION.getName())) {
            return URL_PRODUCTION_AUTHEN;
        } else if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_INTERNAL.getName())) {
            return URL_IOT_AUTHEN;
        } else if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_IOT.getName())) {
            return URL_IOT_AUTHEN;
        } else if (pEnvironment.equals(APIGWConfig.APP_ENV_TYPE.USERSTATUS_LOADTEST.getName())) {
            return URL_TEST_AUTHEN;
        }
        return URL_PRODUCTION_AUTHEN;
    }
    
}
