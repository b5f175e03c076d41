/*
 * Static bridge from the Cocos JavaScript layer to Android features: local notifications,
 * notification settings, storage paths, native dialogs, APK update, screen flags, brightness and
 * saving images to the gallery. Most methods use the activity stored by init, so init must run
 * first, or they throw NullPointerException. UI work is posted with runOnUiThread. Dialog button
 * taps are sent back to JavaScript on the GL thread through
 * Cocos2dxJavascriptJavaBridge.evalString. The notification methods turn the incoming JSON into
 * the key set that XGAlarmManager reads.
 */
package com.game.xg.lib;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.game.xg.lib.core.XGAppActivityBase;
import com.game.xg.lib.notify.XGAlarmManager;
import com.game.xg.lib.update.XGUpdateManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class XGAndroidHelper {
    /**
     * Package-private and static; set only by init.
     */
    static XGAppActivityBase s_activity = null;

    /**
     * Opens this app's notification settings. If that intent cannot be started, the app details
     * settings page is opened instead. It is reached only on API 26 and above, through
     * goSettingNotifyPermission.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void _goSettingNotifyPermission() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.putExtra("android.provider.extra.APP_PACKAGE", s_activity.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", s_activity.getApplicationInfo().uid);

            s_activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();

            Intent intent = new Intent();
            // fall back to the app details settings page
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" URI names which app's details page to show.
            intent.setData(Uri.fromParts("package", s_activity.getPackageName(), null));
            s_activity.startActivity(intent);
        }
    }

    /*
    jsonStringParam keys: content, title, repeatInterval, date, id
     */
    public static void addCalendarNotify(String jsonStringParam) {
        // A missing or wrongly typed key throws JSONException. That exception is only printed, so
        // no notification is scheduled.
        try {
            JSONObject jsonParam = new JSONObject(jsonStringParam);
            String content = jsonParam.getString("content");
            String title = jsonParam.getString("title");
            int repeatInterval = jsonParam.getInt("repeatInterval");
            String dateStr = jsonParam.getString("date");
            int key = jsonParam.getInt("id");

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("ticker", content);
            jsonObj.put("title", title);
            jsonObj.put("text", content);
            // Example: repeatInterval 0 adds "tag":"once", while 3600 adds "intervalAtMillis":3600
            // copied unchanged; the two keys never appear together.
            if (repeatInterval <= 0)
                jsonObj.put("tag", "once");
            else
                jsonObj.put("intervalAtMillis", repeatInterval);
            // The date string is passed on unparsed, so XGAlarmManager decides its format.
            jsonObj.put("date", dateStr);
            jsonObj.put("id", key);
            // This key holds the activity's fully qualified class name, not the package name.
            jsonObj.put("packageName", s_activity.getClass().getName());

            Log.d(XGLogger.Tag, "XGAlarmManager:addCalendarNotify packageName=" + jsonObj.getString("packageName"));
            Log.d(XGLogger.Tag, "XGAlarmManager:addCalendarNotify key=" + key);
            Log.d(XGLogger.Tag, "XGAlarmManager:date=" + dateStr);
            Log.d(XGLogger.Tag, "XGAlarmManager:addCalendarNotify text=" + content);

            XGAlarmManager.addCalendarNotify(s_activity, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    jsonStringParam keys: content, title, repeatInterval, delta, id
     */
    public static void addIntervalNotify(String jsonStringParam) {
        // Same translation as addCalendarNotify, but the start is a relative delta sent as
        // triggerOffset instead of a date.
        try {
            JSONObject jsonParam = new JSONObject(jsonStringParam);
            String content = jsonParam.getString("content");
            String title = jsonParam.getString("title");
            int repeatInterval = jsonParam.getInt("repeatInterval");
            int delta = jsonParam.getInt("delta");
            int key = jsonParam.getInt("id");

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("ticker", content);
            jsonObj.put("title", title);
            jsonObj.put("text", content);
            if (repeatInterval <= 0)
                jsonObj.put("tag", "once");
            else
                jsonObj.put("intervalAtMillis", repeatInterval);
            // delta is copied as is; no unit conversion happens here.
            jsonObj.put("triggerOffset", delta);
            jsonObj.put("id", key);
            jsonObj.put("packageName", s_activity.getClass().getName());

            Log.d(XGLogger.Tag, "XGAlarmManager:addNotify packageName=" + jsonObj.getString("packageName"));
            Log.d(XGLogger.Tag, "XGAlarmManager:addNotify key=" + key);
            Log.d(XGLogger.Tag, "XGAlarmManager:v triggerOffset=" + delta);
            Log.d(XGLogger.Tag, "XGAlarmManager:addNotify text=" + content);

            XGAlarmManager.addIntervalNotify(s_activity, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * key must match the id given when the notification was added.
     */
    public static void removeNotify(int key) {
        XGAlarmManager.cancelNotify(s_activity, key);
    }

    /**
     * Returns at once; the activity's check runs later on the UI thread.
     */
    public static void checkAllPermission() {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_activity.checkAllPermission();
            }
        });
    }

    public static boolean checkNotifyPermission() {
        // Reports only whether notifications are enabled for the app as a whole.
        return NotificationManagerCompat.from(s_activity).areNotificationsEnabled();
    }

    public static void goSettingNotifyPermission() {
        // Below API 26 the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            s_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _goSettingNotifyPermission();
                }
            });
        }
    }

    /**
     * Replaces any earlier activity; every later call uses this one.
     */
    public static void init(XGAppActivityBase activity) {
        Log.d(XGLogger.Tag, "XGAndroidHelper init");
        s_activity = activity;
    }

    public static String getDeviceInfo()
    {
        try {
            // A JSON failure while building the info gives an empty string.
            return DeviceInfoHelper.getDeviceInfo();
        }catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * On a device running API 30 or higher, for an app also targeting API 30 or higher, it returns
     * the app's external cache directory, or "" when storage is not both readable and writable. In
     * every other case it returns the shared external storage root. Example: targetSdkVersion 29
     * on an API 30 device gives the root path.
     */
    public static String getExternalStorateDir() {
        // get current application target version
        int targetSDKVersion = s_activity.getApplicationInfo().targetSdkVersion;
        Log.d(XGLogger.Tag, "getExternalStorateDir()-targetSDKVersion:" + targetSDKVersion);

        // get current android os version
        int runningSDKVersion = Build.VERSION.SDK_INT;
        Log.d(XGLogger.Tag, "getExternalStorateDir()-runningSDKVersion:" + runningSDKVersion);

        File target;

        // Both versions must reach R; either one alone takes the legacy branch.
        if( (runningSDKVersion >= Build.VERSION_CODES.R) && (targetSDKVersion >= Build.VERSION_CODES.R)) {

            if (isExternalStorageWritable() && isExternalStorageReadable()) {
                target = s_activity.getExternalCacheDir();
            } else {
                return "";
            }
        }
        else
        {
            target = Environment.getExternalStorageDirectory();
        }

        return target.getAbsolutePath();
    }

    private static boolean isExternalStorageWritable() {
        // Writable only when the state is exactly MEDIA_MOUNTED.
        boolean result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        Log.d(XGLogger.Tag, "isExternalStorageWritable:" + (result ? "true":"false"));

        return result;
    }

    private static boolean isExternalStorageReadable() {
        // Readable also accepts a read-only mount.
        boolean result = ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY) );
        Log.d(XGLogger.Tag, "isExternalStorageReadable:" + (result ? "true":"false"));

        return result;
    }

    /**
     * The dialog cannot be cancelled, so it closes only through one of its two buttons, and each
     * button fires its own JavaScript callback.
     */
    public static void showDoubleBtnDialog(final String title, final String msg, final String posBtn, final String negBtn) {
        Log.i(XGLogger.Tag, "showDoubleBtnDialog:" + title + msg + posBtn + negBtn);

        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog dialog = new AlertDialog.Builder(s_activity, AlertDialog.THEME_HOLO_DARK)
                        .create();

                dialog.setTitle(title);
                dialog.setMessage(msg);
                dialog.setCancelable(false);

                // If the icon lookup fails, the dialog is still shown, just without an icon.
                try {
                    String pkgName = s_activity.getPackageName();
                    dialog.setIcon(s_activity.getPackageManager().getApplicationIcon(pkgName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                dialog.setButton(AlertDialog.BUTTON_POSITIVE, posBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The JavaScript call is posted to the GL thread, where the Cocos script
                        // engine runs; dismiss follows in the same runnable.
                        s_activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("XG.DialogCallback.instance.dialogConfirmCallback()");
                                Log.i(XGLogger.Tag, "onClick:BUTTON_POSITIVE");
                                dialog.dismiss();
                            }
                        });
                    }
                });

                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The cancel button mirrors the confirm path but calls
                        // dialogCancelCallback.
                        s_activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("XG.DialogCallback.instance.dialogCancelCallback()");
                                Log.i(XGLogger.Tag, "onClick:BUTTON_NEGATIVE");
                                dialog.dismiss();
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Single-button form of showDoubleBtnDialog; it can only report confirmation.
     */
    public static void showSingleBtnDialog(final String title, final String msg, final String posBtn) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog dialog = new AlertDialog.Builder(s_activity, AlertDialog.THEME_HOLO_DARK)
                        .create();

                dialog.setTitle(title);
                dialog.setCancelable(false);
                dialog.setMessage(msg);

                try {
                    String pkgName = s_activity.getPackageName();
                    dialog.setIcon(s_activity.getPackageManager().getApplicationIcon(pkgName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                dialog.setButton(AlertDialog.BUTTON_POSITIVE, posBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        s_activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("XG.DialogCallback.instance.dialogConfirmCallback()");
                                dialog.dismiss();
                            }
                        });
                    }
                });

                dialog.show();
            }
        });
    }

    public static void updateApk(final String fileName, final String url) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The update starts on the UI thread; fileName and url are passed through
                // unchanged.
                XGUpdateManager.getInstance().startToUpdate(fileName, url);
            }
        });
    }

    public static void setKeepScreenOn() {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag stays set until cleared; nothing in this class clears it.
                s_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public static void setBrightness(float brightness) {
        // brightness goes straight into the window params, so it follows their 0 to 1 range.
        s_activity.runOnUiThread(new BrightnessSetter(s_activity, brightness));
    }

    /**
     * Decodes the image, writes it back as PNG over the same path, inserts it into MediaStore and
     * asks the media scanner to index it. Returns false if decoding, writing or insertion fails.
     */
    public static boolean saveImageToGallery(String filePath, String title) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return false;
        }
        File file = new File(filePath);

        try {
            // This overwrites the source file in place, so a JPEG at that path holds PNG data
            // under the same name; for PNG the quality argument of 100 is ignored.
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        try {
            // insertImage returns null when the MediaStore row could not be created.
            if (MediaStore.Images.Media.insertImage(s_activity.getApplicationContext().getContentResolver(), file.getAbsolutePath(), title, null) == null) {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // Sent only after a successful insert, so the scan covers a file already written.
        s_activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        return true;
    }
}
