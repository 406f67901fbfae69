/*
 * Robolectric tests of CheckOutIAPSDK, the Game activity's billing plug-in, driven through pay and
 * the special methods: product list, purchases, purchase history, consume, and setting a listener
 * before pay. Results arrive on callbacks after the main looper runs, so each call is followed by
 * idle(). Recorder turns each callback into a "name [methodName] main sub" line and keeps the
 * latest status and result map. BillingClient.buyer is a static hook that is null by default,
 * leaving a purchase unpaid; set to a function, it supplies the purchases to report. It is reset
 * before and after each test because static state outlives a single test.
 */
package com.lanveria.godsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.hallgame.Game;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CheckOutIAPSDKTest {
    /**
     * PAY is the request passed to pay; BOUGHT is the purchase JSON the test buyer reports,
     * carrying token t1.
     */
    private static final String PAY = "{\"productId\":\"gold\",\"orderId\":\"o1\"}";
    private static final String BOUGHT = "{\"productId\":\"gold\",\"purchaseToken\":\"t1\",\"purchaseState\":0}";

    private Game game;
    private CheckOutIAPSDK iap;
    private final Recorder recorder = new Recorder();

    /** Writes down each callback as "name [methodName] main sub" and keeps the last status and map. */
    static class Recorder implements IAPListener, SpecialMethodListener {
        final List<String> calls = new ArrayList<>();
        CallbackStatus status;
        Map<String, Object> result;

        public void onPaySuccess(CallbackStatus s, String pmode) { add("paySuccess", s, null); }
        public void onPayFailed(CallbackStatus s, String pmode) { add("payFailed", s, null); }
        /**
         * The methodName entry of the result map tells which special method answered.
         */
        public void onCallSuccess(CallbackStatus s, Map<String, Object> r) { add("callSuccess " + r.get("methodName"), s, r); }
        public void onCallFailed(CallbackStatus s, Map<String, Object> r) { add("callFailed " + r.get("methodName"), s, r); }

        private void add(String name, CallbackStatus s, Map<String, Object> r) {
            calls.add(name + " " + s.getMainStatus() + " " + s.getSubStatus());
            status = s;
            result = r;
        }
    }

    @Before
    public void setUp() {
        BillingClient.buyer = null;
        game = Robolectric.buildActivity(Game.class).setup().get();
        // Runs the work the activity posted during setup before the plug-in is taken from
        // Game.mIAPSDK.
        idle();
        iap = Game.mIAPSDK;
    }

    @After
    public void tearDown() {
        BillingClient.buyer = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private void buyWithTestBuyer() throws Exception {
        final List<Purchase> bought = Collections.singletonList(new Purchase(BOUGHT, "sig"));
        // The lambda ignores its argument and always returns the single purchase built from BOUGHT
        // with signature "sig".
        BillingClient.buyer = params -> bought;
        iap.pay(game, PAY, recorder);
        idle();
    }

    @Test
    public void payEndsUnboughtWithTheStoreUnpaid() {
        iap.pay(game, PAY, recorder);
        idle();

        // With no buyer set, pay fails with main status 20100 and the store's USER_CANCELED code
        // as sub status.
        assertEquals(Collections.singletonList("payFailed 20100 " + BillingClient.BillingResponseCode.USER_CANCELED), recorder.calls);
    }

    @Test
    public void payBoughtByTestBuyerSucceedsWithPurchaseJson() throws Exception {
        buyWithTestBuyer();

        assertEquals(Collections.singletonList("paySuccess 20000 20000"), recorder.calls);
        // The status message is JSON: isQuery is false for a pay, and result lists the purchases,
        // each with its signature and its original JSON.
        JSONObject details = new JSONObject(recorder.status.getMsg());
        assertFalse(details.getBoolean("isQuery"));
        JSONObject purchase = details.getJSONArray("result").getJSONObject(0);
        assertEquals("sig", purchase.getString("signature"));
        assertEquals("t1", purchase.getJSONObject("originalJson").getString("purchaseToken"));
    }

    @Test
    public void payWithoutProductIdGives20103() {
        iap.pay(game, "{\"orderId\":\"o1\"}", recorder);
        idle();

        // A request without productId fails with 20103 as both main and sub status.
        assertEquals(Collections.singletonList("payFailed 20103 20103"), recorder.calls);
    }

    @Test
    public void loadProductListAnswersDetailsOfTheAskedIds() throws Exception {
        iap.loadProductList(params("productIdList", "a,b"), recorder);
        idle();

        assertEquals(Collections.singletonList("callSuccess loadProductList 30000 0"), recorder.calls);
        List<?> details = (List<?>) recorder.result.get("poductDetailsList");
        // One detail per comma-separated id, in the order the ids were given.
        assertEquals(2, details.size());
        assertEquals("a", ((JSONObject) details.get(0)).getString("productId"));
        assertEquals("b", ((JSONObject) details.get(1)).getString("productId"));
    }

    @Test
    public void queryPurchasesAnswersWhatIsOwned() throws Exception {
        iap.queryPurchases(new HashMap<>(), recorder);
        idle();

        assertEquals(Collections.singletonList("callSuccess queryPurchases 30000 30000"), recorder.calls);
        JSONObject details = new JSONObject((String) recorder.result.get("purchasesDetails"));
        assertTrue(details.getBoolean("isQuery"));
        // Nothing has been bought in this test, so the result array is empty.
        assertEquals(0, details.getJSONArray("result").length());
    }

    @Test
    public void queryPurchaseHistoryAnswersThePurchasesMade() throws Exception {
        buyWithTestBuyer();
        iap.queryPurchaseHistoryAsync(new HashMap<>(), recorder);
        idle();

        // Index 1, because index 0 holds the paySuccess left by buyWithTestBuyer.
        assertEquals("callSuccess queryPurchaseHistoryAsync 30000 30000", recorder.calls.get(1));
        List<?> records = (List<?>) recorder.result.get("purchaseHistoryRecordList");
        assertEquals("t1", ((Map<?, ?>) records.get(0)).get("purchaseToken"));
    }

    @Test
    public void consumePurchaseWithTokenConsumesAnOwnedPurchase() throws Exception {
        buyWithTestBuyer();
        iap.consumePurchaseWithToken(params("purchaseToken", "t1"), recorder);
        idle();

        assertEquals("callSuccess consumePurchaseWithToken 30000 0", recorder.calls.get(1));
        // The consumed token is echoed back in the result map.
        assertEquals("t1", recorder.result.get("purchaseToken"));
    }

    @Test
    public void listenerSetBeforePayGetsThePayResult() {
        // The listener passed in the map replaces the one later given to pay, so only recorder
        // hears the pay result.
        iap.setIAPListenerBeforePay(params("iapListener", recorder), recorder);
        Recorder later = new Recorder();
        iap.pay(game, PAY, later);
        idle();

        assertEquals(Arrays.asList("callSuccess setIAPListenerBeforePay 30000 30000",
                "payFailed 20100 " + BillingClient.BillingResponseCode.USER_CANCELED), recorder.calls);
        assertEquals(0, later.calls.size());
    }

    @Test
    public void whileNotConnectedSpecialMethodsFailAndHistoryAnswersNothing() {
        // Once marked disconnected, three special methods fail with 30100. The history query
        // answers no callback at all, which is why only three lines are expected.
        iap.updateConnectedState(false);
        iap.loadProductList(params("productIdList", "a"), recorder);
        iap.queryPurchases(new HashMap<>(), recorder);
        iap.consumePurchaseWithToken(params("purchaseToken", "t1"), recorder);
        iap.queryPurchaseHistoryAsync(new HashMap<>(), recorder);
        idle();

        assertEquals(Arrays.asList(
                "callFailed loadProductList 30100 30100",
                "callFailed queryPurchases 30100 30100",
                "callFailed consumePurchaseWithToken 30100 30100"), recorder.calls);
    }

    @Test
    public void consumeFailsAtOnceWhenNotOwnedAndAfterFourRetriesOnOtherErrors() {
        // With no purchase made, the store reports ITEM_NOT_OWNED, and consume fails at once
        // without retrying.
        iap.consumePurchaseWithToken(params("purchaseToken", "t1"), recorder);
        idle();
        assertEquals(Collections.singletonList("callFailed consumePurchaseWithToken 30100 " + BillingClient.BillingResponseCode.ITEM_NOT_OWNED), recorder.calls);

        // A plug-in told it is connected while its client's service is not.
        CheckOutIAPSDK lost = new CheckOutIAPSDK();
        // A plug-in built here instead of Game.mIAPSDK: no connection is started for its client,
        // so consume meets SERVICE_DISCONNECTED.
        lost.setBillingClient(BillingClient.newBuilder(game).setListener(lost).build());
        lost.updateConnectedState(true);
        Recorder lostRecorder = new Recorder();
        lost.consumePurchaseWithToken(params("purchaseToken", "t1"), lostRecorder);
        idle();

        assertEquals(Collections.singletonList("callFailed consumePurchaseWithToken 30100 " + BillingClient.BillingResponseCode.SERVICE_DISCONNECTED), lostRecorder.calls);
        assertTrue(lostRecorder.status.getMsg().contains("确认交易次数超过限制"));
        // Exactly four retry lines are logged under the GodSDK tag before the final failure, whose
        // message carries the retry-limit text.
        assertEquals(4, ShadowLog.getLogsForTag("GodSDK").stream().filter(l -> l.msg.contains("尝试重新确认")).count());
    }
}
