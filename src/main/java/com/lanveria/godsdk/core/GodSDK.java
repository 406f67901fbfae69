package com.lanveria.godsdk.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The SDK framework's entry point: one instance for the app, its debug logger, and the hop onto the
 * main thread on which plug-ins answer their listeners.
 */
public class GodSDK
{
    private static final GodSDK INSTANCE = new GodSDK();
    private final Debugger mDebugger = new Debugger("GodSDK");

    public static GodSDK getInstance()
    {
        return INSTANCE;
    }

    public Debugger getDebugger()
    {
        return mDebugger;
    }

    /**
     * Runs the task at once when called on the main thread, else posts it to the main thread.
     */
    public static void runOnMainThread(Runnable runnable)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            runnable.run();
        } else
        {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Writes the SDK's messages to the Android log under one tag.
     */
    public static class Debugger
    {
        private final String mTag;

        public Debugger(String tag)
        {
            mTag = tag;
        }

        public void d(String msg)
        {
            Log.d(mTag, msg);
        }

        public void w(String msg)
        {
            Log.w(mTag, msg);
        }

        public void e(String msg)
        {
            Log.e(mTag, msg);
        }
    }
}
