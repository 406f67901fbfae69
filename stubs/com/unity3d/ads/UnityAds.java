// Stand-in for the Unity Ads SDK, which can't be had here: no ad network is reached. A game id gets
// the two placements a new game has, "video" and "rewardedVideo". initialize() starts, later on the
// main thread, and loads an ad for each placement, which is ready from then on. show() takes the
// placement's ad, puts it on screen in a plain dialog and, once the viewer has watched it to the end,
// reports it completed and loads the next one; an unknown or not ready placement, or a show before
// the start, reports an error and a finish in error.
package com.unity3d.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR }

    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;
    private static boolean debugMode;
    private static boolean initialized;

    private UnityAds() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setListener(IUnityAdsListener l) {
        listener = l;
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener l, boolean testMode) {
        listener = l;
        initialized = false;
        ready.clear();
        if (gameId == null || gameId.isEmpty()) {
            listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "game id is empty");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                for (String placementId : PLACEMENTS) {
                    load(placementId);
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!initialized || !ready.remove(placementId)) {
            listener.onUnityAdsError(initialized ? UnityAdsError.SHOW_ERROR : UnityAdsError.NOT_INITIALIZED,
                    "placement " + placementId + " is not ready");
            listener.onUnityAdsFinish(placementId, FinishState.ERROR);
            return;
        }
        TextView text = new TextView(activity);
        text.setText("Video " + placementId);
        final Dialog screen = new Dialog(activity);
        screen.setContentView(text);
        screen.show();
        listener.onUnityAdsStart(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                screen.dismiss();
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                load(placementId);
            }
        });
    }

    private static void load(final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready.add(placementId);
                listener.onUnityAdsReady(placementId);
            }
        });
    }
}
