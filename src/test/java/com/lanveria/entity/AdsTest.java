/*
 * Robolectric tests that start the Game activity, trigger rewarded and interstitial ads through
 * the game's ad entry points, and check both the dialog each ad shows and the events that reach
 * Lua. Each test clears the recorded Lua events before building a fresh activity, so the lists
 * start empty. An ad's dialog opens at once when it is shown. Running the main looper is what lets
 * the ad finish, and that is when reward and close callbacks arrive.
 */
package com.lanveria.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanveria.entity.applovin.ApplovinEntity;
import com.lanveria.entity.unityAds.UnityAdsEntity;
import com.lanveria.hallgame.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import lua.LuaEngine;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void startGame() {
        // Clear first so that events left over from an earlier test cannot shift the list indexes
        // the assertions read.
        LuaEngine.clear();
        Robolectric.buildActivity(Game.class).setup().get();
    }

    /** Each event that reached Lua as "event json". */
    private static List<String> lua() {
        // Joins each event's first two entries with a space, so an expected value reads like
        // rewardVideo {"result":"start"}.
        List<String> out = new ArrayList<>();
        for (String[] e : LuaEngine.events()) {
            out.add(e[0] + " " + e[1]);
        }
        return out;
    }

    @Test
    public void toponRewardedVideoReportsStartRewardCloseAndLoadsTheNext() {
        ((Game) Game.mActivity).mRewardVideoManager.playVideo("topon");
        // The ad is shown as a dialog, so the latest dialog shown is taken as the ad.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Start is reported as soon as the dialog opens, before the looper has run.
        assertEquals(List.of("rewardVideo {\"result\":\"start\"}"), lua());

        // Running queued main-thread work lets the ad finish, which dismisses the dialog and
        // reports reward and then close, in that order.
        ShadowLooper.idleMainLooper();
        assertFalse(ad.isShowing());
        assertEquals(List.of("rewardVideo {\"result\":\"start\"}", "rewardVideo {\"result\":\"reward\"}",
                "rewardVideo {\"result\":\"close\"}"), lua());
        ((Game) Game.mActivity).mRewardVideoManager.playVideo("topon");
        // Index 3 is the start of a second ad, so another ad is ready once the first has closed.
        assertEquals("rewardVideo {\"result\":\"start\"}", lua().get(3));
    }

    @Test
    public void applovinFullyWatchedRewardedAdReportsCode2() {
        ApplovinEntity.getInstance().showRewardAd();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowLooper.idleMainLooper();
        // After the ad runs to its end, Lua gets a single callback with code "2" and no separate
        // start event.
        assertEquals(List.of("showApplovinCallBack {\"code\":\"2\"}"), lua());
    }

    @Test
    public void applovinInterstitialIsShown() {
        ApplovinEntity.getInstance().showInterstitial();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());

        ShadowLooper.idleMainLooper();
        assertFalse(ad.isShowing());
        // An interstitial sends nothing to Lua, whether it is open or closed.
        assertTrue(lua().isEmpty());
    }

    @Test
    public void unityCompletedAdReportsCode2() {
        UnityAdsEntity.getInstance().showAd("rewardedVideo");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowLooper.idleMainLooper();
        assertEquals(List.of("showUnityAdCallBack {\"code\":\"2\"}"), lua());
    }

    @Test
    public void toponWithoutReadyAdReportsFailToPlayAndUnknownChannelNothing() {
        ((Game) Game.mActivity).mRewardVideoManager.playVideo("other");
        // A channel name other than "topon" is ignored without any event.
        assertTrue(lua().isEmpty());

        ((Game) Game.mActivity).mRewardVideoManager.playVideo("topon");
        ((Game) Game.mActivity).mRewardVideoManager.playVideo("topon");
        // The looper is not run between the two plays, so the first takes the ready ad and reports
        // start at index 0, and the second finds no ready ad and reports fail_to_play at index 1.
        assertEquals("rewardVideo {\"result\":\"fail_to_play\"}", lua().get(1));
    }

    @Test
    public void applovinWithoutReadyAdsReportsCode3AndShowsNoInterstitial() {
        ApplovinEntity.getInstance().showRewardAd();
        ApplovinEntity.getInstance().showRewardAd();
        // Only one event is expected: the first call opens an ad and reports nothing yet, and the
        // second, made while that ad is still open, reports code "3".
        assertEquals(List.of("showApplovinCallBack {\"code\":\"3\"}"), lua());

        ApplovinEntity.getInstance().showInterstitial();
        ApplovinEntity.getInstance().showInterstitial();
        // Two dialogs in all, the first rewarded ad and the first interstitial; the second
        // interstitial call shows nothing.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void unityUnknownPlacementReportsCode3() {
        UnityAdsEntity.getInstance().showAd("noSuchPlacement");
        // An unknown placement reports code "3" straight away, without the looper being run.
        assertEquals(List.of("showUnityAdCallBack {\"code\":\"3\"}"), lua());
    }
}
