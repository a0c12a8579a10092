/*
 * Keeps one process-wide language-change listener and forwards a result and message to it; with no
 * listener set, callBackChangeLangue does nothing.
 */
package com.obvanix.sdk.channel.platform.core;

import com.obvanix.sdk.channel.platform.core.result.Result;

public class PlatformCallbackHandle {

    public interface OnLangueChangeListener {
        void onLangueChange(Result result, String msg);
    }

    private static OnLangueChangeListener mLangueChangeListener;

    public static void setLangueChangeListener(OnLangueChangeListener listener) {
        // Replaces any earlier listener; passing null stops delivery.
        mLangueChangeListener = listener;
    }

    public static void callBackChangeLangue(Result result, String msg) {
        if (mLangueChangeListener != null) {
            mLangueChangeListener.onLangueChange(result, msg);
        }
    }
}
