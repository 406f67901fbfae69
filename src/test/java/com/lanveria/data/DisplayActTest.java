/*
 * Covers opening single activities by id on appid 2601. Each opening shows a loading dialog first,
 * then a web index page, a show page or a native detail, or, for an unknown id, an error message.
 * Each test calls displayAct, waits for the next dialog, and checks its WebView's last URL, its
 * text or the loading dialog's message. The last test goes through the center's list instead, to
 * check that a detail that fails does not leave the list unresponsive.
 */
package com.lanveria.data;

import static com.lanveria.data.ActivityCenterSupport.await;
import static com.lanveria.data.ActivityCenterViews.awaitDialog;
import static com.lanveria.data.ActivityCenterViews.find;
import static com.lanveria.data.ActivityCenterViews.idleFor;
import static com.lanveria.data.ActivityCenterViews.root;
import static com.lanveria.data.ActivityCenterSupport.server;
import static com.lanveria.data.ActivityCenterSupport.start;
import static com.lanveria.data.ActivityCenterViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lanveria.hallgame.Game;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.view.views.LanveriaViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** displayAct opens one activity by its id. */
@RunWith(RobolectricTestRunner.class)
public class DisplayActTest {
    private Game game;
    private LanveriaAPI api;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Game.class).setup().get();
        ActivityCenterViews.reset(game);
        api = start(game, "2601");
    }

    @Test
    public void displayActLoadsThenOpensTheActivityPageWhoseBackButtonReturns() throws Exception {
        await(() -> StaticParams.back_button != null);
        // Set only after back_button exists, so the page carries a BACK text that closes it.
        api.set_huodong_isSDK_back(true);

        api.displayAct("101");
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("加载中...", shadowOf(loading).getMessage().toString());
        LanveriaViewDialog page = awaitDialog();

        assertFalse(loading.isShowing());
        // The index URL is the server URL, the query with appid, then APIUrl and serializeUrl,
        // with the act id only in the fragment, as &#act/101.
        assertEquals(server().url() + "?m=activities&p=index&appid=2601&" + StaticParams.APIUrl + StaticParams.serializeUrl
                + "&#act/101", shadowOf(find(root(page), WebView.class)).getLastLoadedUrl());
        withText(root(page), "BACK").performClick();
        idleFor(100);
        assertFalse(page.isShowing());
    }

    @Test
    public void anOldActivityOpensItsShowPage() throws Exception {
        api.displayAct("102");
        LanveriaViewDialog page = awaitDialog();

        // Act 102 loads the show page instead, with act_id in the query and repeated after goto=0.
        assertEquals(server().url() + "?m=activities&p=show&act_id=102&appid=2601&" + StaticParams.APIUrl
                        + StaticParams.serializeUrl + "&goto=0&p=show&act_id=102",
                shadowOf(find(root(page), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void aViewActivityShowsTheDetailBuiltFromItsJson() throws Exception {
        api.displayAct("103");
        LanveriaViewDialog detail = awaitDialog();

        assertNotNull(withText(root(detail), "Lucky Wheel"));
    }

    @Test
    public void anUnknownIdLeavesTheNetworkErrorText() throws Exception {
        api.displayAct("999");
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();

        // Polls in 500 ms idle steps until the loading message turns into the network error text,
        // and the loading dialog must still be showing then.
        await(() -> {
            idleFor(500);
            return "网络异常,请退出重试!".equals(String.valueOf(shadowOf(loading).getMessage()));
        });
        assertTrue(loading.isShowing());
    }

    @Test
    public void aDetailThatFailsToLoadLetsTheListItemsRespondAgain() throws Exception {
        LanveriaViewDialog center = ActivityCenterViews.display(api, game);
        ListView list = find(root(center), ListView.class);
        await(() -> list.getAdapter() != null);

        // The test waits for ITEM_HAS_CLICKED to fall back to false after row 3's detail fails,
        // and only then expects row 0's GO to open a web page.
        goButton(list, 3).performClick(); // its detail JSON is missing on the server
        await(() -> !StaticParams.ITEM_HAS_CLICKED);
        goButton(list, 0).performClick();

        assertNotNull(find(root(ShadowDialog.getLatestDialog()), WebView.class));
    }

    /**
     * Builds a fresh row with no view to reuse and returns its GO control.
     */
    private static View goButton(ListView list, int row) {
        return withText(list.getAdapter().getView(row, null, list), "GO");
    }
}
