// Stand-in for the Google billing pay plugin (not the real library): answers unpaid unless a test says otherwise.
package com.obvanix.sdk.payplugin.google.Impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.utils.CallBack.PDPayCallback;
import com.obvanix.utils.CallBack.PDPaymentResultCode;
import com.obvanix.utils.PDPayPluginInterface;

public class PayAccessImpl implements PDPayPluginInterface {
    private static boolean sAnswerPaid;

    public static void setAnswerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    @Override
    public void init(Context context, boolean debug, Bundle bundle) {
    }

    @Override
    public void doPay(Context context, Bundle bundle) {
        PDPayCallback.callBackPay(sAnswerPaid ? PDPaymentResultCode.RESULT_CODE_SUCCESS : PDPaymentResultCode.RESULT_CODE_FAIL);
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
