/*
 * Tests the push popup that displayRelated shows: its URL, its centered and sized box, close
 * button, poster and game links, the display limit kept in a cache file, and the callbacks to the
 * game. setUp takes the LanveriaAPI singleton and registers a show callback that appends to heard,
 * so each test reads the order of reports from that list. Most tests await
 * StaticParams.act_push_id after start before calling displayRelated. The appids differ in push
 * data: 2601 a web page, 2602 a poster, 2603 none, 2604 a higher rate.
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanveria.hallgame.Game;
import com.lanveria.model.cache.FileCache;
import com.lanveria.model.callback.GetRelatedShowCallBack;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.view.views.LanveriaViewDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lua.LuaEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The push popup. */
@RunWith(RobolectricTestRunner.class)
public class RelatedPushTest {
    private Game game;
    private LanveriaAPI api;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Game.class).setup().get();
        ActivityCenterViews.reset(game);
        api = LanveriaAPI.getInstance(game);
        api.getRelatedShowCallBack(new GetRelatedShowCallBack() {
            @Override
            public void showSuccessed() {
                heard.add("shown");
            }

            @Override
            public void showFailed(String reason) {
                heard.add("failed: " + reason);
            }
        });
    }

    @Test
    public void thePopupShowsThePushPageCenteredAndReportsToTheGame() throws Exception {
        // The finish and close callbacks are registered before start, so the loaded report that
        // start triggers is caught.
        api.getRelatedFinishCallBack(() -> heard.add("loaded"));
        api.getRelatedCloseCallBack(() -> heard.add("closed"));
        start(game, "2601");
        await(() -> heard.contains("loaded"));

        api.displayRelated();
        LanveriaViewDialog popup = (LanveriaViewDialog) ShadowDialog.getLatestDialog();
        WebView web = find(root(popup), WebView.class);
        // The push page URL carries act_id in the query and again in the fragment, as #act/101.
        assertEquals(server().url() + "/?m=activities&p=show&act_id=101&appid=2601&" + StaticParams.APIUrl
                + StaticParams.serializeUrl + "#act/101", shadowOf(web).getLastLoadedUrl());
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) ((View) web.getParent().getParent().getParent()).getLayoutParams();
        // The box is centered horizontally; for example, an 846 wide box on a 1280 wide screen
        // gets a left margin of (1280 - 846) / 2 = 217.
        assertEquals((StaticParams.screen_width - box.width) / 2, box.leftMargin);
        // Tapping the first Button found closes the popup, and closed is then reported after
        // shown.
        find(root(popup), Button.class).performClick();
        idleFor(100);

        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("loaded", "shown", "closed"), heard);
    }

    @Test
    public void thePushShowsAtMostRateTimesCountedInTheCacheFile() throws Exception {
        start(game, "2601"); // rate 2
        await(() -> StaticParams.act_push_id != null);

        api.displayRelated();
        api.displayRelated();
        api.displayRelated();

        // The third call is refused once two displays have been counted.
        assertEquals(Arrays.asList("shown", "shown", "failed: related is be limit because the time of display"), heard);
        // The count and record are stored as strings in a file named appid_actid.json in the cache
        // dir, and both are 2 after the two shows.
        JSONObject count = new JSONObject(new String(Files.readAllBytes(new File(game.getCacheDir(), "2601_101.json").toPath())));
        assertEquals("2", count.getString("count"));
        assertEquals("2", count.getString("record"));
    }

    @Test
    public void aCountFromAnEarlierDayAtItsLimitStartsAgainAtOne() throws Exception {
        start(game, "2601"); // rate 2
        await(() -> StaticParams.act_push_id != null);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Writes a count of 2 dated yesterday; Calendar.MONTH counts from zero, hence the + 1.
        FileCache.getInstance().writeToPushFile("2", "" + yesterday.get(Calendar.YEAR),
                "" + (yesterday.get(Calendar.MONTH) + 1), "" + yesterday.get(Calendar.DATE), "2");

        api.displayRelated();

        // Because the stored day is not today, the popup shows and the count restarts at 1.
        assertEquals(Arrays.asList("shown"), heard);
        JSONObject count = new JSONObject(new String(Files.readAllBytes(new File(game.getCacheDir(), "2601_101.json").toPath())));
        assertEquals("1", count.getString("count"));
    }

    @Test
    public void withoutPushDataNothingShowsAndTheGameHearsWhy() throws Exception {
        start(game, "2603");

        api.displayRelated();

        // The reason string is matched exactly, spelling included.
        assertEquals(Arrays.asList("failed: related have't data"), heard);
    }

    @Test
    public void theSevenOverloadsSizeThePopupFromPresetsOrDesignUnits() throws Exception {
        start(game, "2604"); // rate 10
        await(() -> StaticParams.act_push_id != null);
        int sw = StaticParams.screen_width, sh = StaticParams.screen_height;
        // The presets scale a 1280 wide design: on a 1280 screen, medium is 846 wide and (int)(846
        // * 0.615) = 520 high, large is 1009 wide and small is 683.
        int medium = sw * 846 / 1280, large = sw * 1009 / 1280, small = sw * 683 / 1280;
        // Width and height such as 640 and 360 are design units, giving half the screen each way.
        // A third number sets the close button side, which is 60 units without it, and a false
        // last argument drops the frame padding.
        Object[][] cases = { // call, width, height, close button side, framed
                {(Runnable) api::displayRelated, medium, (int) (medium * 0.615f), 70 * sw / 1280, true},
                {(Runnable) () -> api.displayRelated(2), large, (int) (large * 0.615f), 70 * sw / 1280, true},
                {(Runnable) () -> api.displayRelated(0, false), small, (int) (small * 0.615f), 70 * sw / 1280, false},
                {(Runnable) () -> api.displayRelated(640, 360), sw / 2, sh / 2, 60 * sw / 1280, true},
                {(Runnable) () -> api.displayRelated(640, 360, 100), sw / 2, sh / 2, 100 * sw / 1280, true},
                {(Runnable) () -> api.displayRelated(640, 360, 100, false), sw / 2, sh / 2, 100 * sw / 1280, false},
                {(Runnable) () -> api.displayRelated(640, 360, false), sw / 2, sh / 2, 60 * sw / 1280, false}};
        for (Object[] c : cases) {
            ((Runnable) c[0]).run();
            View popup = root(ShadowDialog.getLatestDialog());
            View page = (View) find(popup, WebView.class).getParent();
            assertEquals(c[1], page.getLayoutParams().width);
            assertEquals(c[2], page.getLayoutParams().height);
            assertEquals(c[3], find(popup, Button.class).getLayoutParams().width);
            // A framed popup has top padding on the page's parent.
            assertEquals(c[4], ((View) page.getParent()).getPaddingTop() > 0);
        }
    }

    @Test
    public void theStylingSettersTakeEffect() throws Exception {
        start(game, "2604");
        await(() -> StaticParams.act_push_id != null);
        api.set_related_backgroundColor("ff0000");
        api.set_related_openBlock(false);
        api.set_related_buttonSideLength(100);
        api.set_related_framePadding(1f);
        api.set_related_buttonMargin(0.5f);

        api.displayRelated(1, true);

        View popup = root(ShadowDialog.getLatestDialog());
        View page = (View) find(popup, WebView.class).getParent();
        View frame = (View) page.getParent();
        // With framePadding 1 the frame's top padding equals the button side, and with
        // buttonMargin 0.5 its top margin is half of that; on a 1280 wide screen these are 100 and
        // 50.
        int side = 100 * StaticParams.screen_width / 1280;
        assertEquals(Color.RED, ((ColorDrawable) page.getBackground()).getColor());
        assertEquals(side, find(popup, Button.class).getLayoutParams().width);
        assertEquals(side, frame.getPaddingTop());
        assertEquals(side / 2, ((ViewGroup.MarginLayoutParams) frame.getLayoutParams()).topMargin);
        // With openBlock false, the layer two levels above the frame has no background.
        assertNull(((View) frame.getParent().getParent()).getBackground());
    }

    @Test
    public void tappingThePosterOpensTheActivityCenter() throws Exception {
        start(game, "2602");
        await(() -> StaticParams.act_push_id != null);

        api.displayRelated();
        LanveriaViewDialog popup = (LanveriaViewDialog) ShadowDialog.getLatestDialog();
        ImageView poster = find(root(popup), ImageView.class);
        // The poster is clicked only after its image has a drawable.
        await(() -> poster.getDrawable() != null);
        poster.performClick();

        assertFalse(popup.isShowing());
        // Clicking the poster closes the popup and opens a dialog titled Activity Center.
        assertNotNull(withText(root(awaitDialog()), "Activity Center"));
    }

    @Test
    public void aGameLinkInThePushPageHandsTheJumpToTheGame() throws Exception {
        String[] last = followGameLink("lanveria-Client-api:?jump=3&jump_param=room=8");
        assertEquals("activityCenter", last[0]);
        // The query after the scheme becomes JSON, and jump_param keeps its own = inside the value
        // room=8.
        assertEquals("{\"jump\":\"3\",\"jump_param\":\"room=8\"}", last[1]);
    }

    @Test
    public void aGameLinkAsTheWebViewPassesItReachesTheGameToo() throws Exception {
        String[] last = followGameLink("lanveria-client-api:?act=7&jump=3&jump_param=room=8");
        // A lower-case scheme with an extra act parameter gives the same JSON, and act is not
        // passed on.
        assertEquals("{\"jump\":\"3\",\"jump_param\":\"room=8\"}", last[1]);
    }

    /** Follows a link in the push page, checks that the popup closed, and gives the last Lua event. */
    private String[] followGameLink(String url) throws Exception {
        start(game, "2601");
        await(() -> StaticParams.act_push_id != null);
        api.displayRelated();
        LanveriaViewDialog popup = (LanveriaViewDialog) ShadowDialog.getLatestDialog();
        WebView web = find(root(popup), WebView.class);

        // Calls the WebViewClient's URL hook directly, as the WebView would when the link is
        // followed.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idleFor(100);

        assertFalse(popup.isShowing());
        return LuaEngine.events().get(LuaEngine.events().size() - 1);
    }
}
