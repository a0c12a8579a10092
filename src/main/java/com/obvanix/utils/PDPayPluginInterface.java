/*
 * Contract a payment plugin implements: init with a debug flag, doPay for a purchase Bundle, and
 * hooks that receive the host activity's lifecycle events and activity results.
 */
package com.obvanix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface PDPayPluginInterface {

    void init(Context context, boolean debug, Bundle bundle);

    void doPay(Context context, Bundle bundle);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
