/*
 * Robolectric tests drive the SDK's account screens the way a player would. Each test starts a
 * login, user-center or QR flow through sdk, opens the SDK activity, and moves between dialog
 * fragments found by tag by tapping views named by resource id. It then checks the reported result
 * lines, the login account stored in PDDBManager, the toasts, and whether the activity finishes.
 * The helpers build on one another: go and uc reach a screen, fill types and submits, loggedIn
 * waits for a new result and ties it to the stored account, and register chains go with loggedIn.
 * State carries from step to step within a test through game.results and the account database, so
 * a logout or a stored account decides which screen the next login opens.
 */
package com.obvanix.pd.UI.Account;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvanix.example.Player;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.SdkTest;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensTest extends SdkTest {

    /**
     * MAIN, SPIN, REG and UC are fragment tags. RG (the register screens, phone and e-mail
     * included) and L (the login screens) are id prefixes that fill prepends to "account",
     * "password" and "submit".
     */
    private static final String MAIN = "PDSDKMainFragment", SPIN = "PDSDKLoginFragmentSpinner", REG = "PDSDKRegistFragment",
            RG = "pd_sdk_regist_", L = "pd_sdk_login_", UC = "PDSDKUserCenterFragment";

    /**
     * Fails with the tag as the message when no fragment has that tag, so every later tap or read
     * acts on a screen known to be present.
     */
    private DialogFragment at(PDSDKMainActivity a, String tag) {
        DialogFragment f = Player.screen(a, tag);
        assertNotNull(tag, f);
        return f;
    }

    // login(game, bundle), then taps (screen tag, link id) pairs; returns the last screen
    private DialogFragment go(String... path) {
        sdk.login(game, new Bundle());
        PDSDKMainActivity a = Player.openSdk(game);
        // The path alternates tag and link id and ends with the target tag; stopping one short of
        // the end means (MAIN, "pd_sdk_main_regist", REG) taps once at i=0 and then only looks REG
        // up.
        for (int i = 0; i < path.length - 1; i += 2) {
            Player.tap(at(a, path[i]), path[i + 1]);
        }
        return at(a, path[path.length - 1]);
    }

    /**
     * With pre RG this types into pd_sdk_regist_account and pd_sdk_regist_password and taps
     * pd_sdk_regist_submit.
     */
    private void fill(DialogFragment f, String pre, String acc, String pwd) {
        Player.type(f, pre + "account", acc);
        Player.type(f, pre + "password", pwd);
        Player.tap(f, pre + "submit");
    }

    // a login through the screen: reported, stored as the login account, activity finished
    private String loggedIn(DialogFragment f, String pre, String acc) throws Exception {
        // The count is taken before submitting, so the wait ends only when this submission adds a
        // result; an earlier result would otherwise satisfy it at once.
        final int n = game.results.size();
        fill(f, pre, acc, "pw1");
        Player.waitFor(() -> game.results.size() > n);
        PdAccBean b = PDDBManager.getInstance().getLoginAcc();
        // The reported line must carry exactly the token and user id now stored as the login
        // account, which ties the callback to the database.
        assertEquals("login 0 token=" + b.getmToken() + " userid=" + b.getmUserID(), last());
        assertEquals(acc, b.getmAcc());
        assertEquals("pd_acc_type", b.getAccountType());
        assertTrue(f.getActivity().isFinishing());
        return last();
    }

    private String register(String acc) throws Exception {
        // Every account registered here gets the password "pw1" from loggedIn, which the login and
        // change-password tests rely on.
        return loggedIn(go(MAIN, "pd_sdk_main_regist", REG), RG, acc);
    }

    private void toast(final String text) throws Exception {
        // Waits until the newest toast equals text, so a toast shown only after further work still
        // matches; an older toast with other text does not end the wait.
        Player.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String text(DialogFragment f, String id) {
        return ((EditText) Player.view(f, id)).getText().toString();
    }

    /**
     * Opens the user center instead of a login flow, taps one link there and returns the screen
     * with tag; each caller in this class stores a login account first.
     */
    private DialogFragment uc(String link, String tag) {
        sdk.usercenter(game, new Bundle());
        PDSDKMainActivity a = Player.openSdk(game);
        Player.tap(at(a, UC), link);
        return at(a, tag);
    }

    // no stored account: the main screen, whose register button registers and logs in
    @Test
    public void mainScreenRegistersAccount() throws Exception {
        // The token must be 64 lowercase hex digits and the user id decimal digits, with result
        // code 0.
        assertTrue(register("p1").matches("login 0 token=[0-9a-f]{64} userid=\\d+"));
    }

    // the register screen's phone and e-mail links register and log in
    @Test
    public void registersByPhoneAndEmail() throws Exception {
        loggedIn(go(MAIN, "pd_sdk_main_regist", REG, "pd_sdk_regist_to_phone", "PDSDKRegisterByPhoneFragment"), RG, "+15550100");
        // The phone account stays stored after logout, so the next login opens the spinner login
        // screen rather than MAIN.
        sdk.logout(game);
        loggedIn(go(SPIN, "pd_sdk_login_to_regist", REG, "pd_sdk_regist_to_email", "PDSDKRegisterByEmailFragment"), RG, "a@b.co");
    }

    // the login screen logs the server account in again with a new token
    @Test
    public void loginScreenLogsInWithPassword() throws Exception {
        String reg = register("p1");
        // Removing the stored account makes the next login start on the main screen again instead
        // of logging in by itself.
        PDDBManager.getInstance().deleteAcc(PDDBManager.getInstance().getLoginAcc());
        String line = loggedIn(go(MAIN, "pd_sdk_main_login", "PDSDKLoginFragment"), L, "p1");
        // The whole line differs because the token is new, but the part from " userid" onward must
        // match, so it is the same server user.
        assertNotEquals(reg, line);
        assertEquals(reg.substring(reg.indexOf(" userid")), line.substring(line.indexOf(" userid")));
    }

    // a stored state-1 account logs in by itself with its token
    @Test
    public void autoLoginUsesStoredToken() throws Exception {
        String reg = register("p1");
        sdk.login(game, new Bundle());
        Player.openSdk(game);
        // One result more than after register: the automatic login.
        Player.waitFor(() -> game.results.size() == 3);
        // The line equals the registration line, so the stored token was reused rather than
        // replaced.
        assertEquals(reg, last());
    }

    // DoLogin: auto off or state 0 -> spinner (a valid token would log in otherwise); state 1 with a bad token -> auto login falls back
    @Test
    public void doLoginChoosesScreenFromStoredAccounts() throws Exception {
        register("old");
        sdk.logout(game);
        String reg = loggedIn(go(SPIN, "pd_sdk_login_to_regist", REG), RG, "new");
        // With auto login off, the spinner screen shows even though "new" is stored with a valid
        // token.
        sdk.getPdInfo().setbAutoLogin(false);
        DialogFragment f = go(SPIN);
        assertEquals("new", text(f, "pd_sdk_login_account"));
        Spinner s = (Spinner) Player.view(f, "pd_sdk_login_spinner");
        // Both registered accounts are offered, the most recent ("new") first.
        assertEquals(2, s.getCount());
        assertEquals("new", s.getItemAtPosition(0));
        s.setSelection(1);
        // Lets the spinner's selection listener run before the account field is read.
        Player.idle();
        assertEquals("old", text(f, "pd_sdk_login_account"));
        sdk.getPdInfo().setbAutoLogin(true);
        // The database logout alone, with auto login on again, still leads to the spinner and
        // reports nothing.
        PDDBManager.getInstance().logout();
        assertEquals("new", text(go(SPIN), "pd_sdk_login_account"));
        // Stores "new" with token "bad" and the registered user id; the id is taken after
        // "userid=" (7 characters), so "…userid=42" gives "42".
        PDDBManager.getInstance().login("new", "bad", reg.substring(reg.indexOf("userid=") + 7), "ACCOUNT", "pd_acc_type");
        sdk.login(game, new Bundle());
        PDSDKMainActivity a = Player.openSdk(game);
        toast("Bad token");
        at(a, SPIN);
        // The failed auto login reported nothing, so the newest line is still the one from
        // registration.
        assertEquals(reg, last());
    }

    // an empty field sends nothing; a wrong password shows the server message and stays
    @Test
    public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
        DialogFragment f = go(MAIN, "pd_sdk_main_regist", REG);
        // An empty password must show the empty-field toast and send nothing, so the result count
        // stays 1.
        fill(f, RG, "p1", "");
        assertEquals(game.getString(ResourcesUtil.getString("pd_sdk_error_empty_field")), ShadowToast.getTextOfLatestToast());
        assertEquals(1, game.results.size());
        loggedIn(f, RG, "p1");
        // The success at 148 added no toast; the empty-field message is still the only one.
        assertEquals(1, ShadowToast.shownToastCount());
        sdk.logout(game);
        DialogFragment g = go(SPIN);
        fill(g, L, "p1", "bad");
        toast("Wrong password");
        assertTrue(g.isAdded());
        assertFalse(g.getActivity().isFinishing());
        // The newest line is still the logout from 150, so the wrong password reported no login.
        assertEquals("logout 0", last());
    }

    // user center: change password (wrong, right), activation, logout
    @Test
    public void userCenterChangesPasswordActivatesAndLogsOut() throws Exception {
        register("p1");
        DialogFragment c = uc("pd_sdk_user_center_change_password", "PDSDKChangePasswordFragment");
        PDSDKMainActivity a = (PDSDKMainActivity) c.getActivity();
        Player.type(c, "pd_sdk_change_password_old", "bad");
        Player.type(c, "pd_sdk_change_password_new", "pw2");
        Player.tap(c, "pd_sdk_change_password_confirm");
        toast("Wrong password");
        // Only the old password is retyped; the new-password field still holds "pw2".
        Player.type(c, "pd_sdk_change_password_old", "pw1");
        Player.tap(c, "pd_sdk_change_password_confirm");
        toast("Password changed");
        // After a successful change the activity shows the user center again, reached here through
        // `at`.
        Player.tap(at(a, UC), "pd_sdk_user_center_activation");
        DialogFragment act = at(a, "PDActivationFragment");
        Player.type(act, "pd_sdk_activation_code", "ABC");
        Player.tap(act, "pd_sdk_activation_confirm");
        toast("Code ABC activated");
        DialogFragment u = at(a, UC);
        // After activation the user center shows the account type and hides the temporary-account
        // row.
        assertEquals("Type: obvanix", ((TextView) Player.view(u, "pd_sdk_user_center_type")).getText().toString());
        assertEquals(View.GONE, Player.view(u, "pd_sdk_user_center_temporary").getVisibility());
        Player.tap(u, "pd_sdk_user_center_logout");
        assertEquals("logout 0", last());
        assertNull(PDDBManager.getInstance().getLoginAcc());
        assertTrue(a.isFinishing());
    }

    // back closes a login screen with the activity; on a user-center screen it goes back there
    @Test
    public void backClosesLoginScreenOrGoesBack() throws Exception {
        DialogFragment f = go(MAIN, "pd_sdk_main_login", "PDSDKLoginFragment");
        PDSDKMainActivity a = (PDSDKMainActivity) f.getActivity();
        // Back is sent to the dialog itself; the idle loop lets the resulting finish run.
        f.getDialog().onBackPressed();
        Player.idle();
        assertTrue(a.isFinishing());
        // A stored login account lets the user center open without going through a login screen.
        PDDBManager.getInstance().login("p", "tok", "7", "ACCOUNT", "pd_acc_type");
        DialogFragment c = uc("pd_sdk_user_center_change_password", "PDSDKChangePasswordFragment");
        a = (PDSDKMainActivity) c.getActivity();
        c.getDialog().onBackPressed();
        // Back from a user-center subscreen returns to UC and keeps the activity alive.
        at(a, UC);
        assertFalse(a.isFinishing());
    }

    // a guest's temporary account screen opens the bind screen with its type
    @Test
    public void guestTemporaryAccountOpensBindScreens() throws Exception {
        PDDBManager.getInstance().login("Guest_1", "t", "9", "ACCOUNT", "guest_acc_type");
        // The user center is reopened for each key because the bind screen replaces the
        // temporary-account screen.
        for (String k : new String[]{"fb", "google"}) {
            DialogFragment t = uc("pd_sdk_user_center_temporary", "PDSDKLookTemporaryAccount");
            PDSDKMainActivity a = (PDSDKMainActivity) t.getActivity();
            Player.tap(t, "pd_sdk_temporary_account_bind_" + k);
            // The bind screen gets "bind_" plus the key, for example "bind_fb".
            assertEquals("bind_" + k, at(a, "PDSDKBindGuestFragment").getArguments().getString("bind_guest_type"));
        }
    }

    // retrieve shows the server answer and goes back to the login screen
    @Test
    public void retrievePasswordShowsAnswer() throws Exception {
        register("p1");
        sdk.logout(game);
        // The registered account is still stored after logout, so login opens the spinner screen
        // that links to retrieve.
        DialogFragment r = go(SPIN, "pd_sdk_login_to_retrieve", "PDSDKRetrievePasswordFragment");
        PDSDKMainActivity a = (PDSDKMainActivity) r.getActivity();
        Player.type(r, "pd_sdk_retrieve_account", "p1");
        Player.tap(r, "pd_sdk_retrieve_submit");
        toast("A reset mail was sent to p1");
        at(a, "PDSDKLoginFragment");
    }

    // QR login confirms with the login account's token and finishes
    @Test
    public void qrLoginConfirmsWithLoginToken() throws Exception {
        register("p1");
        Bundle b = new Bundle();
        b.putString("qrcode", "QR1");
        sdk.doStartQRLogin(game, b);
        PDSDKMainActivity a = Player.openSdk(game);
        Player.tap(at(a, "PDSDKQrcodeLoginFragment"), "pd_sdk_qrcode_login_confirm");
        toast("Login confirmed");
        assertTrue(a.isFinishing());
    }
}
