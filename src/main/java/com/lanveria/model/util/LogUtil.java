/*
 * Wraps android.util.Log so that nothing is written unless StaticParams.isDebug is true. The flag
 * is read on every call, so changing it takes effect at once.
 */
package com.lanveria.model.util;

import android.util.Log;

import com.lanveria.model.constant.StaticParams;

/**
 * 日志输出类
 */
public class LogUtil {
    /**
     * log TAG值
     */
    public static final String TAG = "LanveriaSDK";

    /**
     * The class holds only static helpers; the throw also blocks creation through reflection.
     */
    private LogUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Every method logs only while StaticParams.isDebug is true. The one-argument forms use the
     * fixed tag above.
     */
    public static void i(String msg) {
        if (StaticParams.isDebug)
            Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (StaticParams.isDebug)
            Log.e(TAG, msg);
    }

    public static void d(String msg) {
        if (StaticParams.isDebug)
            Log.d(TAG, msg);
    }

    /**
     * With the two-argument forms callers choose their own tag, as the other utilities do with
     * their TAG constants.
     */
    public static void i(String tag, String msg) {
        if (StaticParams.isDebug)
            Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (StaticParams.isDebug)
            Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (StaticParams.isDebug)
            Log.d(tag, msg);
    }
}
