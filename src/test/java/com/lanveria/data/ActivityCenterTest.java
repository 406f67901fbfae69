/*
 * Robolectric tests of the activity center's public calls, run from a real Game activity against
 * the server from ActivityCenterSupport. Each test starts from reset statics and a fresh API, then
 * calls start with an appid whose server answers fit the case, as the assertions show: 2001 a
 * three-activity list, 2002 an empty list, 2003 a layout naming an asset, 2004 a failing layout
 * fetch. Background work is waited for with await, and dialogs, toasts and web views are read
 * through Robolectric shadows.
 */
package com.lanveria.data;

import static com.lanveria.data.ActivityCenterSupport.await;
import static com.lanveria.data.ActivityCenterSupport.requests;
import static com.lanveria.data.ActivityCenterSupport.server;
import static com.lanveria.data.ActivityCenterSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.hallgame.Game;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.view.views.LanveriaViewDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lua.LuaEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityCenterTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume so it can host dialogs;
        // reset follows so the new FileCache is bound to this activity.
        game = Robolectric.buildActivity(Game.class).setup().get();
        ActivityCenterSupport.reset(game);
    }

    @Test
    public void setUpLoadsListPushAndPrefixesAndTellsTheGameTheCount() throws Exception {
        start(game, "2001");
        // Both conditions are awaited because the checks below read the Lua event as well as the
        // address statics.
        await(() -> !LuaEngine.events().isEmpty() && StaticParams.back_button != null);

        assertEquals("activityCenter", LuaEngine.events().get(0)[0]);
        assertEquals("{\"target\":\"activityNumber\",\"count\":3}", LuaEngine.events().get(0)[1]);
        assertEquals(3, StaticParams.actid_action_mapping.size());
        // The push URL joins the server url, the first activity id 101 and the appid, and keeps
        // its trailing '&'.
        assertEquals(server().url() + "/?m=activities&p=show&act_id=101&appid=2001&", StaticParams.related_webview_url);
        assertEquals(server().url() + "/", StaticParams.Center_Image_Address);
        assertEquals(server().url() + "/ns/sdkcenter/", StaticParams.Button_Address);
    }

    @Test
    public void finishNamesTheFirstMissingValue() throws Exception {
        LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(game).getLanveriaData(game);
        // Messages and setters line up by index: each round expects finish() to name value i and
        // then sets it, so the loop pins the order in which the nine values are checked.
        String[] messages = {"appid不能为空", "secret_key不能为空", "url正式地址不能为空", "mid不能为空", "api不能为空",
                "version不能为空", "sitemid不能为空", "channeID不能为空", "usertype不能为空"};
        Runnable[] setters = {() -> data.setAppid("2001"), () -> data.setSecret_key("s"), () -> data.setUrl("http://127.0.0.1:1"),
                () -> data.setMid("5"), () -> data.setApi("2"), () -> data.setVersion("1"), () -> data.setSitemid("7"),
                () -> data.setChanneID("13"), () -> data.setUsertype("1")};
        for (int i = 0; i < messages.length; i++) {
            try {
                data.finish();
                fail("finish() passed without " + messages[i]);
            } catch (Exception e) {
                assertEquals(messages[i], e.getMessage());
            }
            setters[i].run();
        }
    }

    @Test
    public void displayShowsTheCenterWithTheActivitiesOfTheList() throws Exception {
        LanveriaAPI api = start(game, "2001");
        // Waits, as ActivityCenterViews.display does, until the layout has filled id_view before
        // opening the center.
        await(() -> StaticParams.Button_Address != null && !StaticParams.id_view.isEmpty());

        api.display(game);
        LanveriaViewDialog dialog = awaitCenter();
        // The list's adapter can still be null when the dialog first shows, so it is awaited
        // separately.
        await(() -> list(dialog).getAdapter() != null);

        ListView list = list(dialog);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // getView(0, null, list) builds the first row fresh, and texts gathers every TextView in
        // it, so the checks ignore the row's layout.
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row.toString(), row.contains("Daily Sign-in"));
        assertTrue(row.toString(), row.contains("10:00-22:00"));
    }

    @Test
    public void displayShowsTheEmptyListText() throws Exception {
        LanveriaAPI api = start(game, "2002");
        await(() -> StaticParams.Button_Address != null && !StaticParams.id_view.isEmpty());

        api.display(game);
        LanveriaViewDialog dialog = awaitCenter();
        // Passes once any TextView in the dialog shows the SDK's empty-list text.
        await(() -> texts(dialog.getWindow().getDecorView()).contains(StaticParams.no_list_data_text));
    }

    @Test
    public void backClosesTheCenterOnTheSecondPressAndCallsTheCloseCallBack() throws Exception {
        LanveriaAPI api = start(game, "2001");
        int[] closed = {0};
        // The counter lives in an array so the lambda can change it.
        api.getCloseCallBack(() -> closed[0]++);
        api.display(game);
        LanveriaViewDialog dialog = awaitCenter();

        // The first back press only shows the close toast and leaves the center open; the second
        // closes it and runs the callback exactly once.
        pressBack(dialog);
        assertEquals(StaticParams.close_webview_toast, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        pressBack(dialog);

        assertFalse(dialog.isShowing());
        assertEquals(1, closed[0]);
    }

    @Test
    public void backClosesTheCenterOnTheFirstPressWhenSetSo() throws Exception {
        LanveriaAPI api = start(game, "2001");
        api.set_close_by_oneClick(true);
        api.display(game);
        LanveriaViewDialog dialog = awaitCenter();

        pressBack(dialog);

        assertFalse(dialog.isShowing());
    }

    @Test
    public void displayWithoutNetworkShowsItsToast() throws Exception {
        LanveriaAPI api = start(game, "2001");
        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Mobile and wifi are both marked disconnected, so display stops at its network check
            // with a toast and has_click_center stays false.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }

        api.display(game);

        assertEquals(StaticParams.check_network, ShadowToast.getTextOfLatestToast());
        assertFalse(StaticParams.has_click_center);
    }

    @Test
    public void dismissClosesEverythingAndClearsState() throws Exception {
        LanveriaAPI api = start(game, "2001");
        int[] closed = {0};
        api.getCloseCallBack(() -> closed[0]++);
        api.display(game);
        LanveriaViewDialog dialog = awaitCenter();

        // Nothing is awaited after dismiss, so closing the dialog, running the callback and
        // clearing the statics must all happen within the call.
        api.dismiss();

        assertFalse(dialog.isShowing());
        assertEquals(1, closed[0]);
        assertFalse(StaticParams.has_click_center);
        assertTrue(StaticParams.actid_action_mapping.isEmpty());
        assertTrue(StaticParams.jsonMapCache.isEmpty());
    }

    @Test
    public void clearCacheRemovesTheFilesAndFetchesTheLayoutAgain() throws Exception {
        LanveriaAPI api = start(game, "2001");
        await(() -> StaticParams.Button_Address != null && !StaticParams.id_view.isEmpty());
        File cached = new File(game.getCacheDir(), "cached.png");
        assertTrue(cached.createNewFile());
        // Request counts are shared across tests, so the check is against the count before
        // clearCache: exactly one new layout request for 2001.
        long before = requests("sdkcenter", "2001");

        api.clearCache();

        assertFalse(cached.exists());
        await(() -> requests("sdkcenter", "2001") == before + 1);
    }

    @Test
    public void clearRelatedCacheRemovesOnlyThePushFilesOfTheApp() throws Exception {
        LanveriaAPI api = start(game, "2001");
        // A push file is named appid_activityid.json, like 2001_101.json; other.json must survive.
        File push = new File(game.getCacheDir(), "2001_101.json");
        File other = new File(game.getCacheDir(), "other.json");
        assertTrue(push.createNewFile() && other.createNewFile());

        api.clearRelatedCache();

        assertFalse(push.exists());
        assertTrue(other.exists());
    }

    @Test
    public void showWebOpensTheWebDialog() throws Exception {
        LanveriaAPI api = start(game, "2001");
        String url = server().url() + "/?m=activities&p=index&appid=2001";

        api.showWeb(url);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLayoutIndexNamingAnAssetBuildsTheCenterFromTheAsset() throws Exception {
        LanveriaAPI api = start(game, "2003");

        api.display(game);
        LanveriaViewDialog dialog = awaitCenter();

        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Activity Center (offline)"));
    }

    @Test
    public void aFailedLayoutFetchLetsTheNextDisplayTryAgain() throws Exception {
        LanveriaAPI api = start(game, "2004");
        api.display(game);
        // The await passes once has_click_center is false again after the failed fetch; the extra
        // second of looper time runs delayed main-thread work before the count is taken.
        await(() -> !StaticParams.has_click_center);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long before = requests("sdkcenter", "2004");

        api.display(game);

        // Exactly one more layout request shows the failure didn't leave the layout marked as
        // fetched.
        await(() -> requests("sdkcenter", "2004") == before + 1);
    }

    private static LanveriaViewDialog awaitCenter() throws InterruptedException {
        // instanceof rejects a null latest dialog, so this also waits for the first dialog to
        // appear.
        await(() -> ShadowDialog.getLatestDialog() instanceof LanveriaViewDialog && ShadowDialog.getLatestDialog().isShowing());
        return (LanveriaViewDialog) ShadowDialog.getLatestDialog();
    }

    private static void pressBack(Dialog dialog) {
        // The 200 ms of looper time keeps this press apart from an earlier one, which the dialog
        // drops within 100 ms (see ActivityCenterViews.key); the idle after it runs what the press
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Dialog dialog) {
        return find(dialog.getWindow().getDecorView(), ListView.class);
    }

    /**
     * Depth first, the root included; returns the first match or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Buttons count too, being TextViews, and texts come back in depth-first order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
