/*
 * Callback receiving SDK results; every method but onAutoLoginResult takes an int code, and four
 * also take a Bundle.
 */
package com.obvanix.utils.CallBack;

import android.os.Bundle;

public interface OnPDHandleCallback {

    void onInitResult(int code);

    void onLoginResult(int code, Bundle bundle);

    void onAutoLoginResult(Bundle bundle);

    void onLogoutResult(int code, Bundle bundle);

    void onBindGuestResult(int code, Bundle bundle);

    void onPayResult(int code);
}
