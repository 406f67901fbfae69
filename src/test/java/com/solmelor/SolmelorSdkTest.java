/*
 * Drives the LanveriaAPI SDK inside a Robolectric-built Game activity, against a local
 * ActivityCenterServer that is started once for the whole class. Before each test, every static
 * the SDK keeps is reset: the API singleton, the LanveriaData settings, the StaticParameter flags,
 * the PopupwindowManager windows and the recorded LuaEngine events. A typical test configures
 * data, calls finish() and then polls the main looper until the asynchronous results arrive as Lua
 * events. It then opens windows and inspects their WebViews through shadows, by window id: 11 is
 * the center, 12 the push, 13 the left-related window and 14 the left window. Whatever the SDK
 * passes to the game is read back from LuaEngine.events(), where each event is a pair whose second
 * element is a JSON payload carrying a "target".
 */
package com.solmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.lanveria.hallgame.Game;
import com.lanveria.model.anim.PagerAnim;
import com.solmelor.base.FileCache;
import com.solmelor.client.Client;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;
import com.solmelor.window.HuodongPopuWindow;
import com.solmelor.window.LanveriaProgressDialog;
import com.solmelor.window.LanveriaProgressDialogTV;
import com.solmelor.window.LeftHuodongPopuWindow;
import com.solmelor.window.LeftRelatedHuodongPopuWindow;
import com.solmelor.window.PopupwindowManager;
import com.solmelor.window.SubHuodongPopuWindow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import lua.LuaEngine;
import server.ActivityCenterServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older activity SDK, driven as the game's Lua scripts drive it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SolmelorSdkTest {
    /**
     * Shared by all tests. Its url() and port() give the address that tests hand to the SDK.
     */
    private static ActivityCenterServer server;

    private Game game;
    private LanveriaAPI api;
    private LanveriaAPI.LanveriaData data;
    /**
     * Each fired close callback adds "center" or "related" here, in firing order. Tests compare
     * the whole list, so an extra or missing callback fails them.
     */
    private final List<String> closed = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so runs never clash on a fixed one.
        server = ActivityCenterServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startGame() throws Exception {
        LuaEngine.clear();
        // Clears the private static singleton, so getInstance below starts from nothing rather
        // than from the previous test's instance.
        Field instance = LanveriaAPI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The settings are static fields. Nulling each of them lets
        // finishThrowsForEachMissingValueInTurn find every value missing, in the same order as the
        // messages it expects.
        for (String name : new String[] {"appid", "secret_key", "url", "mid", "api", "version", "sitemid", "channeID", "usertype"}) {
            Field field = LanveriaAPI.LanveriaData.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Windows, animations, cached bitmaps and window flags are static, so an open window or a
        // set flag would otherwise carry over into the next test.
        PopupwindowManager.release();
        PagerAnim.animation.clear();
        StaticParameter.bitmap_hash.clear();
        StaticParameter.isShowHuodong = StaticParameter.has_show_huodong = StaticParameter.isHuodongWindow = false;
        StaticParameter.isLeftHuodongWindow = StaticParameter.isLeftRelatedHuodongWindow = false;
        StaticParameter.isCountRight = StaticParameter.isNetWorkRight = false;
        StaticParameter.isNeedHttpProxy = StaticParameter.isNeedWebViewProxy = false;
        StaticParameter.related_url = null;
        StaticParameter.tplMapping = null;
        StaticParameter.layoutparams = null;
        StaticParameter.WX_APP_ID = null;

        // setup() runs the activity through create, start and resume, so the SDK gets a live
        // activity to attach its windows to.
        game = Robolectric.buildActivity(Game.class).setup().get();
        api = LanveriaAPI.getInstance(game);
        data = api.getLanveriaData(game);
        // Both callbacks only record which one fired, for later comparison against closed.
        api.getCloseCallBack(() -> closed.add("center"));
        api.getRelatedCloseCallBack(() -> closed.add("related"));
    }

    /** The game's set-up: every required value, the Lua bridge, the server on 127.0.0.1. */
    private void configure(String appid, String url) {
        data.setAppid(appid);
        data.setSecret_key("secret");
        data.setUrl(url);
        data.setMid("7");
        data.setApi("1");
        data.setVersion("1.0");
        data.setSitemid("player7");
        data.setChanneID("11");
        data.setUsertype("1");
        // The bridge is named by strings, so the SDK's calls to the game land in
        // LuaEngine.callEvent, where lua() and count() read them.
        data.set_lua_class("lua.LuaEngine");
        data.set_lua_method("callEvent");
        // This value becomes the first element of each recorded event, which
        // bridgeGoToPopUpAndUpdateReachTheGame checks as "huodong".
        data.set_current_lua_type("huodong");
        data.cut_service(0);
    }

    private void setUpSdk(String appid) throws Exception {
        configure(appid, server.url());
        data.finish();
        // finish() returns before the list, the image and the template mapping arrive. Waiting for
        // all three makes later display and displayAct calls see a complete set-up.
        waitFor(() -> lua("act_image") != null && lua("activityNumber") != null && StaticParameter.tplMapping != null);
    }

    /**
     * Results from background work are posted to the main looper, which only runs its queue when
     * the test idles it. Each pass idles and then sleeps 10 ms, for up to 3000 passes (about 30
     * s). The final idle and check catch a condition that was met on the last pass.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets the windows' 500 ms animations run. */
    private static void animate() {
        // Advancing the clock by one second runs every queued animation step and end callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The socket is closed on return, so the port was free a moment ago and now has nothing
     * listening. Connections to it fail, which is how the tests force a failed request or a proxy
     * route.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Keeps the last matching event rather than the first, so a later report of the same target
     * wins. Returns null when no event matches.
     */
    private static JSONObject lua(String target) {
        JSONObject found = null;
        for (String[] event : LuaEngine.events()) {
            JSONObject json = parse(event[1]);
            if (json != null && target.equals(json.optString("target"))) {
                found = json;
            }
        }
        return found;
    }

    private static JSONObject parse(String json) {
        try {
            // Only payloads that start with "{" are parsed. Others, or malformed JSON, give null,
            // so lua() skips them instead of failing.
            return json.startsWith("{") ? new JSONObject(json) : null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    private static long count(String target) {
        // A raw substring match on the compact form, with no space after the colon, so it counts
        // events without parsing them.
        return LuaEngine.events().stream().filter(e -> e[1].contains("\"target\":\"" + target + "\"")).count();
    }

    private static WebView webView(int id) {
        // Any window that is neither the center nor the left type is cast to SubHuodongPopuWindow.
        // An id with no open window ends in a NullPointerException.
        Object window = PopupwindowManager.getInstance().getPopupWindow(id);
        if (window instanceof HuodongPopuWindow) return ((HuodongPopuWindow) window).getHelpWebView();
        if (window instanceof LeftHuodongPopuWindow) return ((LeftHuodongPopuWindow) window).getHelpWebView();
        return ((SubHuodongPopuWindow) window).getHelpWebView();
    }

    private static String loaded(int id) {
        // The URL most recently passed to loadUrl on that window's WebView, as the shadow records
        // it.
        return shadowOf(webView(id)).getLastLoadedUrl();
    }

    /** The back key as the WebView hands it to its key listener (Robolectric's WebView doesn't). */
    private static void back(WebView webView) throws Exception {
        // Reaches View's private listener holder by reflection to get the OnKeyListener the SDK
        // installed. A WebView without one fails with a NullPointerException.
        Method info = View.class.getDeclaredMethod("getListenerInfo");
        info.setAccessible(true);
        Object listeners = info.invoke(webView);
        Field key = listeners.getClass().getDeclaredField("mOnKeyListener");
        key.setAccessible(true);
        ((View.OnKeyListener) key.get(listeners)).onKey(webView, KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs whatever the listener posted, such as the close toast or the window removal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setUpLoadsListPushAndCountForTheGame() throws Exception {
        setUpSdk("2000");

        // 3 and the image path are the values the server sends for appid 2000.
        assertEquals(3, lua("activityNumber").getInt("count"));
        assertEquals(server.url() + "/images/act_101.png", lua("act_image").getString("src"));
        // The server records each request's parameters, so this proves the SDK reported itself
        // online.
        assertTrue(server.requests().stream().anyMatch(r -> "sdkonline".equals(r.get("p"))));
        // The pause gives a second, late report time to arrive; count must still be 1.
        Thread.sleep(300);
        assertEquals(1, count("activityNumber"));
    }

    @Test
    public void displayShowsLoadingThenLoadsCenterAndBackWalksHistoryThenClosesOnSecondPress() throws Exception {
        setUpSdk("2000");
        api.display();
        animate();

        assertTrue(ShadowDialog.getLatestDialog() instanceof LanveriaProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebView webView = webView(11);
        // The center page is the index of the activity list for this appid, with the newapi JSON
        // inlined, followed by the fullscreen flag.
        assertTrue(loaded(11).startsWith(server.url() + "/?m=activities&p=index&appid=2000&newapi={"));
        assertTrue(loaded(11).endsWith("&fullscreen=true"));

        // With two entries, the WebView can go back once, so the first press navigates instead of
        // closing.
        shadowOf(webView).pushEntryToHistory("page1");
        shadowOf(webView).pushEntryToHistory("page2");
        back(webView);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // With no history left, the second press only shows the close toast, so no callback fires
        // yet.
        back(webView);
        assertEquals(StaticParameter.close_webview_toast, ShadowToast.getTextOfLatestToast());
        assertTrue(closed.isEmpty());
        // Taken before the third press, because closing detaches the layer and leaves no way to
        // reach it.
        View layer = (View) webView.getParent().getParent();
        back(webView);
        animate();
        assertEquals(List.of("center"), closed);
        // A null parent proves the layer was really removed, not just hidden.
        assertNull(layer.getParent());
    }

    @Test
    public void displayActLoadsTheActivityByItsTemplate() throws Exception {
        setUpSdk("2000");
        api.displayAct("101");
        animate();
        // For 101 the page is addressed by a #act fragment, and for 102 by p=show with goto and
        // act_id. The form depends on each id's entry in the template mapping loaded at set-up.
        assertTrue(loaded(11).endsWith("&#act/101"));

        // Closing first makes the second call open a fresh window 11, whose last URL is then the
        // one for 102.
        api.dismiss(0);
        animate();
        api.displayAct("102");
        animate();
        assertTrue(loaded(11).endsWith("&fullscreen=true&goto=0&p=show&act_id=102"));
    }

    @Test
    public void tvAppidsUseTheTvLoadingDialog() throws Exception {
        // No finish() here: display works from configure alone, and appid 9802 selects the TV
        // loading dialog.
        configure("9802", server.url());
        api.display();
        animate();

        assertTrue(ShadowDialog.getLatestDialog() instanceof LanveriaProgressDialogTV);
        assertTrue(loaded(11).contains("p=index&appid=9802"));
    }

    @Test
    public void backButtonOfAppid9300ClosesTheCenterWithItsOwnAnimations() throws Exception {
        configure("9300", server.url());
        api.display();
        animate();
        // The frame sits three levels above the WebView. Child 1 of the frame is the back button
        // that this appid adds.
        ViewGroup frame = (ViewGroup) webView(11).getParent().getParent().getParent();
        View backButton = frame.getChildAt(1);
        assertTrue(backButton.performClick());
        animate();
        assertEquals(List.of("center"), closed);
        assertNull(frame.getParent());
    }

    @Test
    public void singleDisplayOpensLeftWindowOrLeftRelatedWhenNotFullScreen() throws Exception {
        setUpSdk("2000");
        // true opens the left window (14) in fullscreen, and false opens the left-related window
        // (13) without the flag. Both can be open at once, which the final check confirms through
        // the two flags.
        api.SingleDisplay("101", true);
        animate();
        assertTrue(PopupwindowManager.getInstance().getPopupWindow(14) instanceof LeftHuodongPopuWindow);
        assertTrue(loaded(14).contains("p=show&act_id=101&newapi="));
        assertTrue(loaded(14).endsWith("&fullscreen=true"));

        api.SingleDisplay("102", false);
        animate();
        assertTrue(PopupwindowManager.getInstance().getPopupWindow(13) instanceof LeftRelatedHuodongPopuWindow);
        assertTrue(loaded(13).contains("p=show&act_id=102&newapi="));
        assertFalse(loaded(13).contains("fullscreen"));
        assertTrue(StaticParameter.isLeftHuodongWindow && StaticParameter.isLeftRelatedHuodongWindow);
    }

    @Test
    public void leftRelatedWindowAloneIsDrivenByItsPageAndClosedByDismiss() throws Exception {
        setUpSdk("2000");
        api.SingleDisplay("102", false);
        animate();
        // Opened alone, the left-related window leaves the left-window flag unset.
        assertFalse(StaticParameter.isLeftHuodongWindow);
        client(13).refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(webView(13)).getReloadInvocations());
        // A close from the left-related page fires the center callback, not the related one.
        client(13).close(0);
        animate();
        assertEquals(List.of("center"), closed);

        api.SingleDisplay("102", false);
        animate();
        // dismiss closes the left-related window too, with the same center callback.
        api.dismiss(0);
        animate();
        assertEquals(List.of("center", "center"), closed);
    }

    @Test
    public void relatedShowsThePushWindowWithThePushPage() throws Exception {
        setUpSdk("2000");
        // related() shows a dialog and opens the push window (12). Its URL is built on
        // related_url, which set-up filled, not on the server address.
        api.related(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String url = loaded(12);
        assertTrue(url.startsWith(StaticParameter.related_url + "newapi={"));
        assertTrue(url.endsWith("#act/101"));
    }

    @Test
    public void dismissClosesTheWindowsAndFiresTheCloseCallbacks() throws Exception {
        setUpSdk("2000");
        api.display();
        animate();
        api.dismiss(0);
        animate();
        assertEquals(List.of("center"), closed);
        // Closing removes the window from the manager, so its id looks up null afterwards.
        assertNull(PopupwindowManager.getInstance().getPopupWindow(11));
        assertFalse(StaticParameter.isShowHuodong);

        api.related(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The push frame sits four levels above its WebView, and it is detached without an
        // animation, so a plain idle is enough below.
        View frame = (View) webView(12).getParent().getParent().getParent().getParent();
        api.dismiss(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("center", "related"), closed);
        assertNull(frame.getParent());
    }

    @Test
    public void pushIsLimitedPerDayByRate() throws Exception {
        setUpSdk("2000");
        // Each push is dismissed before the next, so the third call fails only because of the
        // day's count and not because a window is still open.
        for (int i = 0; i < 2; i++) {
            api.related(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(PopupwindowManager.getInstance().getPopupWindow(12));
            api.dismiss(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        api.related(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The third push on the same day opens no window.
        assertNull(PopupwindowManager.getInstance().getPopupWindow(12));
    }

    @Test
    public void aFullCountFromAnotherDayDoesNotLimitToday() throws Exception {
        setUpSdk("2000");
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // A FileCache is built on the Game before its static writer is used.
        new FileCache(game);
        // Calendar.MONTH counts from 0, hence the +1. The saved count of 2 is dated one year back,
        // so it must not count toward today.
        FileCache.writeToPushFile("2", "" + lastYear.get(Calendar.YEAR), "" + (lastYear.get(Calendar.MONTH) + 1),
                "" + lastYear.get(Calendar.DAY_OF_MONTH));

        api.related(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(PopupwindowManager.getInstance().getPopupWindow(12));
    }

    @Test
    public void finishThrowsForEachMissingValueInTurn() {
        // Each message is a label plus a fixed suffix. Most labels equal the field name, but the
        // url label differs.
        String[] messages = {"appid", "secret_key", "url正式地址", "mid", "api", "version", "sitemid", "channeID", "usertype"};
        Runnable[] setters = {() -> data.setAppid("2000"), () -> data.setSecret_key("k"), () -> data.setUrl(server.url()),
                () -> data.setMid("7"), () -> data.setApi("1"), () -> data.setVersion("1"), () -> data.setSitemid("s"),
                () -> data.setChanneID("11"), () -> data.setUsertype("1")};
        // In pass i only values 0 to i-1 are set, so finish() must report exactly value i. Only
        // then is that value set, ready for the next pass.
        for (int i = 0; i < messages.length; i++) {
            try {
                data.finish();
                fail("finish passed without " + messages[i]);
            } catch (Exception e) {
                assertEquals(messages[i] + "不能为空", e.getMessage());
            }
            setters[i].run();
        }
    }

    @Test
    public void aFailedCountCheckReportsZeroOnce() throws Exception {
        // Nothing listens on that port, so the count check fails and must still reach the game as
        // a count of 0.
        configure("2000", "http://127.0.0.1:" + closedPort());
        data.finish();
        waitFor(() -> lua("activityNumber") != null);
        // The pause and idle give any retry or second report time to land; count must stay 1.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, lua("activityNumber").getInt("count"));
        assertEquals(1, count("activityNumber"));
    }

    @Test
    public void requestsGoThroughTheProxyWhenOneIsSet() throws Exception {
        // The direct URL is unreachable, so a count of 3 can only come through the proxy at the
        // server's port.
        configure("2000", "http://127.0.0.1:" + closedPort());
        data.setProxy("127.0.0.1", server.port(), null);
        data.finish();
        waitFor(() -> lua("activityNumber") != null && lua("act_image") != null);

        assertEquals(3, lua("activityNumber").getInt("count"));
    }

    // ---- the JS bridge, called as the page calls it ----

    private Client client(int id) {
        // The page's bridge object is registered on each window's WebView under the JavaScript
        // name "client".
        return (Client) shadowOf(webView(id)).getJavascriptInterface("client");
    }

    @Test
    public void bridgeRefreshesGoesBackPassesUserAndClosesTheWindow() throws Exception {
        setUpSdk("2000");
        api.display();
        animate();
        WebView webView = webView(11);
        Client client = client(11);

        client.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // A refresh from the page both reloads the WebView and shows the refresh toast.
        assertEquals(StaticParameter.refresh_webview_toast, ShadowToast.getTextOfLatestToast());

        shadowOf(webView).pushEntryToHistory("a");
        shadowOf(webView).pushEntryToHistory("b");
        client.goBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // The type value is inserted into the JavaScript call as-is, so its own single quotes
        // become the argument's quotes.
        client.getUser("{\"type\":\"'u7'\"}");
        assertEquals("javascript:userInfo('u7')", shadowOf(webView).getLastLoadedUrl());

        client.close(0);
        animate();
        assertEquals(List.of("center"), closed);
    }

    @Test
    public void bridgeDisplayLoadsTheCenterInTheLeftWindow() throws Exception {
        setUpSdk("2000");
        api.SingleDisplay("101", true);
        animate();
        client(14).display();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded(14).startsWith(server.url() + "/?m=activities&p=index&appid=2000&newapi={"));
    }

    @Test
    public void bridgeGoToPopUpAndUpdateReachTheGame() throws Exception {
        setUpSdk("2000");
        api.display();
        animate();
        Client client = client(11);
        // Clearing here leaves only the bridge's events, so the size of 3 counts exactly the three
        // calls below.
        LuaEngine.clear();

        client.popUp("{\"target\":\"shop\"}");
        client.update("{\"target\":\"update\"}");
        // popUp and update reach the game but leave the center open. Only goTo closes it, which is
        // why closed holds one "center".
        assertNotNull(PopupwindowManager.getInstance().getPopupWindow(11));
        client.goTo("{\"target\":\"room\",\"id\":3}");
        animate();

        assertEquals(3, LuaEngine.events().size());
        // Events keep call order, so index 2 is goTo's, tagged with the type from configure.
        assertEquals("huodong", LuaEngine.events().get(2)[0]);
        assertEquals(3, lua("room").getInt("id"));
        assertNotNull(lua("shop"));
        assertNotNull(lua("update"));
        assertEquals(List.of("center"), closed);
    }

    @Test
    public void bridgeOpensBrowserAndMessages() throws Exception {
        setUpSdk("2000");
        api.display();
        animate();
        Client client = client(11);

        client.explorer("http://127.0.0.1/news");
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/news", browser.getDataString());
        // a link of the page to another site goes to the browser too, away from the bridge
        WebView web = webView(11);
        // true means the WebView does not load the link itself; instead an ACTION_VIEW intent for
        // it is started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/other"));
        assertEquals("http://example.org/other", shadowOf(game).getNextStartedActivity().getDataString());

        client.shareToMessage("come and play");
        Intent sms = shadowOf(game).getNextStartedActivity();
        // A message share opens the SMS composer with no recipient and the text as sms_body.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("come and play", sms.getStringExtra("sms_body"));
    }

    @Test
    public void shareToWXWithoutWeChatAsksToInstallIt() throws Exception {
        setUpSdk("2000");
        data.set_wx_app_id("wx123");
        api.display();
        animate();

        // No matching package is installed, so sharing shows the install prompt instead of
        // sharing.
        client(11).shareToWX("weixin", "title", "", "http://127.0.0.1/a");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您尚未安装微信，点击确定安装微信", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void wxPayHandsThePaymentFieldsToTheGameWhenWeChatCanPay() throws Exception {
        setUpSdk("2000");
        data.set_wx_app_id("wx123");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionCode = 0x22000001;
        // With this package installed the SDK treats the device as able to pay, so WXPay sends the
        // payment fields to the game as a wxfield event.
        shadowOf(game.getPackageManager()).installPackage(wechat);
        api.display();
        animate();

        client(11).WXPay();
        JSONObject pay = lua("wxfield");
        assertEquals("wx123", pay.getString("appid"));
        assertEquals("Sign=WXPay", pay.getString("package"));
    }

    @Test
    public void promptOpensTheInputDialogAndTheAnswerGoesBackToThePage() throws Exception {
        setUpSdk("2000");
        api.display();
        animate();
        WebView webView = webView(11);
        String[] confirmed = new String[1];
        // The callback captures the confirmed text, so the test can check what went back to the
        // prompt.
        JsPromptResult result = new JsPromptResult(r -> confirmed[0] = ((JsPromptResult) r).getStringResult());

        // The prompt's default value is JSON naming the field to return and the page method to
        // call with it.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "http://page", "",
                "{\"return_name\":\"nick\",\"return_method\":\"setNick\"}", result);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // In the dialog's form, child 1 is the input and the first button of child 2 confirms.
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(1)).setText("Ann");
        ((Button) ((ViewGroup) form.getChildAt(2)).getChildAt(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ann", confirmed[0]);
        assertFalse(dialog.isShowing());
        // The answer reaches the page both as the prompt result and as a call to the named method,
        // with JSON of the content and the field name.
        assertEquals("javascript:setNick('{\"return_content\":\"Ann\",\"return_name\":\"nick\"}')",
                shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "http://page", "",
                "{\"return_name\":\"nick\",\"return_method\":\"setNick\"}", result);
        form = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) form.getChildAt(1)).setText("O'Neil");
        ((Button) ((ViewGroup) form.getChildAt(2)).getChildAt(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:setNick('{\"return_content\":\"O\\'Neil\",\"return_name\":\"nick\"}')",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aGameLinkWithAnotherParameterBeforeJumpClosesThePushAndLeftWindows() throws Exception {
        setUpSdk("2000");
        api.related(0);
        shadowOf(Looper.getMainLooper()).idle();
        WebView push = webView(12);
        // A link with the client-api scheme and act before jump is handled by the SDK and closes
        // the push window, firing the related callback.
        assertTrue(shadowOf(push).getWebViewClient().shouldOverrideUrlLoading(push, "lanveria-client-api:?act=101&jump=room"));
        animate();
        assertEquals(List.of("related"), closed);

        api.SingleDisplay("101", true);
        animate();
        WebView left = webView(14);
        // The same link in the left window closes it through the center callback.
        assertTrue(shadowOf(left).getWebViewClient().shouldOverrideUrlLoading(left, "lanveria-client-api:?act=101&jump=room"));
        animate();
        assertEquals(List.of("related", "center"), closed);
    }
}
