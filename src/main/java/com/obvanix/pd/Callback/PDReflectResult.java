/*
 * Keeps the game's OnPDHandleCallback in a static field and relays each result to it
 * synchronously, on the calling thread. setHandleCallback must run before any callBack* method.
 * Until then mCallback is null and the relay throws NullPointerException.
 */
package com.obvanix.pd.Callback;

import android.os.Bundle;

import com.obvanix.utils.CallBack.OnPDHandleCallback;
import com.obvanix.utils.CallBack.PDPayCallback;

public class PDReflectResult {

    private static OnPDHandleCallback mCallback;

    public static void setHandleCallback(OnPDHandleCallback callback) {
        mCallback = callback;
        // Pay results travel through PDPayCallback, so it is handed the same callback.
        PDPayCallback.setHandleCallback(callback);
    }

    public static void callBackInit(int code) {
        mCallback.onInitResult(code);
    }

    public static void callBackLogin(int code, Bundle bundle) {
        mCallback.onLoginResult(code, bundle);
    }

    public static void callBackAutoLogin(Bundle bundle) {
        mCallback.onAutoLoginResult(bundle);
    }

    public static void callBackLogout(int code, Bundle bundle) {
        mCallback.onLogoutResult(code, bundle);
    }

    public static void callBackBindGuest(int code, Bundle bundle) {
        mCallback.onBindGuestResult(code, bundle);
    }
}
