/*
 * Robolectric tests of the guest, Google, Facebook, auto-login and guest-binding paths. Each test
 * calls sdk.login with a type (as used here, 0 guest prompt, 1 Google, 2 Facebook, 3 auto login)
 * or sdk.bindGuest, opens the SDK activity, and then confirms a dialog or answers the outside
 * activity it started with a crafted Intent. It checks the result lines in game.results, the
 * stored login account and any toast. Google paths need gms() to install the Google services
 * package first; without it a Google login shows an alert instead.
 */
package com.obvanix.pd.UI.Account;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.obvanix.example.Player;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.SdkTest;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class InternationalLoginTest extends SdkTest {

    @Test
    public void guestPromptRegistersDevice() throws Exception {
        // guest() confirms the guest prompt and waits for its result; the activity must then be
        // finishing.
        assertTrue(guest().isFinishing());
        stored("Guest_1", "guest_acc_type");
        assertEquals("guest", sdk.UserLoginType(game));
    }

    @Test
    public void googleSignInLogsIn() throws Exception {
        gms();
        PDSDKMainActivity a = open(1);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started());
        // Only the low 16 bits hold the request code, here 7; the mask strips the fragment index
        // that FragmentActivity puts in the upper bits when a fragment starts an activity.
        assertEquals(7, shadowOf(a).peekNextStartedActivityForResult().requestCode & 0xffff);
        // The display name "Ann" becomes the stored account name "G_Ann".
        answer(a, RESULT_OK, "idToken", "gt", "displayName", "Ann");
        // Waits for a second result line, which this login adds.
        await(2);
        stored("G_Ann", "gp_acc_type");
        assertEquals("google", sdk.UserLoginType(game));
    }

    @Test
    public void facebookLoginLogsIn() throws Exception {
        PDSDKMainActivity a = open(2);
        assertEquals("com.facebook.LOGIN", started());
        // Token, user id and name come back as extras; the name "Bob" is stored as "fb_Bob".
        answer(a, RESULT_OK, "token", "ft", "userid", "f1", "name", "Bob");
        await(2);
        stored("fb_Bob", "fb_acc_type");
    }

    // No Google services, a sign-in without token, a cancelled Facebook login: message or nothing, no login.
    @Test
    public void failedSignInsFinishWithoutLogin() throws Exception {
        PDSDKMainActivity a = open(1);
        // Without the Google services package, an alert is shown and no outside activity is
        // started.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(started());
        end(a, "pd_sdk_tips_google_nosupport");
        gms();
        a = open(1);
        // An OK answer that carries no idToken finishes without a message.
        answer(a, RESULT_OK);
        end(a, null);
        a = open(2);
        answer(a, RESULT_CANCELED);
        end(a, "pd_sdk_error_login_fail");
        // None of the three failures added a result line.
        assertEquals(1, game.results.size());
    }

    // No account: empty auto-login result; a stored login: same user; a stale token: empty result.
    @Test
    public void autoLogin() throws Exception {
        // The result auto login reports when there is nothing to log in with.
        String none = "autologin 0 token=null userid=null";
        end(open(3), null);
        assertEquals(none, last());
        end(guest(), null);
        String id = acc().getmUserID();
        PDSDKMainActivity a = open(3);
        // Four lines by now: the first line, the empty auto login, the guest login, and this auto
        // login.
        await(4);
        assertTrue(last().matches("login 0 token=\\w{64} userid=" + id));
        end(a, null);
        // Keeps the guest's user id but stores a token the server does not accept.
        PDDBManager.getInstance().login("x", "stale", id, "ACCOUNT", "guest_acc_type");
        open(3);
        await(5);
        assertEquals(none, last());
    }

    @Test
    public void bindGuestToFacebook() throws Exception {
        bindsGuest("bind_fb", "fb_Bob", "fb_acc_type", "token", "ft", "userid", "f1", "name", "Bob");
    }

    @Test
    public void bindGuestToGoogle() throws Exception {
        gms();
        bindsGuest("bind_google", "G_Ann", "gp_acc_type", "idToken", "gt", "displayName", "Ann");
    }

    // Without a login account or with an own account: message, no bind, activity finishes.
    @Test
    public void bindNeedsGuestAccount() throws Exception {
        // With no login account there is nothing to bind, so only the bundle error shows.
        end(bind("bind_fb"), "pd_sdk_bind_guest_bundle_error");
        PDDBManager.getInstance().login("player1", "t", "9", "ACCOUNT", "pd_acc_type");
        PDSDKMainActivity a = bind("bind_fb");
        // An account of the SDK's own type is refused before any outside login starts.
        assertNull(started());
        end(a, "pd_sdk_bind_guest_not_guest_error");
        assertEquals(1, game.results.size());
    }

    private void bindsGuest(String type, String name, String accType, String... extras) throws Exception {
        guest();
        PdAccBean g = acc();
        answer(bind(type), RESULT_OK, extras);
        // Three lines: the first line, the guest login, and the bind.
        await(3);
        // The bind reports the guest's own token and user id, not a new login.
        assertEquals("bindguest 0 token=" + g.getmToken() + " userid=" + g.getmUserID(), last());
        List<PdAccBean> list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
        // The bind leaves exactly one stored account, carrying the guest's user id but the new
        // name and type.
        assertEquals(1, list.size());
        assertEquals(g.getmUserID(), acc().getmUserID());
        assertEquals(name, acc().getmAcc());
        assertEquals(accType, acc().getAccountType());
    }

    private PDSDKMainActivity open(int type) {
        sdk.login(game, new Bundle(), type);
        return Player.openSdk(game);
    }

    private PDSDKMainActivity bind(String type) {
        Bundle b = new Bundle();
        b.putString("bind_guest_type", type);
        sdk.bindGuest(game, b);
        return Player.openSdk(game);
    }

    private PDSDKMainActivity guest() throws Exception {
        PDSDKMainActivity a = open(0);
        // The target count is taken before the confirm click, so the wait needs the guest login's
        // own result.
        int n = game.results.size() + 1;
        ShadowAlertDialog.getLatestAlertDialog().findViewById(ResourcesUtil.getId("pd_sdk_guest_login_confirm")).performClick();
        await(n);
        return a;
    }

    // The action of the last Intent started (null: only the SDK's own screen).
    private String started() {
        return shadowOf(game).peekNextStartedActivityForResult().intent.getAction();
    }

    private void gms() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.google.android.gms";
        // Installing a package with this name makes a check for Google services succeed.
        shadowOf(game.getPackageManager()).installPackage(p);
    }

    private void answer(PDSDKMainActivity a, int code, String... extras) {
        Intent data = new Intent();
        // extras are key, value pairs; an odd count throws at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        // getNextStartedActivityForResult removes the started intent, so each started activity can
        // be answered only once; idle then runs what the result triggers.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, code, data);
        Player.idle();
    }

    private void await(final int n) throws Exception {
        Player.waitFor(() -> game.results.size() == n);
    }

    private PdAccBean acc() {
        return PDDBManager.getInstance().getLoginAcc();
    }

    private void stored(String name, String type) {
        PdAccBean a = acc();
        // The reported line must match the stored account's token and user id, and the token must
        // be 64 word characters.
        assertEquals("login 0 token=" + a.getmToken() + " userid=" + a.getmUserID(), last());
        assertTrue(last().matches("login 0 token=\\w{64} userid=\\d+"));
        assertEquals(name, a.getmAcc());
        assertEquals(type, a.getAccountType());
    }

    // The SDK activity finished (after the message, if any). Android then destroys it, Robolectric
    // does not: close its screens so that the next international login starts again.
    private void end(PDSDKMainActivity a, String msg) {
        if (msg != null) {
            assertEquals(a.getString(ResourcesUtil.getString(msg)), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(a.isFinishing());
        // Every remaining fragment is cast to DialogFragment; state loss is allowed because the
        // activity is already finishing.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            ((DialogFragment) f).dismissAllowingStateLoss();
        }
        Player.idle();
    }
}
