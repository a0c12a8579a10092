package com.obvanix.pd;

import com.obvanix.example.GameActivity;
import com.obvanix.pd.UI.Account.PDSDKInternationalLoginFragment;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.stub.server.PDStandInServer;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Each test: the stand-in server on 127.0.0.1, the SDK pointed at it, and the example's game
 * activity, whose onCreate runs PDManager.init.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    protected PDStandInServer server;
    protected PDManager sdk = PDManager.getInstance();
    protected GameActivity game;

    @Before
    public void startGame() throws Exception {
        server = new PDStandInServer(0, "Google", "Test");
        server.start();
        sdk.PDSetDebugAccountURL(server.getBaseUrl() + "/account");
        sdk.PDSetDebugUserCenterURL(server.getBaseUrl() + "/web");
        sdk.PDSetDebugPaymentWebURL(server.getBaseUrl() + "/web");
        // Process-wide statics outlive a test under Robolectric: start each test as a new process would.
        setField(PDManager.getInstance(), PDManager.class, "payPluginMaps", null);
        setField(null, PDSDKInternationalLoginFragment.class, "isNeedShow", true);
        setField(PDProgressHelper.getInstance(), PDProgressHelper.class, "mDialog", null);
        PDSDKMainActivity.myActivity = null;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void setField(Object owner, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** The game's last callback line, e.g. "login 0 token=... userid=...". */
    protected String last() {
        return game.results.get(game.results.size() - 1);
    }
}
