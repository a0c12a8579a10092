package com.obvanix.example;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.stub.server.PDStandInServer;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.config.PDPayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The example: a game plays through the SDK against the stand-in server on 127.0.0.1, and its
 * callback prints what it receives. Run by README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        PDStandInServer server = new PDStandInServer(0, "Google");
        server.start();
        PDManager sdk = PDManager.getInstance();
        sdk.PDSetDebugAccountURL(server.getBaseUrl() + "/account");
        sdk.PDSetDebugUserCenterURL(server.getBaseUrl() + "/web");
        sdk.PDSetDebugPaymentWebURL(server.getBaseUrl() + "/web");
        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // Guest login: international login type 0, then the guest prompt is confirmed.
        sdk.login(game, new Bundle(), 0);
        Player.openSdk(game);
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("pd_sdk_guest_login_confirm")).performClick();
        Player.waitFor(() -> game.results.size() == 2);
        System.out.println("UserLoginType " + sdk.UserLoginType(game));
        sdk.logout(game);

        // Account registration on the account screens: the login screen links to it.
        sdk.login(game, new Bundle());
        PDSDKMainActivity screens = Player.openSdk(game);
        Player.tap(Player.screen(screens, "PDSDKLoginFragmentSpinner"), "pd_sdk_login_to_regist");
        DialogFragment regist = Player.screen(screens, "PDSDKRegistFragment");
        Player.type(regist, "pd_sdk_regist_account", "player1");
        Player.type(regist, "pd_sdk_regist_password", "secret1");
        Player.tap(regist, "pd_sdk_regist_submit");
        Player.waitFor(() -> game.results.size() == 4);
        sdk.logout(game);

        // Account login: the login screen comes with the stored account's name filled in.
        sdk.login(game, new Bundle());
        DialogFragment login = Player.screen(Player.openSdk(game), "PDSDKLoginFragmentSpinner");
        Player.type(login, "pd_sdk_login_password", "secret1");
        Player.tap(login, "pd_sdk_login_submit");
        Player.waitFor(() -> game.results.size() == 6);
        System.out.println("UserLoginType " + sdk.UserLoginType(game));

        // Pay through the one loaded pay plugin, the Google stand-in, which answers unpaid.
        PDPayItem item = new PDPayItem();
        item.setProductId("gems_100");
        item.setPrice("0.99");
        Bundle pay = new Bundle();
        pay.putSerializable("pdpayItem", item);
        sdk.dopay(game, pay);

        sdk.logout(game);
        server.stop();
    }
}
