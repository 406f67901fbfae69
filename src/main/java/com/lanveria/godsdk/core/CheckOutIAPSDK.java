/*
 * Connects the plugin's payment protocol to the Google Play Billing client. pay finds the product
 * in the cached ProductDetails list or fetches it, startPay opens the billing flow, and the
 * library reports the result through onPurchasesUpdated, which forwards it to onPaySuccess or
 * onPayFailed. Each special method writes a methodName into the caller's map, runs an asynchronous
 * billing call and answers through responseSpecialMethod. All listener callbacks are posted with
 * GodSDK.runOnMainThread. The billing-backed special methods do nothing useful until
 * setBillingClient has stored a client and updateConnectedState(true) has been called.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PurchasesUpdatedListener so an instance can be handed to the BillingClient as its
 * purchase listener, which routes purchase outcomes into onPurchasesUpdated.
 */
public class CheckOutIAPSDK implements IAPPluginProtocol, PurchasesUpdatedListener
{
    /**
     * Receives pay results. It is assigned only while null, so the first non-null listener from
     * pay or setIAPListenerBeforePay stays for the life of the object.
     */
    private IAPListener mPayListener;
    /**
     * Receives the result of every special method. Like mPayListener it keeps the first non-null
     * listener, so listeners passed to later calls are ignored.
     */
    private SpecialMethodListener mSpecialMethodListener;
    /**
     * Assigned only by setBillingClient, which keeps the first client it receives.
     */
    private BillingClient mBillingClient;
    /**
     * Retry budget for consume failures other than OK and ITEM_NOT_OWNED. It is decremented on
     * each retry and reset to 4 after any final outcome. All consumes share it, so overlapping
     * consumes draw from the same count. Example: a token that keeps failing is sent 5 times in
     * all, the first try plus 4 retries, before the failure callback fires.
     */
    private int mRetryConsumeLimit = 4;
    /**
     * Cache that pay searches by productId. pay appends the products it fetches, while
     * processLoadedResult replaces the whole list with its query result.
     */
    private List<ProductDetails> mProductDetailsList = new ArrayList<>();
    /**
     * Written only by updateConnectedState. The special methods refuse to call the billing client
     * while it is false.
     */
    private boolean mIsConnected;

    /**
     * Payment-mode string returned by getPmode and passed with every pay callback.
     */
    private static final String P_MODE = "12";

    @Override
    public void pay(final Activity activity, final String params, IAPListener iapListener)
    {
        // Only the first non-null listener is stored, so a later pay call with a different
        // listener still reports to the earlier one.
        if (this.mPayListener == null)
        {
            this.mPayListener = iapListener;
        }
        try
        {
            // params must be a JSON string. A missing productId throws JSONException, which the
            // catch below reports as failure 20103.
            JSONObject json = new JSONObject(params);
            final String productId = json.getString("productId");
            GodSDK.getInstance().getDebugger().d("CheckOutIAPSDK pay productId : " + productId);
            ProductDetails productDetails = null;
            // Linear scan with no break, so if the cache holds the same id twice, the last match
            // is used.
            for (ProductDetails details : mProductDetailsList)
            {
                if (productId.equals(details.getProductId()))
                {
                    productDetails = details;
                }
            }

            // Cache miss: query this single INAPP product, cache what comes back, and start paying
            // from inside the callback.
            if (productDetails == null)
            {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                productList.add(product);
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener()
                {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList)
                    {

                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        GodSDK.getInstance().getDebugger().d("CheckOutIAPSDK onProductDetailsResponse  responseCode " + responseCode + " debugMessage" + debugMessage);

                        // On OK, each returned product is added to the cache and a billing flow is
                        // started for it.
                        if (responseCode == BillingClient.BillingResponseCode.OK)
                        {
                            for (int i = 0; i < productDetailsList.size(); i++)
                            {
                                ProductDetails _productDetails = productDetailsList.get(i);
                                mProductDetailsList.add(_productDetails);
                                startPay(activity, params, _productDetails);
                            }
                        } else
                        {
                            // A failed product query is reported with 20103 as both the main and
                            // the sub status.
                            onPayFailed(20103, 20103, "查询商品失败");
                        }
                    }
                });
            } else
            {
                // Cache hit: the billing flow starts at once, with no query.
                startPay(activity, params, productDetails);
            }
        } catch (JSONException e)
        {
            GodSDK.getInstance().getDebugger().e("CheckOutIAPSDK params error: " + e);
            onPayFailed(20103, 20103, e.toString());

        }
    }

    private void startPay(Activity activity, String params, ProductDetails productDetails)
    {
        try
        {
            // params is parsed again because only the ProductDetails is passed in. orderId is
            // required (getString throws if it is missing), while uid and selectedOfferToken are
            // optional.
            JSONObject json = new JSONObject(params);
            final String productId = json.getString("productId");
            GodSDK.getInstance().getDebugger().d("CheckOutIAPSDK pay productId : " + productId);

            String orderId = json.getString("orderId");
            // optString returns an empty string when uid is missing.
            String uid = json.optString("uid");
            String selectedOfferToken = json.optString("selectedOfferToken","");
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            // With a missing or empty selectedOfferToken the product is sent without an offer
            // token. Otherwise the token selects one specific offer of the product.
            if (selectedOfferToken.isEmpty())
            {
                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build());
            } else
            {
                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(selectedOfferToken)
                        .build());
            }

            // uid is set as the account identifier and orderId as the profile identifier of the
            // billing flow.
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(uid)
                    .setObfuscatedProfileId(orderId)
                    .build();
            if (mBillingClient != null)
            {
                BillingResult billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                // OK only means the purchase screen opened. The purchase outcome arrives later in
                // onPurchasesUpdated.
                if (responseCode == BillingClient.BillingResponseCode.OK)
                {
                    GodSDK.getInstance().getDebugger().d("CheckOutIAPSDK BillingClient 成功调起支付界面," + debugMessage);
                } else
                {
                    // A failed launch uses main status 20100, with the billing response code as
                    // the sub status.
                    onPayFailed(20100, responseCode, "BillingClient 调起支付界面失败 : " + responseCode + ", msg: " + debugMessage);

                }
            } else
            {
                onPayFailed(20100, 20103, "BillingClient is null !!!");
            }
        } catch (JSONException e)
        {
            GodSDK.getInstance().getDebugger().e("CheckOutIAPSDK params error: " + e);
            onPayFailed(20103, 20103, e.toString());

        }catch (Exception e)
        {
            // Any other exception, for example one thrown by the builders, is reported exactly
            // like a JSON error.
            GodSDK.getInstance().getDebugger().e("CheckOutIAPSDK params error: " + e);
            onPayFailed(20103, 20103, e.toString());

        }
    }

    /**
     * 加载商品属性信息
     * 该方法用于加载商品属性信息
     *
     * @param map      传递的参数map;
     * @param listener 提供方法call的成功与失败回调;
     */
    public void loadProductList(Map<String, Object> map, final SpecialMethodListener listener)
    {
        GodSDK.getInstance().getDebugger().d("call specialMethod loadProductList..");
        if (mSpecialMethodListener == null)
        {
            mSpecialMethodListener = listener;
        }

        // A null map returns without any callback, because there is no map to send back.
        if (map == null)
        {
            GodSDK.getInstance().getDebugger().e("do specialMethod loadProductList Fail,the params map is null");
            return;
        }
        // methodName is written into the caller's map so the shared special-method listener can
        // tell which call a result belongs to.
        map.put("methodName", "loadProductList");
        // productIdList is a comma-separated string. For example, "gem_1,gem_2" becomes two ids.
        // Nothing is trimmed, so spaces stay part of the ids, and a value that is not a String
        // throws ClassCastException.
        String productIdStr = (String) map.get("productIdList");
        if (productIdStr == null)
        {
            GodSDK.getInstance().getDebugger().e("do specialMethod loadProductList Fail,the params is error");
            responseSpecialMethod(30100, 30100,
                    "do specialMethod loadProductList Fail,the params is error",
                    map);
            return;
        }

        String[] prodectIdArray = productIdStr.split(",");
        List<String> prodectIdList = Arrays.asList(prodectIdArray);

        // Failing here answers the listener with 30100 before any product entries are built.
        if (mBillingClient == null || !mIsConnected)
        {
            GodSDK.getInstance().getDebugger().e("call specialMethod loadProductList failed : BillingClient is null or service unConnected !");
            responseSpecialMethod(30100, 30100,
                    "call specialMethod loadProductList failed : BillingClient is null or service unConnected !"
                    , map);
            return;
        }
        startLoad(prodectIdList, map);
    }

    private void startLoad(List<String> prodectIdList, final Map<String, Object> map)
    {

        // Builds one INAPP product entry per id and queries all of them in a single request.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (String id : prodectIdList)
        {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }


        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        if (mBillingClient != null && mIsConnected)
        {
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener()
            {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList)
                {
                    // The library's response is handed unchanged to processLoadedResult, together
                    // with the caller's map.
                    processLoadedResult(billingResult, productDetailsList, map);
                }
            });
        } else
        {
            GodSDK.getInstance().getDebugger().e("call specialMethod loadProductList failed : BillingClient is null or service unConnected !");
            responseSpecialMethod(30100, 30100,
                    "call specialMethod loadProductList failed : BillingClient is null or service unConnected !",
                    map);
        }
    }

    private void processLoadedResult(BillingResult result, List<ProductDetails> productDetailsList, final Map<String, Object> map)
    {
        // A null result only logs a warning, and the listener is not called.
        if (result == null)
        {
            (GodSDK.getInstance().getDebugger()).w("queryProductDetailsAsync finished , result is null !");
            return;
        }
        (GodSDK.getInstance().getDebugger()).d("queryProductDetailsAsync finished ...");
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        if (responseCode == BillingClient.BillingResponseCode.OK)
        {
            if (productDetailsList != null)
            {
                // Replaces the cache that pay uses with exactly these products, dropping anything
                // cached before.
                mProductDetailsList = productDetailsList;
                try
                {
                    List<JSONObject> poductDetailsJsonList = new ArrayList<>();
                    for (ProductDetails details : productDetailsList)
                    {
                        // Each product becomes a JSON object. The price fields come from its
                        // one-time purchase offer. For example, a price of 0.99 gives
                        // priceAmountMicros 990000, since micros are millionths of the currency
                        // unit.
                        JSONObject detailsJson = new JSONObject();
                        detailsJson.put("productId", details.getProductId());
                        detailsJson.put("productType", details.getProductType());
                        detailsJson.put("description", details.getDescription());
                        detailsJson.put("name", details.getName());
                        JSONObject oneTimePurchaseOfferDetailsJsonObject = new JSONObject();
                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = details.getOneTimePurchaseOfferDetails();
                        oneTimePurchaseOfferDetailsJsonObject.put("formattedPrice", oneTimePurchaseOfferDetails.getFormattedPrice());
                        oneTimePurchaseOfferDetailsJsonObject.put("priceAmountMicros", oneTimePurchaseOfferDetails.getPriceAmountMicros());
                        oneTimePurchaseOfferDetailsJsonObject.put("priceCurrencyCode", oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                        detailsJson.put("oneTimePurchaseOfferDetails", oneTimePurchaseOfferDetailsJsonObject);
                        // The subscription offer list is stored as the raw object. JSONObject.put
                        // with a null value leaves the key out.
                        detailsJson.put("subscriptionOfferDetails", details.getSubscriptionOfferDetails());
                        detailsJson.put("title", details.getTitle());
                        poductDetailsJsonList.add(detailsJson);

                    }
                    // A List of JSONObjects, not a string, is stored under the key spelled
                    // "poductDetailsList", which callers must read by that exact spelling.
                    map.put("poductDetailsList", poductDetailsJsonList);
                    // Main status 30000 routes to onCallSuccess, and the sub status carries the
                    // billing response code.
                    responseSpecialMethod(30000, responseCode,
                            "call specialMethod loadProductList callback Success.",
                            map
                    );
                } catch (Exception e)
                {
                    // On this path only a log line is written, and the listener receives no
                    // callback.
                    GodSDK.getInstance().getDebugger().e("processQueryResult JsonException: e -> " + e.getMessage());
                }

            } else
            {
                GodSDK.getInstance().getDebugger().w("processQueryResult productDetailsList not found -> ");
            }
        } else
        {
            GodSDK.getInstance().getDebugger().e("call specialMethod loadProductList callback Failed.查询失败,错误码: " + responseCode + ",错误信息: " + debugMessage);

            // A query failure uses main status 30100, with the billing response code as the sub
            // status.
            responseSpecialMethod(30100, responseCode,
                    "call specialMethod loadProductList callback Failed.错误信息: " + debugMessage,
                    map
            );
        }
    }

    /**
     * 消耗指定令牌的购买
     *
     * @param map      传递的参数map,需包含purchaseToken;
     * @param listener 提供方法call的成功与失败回调;
     */
    public void consumePurchaseWithToken(Map<String, Object> map, final SpecialMethodListener listener)
    {
        GodSDK.getInstance().getDebugger().d("call specialMethod consumePurchaseWithToken ...");

        if (mSpecialMethodListener == null)
        {
            mSpecialMethodListener = listener;
        }
        if (map == null)
        {
            GodSDK.getInstance().getDebugger().e("call specialMethod consumePurchaseWithToken failed, params map is null");
            return;
        }
        map.put("methodName", "consumePurchaseWithToken");
        String purchaseToken = (String) map.get("purchaseToken");
        // TextUtils.isEmpty treats null and an empty string alike, so either one fails with 30100.
        if (TextUtils.isEmpty(purchaseToken))
        {
            GodSDK.getInstance().getDebugger().d("call specialMethod consumePurchaseWithToken failed:purchaseToken is empty !");
            responseSpecialMethod(30100, 30100,
                    "call specialMethod consumePurchaseWithToken failed:purchaseToken is empty !",
                    map
            );
            return;
        }

        if (mBillingClient == null || !mIsConnected)
        {
            GodSDK.getInstance().getDebugger().d("call specialMethod consumePurchaseWithToken failed:BillingClient is null or service unConnected !");
            responseSpecialMethod(30100, 30100,
                    "call specialMethod consumePurchaseWithToken failed:BillingClient is null or service unConnected !",
                    map
            );
            return;
        }
        // The token is consumed only after the map, token and connection checks above have all
        // passed.
        startConsume(purchaseToken, map);
    }

    /**
     * Consumes one token. The callback chooses between success, a final ITEM_NOT_OWNED failure, a
     * retry, or giving up, based on mRetryConsumeLimit.
     */
    private void startConsume(final String purchaseToken, final Map<String, Object> map)
    {

        // Checked again because retries come back into this method from the consume callback, and
        // the connection may have changed in between.
        if (mBillingClient != null && mIsConnected)
        {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener()
            {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
                {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    if (responseCode == BillingClient.BillingResponseCode.OK)
                    {
                            mRetryConsumeLimit = 4;
                            // Puts the token reported by the library back into the map for the
                            // caller.
                            map.put("purchaseToken",purchaseToken);
                            responseSpecialMethod(30000, responseCode,
                                    "call specialMethod consumePurchaseWithToken successful",
                                    map
                            );
                    } else if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
                    {
                        mRetryConsumeLimit = 4;
                        GodSDK.getInstance().getDebugger().e(
                                "call specialMethod consumePurchaseWithToken callback Failed.确认交易失败,令牌为: "
                                        + purchaseToken
                                        + " 的交易已经被确认无需再次确认,错误码: "
                                        + responseCode
                                        + ",错误信息: "
                                        + debugMessage);

                        responseSpecialMethod(30100, responseCode,
                                "call specialMethod consumePurchaseWithToken callback Failed.确认交易失败,错误码: " + responseCode + ",错误信息 : " + debugMessage,
                                map
                        );
                    } else
                    {
                        // Post-decrement compares the old value, so stored values 4 down to 1
                        // trigger a retry. At 0 the method gives up, and the field briefly holds
                        // -1 before it is reset.
                        if (mRetryConsumeLimit-- > 0)
                        {
                            GodSDK.getInstance().getDebugger().e("call specialMethod consumePurchaseWithToken callback Failed.确认交易失败,尝试重新确认,错误码: " + responseCode + ",错误信息: " + debugMessage);

                            // Each retry issues a new consumeAsync for the same token and map. The
                            // repeat runs through the asynchronous callback, not through nested
                            // stack frames.
                            startConsume(purchaseToken, map);
                        } else
                        {

                            // Reset so the next token starts with a full budget of 4 retries.
                            mRetryConsumeLimit = 4;
                            GodSDK.getInstance().getDebugger().e("call specialMethod consumePurchaseWithToken callback Failed.确认交易次数超过限制!");

                            responseSpecialMethod(30100, responseCode,
                                    "call specialMethod consumePurchaseWithToken callback Failed.确认交易次数超过限制!",
                                    map
                            );
                        }
                    }
                }
            });
        } else
        {
            GodSDK.getInstance().getDebugger().e("call specialMethod consumePurchaseWithToken failed, BillingClient is null or service unConnected !");
            responseSpecialMethod(30100, 30100,
                    "call specialMethod consumePurchaseWithToken failed, BillingClient is null or service unConnected ! ",
                    map
            );
        }
    }


    /**
     * 补单查询
     * 该方法用于查询已经完成的订单；
     *
     * @param map      传递的参数map;
     * @param listener 提供方法call的成功与失败回调;
     */
    public void queryPurchases(Map<String, Object> map, final SpecialMethodListener listener)
    {

        GodSDK.getInstance().getDebugger().d("call specialMethod queryPurchases..");
        if (mSpecialMethodListener == null)
        {
            mSpecialMethodListener = listener;
        }

        if (map == null)
        {
            GodSDK.getInstance().getDebugger().e("call specialMethod queryPurchases failed,the params map is null");
            // A null map returns without any callback.
            return;
        }
        map.put("methodName", "queryPurchases");

        if (mBillingClient == null || !mIsConnected)
        {
            GodSDK.getInstance().getDebugger().e("call specialMethod queryPurchases failed:BillingClient is null or service unConnected !");
            responseSpecialMethod(30100, 30100,
                    "call specialMethod queryPurchases failed:BillingClient is null or service unConnected !",
                    map
            );
            return;
        }
        // Only reached when a client exists and the connected flag is set.
        startquery(map);
    }

    private void startquery(final Map<String, Object> map)
    {
        // Asks the library for the INAPP purchases the user currently owns. The list is turned
        // into JSON by getPurchasesDetails with isQuery set to true.
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener()
                {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
                    {
                        // A null list only logs a message, and the listener is not called.
                        if (list == null)
                        {
                            (GodSDK.getInstance().getDebugger()).d("call specialMethod queryPurchases: null purchase list ...");
                        } else
                        {

                            (GodSDK.getInstance().getDebugger()).d("call specialMethod queryPurchases: purchase list ...");
                            JSONObject purchasesDetails = getPurchasesDetails(list, true);
                            // Stored as a JSON string, unlike the List that loadProductList puts
                            // into its map.
                            map.put("purchasesDetails", purchasesDetails.toString());
                            // Both status codes are 30000 here, so the listener sees success
                            // whenever a list arrives.
                            responseSpecialMethod(30000, 30000,
                                    "call specialMethod queryPurchases successful",
                                    map
                            );
                        }
                    }
                }
        );
    }

    /**
     * Builds {"isQuery": flag, "result": [{"signature", "originalJson"}, ...]} from the purchases
     * in PURCHASED state. Null entries and purchases in any other state are skipped. isQuery is
     * true for queryPurchases and false for onPurchasesUpdated, so a receiver can tell a query
     * from a fresh purchase.
     */
    private JSONObject getPurchasesDetails(List<Purchase> purchases, boolean isQuery)
    {
        JSONObject callbackJsonObject = new JSONObject();
        JSONArray callbackJsonArray = new JSONArray();
        try
        {


            callbackJsonObject.put("isQuery", isQuery);
            for (Purchase purchase : purchases)
            {
                if (purchase != null)
                {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    {
                        JSONObject purchaseResult = new JSONObject();
                        purchaseResult.put("signature", purchase.getSignature());
                        // originalJson is parsed so it nests as an object rather than an escaped
                        // string. If parsing throws, the loop ends and "result" is never added,
                        // leaving only isQuery.
                        purchaseResult.put("originalJson", new JSONObject(purchase.getOriginalJson()));
                        callbackJsonArray.put(purchaseResult);
                    }
                }
            }
            // An empty list, or one with no PURCHASED entries, still yields an empty "result"
            // array.
            callbackJsonObject.put("result", callbackJsonArray);
        } catch (JSONException e)
        {
            GodSDK.getInstance().getDebugger().d("getPurchasesDetails JSONException: " + e);
        }
        return callbackJsonObject;
    }

    /**
     * Fetches the INAPP purchase history and returns each record as a Map under
     * purchaseHistoryRecordList. If the client is missing or the connected flag is false, no
     * callback is sent.
     */
    public void queryPurchaseHistoryAsync(Map<String, Object> map, final SpecialMethodListener listener)
    {
        GodSDK.getInstance().getDebugger().d("call specialMethod queryPurchaseHistoryAsync..");

        if (mSpecialMethodListener == null)
        {
            mSpecialMethodListener = listener;
        }

        if (map == null)
        {
            GodSDK.getInstance().getDebugger().e("call specialMethod queryPurchaseHistoryAsync failed,the params map is null");
            return;
        }
        map.put("methodName", "queryPurchaseHistoryAsync");
            if (mBillingClient != null && mIsConnected)
            {
                mBillingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(), new PurchaseHistoryResponseListener()
                {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list)
                    {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        {
                            ArrayList<Map<String, Object>> purchaseHistoryRecordList = new ArrayList<>();
                            // Unlike getPurchasesDetails, this loop keeps every record with no
                            // state filter, and originalJson stays a string.
                            for (PurchaseHistoryRecord purchaseHistoryRecord : list)
                            {
                                Map<String, Object> purchaseHistoryRecordMap = new HashMap<>();
                                purchaseHistoryRecordMap.put("originalJson", purchaseHistoryRecord.getOriginalJson());
                                // purchaseTime is the purchase time in milliseconds since the
                                // epoch, as the billing library reports it.
                                purchaseHistoryRecordMap.put("purchaseTime", purchaseHistoryRecord.getPurchaseTime());
                                purchaseHistoryRecordMap.put("signature", purchaseHistoryRecord.getSignature());
                                purchaseHistoryRecordMap.put("purchaseToken", purchaseHistoryRecord.getPurchaseToken());
                                purchaseHistoryRecordMap.put("products", purchaseHistoryRecord.getProducts());
                                purchaseHistoryRecordMap.put("developerPayload", purchaseHistoryRecord.getDeveloperPayload());
                                purchaseHistoryRecordMap.put("quantity", purchaseHistoryRecord.getQuantity());
                                purchaseHistoryRecordList.add(purchaseHistoryRecordMap);
                            }
                            map.put("purchaseHistoryRecordList", purchaseHistoryRecordList);
                            responseSpecialMethod(30000, 30000,
                                    "call specialMethod queryPurchaseHistoryAsync successful",
                                    map
                            );
                        } else
                        {
                            // A failure uses 30100 for both codes. The billing response code and
                            // its message appear only in the text.
                            responseSpecialMethod(30100, 30100,
                                    "call specialMethod queryPurchaseHistoryAsync failed,errorCode: "
                                            + billingResult.getResponseCode()
                                            + ",errorMsg: "
                                            + billingResult.getDebugMessage(),
                                    map
                            );
                        }
                    }
                });
            }
    }

    /**
     * 提前设置payListener
     * map包含了 {"iapListener" : IAPListener }
     */
    public void setIAPListenerBeforePay(Map<String, Object> map, final SpecialMethodListener listener)
    {
        // Lets a caller register the pay listener before the first pay. The same first-wins rule
        // applies, so it only takes effect if no pay listener is stored yet. A map without the
        // "iapListener" key only logs, with no callback, and a value that is not an IAPListener
        // throws ClassCastException.
        if (map != null && map.containsKey("iapListener"))
        {
            IAPListener payListener = (IAPListener) map.get("iapListener");
            if (this.mPayListener == null)
            {
                this.mPayListener = payListener;
            }
            if (mSpecialMethodListener == null)
            {
                mSpecialMethodListener = listener;
            }
            map.put("methodName", "setIAPListenerBeforePay");
            // Success is reported even when an earlier pay listener was kept instead of the new
            // one.
            responseSpecialMethod(30000, 30000, "call specialMethod setIAPListenerBeforePay successful", map);
        } else
        {
            GodSDK.getInstance().getDebugger().e("call specialMethod setIAPListenerBeforePay failed, params iapListener is null !");
        }
    }

    @Override
    public String isLoginRequired()
    {
        // Returns null rather than a flag string.
        return null;
    }

    @Override
    public String getPmode()
    {
        // Returns the same constant that every pay callback carries.
        return P_MODE;
    }

    /**
     * 返回方法调用结果的消息以及参数
     *
     * @param mainStatus 主状态码,30000为成功
     * @param subStatus  子状态码
     * @param msg        message消息
     * @param result     返回方法调用后产生的参数map
     */
    public void responseSpecialMethod(final int mainStatus, final int subStatus,
                                      final String msg, final Map<String, Object> result)
    {

        // The callback is posted to the main thread, so the listener runs there whichever thread
        // the billing library answered on.
        GodSDK.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // If no special-method listener was ever stored, the result is dropped.
                if (mSpecialMethodListener != null)
                {

                    CallbackStatus status = CallbackStatus.obtain();
                    status.setMainStatus(mainStatus);
                    status.setSubStatus(subStatus);
                    status.setMsg(msg);
                    // Only main status 30000 counts as success. Every other value, for example
                    // 30100, goes to onCallFailed with the same map.
                    if (mainStatus == 30000)
                    {
                        mSpecialMethodListener.onCallSuccess(status, result);
                    } else
                    {
                        mSpecialMethodListener.onCallFailed(status, result);
                    }
                }
            }
        });
    }

    /**
     * 支付成功回收参数
     *
     * @param callbackResult 支付结果消息
     */
    public void onPaySuccess(final String callbackResult)
    {
        // Success always uses 20000 for both the main and the sub status, with the purchase JSON
        // as the message.
        GodSDK.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mPayListener != null)
                {
                    CallbackStatus status = CallbackStatus.obtain();
                    status.setMainStatus(20000);
                    status.setSubStatus(20000);
                    status.setMsg(callbackResult);
                    mPayListener.onPaySuccess(
                            status,
                            P_MODE);
                }
            }
        });
    }

    /**
     * 支付失败回收参数
     *
     * @param mainStatus 主状态码
     * @param subStatus  子状态码
     * @param msg        失败消息
     */
    public void onPayFailed(final int mainStatus, final int subStatus, final String msg)
    {
        GodSDK.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // If no pay listener has been stored, the failure is dropped.
                if (mPayListener != null)
                {
                    CallbackStatus status = CallbackStatus.obtain();
                    status.setMainStatus(mainStatus);
                    status.setSubStatus(subStatus);
                    status.setMsg(msg);
                    mPayListener.onPayFailed(
                            status,
                            P_MODE);
                }
            }
        });
    }

    public void setBillingClient(BillingClient billingClient)
    {
        // First wins: once a client is stored, later calls are ignored, including calls passing
        // null.
        if (mBillingClient == null)
        {
            mBillingClient = billingClient;
        }
    }


    /**
     * The billing client's purchases listener hands each purchase update here.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        // An OK result with a non-null list goes to onPaySuccess. Any other result, including a
        // user cancel, goes to onPayFailed with main status 20100 and the billing code as the sub
        // status. A success can carry an empty result array when none of the purchases is yet in
        // PURCHASED state.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            onPaySuccess(getPurchasesDetails(purchases, false).toString());
        } else
        {
            onPayFailed(20100, billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }

    /**
     * Must be set to true once the billing service is connected. While it is false, the special
     * methods answer with 30100, and queryPurchaseHistoryAsync does nothing.
     */
    public void updateConnectedState(boolean isConnected)
    {
        mIsConnected = isConnected;
    }

}
