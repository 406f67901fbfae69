/*
 * Public entry point for purchases. purchasePackage passes its arguments unchanged to
 * PurchaseApiService, which starts the request. The method returns nothing, so the caller gets the
 * outcome only through the supplied callback.
 */
package th.co.zaltefen.fungus.api.purchase;

import android.app.Activity;

import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageParameters;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageResponse;
import th.co.zaltefen.fungus.api.purchase.service.PurchaseApiService;

/**
 * GateWay : Purchase.
 *
 */
@SuppressWarnings("unused")
public class ClientPurchaseApi {

    public static final void purchasePackage(Activity activity, PurchasePackageParameters params,
                                             ICallbackService<PurchasePackageResponse> callback) {
        PurchaseApiService.purchasePackage(activity, params, callback);
    }
}
