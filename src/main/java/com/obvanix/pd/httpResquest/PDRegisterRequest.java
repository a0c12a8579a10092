/*
 * Starts device and account registration by handing a path, the listener and optional name-value
 * pairs to PDLoginRequest.post.
 */
package com.obvanix.pd.httpResquest;

import android.app.Activity;

import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase.OnRequestListener;

public class PDRegisterRequest {

    public static void RegistByDevice(Activity activity, OnRequestListener<HttpMoudleBase> listener) {
        PDLoginRequest.post("/register/device", listener);
    }

    // type is "account", "phone" or "email".
    public static void RegistByAccount(Activity activity, String type, String account, String password, OnRequestListener<HttpMoudleBase> listener) {
        // Arguments after the listener alternate name then value, so this sends three pairs.
        PDLoginRequest.post("/register", listener, "type", type, "account", account, "password", password);
    }
}
