package com.obvanix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The player's taps on the SDK's screens under Robolectric, the host here.
 */
public class Player {

    /** Opens the SDK activity that the game's last PDManager call started. */
    public static PDSDKMainActivity openSdk(Activity game) {
        PDSDKMainActivity sdk = Robolectric.buildActivity(PDSDKMainActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
        return sdk;
    }

    public static DialogFragment screen(PDSDKMainActivity sdk, String tag) {
        idle();
        return (DialogFragment) sdk.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static View view(DialogFragment screen, String id) {
        return screen.getView().findViewById(ResourcesUtil.getId(id));
    }

    public static void type(DialogFragment screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    public static void tap(DialogFragment screen, String id) {
        view(screen, id).performClick();
        idle();
    }

    /** Runs what the main looper has, delayed starts included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Waits for a request to the stand-in server to come back. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
