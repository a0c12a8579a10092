/*
 * Singleton that keeps at most one progress dialog, replacing it on each showHud and dismissing it
 * on hideHud.
 */
package com.obvanix.utils.ProgressUtils;

import android.app.Activity;
import android.app.ProgressDialog;

public class PDProgressHelper {

    private static final PDProgressHelper mInstance = new PDProgressHelper();
    private ProgressDialog mDialog;

    public static PDProgressHelper getInstance() {
        return mInstance;
    }

    public void showHud(Activity activity, String msg) {
        // Dismissing first keeps an earlier dialog from staying on screen with no reference left
        // to close it.
        hideHud();
        mDialog = ProgressDialog.show(activity, null, msg);
    }

    public void hideHud() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
