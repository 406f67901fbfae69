/*
 * Runs several activity center actions in a row on one Game activity and checks that tabs,
 * animations, refreshes, back keys and page opening still behave after a popup, a detail or the
 * center itself has closed. Each test starts the API with an appid and drives dialogs through the
 * ActivityCenterViews helpers. It then asserts on visibility, alpha, sent params, Lua events or
 * started intents. Much of what is checked lives in static fields such as StaticParams and
 * LuaEngine events, which outlive a single test, so setUp builds a fresh Game and calls reset
 * before every test.
 */
package com.lanveria.data;

import static com.lanveria.data.ActivityCenterSupport.await;
import static com.lanveria.data.ActivityCenterSupport.start;
import static com.lanveria.data.ActivityCenterViews.awaitDialog;
import static com.lanveria.data.ActivityCenterViews.find;
import static com.lanveria.data.ActivityCenterViews.idleFor;
import static com.lanveria.data.ActivityCenterViews.root;
import static com.lanveria.data.ActivityCenterViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lanveria.client.Client;
import com.lanveria.hallgame.Game;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.view.views.LanveriaViewDialog;

import lua.LuaEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Calls made again after a window of the activity center has closed, with no reset between steps. */
@RunWith(RobolectricTestRunner.class)
public class AfterCloseTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Game.class).setup().get();
        ActivityCenterViews.reset(game);
    }

    @Test
    public void theCentersActionsWorkAfterAPopupAndADetailOverItClose() throws Exception {
        LanveriaAPI api = start(game, "2603");
        // The center is displayed only once the act id to action mapping has entries, so its
        // buttons are not clicked against an empty mapping.
        await(() -> !StaticParams.actid_action_mapping.isEmpty());
        View center = root(ActivityCenterViews.display(api, game));
        withText(center, "Profile").performClick();
        // The popup that Profile opens is closed with its own CLOSE text before the center's tab
        // is used again.
        withText(root(awaitDialog()), "CLOSE").performClick();
        idleFor(100);
        withText(center, "Tab B").performClick();
        idleFor(300);
        assertEquals(View.VISIBLE, withText(center, "Page B").getVisibility());

        api.displayAct("103");
        LanveriaViewDialog detail = awaitDialog();
        // Back closes only the detail, and the center behind it is clicked right afterwards
        // without being reopened.
        back(detail);
        assertFalse(detail.isShowing());
        withText(center, "Spin").performClick();
        withText(center, "Refresh").performClick();
        idleFor(300);

        // View 13 ending at alpha 0.3, and key 4 still holding Page A, match what
        // InPageActionsTest expects on a freshly opened center, even though a popup and a detail
        // have opened and closed over this one.
        assertEquals(0.3f, StaticParams.id_view.get(13).getAlpha(), 0.01f);
        await(() -> withText(center, "Events (refreshed)") != null);
        assertEquals("Page A", ActivityCenterViews.paramsSentBy(withText(center, "Send")).getJSONArray("4").get(0));
    }

    @Test
    public void backOnAPopupLeavesTheCenterAndTheCenterOpensAgainAfterBack() throws Exception {
        LanveriaAPI api = start(game, "2603");
        LanveriaViewDialog center = ActivityCenterViews.display(api, game);
        withText(root(center), "Profile").performClick();
        LanveriaViewDialog popup = awaitDialog();

        back(popup);
        assertFalse(popup.isShowing());
        assertTrue(center.isShowing());
        // Two back presses are sent to the center before it is asserted closed, and a second of
        // idle time passes before display must open it again with its tabs.
        back(center);
        back(center);
        assertFalse(center.isShowing());
        idleFor(1000);

        api.display(game);
        assertNotNull(withText(root(awaitDialog()), "Tab B"));
    }

    @Test
    public void displayActShowsEveryKindOfPageInAnyOrderWithDisplayAndReturnOnEachPage() throws Exception {
        LanveriaAPI api = start(game, "2601");
        await(() -> StaticParams.back_button != null);
        // This is the same switch DisplayActTest sets before it expects a BACK text on a page, and
        // it is set only once back_button exists.
        api.set_huodong_isSDK_back(true);

        api.displayAct("105");
        back(awaitDialog()); // the old-style detail, read from the server
        idleFor(1000);
        api.display(game);
        LanveriaViewDialog center = awaitDialog();
        ListView list = find(root(center), ListView.class);
        await(() -> list.getAdapter() != null);
        // Opens each page over the displayed center and leaves it through its BACK text, so both
        // pages are closed before the list builds a row again.
        for (String act : new String[] {"101", "102"}) {
            api.displayAct(act);
            View page = root(awaitDialog());
            await(() -> withText(page, "BACK") != null);
            withText(page, "BACK").performClick();
            idleFor(100);
        }
        // Builds row 1 after those pages closed, and the test passes only if this call does not
        // throw.
        list.getAdapter().getView(1, null, list);
        back(center);
        back(center);

        // Act 103 is opened while page 102 is still showing, and its detail must still appear with
        // its title.
        api.displayAct("102");
        View page = root(awaitDialog());
        await(() -> withText(page, "BACK") != null);
        api.displayAct("103");
        assertNotNull(withText(root(awaitDialog()), "Lucky Wheel"));
    }

    @Test
    public void finishAgainAndAPagesExplorerWorkAfterAClose() throws Exception {
        LanveriaAPI api = start(game, "2601");
        api.displayAct("101");
        back(awaitDialog());
        // Clears earlier Lua events so that the first event read below is the one raised by
        // finish.
        LuaEngine.clear();

        api.getLanveriaData(game).finish();
        await(() -> !LuaEngine.events().isEmpty());
        api.displayAct("101");
        WebView web = find(root(awaitDialog()), WebView.class);
        ((Client) shadowOf(web).getJavascriptInterface("client")).explorer("http://example.org/news");

        // Element 1 of the first event is the JSON that finish sends, with target activityNumber
        // and count 5.
        assertEquals("{\"target\":\"activityNumber\",\"count\":5}", LuaEngine.events().get(0)[1]);
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
    }

    /**
     * Sends KEYCODE_BACK to a dialog through the shared key helper.
     */
    private static void back(Dialog dialog) {
        ActivityCenterViews.key(dialog, KeyEvent.KEYCODE_BACK);
    }
}
