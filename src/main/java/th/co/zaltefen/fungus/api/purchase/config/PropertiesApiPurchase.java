/*
 * Holds the purchase SDK version string and builds the endpoint configuration for a purchase
 * service id. Only SERVICE_PURCHASE_PACKAGE gets its fields filled in.
 */
package th.co.zaltefen.fungus.api.purchase.config;

import th.co.zaltefen.fungus.configuration.FungusServiceProperties;
import th.co.zaltefen.fungus.data.FungusParameter;

/**
 * Properties for Purchase service.
 */
public class PropertiesApiPurchase {

    // format : major.minor.maintenence
    public static final String version = "1.0.0";

    // Constant service name for APIGWCoreService.getServiceProperties()
    public static final int SERVICE_PURCHASE_PACKAGE = 0;

    public static FungusServiceProperties getServiceProperties(int srv) {
        FungusServiceProperties properties = new FungusServiceProperties();

        properties.permissionName = "Excepted Permission";

        // Any other srv value falls through to default and returns an object with only
        // permissionName set. Its other fields stay as FungusServiceProperties initialises them.
        switch (srv) {
            case SERVICE_PURCHASE_PACKAGE:
                properties.serviceName = "Purchase Package Service";
                properties.urlPrefix = "/api";
                properties.urlSuffix =
                        "/aaf/changePromotion.json";
                properties.urlApiVersion = "/v1";
                properties.urlType = FungusServiceProperties.URL_API;
                properties.portLive = 14321;
                properties.portIot = 14311;
                // The live and IoT ports are fixed here, while the test port is read from
                // FungusParameter on each call.
                properties.portTest = FungusParameter.getPortTest();
                properties.httpMethod = "post";
                properties.requestBodyFormat = "base64";
                properties.isEncryptRequestBody = true;
                break;
            default:
                break;
        }
        return properties;
    }
}
