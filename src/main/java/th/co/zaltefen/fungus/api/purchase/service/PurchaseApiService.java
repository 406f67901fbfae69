/*
 * Dispatches purchase calls. Each purchasePackage call builds a fresh ServicePurchasePackage and
 * starts it with fungusRequest, so calls share no request object.
 */
package th.co.zaltefen.fungus.api.purchase.service;

import android.app.Activity;

import th.co.zaltefen.fungus.api.callback.ICallbackService;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageParameters;
import th.co.zaltefen.fungus.api.purchase.parameters.PurchasePackageResponse;

/**
 * Service(ask) dispatcher for Purchase..
 *
 */
public class PurchaseApiService {

    public static final void purchasePackage(Activity activity, PurchasePackageParameters params,
                                             ICallbackService<PurchasePackageResponse> callback) {
        new ServicePurchasePackage(activity, params, callback).fungusRequest();
    }
}
