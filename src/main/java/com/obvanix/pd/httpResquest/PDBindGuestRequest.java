/*
 * Posts the guest account's token and user id, together with the open account's name and id, to
 * /bindguest, reading all four from the bundle.
 */
package com.obvanix.pd.httpResquest;

import android.app.Activity;
import android.os.Bundle;

import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase.OnRequestListener;

public class PDBindGuestRequest {

    public static void PDBindGuest(Activity activity, Bundle bundle, OnRequestListener<HttpMoudleBase> listener) {
        // The id is read from the key openID but sent as openid; a missing key puts null into the
        // parameter map.
        PDLoginRequest.post("/bindguest", listener, "token", bundle.getString("token"), "userid", bundle.getString("userid"),
                "openname", bundle.getString("openname"), "openid", bundle.getString("openID"));
    }
}
