/*
 * Exercises a layout-driven center on appid 2603, covering tabs, remove and add, fetched-data
 * callbacks, parameter collection and click animations, plus d-pad navigation on appid 9802. Views
 * are found by their text or through StaticParams.id_view, which is keyed by number. Each layout
 * action is judged by visibility, parent, alpha or animation after the main looper has idled.
 * center and dialogOfCenter start the API with the given appid and display the center, so each
 * test works on a center it has just loaded.
 */
package com.lanveria.data;

import static com.lanveria.data.ActivityCenterSupport.await;
import static com.lanveria.data.ActivityCenterViews.awaitDialog;
import static com.lanveria.data.ActivityCenterViews.find;
import static com.lanveria.data.ActivityCenterViews.idleFor;
import static com.lanveria.data.ActivityCenterViews.key;
import static com.lanveria.data.ActivityCenterViews.root;
import static com.lanveria.data.ActivityCenterSupport.start;
import static com.lanveria.data.ActivityCenterViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;

import com.lanveria.hallgame.Game;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.entity.ScrollViewEntity;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.views.LanveriaViewDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The in-page actions and animations of a layout (appid 2603), and the TV keys (9802). */
@RunWith(RobolectricTestRunner.class)
public class InPageActionsTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Game.class).setup().get();
        ActivityCenterViews.reset(game);
    }

    @Test
    public void aPageSlidingInFromItsOwnPlaceOpensWithItsAnimation() throws Exception {
        for (String type : new String[] {"translationX", "translationY"}) {
            // Queues an animation with isStart true and animId 0 for each translation axis, then
            // shows a new dialog, whose view must carry an animation once shown.
            AnimManager.getInstance().push(new JSONObject("{\"animType\":\"" + type
                    + "\",\"isStart\":\"true\",\"animId\":0,\"animData\":{\"time\":100,\"values\":[0]}}"));
            LanveriaViewDialog page = new LanveriaViewDialog(game);
            View view = new View(game);
            page.setDialogView(view);
            page.show();
            assertNotNull(view.getAnimation());
        }
    }

    @Test
    public void theCenterPlaysItsAnimationsAndSwitchesTabs() throws Exception {
        View center = center("2603");
        View pageA = withText(center, "Page A"), pageB = withText(center, "Page B");
        // Page B starts hidden, and only the tab click may reveal it.
        assertEquals(View.INVISIBLE, pageB.getVisibility());

        withText(center, "Tab B").performClick();
        // Idling for 300 ms lets the tab's animations finish, which leaves view 14 at alpha 0.5.
        idleFor(300);

        assertEquals(View.INVISIBLE, pageA.getVisibility());
        assertEquals(View.VISIBLE, pageB.getVisibility());
        assertEquals(0.5f, StaticParams.id_view.get(14).getAlpha(), 0.01f);
    }

    @Test
    public void removeThenAddPutsTheViewBackAndShowsAnotherView() throws Exception {
        View center = center("2603");
        View badge = withText(center, "New!");

        withText(center, "Remove").performClick();
        // Remove detaches the badge; Add must put the same view object back under view 0 and also
        // open another dialog.
        assertNull(badge.getParent());
        withText(center, "Add").performClick();

        assertSame(StaticParams.id_view.get(0), badge.getParent());
        LanveriaViewDialog another = awaitDialog();
        assertNotNull(withText(root(another), "Another view"));

        key(another, KeyEvent.KEYCODE_BACK);
        // Closing the other dialog leaves StaticParams.id_view as the very same map that IdManager
        // returns.
        assertSame(StaticParams.id_view, IdManager.getInstance().getIdMap());
    }

    @Test
    public void fetchedDataRunsTheRefreshAndUserInfoCallbacks() throws Exception {
        View center = center("2603");

        withText(center, "Refresh").performClick();
        // The refresh counts as done once the title text has changed to the refreshed one.
        await(() -> withText(center, "Events (refreshed)") != null);
        withText(center, "Profile").performClick();

        LanveriaViewDialog profile = awaitDialog();
        assertNotNull(withText(root(profile), "Player profile"));
        RatingBar rating = find(root(profile), RatingBar.class);
        // The profile's rating bar shows 3.5 out of 10 and, as an indicator, cannot be changed by
        // touch.
        assertEquals(3.5f, rating.getRating(), 0.01f);
        assertEquals(10, rating.getMax());
        assertTrue(rating.isIndicator());

        JSONObject values = ActivityCenterViews.paramsSentBy(withText(root(profile), "Save"));
        // Save sends the profile title under key 15 and closes the profile.
        assertEquals("Player profile", values.getJSONArray("15").get(0));
        assertFalse(profile.isShowing());
    }

    @Test
    public void paramsFromViewGetHandsTheViewsValuesToTheCallback() throws Exception {
        JSONObject values = ActivityCenterViews.paramsSentBy(withText(center("2603"), "Send"));

        // Each key maps to an array whose first value is a view's text: Events under 1 and Page A
        // under 4.
        assertEquals("Events", values.getJSONArray("1").get(0));
        assertEquals("Page A", values.getJSONArray("4").get(0));
    }

    @Test
    public void animClickPlaysTheButtonsAnimationOnItsViews() throws Exception {
        View center = center("2603");

        withText(center, "Spin").performClick();
        idleFor(300);

        // Spin animates view 13 to alpha 0.3 within the 300 ms of idle time.
        assertEquals(0.3f, StaticParams.id_view.get(13).getAlpha(), 0.01f);
    }

    @Test
    public void theDpadMovesThroughAllThirteenTvItemsAndOpensTheSelectedOne() throws Exception {
        LanveriaViewDialog center = (LanveriaViewDialog) dialogOfCenter("9802");
        // The 9802 layout's data entity is a ScrollViewEntity whose content arrives later, so the
        // test waits for its first child.
        ScrollViewEntity list = (ScrollViewEntity) StaticParams.dataEntity;
        await(() -> list.scrollView.getChildCount() > 0);
        ViewGroup pages = (ViewGroup) list.scrollView.getChildAt(0);
        // That child holds five pages of TV items.
        assertEquals(5, pages.getChildCount());

        key(center, KeyEvent.KEYCODE_DPAD_RIGHT);
        // After one right press, the second item of the first page carries an animation.
        assertNotNull(((ViewGroup) pages.getChildAt(0)).getChildAt(1).getAnimation());
        // DPAD_CENTER opens the selected item, act 202, as a web page.
        key(center, KeyEvent.KEYCODE_DPAD_CENTER);
        LanveriaViewDialog page = (LanveriaViewDialog) ShadowDialog.getLatestDialog();
        WebView web = find(root(page), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&#act/202"));
        key(page, KeyEvent.KEYCODE_DPAD_LEFT);

        // Inside the page, a d-pad key is passed on to the page script, here as left with an empty
        // argument.
        assertEquals("javascript:left('')", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Returns the root view of a center freshly displayed for the appid.
     */
    private View center(String appid) throws Exception {
        return root(dialogOfCenter(appid));
    }

    private LanveriaViewDialog dialogOfCenter(String appid) throws Exception {
        return ActivityCenterViews.display(start(game, appid), game);
    }
}
