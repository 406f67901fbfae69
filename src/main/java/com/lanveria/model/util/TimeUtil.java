package com.lanveria.model.util;

import android.os.SystemClock;

/**
 * 时间工具
 */
public class TimeUtil {

    private static long lastClickTime;

    /**
     * True when the previous call was less than {@code time} ms ago. Every call that is not
     * reported as fast becomes the new previous call. The record is shared by all callers.
     */
    public static synchronized boolean isFastClick(long time) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < time) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
