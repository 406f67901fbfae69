/*
 * Static logging helpers that forward to android.util.Log only while StaticParameter.isDebug is
 * true. The one-argument forms use the fixed tag "way", and the two-argument forms take a caller
 * tag.
 */
package com.solmelor.common;

import android.util.Log;

import com.solmelor.data.StaticParameter;

/**
 * 日志输出类
 */
public class LogUtil {
    /**
     * log TAG值
     */
    public static final String TAG = "way";

    /**
     * The constructor throws so the class is used only through its static methods.
     */
    private LogUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    public static void v(String msg) {
        if(StaticParameter.isDebug)
            Log.v(TAG, msg);
    }

    public static void i(String msg) {
        if(StaticParameter.isDebug)
            Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if(StaticParameter.isDebug)
            Log.e(TAG, msg);
    }

    public static void d(String msg) {
        if(StaticParameter.isDebug)
            Log.d(TAG, msg);
    }

    /**
     * Every tagged variant, whatever its name, logs at info level through Log.i.
     */
    public static void v(String tag, String msg) {
        if(StaticParameter.isDebug)
            Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        if(StaticParameter.isDebug)
            Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if(StaticParameter.isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if(StaticParameter.isDebug)
            Log.i(tag, msg);
    }
}
