/*
 * Turns each account action into a POST of name/value pairs to a path under the account server
 * URL, all through the shared post helper. Only PDAutoLogin checks the network first. When
 * SystemUtils reports none, it sends NO_NETWORK to the caller's handler and makes no request, so
 * the listener is never called.
 */
package com.obvanix.pd.httpResquest;

import android.app.Activity;
import android.os.Handler;

import com.obvanix.utils.PDUtils.SystemUtils;
import com.obvanix.utils.config.PDHttpContants;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase.OnRequestListener;
import com.obvanix.utils.network.PDHttpBase;

import java.util.HashMap;
import java.util.Map;

public class PDLoginRequest {

    /**
     * Sent as the what value of an empty handler message, not as a status read from a response.
     */
    public static final int NO_NETWORK = 404;

    // POSTs name/value pairs to the account server path.
    static void post(String path, OnRequestListener<HttpMoudleBase> listener, String... nameValues) {
        Map<String, String> params = new HashMap<String, String>();
        // Names sit at even indexes and each value at the next index, so ("token", t, "userid", u)
        // gives {token=t, userid=u}. An odd count throws ArrayIndexOutOfBoundsException on the
        // last name, and a repeated name keeps its last value.
        for (int i = 0; i < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        // The path is appended as given, so each path starts with a slash.
        PDHttpBase.doPost(PDHttpContants.getAccountUrl() + path, params, listener);
    }

    public static void PDAutoLogin(Handler handler, Activity activity, String token, String userid, OnRequestListener<HttpMoudleBase> listener) {
        // The literal comes first, so a null state does not throw and counts as having a network.
        if ("none".equals(SystemUtils.getNetState(activity))) {
            handler.sendEmptyMessage(NO_NETWORK);
        } else {
            post("/autologin", listener, "token", token, "userid", userid);
        }
    }

    public static void PDOpenLogin(Activity activity, String openname, String openToken, OnRequestListener<HttpMoudleBase> listener) {
        post("/openlogin", listener, "openname", openname, "opentoken", openToken);
    }

    public static void PDAccountLogin(Activity activity, String account, String password, OnRequestListener<HttpMoudleBase> listener) {
        post("/login", listener, "account", account, "password", password);
    }

    public static void PDRetrievePassword(Activity activity, String account, OnRequestListener<HttpMoudleBase> listener) {
        post("/retrieve", listener, "account", account);
    }

    public static void PDChangePassword(Activity activity, String token, String userid, String oldPassword, String newPassword, OnRequestListener<HttpMoudleBase> listener) {
        post("/password", listener, "token", token, "userid", userid, "oldpassword", oldPassword, "newpassword", newPassword);
    }

    public static void PDActivation(Activity activity, String token, String userid, String code, OnRequestListener<HttpMoudleBase> listener) {
        post("/activation", listener, "token", token, "userid", userid, "code", code);
    }

    public static void PDQrcodeConfirm(Activity activity, String token, String userid, String qrcode, OnRequestListener<HttpMoudleBase> listener) {
        post("/qrcode", listener, "token", token, "userid", userid, "qrcode", qrcode);
    }
}
