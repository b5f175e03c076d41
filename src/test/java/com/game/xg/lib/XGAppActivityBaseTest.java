/*
 * Builds the game's activity, and one without a wrapper, under Robolectric and reads ShadowLog to
 * see what ran: the helpers' init messages, the wrapper's lifecycle and SDK calls under the
 * ChannelSDK tag, and the permission request that checkAllPermission makes.
 */
package com.game.xg.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.game.xg.lib.core.XGAppActivityBase;
import com.game.xg.lib.core.XGSDKInterface;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XGAppActivityBaseTest {
    /**
     * A game activity whose getXGSDKWrapper gives null, for the no-wrapper case.
     */
    public static class NoSdkActivity extends XGAppActivityBase {
        @Override
        public XGSDKInterface getXGSDKWrapper() {
            return null;
        }
    }

    /**
     * Collects the messages logged under one tag, in the order they were logged.
     */
    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    @Test
    public void startJoinsTheHelpersAndHandsTheLifecycleToTheWrapper() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // onCreate left this activity in XGAndroidHelper's static field.
        assertSame(controller.get(), XGAndroidHelper.s_activity);
        assertTrue(logged(XGLogger.Tag).containsAll(Arrays.asList("XGAndroidHelper init", "XGSDKHelper init", "XGUpdateManager init")));

        controller.pause().stop().destroy();
        // setup brings create, start and resume; onRestart never appears, as the activity is not
        // restarted.
        assertEquals(Arrays.asList("init", "onStart", "onResume", "onPause", "onStop", "onDestroy"), logged("ChannelSDK"));
    }

    @Test
    public void sdkCallsReachTheWrapperWithTheCallersText() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Cleared after setup so that the lifecycle messages don't mix with the SDK calls.
        ShadowLog.clear();
        XGSDKHelper.sdkInit("{\"i\":1}");
        XGSDKHelper.sdkLogin("{\"l\":2}");
        XGSDKHelper.sdkLogout("{\"o\":3}");
        XGSDKHelper.sdkPay("{\"p\":4}");
        XGSDKHelper.sdkSubmitInfo("{\"s\":5}");
        XGSDKHelper.showExitGameDialog();
        XGSDKHelper.showAccountCenter();
        XGSDKHelper.showServiceDialog();

        // Each call reaches the wrapper with the caller's text unchanged; the game's wrapper
        // answers sdkPay at once with a callback saying it was not paid.
        assertEquals(Arrays.asList("sdkInit {\"i\":1}", "sdkLogin {\"l\":2}", "sdkLogout {\"o\":3}", "sdkPay {\"p\":4}",
                "sdkPayCallback {\"paid\":false}", "sdkSubmitInfo {\"s\":5}", "showExitGameDialog", "showAccountCenter",
                "showServiceDialog"), logged("ChannelSDK"));
        // The game's wrapper offers both the exit dialog and the account center.
        assertTrue(XGSDKHelper.isSupportExitDialog());
        assertTrue(XGSDKHelper.isSupportAccountCenter());
    }

    @Test
    public void withoutWrapperTheSdkCallsDoNothing() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // The later activity's onCreate sets up XGSDKHelper again with its null wrapper, so the
        // calls below must log nothing and both support checks must be false.
        Robolectric.buildActivity(NoSdkActivity.class).setup();
        ShadowLog.clear();
        XGSDKHelper.sdkLogin("{}");
        XGSDKHelper.sdkPay("{}");

        assertTrue(logged("ChannelSDK").isEmpty());
        assertFalse(XGSDKHelper.isSupportExitDialog());
        assertFalse(XGSDKHelper.isSupportAccountCenter());
    }

    @Test
    public void checkAllPermissionRequestsTheManifestPermissionsNotGranted() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Only INTERNET is granted, so the one request must hold the ungranted manifest
        // permissions, in manifest order.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        XGAndroidHelper.checkAllPermission();

        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }
}
