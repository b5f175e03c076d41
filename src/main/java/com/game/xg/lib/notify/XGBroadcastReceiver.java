/*
 * Chooses by the intent's action: both notification actions clear XGNotification.notifyCache, and
 * a click also opens the app's launch activity; any other intent is read as an alarm.
 */
package com.game.xg.lib.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the notification when an alarm of XGAlarmManager goes off, and handles the clicks and
 * dismissals of the notifications that XGNotification posts.
 */
public class XGBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("notification_clicked".equals(action)) {
            XGNotification.notifyCache.clear();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                // A receiver has no task of its own, so NEW_TASK is needed to start an activity
                // from it.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        } else if ("notification_cancelled".equals(action)) {
            XGNotification.notifyCache.clear();
        } else {
            try {
                // XGAlarmManager's intents carry no action and land here; a missing tag becomes
                // empty text, but a missing ticker, title, text or id skips the notification.
                JSONObject json = new JSONObject(intent.getStringExtra(XGAlarmManager.EXTRA_JSON));
                XGNotification.doNotify(context, json.optString("tag"), json.getString("ticker"),
                        json.getString("title"), json.getString("text"), json.getInt("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
