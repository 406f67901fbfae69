/*
 * Builds the Game activity under Robolectric and checks that start-up registers it as both
 * AppActivity's static mActivity and its handler, and that the huodong_layout view starts out
 * GONE.
 */
package com.lanveria.hallgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.lanveria.made.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void launcherStartsGameWithActivitiesLayerHidden() {
        Game game = Robolectric.buildActivity(Game.class).setup().get();

        assertSame(game, AppActivity.mActivity);
        assertSame(game, AppActivity.getHandler());
        assertEquals(View.GONE, game.findViewById(R.id.huodong_layout).getVisibility());
    }
}
