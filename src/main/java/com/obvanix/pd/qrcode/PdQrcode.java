/*
 * Opens the SDK main activity with the caller's bundle, after tagging it with a content value of
 * 1011.
 */
package com.obvanix.pd.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.pd.UI.Account.PDSDKMainActivity;

public class PdQrcode {

    // The bundle carries the scanned code under "qrcode".
    public static void PdhandleqrcodeConfirm(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PDSDKMainActivity.class);
        // Writes into the caller's own bundle, which keeps the entry after the call.
        bundle.putInt("content", 1011);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
