/*
 * Shows a full-screen WebView with JavaScript enabled and loads the user center page, passing the
 * stored account's token and user id as query parameters.
 */
package com.obvanix.pd.UI.FloatWindows;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.utils.config.PDHttpContants;

public class PDFloatWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        PdAccBean acc = PDDBManager.getInstance().getLoginAcc();
        // Example: token t and user id 7 give a URL ending in /usercenter?token=t&userid=7.
        webView.loadUrl(PDHttpContants.getUserCenterUrl() + "/usercenter?token=" + acc.getmToken() + "&userid=" + acc.getmUserID());
    }
}
