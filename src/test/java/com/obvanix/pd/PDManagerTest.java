/*
 * Robolectric tests of the PDManager singleton, driven through the example game activity that
 * SdkTest builds against a local server. Each test calls the SDK and checks the game's callback
 * lines in game.results, such as "init 0" or "pay 1", along with database rows, views, started
 * intents and loaded URLs. Rec plugins record lifecycle forwards in log and keep the last doPay
 * bundle in paid. Tests that swap plugins reset process-wide fields by reflection first.
 */
package com.obvanix.pd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obvanix.example.GameActivity;
import com.obvanix.example.Player;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.UI.FloatWindows.PDFloatWebActivity;
import com.obvanix.pd.config.PDGanmeInfo;
import com.obvanix.sdk.payplugin.google.Impl.PayAccessImpl;
import com.obvanix.stub.server.PDStandInServer;
import com.obvanix.utils.PDPayPluginInterface;
import com.obvanix.utils.UI.PDUCUnifiedWebview.PDUCPaymentActivity;
import com.obvanix.utils.config.PDPayItem;
import com.obvanix.utils.config.PDPayPluginConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.*;

public class PDManagerTest extends SdkTest {

    /**
     * Lines recorded by Rec plugins, one per forwarded call.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * The Bundle most recently passed to a Rec's doPay.
     */
    private Bundle paid;

    private class Rec implements PDPayPluginInterface {
        final String n;
        Rec(String n) { this.n = n; }
        /**
         * Appends "?" when the activity is not the game's, so an exact expected log also proves
         * every forward got the game activity.
         */
        void r(Activity a, String s) { log.add(n + " " + s + (a == game ? "" : "?")); }
        public void init(Context c, boolean d, Bundle b) {}
        public void doPay(Context c, Bundle b) { paid = b; }
        public void onResume(Activity a) { r(a, "resume"); }
        public void onPause(Activity a) { r(a, "pause"); }
        public void onStop(Activity a) { r(a, "stop"); }
        public void onDestroy(Activity a) { r(a, "destroy"); }
        public void onRestart(Activity a) { r(a, "restart"); }
        public void onStart(Activity a) { r(a, "start"); }
        public void onActivityResult(Activity a, int q, int s, Intent i) { r(a, "result" + q + s); }
    }

    private void store(String type) {
        // Stores a logged-in account with token tok and user id 7; the last argument is the type
        // UserLoginType maps to a name.
        PDDBManager.getInstance().login("p", "tok", "7", "ACCOUNT", type);
    }

    private Bundle item() {
        Bundle b = new Bundle();
        // Each call makes a new PDPayItem, so assertSame can check that the very object passed in
        // reaches the plugin.
        b.putSerializable("pdpayItem", new PDPayItem());
        return b;
    }

    private static WebView web(Activity a) {
        // The first child of the content frame, where setContentView places the page's WebView.
        return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private ActivityController<PDUCPaymentActivity> page() {
        // Builds the payment activity from the next intent the game started and runs it through
        // create, start and resume.
        return Robolectric.buildActivity(PDUCPaymentActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    @Test // init reports, loads the Google plugin stand-in and opens the app key's database
    public void init() {
        assertEquals("init 0", game.results.get(0));
        assertTrue(sdk.getPayPluginInInterface("Google") instanceof PayAccessImpl);
        assertNull(PDDBManager.getInstance().getLoginAcc());
        assertTrue(game.getDatabasePath("pd_demo.db").exists());
    }

    @Test // init with a context that is not an Activity reports the failure to the callback handed to it
    public void initFailureReachesItsCallback() {
        GameActivity other = Robolectric.buildActivity(GameActivity.class).get();
        // The application context is not an Activity, so init fails and reports "init 1" to other,
        // leaving game with only its own line.
        sdk.init(game.getApplicationContext(), sdk.getPdInfo(), other);
        assertEquals(Collections.singletonList("init 1"), other.results);
        assertEquals(Collections.singletonList("init 0"), game.results);
    }

    @Test // the one plugin answers; with none loaded the payment fails at once
    public void payWithOneOrNoPlugin() throws Exception {
        // The single loaded plugin answers and reports failure, "pay 1", the RESULT_CODE_FAIL
        // value.
        sdk.dopay(game, item());
        // Clearing the plugin map makes the next init rebuild it from the configuration.
        Field f = PDManager.class.getDeclaredField("payPluginMaps");
        f.setAccessible(true);
        f.set(sdk, null);
        PDPayPluginConfig c = new PDPayPluginConfig();
        c.setPDPayPluginName("Nope");
        c.setPDPayPluginUsed(true);
        // A used entry naming no known plugin means init loads none.
        sdk.setPayPluginConfig(Collections.singletonList(c));
        sdk.init(game, sdk.getPdInfo(), game);
        sdk.setPayPluginConfig(null);
        assertNull(sdk.getPayPluginInInterface("Google"));
        // Even a plugin set to answer paid cannot change the outcome, so the failure comes before
        // any plugin; finally restores the default answer.
        PayAccessImpl.setAnswerPaid(true);
        try {
            sdk.dopay(game, item());
        } finally {
            PayAccessImpl.setAnswerPaid(false);
        }
        assertEquals(Arrays.asList("init 0", "pay 1", "init 0", "pay 1"), game.results);
    }

    @Test // two plugins: the payment page's choice pays through it; leaving the page fails
    public void payThroughChooser() {
        // A second plugin beside the loaded one makes dopay open the choosing page.
        sdk.addPayPluginMaps("Test", new Rec("t"));
        Bundle b = item();
        sdk.dopay(game, b);
        ActivityController<PDUCPaymentActivity> c = page();
        Activity p = c.get();
        // SdkTest pointed the payment base at the server's /web, so the page is that base plus
        // /payment.
        assertEquals(server.getBaseUrl() + "/web/payment", shadowOf(web(p)).getLastLoadedUrl());
        ((PDUCPaymentActivity.PDPaymentJs) shadowOf(web(p)).getJavascriptInterface("PDPayment")).choosePayment("Test");
        // Choosing "Test" hands the same PDPayItem object to Rec.doPay.
        assertSame(b.getSerializable("pdpayItem"), paid.getSerializable("pdpayItem"));
        assertTrue(p.isFinishing());
        // Destroying after a choice reports nothing more, because the choice already cleared the
        // callback.
        c.destroy();
        sdk.dopay(game, b);
        // Leaving the second page without a choice reports null, which fails the payment.
        page().destroy();
        // The paid choice adds no line, since Rec.doPay never calls back; only the abandoned page
        // does.
        assertEquals(Arrays.asList("init 0", "pay 1"), game.results);
    }

    @Test // UserLoginType names the stored account's type, "" when none
    public void userLoginType() {
        assertEquals("", sdk.UserLoginType(game));
        String[] t = {"guest_acc_type", "guest", "fb_acc_type", "facebook", "gp_acc_type", "google", "pd_acc_type", "obvanix"};
        // Steps through pairs of stored type and expected name.
        for (int i = 0; i < t.length; i += 2) {
            store(t[i]);
            assertEquals(t[i + 1], sdk.UserLoginType(game));
        }
    }

    @Test // logout reports and ends the stored login: the next login asks for the password
    public void logout() {
        store("pd_acc_type");
        sdk.logout(game);
        assertEquals("logout 0", last());
        // The stored row stays but with state 0, as PDDBMasterTest shows for logout.
        assertEquals(0, PDDBManager.getInstance().getmPddbMaster().getAccList(1).get(0).getmState());
        sdk.login(game, new Bundle());
        PDSDKMainActivity s = Player.openSdk(game);
        // With the login ended, the login screen gets no token to log in with.
        assertFalse(Player.screen(s, "PDSDKLoginFragmentSpinner").getArguments().containsKey("token"));
    }

    @Test // float window at the offset, its dot, the user center on tap, removal
    public void floatWindow() {
        store("pd_acc_type");
        ViewGroup content = game.findViewById(android.R.id.content);
        sdk.showFloatWindow(game);
        assertEquals(1, content.getChildCount());
        // Showing again with an offset still leaves one view, now with a 120-pixel top margin.
        sdk.showFloatWindow(game, 120);
        assertEquals(1, content.getChildCount());
        ViewGroup fw = (ViewGroup) content.getChildAt(0);
        assertEquals(120, ((FrameLayout.LayoutParams) fw.getLayoutParams()).topMargin);
        // The float window's second child is the tips dot.
        View dot = fw.getChildAt(1);
        sdk.callTipsPoint();
        assertEquals(View.VISIBLE, dot.getVisibility());
        sdk.hideTipsPoint();
        assertEquals(View.GONE, dot.getVisibility());
        // Tapping opens the user center with the stored account's token and user id in the query.
        fw.performClick();
        Intent i = shadowOf(game).getNextStartedActivity();
        Activity uc = Robolectric.buildActivity(PDFloatWebActivity.class, i).setup().get();
        assertEquals(server.getBaseUrl() + "/web/usercenter?token=tok&userid=7", shadowOf(web(uc)).getLastLoadedUrl());
        sdk.hideFloatWindow(game);
        assertEquals(0, content.getChildCount());
    }

    private PDGanmeInfo info(String v) throws Exception {
        PDGanmeInfo g = new PDGanmeInfo();
        for (Method m : PDGanmeInfo.class.getMethods()) {
            // Calls every public setter with v, so each field holds the same marker.
            if (m.getName().startsWith("set")) m.invoke(g, v);
        }
        return g;
    }

    private String copied(String v) throws Exception {
        Set<String> s = new TreeSet<>();
        for (Method m : PDGanmeInfo.class.getMethods()) {
            // Collects the names, without "get", of every getter returning v, sorted by the
            // TreeSet.
            if (m.getName().startsWith("get") && v.equals(m.invoke(sdk.getPdGameInfo()))) s.add(m.getName().substring(3));
        }
        return s.toString();
    }

    @Test // each game-info update copies only its own fields
    public void updateUserInfo() throws Exception {
        String role = "RoleId, RoleLevel, Rolename, ServerId, ServerName";
        sdk.updateUserInfo(info("a"), 0);
        // Type 0 copies every field but ChannelId.
        assertEquals("[Balance, ChannelOid, PartyName, PushInfo, " + role + ", VipLevel]", copied("a"));
        sdk.updateUserInfo(info("b"), 1);
        // Types 1 and 2 copy only the five role fields.
        assertEquals("[" + role + "]", copied("b"));
        sdk.updateUserInfo(info("c"), 2);
        assertEquals("[" + role + "]", copied("c"));
        // The non-role fields still hold "a" from the type 0 update.
        assertEquals("[Balance, ChannelOid, PartyName, PushInfo, VipLevel]", copied("a"));
        sdk.updateUserInfo(info("d"), 3);
        assertEquals("[]", copied("d"));
        sdk.UpdatePdGanmeInfo(info("e"));
        // UpdatePdGanmeInfo copies every field, ChannelId included.
        assertEquals("[Balance, ChannelId, ChannelOid, PartyName, PushInfo, " + role + ", VipLevel]", copied("e"));
    }

    @Test // lifecycle forwards reach every loaded plugin with the game activity
    public void lifecycleForwards() {
        sdk.addPayPluginMaps("A", new Rec("a"));
        sdk.addPayPluginMaps("B", new Rec("b"));
        sdk.PDSDKonResume(game);
        sdk.PDSDKonPause(game);
        sdk.PDSDKonStop(game);
        sdk.PDSDKonDestroy(game);
        sdk.PDSDKonRestart(game);
        sdk.PDSDKonStart(game);
        sdk.PDSDKonActivityResult(5, 6, null);
        // Sorting removes any dependence on the order the plugins are visited.
        Collections.sort(log);
        assertEquals("[a destroy, a pause, a restart, a result56, a resume, a start, a stop, "
                + "b destroy, b pause, b restart, b result56, b resume, b start, b stop]", log.toString());
    }

    @Test // the debug account URL takes the next request: a closed port fails the auto login
    public void debugAccountUrl() throws Exception {
        // Starting and then stopping a server gives a base URL at which nothing listens.
        PDStandInServer closed = new PDStandInServer(0);
        closed.start();
        String url = closed.getBaseUrl();
        closed.stop();
        sdk.PDSetDebugAccountURL(url + "/account");
        store("pd_acc_type");
        sdk.login(game, new Bundle());
        PDSDKMainActivity s = Player.openSdk(game);
        Player.waitFor(() -> Player.screen(s, "PDSDKLoginFragmentSpinner") != null);
        String msg = ShadowToast.getTextOfLatestToast();
        // A toast whose text is not the server's "Bad token" shows the failure came from the
        // closed port rather than a token check.
        assertTrue(msg != null && !msg.equals("Bad token"));
    }
}
