/*
 * Runs the game side of the SDK. onCreate fills a PDInfo and passes this activity to
 * PDManager.init twice: once as the host Activity and once as the OnPDHandleCallback. Each
 * lifecycle step, activity result and permission result then goes to the SDK after the framework's
 * own handling. Every callback result becomes one text line through report, which adds it to
 * results and prints it. The list's size is therefore the number of callbacks received so far,
 * which GameExample polls through Player.waitFor.
 */
package com.obvanix.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.pd.PDManager;
import com.obvanix.pd.config.PDInfo;
import com.obvanix.sdk.channel.platform.tools.LangueUtils.LangueManager;
import com.obvanix.sdk.channel.platform.tools.PermissionCheckUtils;
import com.obvanix.utils.CallBack.OnPDHandleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part: it hands the SDK its callback, forwards its lifecycle and prints each result.
 */
public class GameActivity extends Activity implements OnPDHandleCallback {

    /**
     * Entries are added in the order the callbacks arrive, one per callback, and nothing here ever
     * removes them.
     */
    public final List<String> results = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PDInfo info = new PDInfo();
        info.setAppKey("demo");
        info.setDebugMoudle(true);
        info.setbAutoLogin(true);
        // PDManager is initialised before the language and permission helpers are set up.
        PDManager.getInstance().init(this, info, this);
        LangueManager.initLangue(this);
        PermissionCheckUtils.getInstance().initPermissionUtils(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PDManager.getInstance().PDSDKonStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PDManager.getInstance().PDSDKonResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PDManager.getInstance().PDSDKonPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PDManager.getInstance().PDSDKonStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PDManager.getInstance().PDSDKonRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PDManager.getInstance().PDSDKonDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PDManager.getInstance().PDSDKonActivityResult(requestCode, resultCode, data);
        PermissionCheckUtils.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCheckUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds "<what> <code>" and, when a bundle is given, adds its token and userid strings.
     * Bundle.getString returns null for an absent key, so a bundle without them gives "login 0
     * token=null userid=null".
     */
    private void report(String what, int code, Bundle bundle) {
        String line = what + " " + code;
        if (bundle != null) {
            line += " token=" + bundle.getString("token") + " userid=" + bundle.getString("userid");
        }
        results.add(line);
        System.out.println(line);
    }

    @Override
    public void onInitResult(int code) {
        report("init", code, null);
    }

    @Override
    public void onLoginResult(int code, Bundle bundle) {
        report("login", code, bundle);
    }

    @Override
    public void onAutoLoginResult(Bundle bundle) {
        // The auto-login callback has no code parameter, so its line always shows 0.
        report("autologin", 0, bundle);
    }

    @Override
    public void onLogoutResult(int code, Bundle bundle) {
        // The logout bundle is not passed to report, so logout lines show only the code.
        report("logout", code, null);
    }

    @Override
    public void onBindGuestResult(int code, Bundle bundle) {
        report("bindguest", code, bundle);
    }

    @Override
    public void onPayResult(int code) {
        report("pay", code, null);
    }
}
