package com.game.xg.lib.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Schedules the notifications that XGAndroidHelper describes as JSON (ticker, title, text, tag
 * "once" or intervalAtMillis, date or triggerOffset, id). Each alarm broadcasts the JSON to
 * XGBroadcastReceiver under the notification's id as request code, so it can be cancelled alone.
 */
public class XGAlarmManager {
    static final String EXTRA_JSON = "json";

    // Goes off at "date", "yyyy-MM-dd HH:mm:ss" in the device's time zone.
    public static void addCalendarNotify(Context context, String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            long triggerAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(json.getString("date")).getTime();
            schedule(context, json, triggerAt);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    // Goes off "triggerOffset" milliseconds from now.
    public static void addIntervalNotify(Context context, String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            schedule(context, json, System.currentTimeMillis() + json.getLong("triggerOffset"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void cancelNotify(Context context, int key) {
        getAlarmManager(context).cancel(getPendingIntent(context, key, null));
    }

    private static void schedule(Context context, JSONObject json, long triggerAt) throws JSONException {
        PendingIntent operation = getPendingIntent(context, json.getInt("id"), json.toString());
        if (json.has("intervalAtMillis"))
            getAlarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, json.getLong("intervalAtMillis"), operation);
        else
            getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, triggerAt, operation);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getPendingIntent(Context context, int key, String json) {
        Intent intent = new Intent(context, XGBroadcastReceiver.class);
        intent.putExtra(EXTRA_JSON, json);
        return PendingIntent.getBroadcast(context.getApplicationContext(), key, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
