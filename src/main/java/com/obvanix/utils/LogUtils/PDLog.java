/*
 * Logs to the Android log under one tag only after setIsDebug(true); the flag starts false, so
 * every call is silent until then.
 */
package com.obvanix.utils.LogUtils;

import android.util.Log;

public class PDLog {

    private static final String TAG = "PDSDK";
    private static boolean mIsDebug;

    public static void setIsDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    public static void d(String msg) {
        if (mIsDebug) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (mIsDebug) Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (mIsDebug) Log.e(TAG, msg);
    }

    public static void e(Throwable t) {
        // Passing the throwable also prints its stack trace.
        if (mIsDebug) Log.e(TAG, t.toString(), t);
    }
}
