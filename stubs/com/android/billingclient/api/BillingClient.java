// Stand-in for Google Play Billing's BillingClient (com.android.billingclient), which can't be had
// here. It plays one store account that owns nothing: product details come back for the ids asked
// for, a launched purchase flow ends unbought, queries find nothing and a consume finds the item
// not owned. Only a test may put a Buyer in place to make purchases. Answers come on the main
// thread, as the real client's do. Only the members this project calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** The buyer's side of a launched purchase flow: the purchases it makes. */
    public interface Buyer {
        List<Purchase> buy(BillingFlowParams params);
    }

    /** None by default, so nothing is bought. Only a test may set one. */
    public static Buyer buyer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final List<Purchase> owned = new ArrayList<>();
    private final List<Purchase> history = new ArrayList<>();
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        handler.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    private BillingResult state() {
        return connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final BillingResult result = state();
        final List<ProductDetails> details = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(result, details));
    }

    /** The flow opens (OK); how it ends reaches the purchases listener. */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        BillingResult result = state();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            handler.post(() -> {
                List<Purchase> bought = buyer == null ? null : buyer.buy(params);
                if (bought == null || bought.isEmpty()) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase not made"), null);
                } else {
                    owned.addAll(bought);
                    history.addAll(bought);
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), bought);
                }
            });
        }
        return result;
    }

    /** The account holds in-app items only, so every query is of that type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult result = state();
        final List<Purchase> purchases = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            purchases.addAll(owned);
        }
        handler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, final PurchaseHistoryResponseListener listener) {
        final BillingResult result = state();
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            for (Purchase purchase : history) {
                records.add(new PurchaseHistoryRecord(purchase));
            }
        }
        handler.post(() -> listener.onPurchaseHistoryResponse(result, records));
    }

    /** Removes the owned purchase with the token; one not owned is reported as such. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        BillingResult state = state();
        if (state.getResponseCode() == BillingResponseCode.OK) {
            state = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                    state = new BillingResult(BillingResponseCode.OK, "");
                    break;
                }
            }
        }
        final BillingResult result = state;
        handler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }
}
