/*
 * Robolectric tests of the in-game web page layer. Opening a URL shows the huodong_layout view,
 * which holds a WebView. Links the page navigates to are either sent to Lua or loaded in place.
 * The JavaScript bridge and the back key both close the layer, and show toggles its visibility.
 * Setup resets the LanveriaActivities singleton by reflection and clears Lua events, so each test
 * gets a page bound to its own activity.
 */
package com.lanveria.entity.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanveria.hallgame.Game;
import com.lanveria.hallgame.R;

import java.lang.reflect.Field;
import java.util.List;

import lua.LuaEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LanveriaActivitiesTest {
    private Game game;
    private LanveriaActivities page;

    @Before
    public void startGame() throws Exception {
        // The private static singleton is set to null so getInstance builds a page for this test's
        // activity instead of reusing the one from an earlier test.
        Field instance = LanveriaActivities.class.getDeclaredField("lanveriaActivities");
        instance.setAccessible(true);
        instance.set(null, null);
        LuaEngine.clear();
        game = Robolectric.buildActivity(Game.class).setup().get();
        page = LanveriaActivities.getInstance();
    }

    private View layer() {
        return game.findViewById(R.id.huodong_layout);
    }

    private WebView openPage() {
        page.openUrl("http://127.0.0.1/act/index.html");
        // The WebView is expected to be the layer's first child once a URL has been opened.
        return (WebView) ((ViewGroup) layer()).getChildAt(0);
    }

    private void assertLua(String... eventAndJson) {
        List<String[]> events = LuaEngine.events();
        // Arguments come in pairs, so the expected event count is half the argument count; for
        // example, four arguments mean two events, each compared in order as {name, json}.
        assertEquals(eventAndJson.length / 2, events.size());
        for (int i = 0; i < events.size(); i++) {
            assertArrayEquals(new String[]{eventAndJson[2 * i], eventAndJson[2 * i + 1]}, events.get(i));
        }
    }

    @Test
    public void openUrlShowsThePageOverTheGame() {
        WebView web = openPage();

        assertEquals(View.VISIBLE, layer().getVisibility());
        assertEquals("http://127.0.0.1/act/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(page.getActivitiesIsShow());
        // callJS hands the script to the page's WebView to evaluate.
        page.callJS("refresh()");
        assertEquals("refresh()", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void commandLinksReachLuaAndCloseThePageUnlessAdVideo() {
        WebView web = openPage();
        ShadowWebView shadow = shadowOf(web);

        // Here the cmd parameter is URL-encoded, and Lua receives it decoded as
        // {"target":"adVideo"}.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web,
                "http://127.0.0.1/go?cmd=%7B%22target%22%3A%22adVideo%22%7D");
        // An adVideo target leaves the page open and sends only ActivityGoFunction.
        assertEquals(View.VISIBLE, layer().getVisibility());
        assertLua("ActivityGoFunction", "{\"target\":\"adVideo\"}");

        LuaEngine.clear();
        // Here the cmd value is raw JSON; any target other than adVideo closes the layer.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/go?cmd={\"target\":\"shop\"}");
        assertEquals(View.GONE, layer().getVisibility());
        // The close is reported first, with empty JSON, and then the command.
        assertLua("ActivityClose", "", "ActivityGoFunction", "{\"target\":\"shop\"}");
    }

    @Test
    public void pageClosesItselfFromTheJavaScriptThread() throws Exception {
        WebView web = openPage();
        final LanveriaActivities.MyJavaScriptInterface bridge =
                (LanveriaActivities.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("JavaScriptInterface");

        // The bridge is called off the main thread, as the WebView's JavaScript thread would call
        // it. The close is expected to take effect only after the main looper runs, so the looper
        // is idled after join and before the checks.
        Thread jsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                bridge.closeWebView();
            }
        });
        jsThread.start();
        jsThread.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, layer().getVisibility());
        assertLua("ActivityClose", "");
        page.callJS("refresh()");
        // Once the page is closed, callJS sends nothing to the WebView.
        assertEquals(null, shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void backKeyGoesOnePageBackThenCloses() {
        WebView web = openPage();
        // Robolectric keeps no history of its own: record the pages as the browser would
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/act/index.html");
        // A plain page link given to the client is loaded in the same WebView rather than sent to
        // Lua.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/act/detail.html");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/act/detail.html");
        assertEquals("http://127.0.0.1/act/detail.html", shadowOf(web).getLastLoadedUrl());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With history behind it, back returns to the previous page and the layer stays visible.
        assertEquals("http://127.0.0.1/act/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, layer().getVisibility());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no page left to go back to, back closes the layer and reports ActivityClose with
        // empty JSON.
        assertEquals(View.GONE, layer().getVisibility());
        assertLua("ActivityClose", "");
    }

    @Test
    public void showTogglesTheLayer() {
        openPage();
        // show(0) hides the layer and show(1) shows it again, with the page still attached.
        page.show(0);
        assertEquals(View.GONE, layer().getVisibility());
        page.show(1);
        assertEquals(View.VISIBLE, layer().getVisibility());
    }
}
