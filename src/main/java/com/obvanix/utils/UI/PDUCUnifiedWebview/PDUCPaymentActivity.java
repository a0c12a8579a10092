/*
 * Lets a web page choose a payment plugin: CreateWebView parks the callback in a static field and
 * starts this activity, which loads the payment page with a JavaScript bridge named PDPayment. The
 * page's choosePayment reports the chosen name and closes the activity, while onDestroy reports
 * null, so a page left without a choice still answers.
 */
package com.obvanix.utils.UI.PDUCUnifiedWebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvanix.utils.config.PDHttpContants;

public class PDUCPaymentActivity extends Activity {

    /**
     * Static because an Intent cannot carry the callback; a second CreateWebView before the first
     * page answers replaces it.
     */
    private static PDUCPaymentWebCallBack mCallBack;

    public static void CreateWebView(Context context, PDUCPaymentWebCallBack callBack) {
        mCallBack = callBack;
        context.startActivity(new Intent(context, PDUCPaymentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PDPaymentJs(), "PDPayment");
        setContentView(webView);
        webView.loadUrl(PDHttpContants.getPaymentPluginUrl() + "/payment");
    }

    // the callback is cleared once reported, so it hears exactly one answer
    private static void report(String name) {
        PDUCPaymentWebCallBack callBack = mCallBack;
        mCallBack = null;
        if (callBack != null) {
            callBack.onChoosePayment(name);
        }
    }

    @Override
    protected void onDestroy() {
        report(null);
        super.onDestroy();
    }

    public class PDPaymentJs {

        @JavascriptInterface
        public void choosePayment(final String name) {
            // Bridge methods run on a WebView thread, so the report and finish move to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    report(name);
                    finish();
                }
            });
        }
    }
}
