/*
 * Builds a fresh FungusServiceProperties that describes how to call one authentication-related
 * endpoint, chosen by one of the thirteen int ids 0 to 12 declared below. Each call stamps the
 * shared permission name and SDK version first, then a switch on the id fills in the service name,
 * HTTP method, body format, URL pieces and URL type, the live, IoT and test ports, and whether the
 * request body is encrypted. The class keeps no mutable state, so calls can be made in any order
 * and any number of times.
 */
package th.co.zaltefen.fungus.api.authentication.config;

import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.data.FungusParameter;

/**
 * Class to contain service configuration
 */
public class PropertiesApiAuthen{

    // API id
    /** API id that use to identify */
    public final static int SERVICE_PANTRY_HAND_SHAKE = 0;

    /** API id that use to identify */
    public final static int SERVICE_KEY_EXCHANGE = 1;

    /** API id that use to identify */
    public final static int SERVICE_LOGIN_B2C = 2;

    /** API id that use to identify */
    public final static int SERVICE_APP_AUTHEN = 3;

    /** API id that use to identify */
    public final static int SERVICE_KEEP_ALIVE = 4;

    /** API id that use to identify */
    public final static int SERVICE_LOGOUT = 5;

    /** API id that use to identify */
    public final static int SERVICE_CHECK_NETWORK = 6;

    /** API id that use to identify */
    public final static int SERVICE_SEND_OTP = 7;

    /** API id that use to identify */
    public final static int SERVICE_CONFIRM_OTP = 8;

    /** API id that use to identify */
    public final static int SERVICE_CHECK_IP = 9;

    /** API id that use to identify */
    public final static int SERVICE_CHECK_PUBLIC_ID = 10;

    /** API id that use to identify */
    public final static int SERVICE_RESERVE_PUBLIC_ID = 11;

    /** API id that use to identify */
    public final static int SERVICE_REGISTER_PUBLIC_ID = 12;

    /**
     * Copied into sdkVersion of every object returned by getServiceProperties, whatever the id,
     * including ids that match no case.
     */
    private final static String version = "1.2.6";

    /**
     * Function to get service configuration from API ID
     * @param serviceId service id that use to fetch the configuration
     * @return FungusServiceProperties that relate with the serviceId
     */
    public static FungusServiceProperties getServiceProperties(int serviceId){
        // A new object is allocated on every call, so a caller that changes the returned fields
        // does not affect what later calls return.
        FungusServiceProperties properties = new FungusServiceProperties();

        // These two fields are set before the switch so they are present even when the id matches
        // no case.
        properties.permissionName = "Excepted Permission";
        properties.sdkVersion = version;

        // There is no default branch: an id outside 0 to 12 returns an object with only
        // permissionName and sdkVersion set here, and every other field keeps whatever
        // FungusServiceProperties starts it with.
        switch(serviceId){
            // The handshake is the only URL_AUTHEN service that uses port 80 for both live and
            // IoT; the other URL_AUTHEN services use 14320 for live and 14307 for IoT.
            case SERVICE_PANTRY_HAND_SHAKE:
                properties.serviceName = "Pantry HandShake Service";
                properties.httpMethod = "post";
                properties.requestBodyFormat = "base64";

                properties.urlPrefix = "";
                properties.urlSuffix = "/pantryHandShake.json";
                properties.urlApiVersion = "/v1";
                properties.urlType = FungusServiceProperties.URL_AUTHEN;

                properties.portLive = 80;
                properties.portIot = 80;
                // The test port is read from FungusParameter on each call, so it reflects the
                // value held there at that moment. Cases 9 to 12 hard-code 8080 instead.
                properties.portTest = FungusParameter.getPortTest();

                properties.isEncryptRequestBody = false;
                break;

            // Like the handshake, key exchange sends a base64 body without encryption, whereas
            // login, keep-alive and logout set isEncryptRequestBody to true.
            case SERVICE_KEY_EXCHANGE:
                properties.serviceName = "Key Exchange Service";
                properties.httpMethod = "post";
                properties.requestBodyFormat = "base64";

                properties.urlPrefix = "";
                properties.urlSuffix = "/getPantryPublicKey.json";
                properties.urlApiVersion = "/v1";
                properties.urlType = FungusServiceProperties.URL_AUTHEN;

                properties.portLive = 14320;
                properties.portIot = 14307;
                properties.portTest = FungusParameter.getPortTest();

                properties.isEncryptRequestBody = false;
                break;

            // For example, getServiceProperties(SERVICE_LOGIN_B2C), that is id 2, returns post,
            // base64, suffix "/loginByB2C.json", version "/v1", type URL_AUTHEN, ports 14320 and
            // 14307, and an encrypted body.
            case SERVICE_LOGIN_B2C:
                properties.serviceName = "Login by B2C Service";
                properties.httpMethod = "post";
                properties.requestBodyFormat = "base64";

                properties.urlPrefix = "";
                properties.urlSuffix = "/loginByB2C.json";
                properties.urlApiVersion = "/v1";
                properties.urlType = FungusServiceProperties.URL_AUTHEN;

                properties.portLive = 14320;
                properties.portIot = 14307;
                properties.portTest = FungusParameter.getPortTest();

                properties.isEncryptRequestBody = true;
                break;

            // AppAuthen is the only case that leaves the prefix, suffix and API version all empty
            // and sets the live and IoT ports to 0. It is also the only case that assigns
            // isByPassSsl, setting it to false, and its body format is plain text.
            case SERVICE_APP_AUTHEN:
                properties.serviceName = "AppAuthen Service";
                properties.httpMethod = "post";
                properties.requestBodyFormat = "text";

                properties.urlPrefix = "";
                properties.urlSuffix = "";
                properties.urlApiVersion = "";
                properties.urlType = FungusServiceProperties.URL_CUSTOM;

                properties.portLive = 0;
                properties.portIot = 0;
                properties.portTest = FungusParameter.getPortTest();

                properties.isEncryptRequestBody = false;

                properties.isByPassSsl = false;
                break;

            // Keep-alive has the same URL type, ports and encryption as logout; only the name and
            // suffix differ.
            case SERVICE_KEEP_ALIVE:
                properties.serviceName = "Kepp-Alive Service";
                properties.httpMethod = "post";
                properties.requestBodyFormat = "base64";

                properties.urlPrefix = "";
                properties.urlSuffix = "/keepAlive.json";
                properties.urlApiVersion = "/v1";
                properties.urlType = FungusServiceProperties.URL_AUTHEN;

                properties.portLive = 14320;
                properties.portIot = 14307;
                properties.portTest = FungusParameter.getPortTest();

                properties.isEncryptRequestBody = true;
                break;

            case SERVICE_LOGOUT:
                properties.serviceName = "Logout Service";
                properties.httpMethod = "post";
                properties.requestBodyFormat = "base64";

                properties.urlPrefix = "";
                properties.urlSuffix = "/logout.json";
                properties.urlApiVersion = "/v1";
                properties.urlType = FungusServiceProperties.URL_AUTHEN;

                properties.portLive = 14320;
                properties.portIot = 14307;
                properties.portTest = FungusParameter.getPortTest();

                properties.isEncryptRequestBody = true;
                break;

            // Check network is the first service on URL_API with the "/api" prefix. It sends an
            // unencrypted text body on ports 14326 and 14309, which no other case uses.
            case SERVICE_CHECK_NETWORK:
                properties.serviceName = "Check Network Service";
                properties.httpMethod = "post";
                properties.requestBodyFormat = "text";

                properties.urlPrefix = "/api";
                properties.urlSuffix = "/checkNetwork.json";
                properties.urlApiVersion = "/v1";
                properties.urlType = FungusServiceProperties.URL_API;

                properties.portLive = 14326;
                properties.portIot = 14309;
                properties.portTest = FungusParameter.getPortTest();

                properties.isEncryptRequestBody = false;
                break;

            // Send OTP and confirm OTP share ports 14321 and 14311 and both encrypt the body.
            // Error codes returned by these two services are turned into SDK codes by the two
            // functions in ErrorMapping.
            case SERVICE_SEND_OTP:
                properties.serviceName = "Get OTP Service";
                properties.httpMethod = "post";
                properties.requestBodyFormat = "base64";

                properties.urlPrefix = "/api";
                properties.urlSuffix = "/sendOneTimePW.json";
                properties.urlApiVersion = "/v1";
                properties.urlType = FungusServiceProperties.URL_API;

                properties.portLive = 14321;
                properties.portIot = 14311;
                properties.portTest = FungusParameter.getPortTest();

                properties.isEncryptRequestBody = true;
                break;

            case SERVICE_CONFIRM_OTP:
                properties.serviceName = "Confirm OTP Service";
                properties.httpMethod = "post";
                properties.requestBodyFormat = "base64";

                properties.urlPrefix = "/api";
                properties.urlSuffix = "/confirmOneTimePW.json";
                properties.urlApiVersion = "/v1";
                properties.urlType = FungusServiceProperties.URL_API;

                properties.portLive = 14321;
                properties.portIot = 14311;
                properties.portTest = FungusParameter.getPortTest();

                properties.isEncryptRequestBody = true;
                break;

            // Check IP, the two public ID services and the register service are all URL_CUSTOM and
            // use port 8080 for live, IoT and test alike, so FungusParameter has no effect on
            // them.
            case SERVICE_CHECK_IP:
                properties.serviceName = "Check IP Service";
                properties.httpMethod = "post";
                properties.requestBodyFormat = "base64";

                properties.urlPrefix = "/api";
                properties.urlSuffix = "/checkIp.json";
                properties.urlApiVersion = "/v1";
                properties.urlType = FungusServiceProperties.URL_CUSTOM;

                properties.portLive = 8080;
                properties.portIot = 8080;
                properties.portTest = 8080;

                properties.isEncryptRequestBody = false;
                break;

            // This is the only case that sets the HTTP method to "get"; every other case uses
            // "post". It also sends a text body with no encryption.
            case SERVICE_CHECK_PUBLIC_ID:
                properties.serviceName = "Check Public ID Service";
                properties.httpMethod = "get";
                properties.requestBodyFormat = "text";

                properties.urlPrefix = "/api";
                properties.urlSuffix = "/checkPublicId.json";
                properties.urlApiVersion = "/v1";
                properties.urlType = FungusServiceProperties.URL_CUSTOM;

                properties.portLive = 8080;
                properties.portIot = 8080;
                properties.portTest = 8080;

                properties.isEncryptRequestBody = false;
                break;

            // Reserve and register set an empty prefix and an empty API version, so only the
            // suffix is non-empty among the URL pieces.
            case SERVICE_RESERVE_PUBLIC_ID:
                properties.serviceName = "Reserve Public ID Service";
                properties.httpMethod = "post";
                properties.requestBodyFormat = "base64";

                properties.urlPrefix = "";
                properties.urlSuffix = "/reservePublicId.json";
                properties.urlApiVersion = "";
                properties.urlType = FungusServiceProperties.URL_CUSTOM;

                properties.portLive = 8080;
                properties.portIot = 8080;
                properties.portTest = 8080;

                properties.isEncryptRequestBody = false;
                break;

            // Register differs from reserve only in its service name and suffix; every other field
            // is set to the same value.
            case SERVICE_REGISTER_PUBLIC_ID:
                properties.serviceName = "Register Public ID Service";
                properties.httpMethod = "post";
                properties.requestBodyFormat = "base64";

                properties.urlPrefix = "";
                properties.urlSuffix = "/registerPublicId.json";
                properties.urlApiVersion = "";
                properties.urlType = FungusServiceProperties.URL_CUSTOM;

                properties.portLive = 8080;
                properties.portIot = 8080;
                properties.portTest = 8080;

                properties.isEncryptRequestBody = false;
                break;
        }

        // The object returned here is the one built at the start of the call; for unknown ids it
        // still carries the version and permission name.
        return properties;
    }
}
