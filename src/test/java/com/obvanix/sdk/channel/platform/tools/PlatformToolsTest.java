/*
 * Tests the SDK language helpers from LangueManager and the permission flow of
 * PermissionCheckUtils. The language tests set an SDK language key and check three things: the
 * locale applied to the activity, the key stored, and the SUCCESS or FAILED result given to the
 * listener registered with PlatformCallbackHandle. They also check that a newly built GameActivity
 * picks the key up again. The permission tests request types as a comma-separated list, click
 * dialog buttons, and feed grant results back through game.onRequestPermissionsResult. Every
 * callback and listener call is recorded in got, and the shadow package manager's rationale flag
 * decides whether a denial leads to the warning or the settings dialog.
 */
package com.obvanix.sdk.channel.platform.tools;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.obvanix.sdk.channel.platform.tools.LangueUtils.LangueManager.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.obvanix.example.GameActivity;
import com.obvanix.example.Player;
import com.obvanix.pd.SdkTest;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlatformToolsTest extends SdkTest {

    /**
     * Names of the callback and listener calls, in the order they happened.
     */
    private final List<String> got = new ArrayList<String>();
    private final PermissionCheckUtils.CheckLoginPermissionCallback cb = new PermissionCheckUtils.CheckLoginPermissionCallback() {
        public void onSuccess(String msg) { got.add("success"); }
        public void onFailrd(String msg) { got.add("failed"); }
        // The setting and exit entries include the permission they report, for example "exit "
        // plus WRITE_EXTERNAL_STORAGE.
        public void onPermissionSetting(String msg, String type) { got.add("setting " + type); }
        public void onPermissionSettingExit(String msg, String type) { got.add("exit " + type); }
    };

    private void listen() {
        PlatformCallbackHandle.setLangueChangeListener(new PlatformCallbackHandle.OnLangueChangeListener() {
            public void onLangueChange(Result result, String msg) { got.add(result.name()); }
        });
    }

    private static Locale locale(android.app.Activity a) {
        return a.getResources().getConfiguration().getLocales().get(0);
    }

    private AlertDialog ask(String type) {
        // "tips" is the first dialog's message, "warn" the message after a denial, and 7 the
        // request code the system request must carry.
        PermissionCheckUtils.getInstance().checkAndrequestPermissionWithType("tips", "warn", 7, type, cb);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks the button, lets its handler run, and returns the newest permission request, or null
     * if none was made.
     */
    private PermissionsRequest tap(AlertDialog d, int button) {
        d.getButton(button).performClick();
        Player.idle();
        return shadowOf(game).getLastRequestedPermission();
    }

    /**
     * A grant value of 0 means granted and -1 denied, as in PackageManager.
     */
    private AlertDialog answer(PermissionsRequest r, int... grants) {
        game.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, grants);
        Player.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void rationale(boolean again) {
        // true says the permission may be asked for again, which leads to the warning; false is
        // handled as a permanent denial, which leads to settings.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, again);
    }

    @Test // setSDKLangue applies the locale, stores the key, tells the listener, and a new game activity gets it back
    public void setLanguage() {
        listen();
        setSDKLangue(game, "zh-hans");
        setSDKLangue(game, "zh-Hans-CN"); // no locale: only FAILED, nothing applied or stored
        assertEquals(Locale.SIMPLIFIED_CHINESE, locale(game));
        assertEquals("zh-hans", getSDKLocale(game));
        assertEquals(asList("SUCCESS", "FAILED"), got);
        // The system language becomes en-US, so the zh-CN locale of the next activity can only
        // come from the stored key.
        RuntimeEnvironment.setQualifiers("en-rUS");
        GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("zh-CN", locale(next).toLanguageTag());
        assertEquals("zh-hans", getSDKLocale(next));
    }

    @Test @Config(qualifiers = "zh-rCN") // a fresh install stores the system language as an SDK key
    public void firstRunStoresSystemLanguage() {
        assertEquals("zh-hans", getSDKLocale(game));
    }

    @Test // the system country is read once and kept
    public void countryIsKept() {
        // The default test configuration gives US, and changing the SDK language does not change
        // it.
        assertEquals("US", getSysCountry(game));
        setSDKLangue(game, "zh-hans");
        assertEquals("US", getSysCountry(game));
    }

    @Test // key <-> locale conversions; each key with no locale reports FAILED once
    public void languageRules() {
        listen();
        assertEquals(Locale.SIMPLIFIED_CHINESE, SdkToSysLangue("zh-hans"));
        assertEquals(Locale.TRADITIONAL_CHINESE, SdkToSysLangue("zh-hant"));
        assertEquals(new Locale("pt", "BR"), SdkToSysLangue("pt-BR"));
        assertEquals(new Locale("fr"), SdkToSysLangue("fr"));
        // Keys that have a locale report nothing.
        assertEquals(asList(), got);
        assertNull(SdkToSysLangue("zh-latn"));
        assertNull(SdkToSysLangue("zh-Hans-CN"));
        // One FAILED for each of the two keys without a locale.
        assertEquals(asList("FAILED", "FAILED"), got);
        assertEquals("zh-hans", SysToSdkLangue("zh-CN"));
        assertEquals("zh-hant", SysToSdkLangue("zh-TW"));
        // A system tag with no SDK key of its own, such as zh-HK, comes back unchanged, while
        // en-US gives an empty string.
        assertEquals("zh-HK", SysToSdkLangue("zh-HK"));
        assertEquals("fr", SysToSdkLangue("fr"));
        assertEquals("", SysToSdkLangue("en-US"));
    }

    @Test // tips dialog, system request for both, grant -> onSuccess
    public void tipsThenGrant() {
        AlertDialog tips = ask("storage,camera");
        assertEquals("tips", shadowOf(tips).getMessage().toString());
        PermissionsRequest r = tap(tips, BUTTON_POSITIVE);
        // storage maps to WRITE_EXTERNAL_STORAGE and camera to CAMERA, kept in the given order.
        assertEquals(asList(WRITE_EXTERNAL_STORAGE, CAMERA), asList(r.requestedPermissions));
        assertEquals(7, r.requestCode);
        // Nothing is reported until the system answers.
        assertTrue(got.isEmpty());
        // Both permissions granted.
        answer(r, 0, 0);
        assertEquals(asList("success"), got);
    }

    @Test // a denial that may be asked again shows the warning; cancel -> onFailrd
    public void denialShowsWarning() {
        rationale(true);
        // One denial, with the rationale flag set to true.
        AlertDialog warn = answer(tap(ask("storage"), BUTTON_POSITIVE), -1);
        assertEquals("warn", shadowOf(warn).getMessage().toString());
        tap(warn, BUTTON_NEGATIVE);
        assertEquals(asList("failed"), got);
    }

    @Test // an interrupted request (empty arrays) grants nothing: the warning, not onSuccess
    public void interruptedRequestShowsWarning() {
        PermissionsRequest r = tap(ask("storage"), BUTTON_POSITIVE);
        // Empty arrays, as for an interrupted request; they count as not granted.
        game.onRequestPermissionsResult(r.requestCode, new String[0], new int[0]);
        assertTrue(got.isEmpty());
        assertEquals("warn", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test // a permanent denial shows the settings dialog; exit reports the permission
    public void permanentDenialShowsSettings() {
        rationale(false);
        AlertDialog set = answer(tap(ask("storage"), BUTTON_POSITIVE), -1);
        // The settings dialog uses the resource text for storage, not the "warn" given by the
        // caller.
        assertEquals(game.getString(ResourcesUtil.getString("pd_sdk_permission_setting_storage_tips")),
                shadowOf(set).getMessage().toString());
        tap(set, BUTTON_NEGATIVE);
        assertEquals(asList("exit " + WRITE_EXTERNAL_STORAGE), got);
    }

    @Test // all granted -> onSuccess at once, no dialog
    public void allGranted() {
        shadowOf(game.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        ask("storage,camera");
        assertEquals(asList("success"), got);
        // No dialog of any kind was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test // type tokens are not trimmed, unknown ones skipped, nothing known or null -> storage only
    public void typeParsing() {
        // "storage, camera" yields storage only because " camera" keeps its space; "bogus,camera"
        // yields camera; "bogus" and null fall back to storage.
        String[][] want = {{WRITE_EXTERNAL_STORAGE}, {CAMERA}, {WRITE_EXTERNAL_STORAGE}, {WRITE_EXTERNAL_STORAGE}};
        String[] types = {"storage, camera", "bogus,camera", "bogus", null};
        for (int i = 0; i < types.length; i++) {
            assertArrayEquals(types[i], want[i], tap(ask(types[i]), BUTTON_POSITIVE).requestedPermissions);
        }
    }
}
