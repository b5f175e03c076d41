/*
 * Drives XGAndroidHelper's static calls against a game activity that Robolectric builds before
 * each test, and checks what they change: the device info keys, the storage path chosen, the
 * dialog buttons' script callbacks, the window flags, the gallery save, the notification settings
 * and BaseUtils' meta-data lookup. The texts logged under the JSBridge tag show which script
 * callbacks ran.
 */
package com.game.xg.lib;

import static com.game.xg.lib.XGAppActivityBaseTest.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.WindowManager;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XGAndroidHelperTest {
    private AppActivity activity;

    @Before
    public void startGame() {
        // setup runs onCreate, which hands this activity to XGAndroidHelper, so the static calls
        // below act on it.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void getDeviceInfoDescribesTheDevice() throws Exception {
        // The same four keys that DeviceInfoHelper builds, with sdkInt read back as a number.
        JSONObject info = new JSONObject(XGAndroidHelper.getDeviceInfo());
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.VERSION.RELEASE, info.getString("release"));
        assertEquals(Build.VERSION.SDK_INT, info.getInt("sdkInt"));
    }

    @Test
    public void getExternalStorateDirFollowsStorageAndTargetSdk() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted, the path is the app's external cache folder.
        assertEquals(activity.getExternalCacheDir().getAbsolutePath(), XGAndroidHelper.getExternalStorateDir());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Storage that is not mounted gives empty text, not null.
        assertEquals("", XGAndroidHelper.getExternalStorateDir());
        // With the state still removed, a target of Q gives the root of external storage, so the
        // test expects the target check to decide before the mount state.
        activity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.Q;
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), XGAndroidHelper.getExternalStorateDir());
    }

    private static AlertDialog clickAndCheck(int button, String callback) {
        // Idling runs the work waiting on the main looper, so the dialog exists before it is
        // fetched, and the click's callback runs before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback must be logged, which is why the test clears ShadowLog between
        // dialogs.
        assertEquals(Arrays.asList(callback), logged("JSBridge"));
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void dialogButtonsRunTheirJsCallbacksAndClose() {
        XGAndroidHelper.showDoubleBtnDialog("Quit", "Leave the game?", "Yes", "No");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Quit", shadowOf(dialog).getTitle());
        assertEquals("Leave the game?", shadowOf(dialog).getMessage());
        // The positive button runs the confirm callback and the negative one the cancel callback;
        // the single-button dialog uses confirm.
        clickAndCheck(AlertDialog.BUTTON_POSITIVE, "XG.DialogCallback.instance.dialogConfirmCallback()");

        ShadowLog.clear();
        XGAndroidHelper.showDoubleBtnDialog("Quit", "Leave the game?", "Yes", "No");
        clickAndCheck(AlertDialog.BUTTON_NEGATIVE, "XG.DialogCallback.instance.dialogCancelCallback()");

        ShadowLog.clear();
        XGAndroidHelper.showSingleBtnDialog("Saved", "Your farm is saved.", "OK");
        AlertDialog single = clickAndCheck(AlertDialog.BUTTON_POSITIVE, "XG.DialogCallback.instance.dialogConfirmCallback()");
        assertEquals("Your farm is saved.", shadowOf(single).getMessage());
    }

    @Test
    public void setKeepScreenOnAndSetBrightnessChangeTheWindow() {
        XGAndroidHelper.setKeepScreenOn();
        // 0.5 is half brightness on the window's 0 to 1 scale.
        XGAndroidHelper.setBrightness(0.5f);

        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(0.5f, attributes.screenBrightness, 0f);
    }

    /**
     * Native graphics make Bitmap really encode and decode, so the file's bytes can be checked.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void saveImageToGalleryRewritesAnImageAsPngAndRefusesOtherFiles() throws Exception {
        File image = new File(activity.getCacheDir(), "farm.jpg");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertTrue(XGAndroidHelper.saveImageToGallery(image.getPath(), "My farm"));
        // The source was written as a JPEG; after the save its first bytes must be the PNG
        // signature, so the helper rewrites the file in place.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(image.toPath()), 4));
        // The first insert into the media store carries the given title as its display name.
        assertEquals("My farm", shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));

        File text = new File(activity.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        // A file that does not decode as an image is refused.
        assertFalse(XGAndroidHelper.saveImageToGallery(text.getPath(), "Notes"));

        // Replacing the media store with one whose insert gives null makes the save fail even for
        // a good image.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        assertFalse(XGAndroidHelper.saveImageToGallery(image.getPath(), "My farm"));
    }

    /** A media store that takes no new rows, as a full one does. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Null is the answer that the helper must treat as a failed insert.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void notifyPermissionFollowsTheAppSwitchAndOpensItsSettings() {
        assertTrue(XGAndroidHelper.checkNotifyPermission());
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Turning the app's notification switch off through NotificationManager makes the check
        // fail.
        assertFalse(XGAndroidHelper.checkNotifyPermission());

        XGAndroidHelper.goSettingNotifyPermission();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings screen is opened with the app's package as an extra, so it shows this app's
        // notification page.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void getMetaValueGivesTheValueAsTextOrNull() {
        // Edits the package info that the package manager returns, so the helper sees the new meta
        // data.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("GAME_CHANNEL", 1024);
        // An int value comes back as its text; an absent key gives null.
        assertEquals("1024", BaseUtils.getMetaValue(activity, "GAME_CHANNEL"));
        assertNull(BaseUtils.getMetaValue(activity, "MISSING"));
    }
}
