/*
 * Carries the caller's inputs for a purchase request. The constructor stores them without checks
 * and leaves validation to ServicePurchasePackage.validateApiParam.
 */
package th.co.zaltefen.fungus.api.purchase.parameters;

/**
 * request parameter.
 */
public final class PurchasePackageParameters {

    private String accessToken;

    private String privateId;

    private String packageName;

    private String urlTrigCallback;

    /**
     * Defaults to an empty string, so the request body carries an empty promotionCode when
     * setPromotionCode is never called.
     */
    private String promotionCode = "";

    /**
     * Any argument may be null here; nulls are rejected only later, when the request is validated.
     */
    public PurchasePackageParameters(String accessToken, String privateId, String packageName,
                                     String urlTrigCallback) {
        this.accessToken = accessToken;
        this.privateId = privateId;
        this.packageName = packageName;
        this.urlTrigCallback = urlTrigCallback;
    }


    public String getAccessToken() {
        return accessToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPrivateId() {
        return privateId;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public String getUrlTrigCallback() {
        return urlTrigCallback;
    }

    /**
     * Optional parameter
     */
    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }
}
