// Stand-in for Unity Ads' utilities: runs a task on the main (UI) thread.
package com.unity3d.ads.misc;

import android.os.Handler;
import android.os.Looper;

public final class Utilities {
    private Utilities() {
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
