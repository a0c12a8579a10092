/*
 * Holds one static OnPDHandleCallback and hands payment result codes to its onPayResult;
 * setHandleCallback must run first.
 */
package com.obvanix.utils.CallBack;

public class PDPayCallback {

    private static OnPDHandleCallback mCallback;

    public static void setHandleCallback(OnPDHandleCallback callback) {
        mCallback = callback;
    }

    public static void callBackPay(int code) {
        mCallback.onPayResult(code);
    }
}
