/*
 * Posts local notifications and keeps a process-wide cache of every posted title. doNotify records
 * the title in notifyCache, then picks a path by API level. Below Android 8 one notification is
 * posted under the caller's notifyID, and it becomes an inbox listing once the cache holds more
 * than one entry. On Android 8 and later a high-importance channel is created and each message
 * gets a fresh id, with a group summary added once the cache holds more than one entry. Both paths
 * attach click and dismiss broadcasts aimed at XGBroadcastReceiver.
 */
package com.game.xg.lib.notify;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.game.xg.lib.XGLogger;
import com.game.xg.lib.XGResourceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class XGNotification {
    static public String Tag = XGLogger.Tag;
    /**
     * Next id for Android 8+ posts; it starts at 1 and only increments, leaving id 0 free for the
     * group summary.
     */
    static public int notifyId = 1;
    /**
     * A Vector, so concurrent add and get calls are synchronized; each entry maps "text" to a
     * posted title, and this class only ever appends to it.
     */
    static public Vector<Map<String, String>> notifyCache = new Vector<Map<String, String>>();

    @SuppressLint("NotificationTrampoline")
    private static NotificationCompat.Builder _getNotification(Context context, String channelId, String tag, String group, String marketName, String title, String body) {
        int icon = context.getApplicationInfo().icon;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
        int notifyIcon = XGResourceUtils.getDrawableId(context, "ic_notify");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(notifyIcon);
        builder.setColor(Color.argb(0xFF, 0x13, 0x6E, 0x82));
        builder.setLargeIcon(bitmap);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setTicker(tag);
        builder.setGroup(group);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(body);
        setIntent(builder, context, tag);
        return builder;
    }

    public static void doNotify(Context context, String tag, String group, String marketName, String title, int notifyID) {
        Map<String, String> item = new HashMap<String, String>();
        item.put("text", title);
        // Caching happens before posting, so both paths' size checks already count this message:
        // the first call sees size 1 and posts a plain notification.
        notifyCache.add(item);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            doNotifyOnAndroid8(context, tag, group, marketName, title, notifyID);
        } else {
            doNotifyBelowAndroid8(context, tag, group, marketName, title, notifyID);
        }
    }

    private static void doNotifyBelowAndroid8(Context context, String tag, String group, String marketName, String title, int notifyID) {

        int icon = context.getApplicationInfo().icon;
        NotificationManager notifManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notifyIcon = XGResourceUtils.getDrawableId(context, "ic_notify");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(notifyIcon);
        builder.setColor(Color.argb(0xFF, 0x13, 0x6E, 0x82));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
        builder.setTicker(group);
        builder.setAutoCancel(true);
        // Example: on the third call the cache holds three titles, so the notification shows the
        // app_notification_title string as its title, the first cached title as its text, a count
        // of 3 and three inbox lines.
        if (notifyCache.size() > 1) {
            int notifyTitle = XGResourceUtils.getStringId(context, "app_notification_title");
            String notifyText = notifyCache.get(0).get("text");
            builder.setContentTitle(context.getString(notifyTitle));
            builder.setContentText(notifyText);
            builder.setNumber(notifyCache.size());

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(context.getString(notifyTitle));
            for(int i = 0; i < notifyCache.size(); i++) {
                String item = notifyCache.get(i).get("text");
                inboxStyle.addLine(item);
            }
            builder.setStyle(inboxStyle);
        }else{
            builder.setContentTitle(marketName);
            builder.setContentText(title);
        }
        setIntent(builder, context, tag);
        Notification notification = builder.build();
        // Defaults are set on the built Notification and combined with bitwise OR so sound, lights
        // and vibration all apply; reusing notifyID replaces the earlier notification instead of
        // adding one.
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notifManager.notify(notifyID, notification);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void doNotifyOnAndroid8(Context context, String tag, String group, String marketName, String title, int notifyID) {

        NotificationManager notifManager = context.getSystemService(NotificationManager.class);

        Log.d(Tag,"doNotifyOnAndroid8 :" + group);
        Log.d(Tag,"doNotifyOnAndroid8 :" + marketName);
        Log.d(Tag,"doNotifyOnAndroid8 :" + title);
        Log.d(Tag,"doNotifyOnAndroid8 :" + Integer.toString(notifyID));

        final String CHANNEL_ID = "XG_Channel_Id";
        int notifyTitle = XGResourceUtils.getStringId(context, "app_notification_channel_name");
        String CHANNEL_NAME = context.getString(notifyTitle);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // createNotificationChannel runs on every post; creating a channel with an id that already
        // exists leaves the user's changes to that channel in place.
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.GREEN);
        mChannel.enableVibration(true);
        notifManager.createNotificationChannel(mChannel);

        final String GROUP_KEY = "GROUP_KEY_WORK_NOTIFY_MESSAGE";
        // Arguments are positional: group becomes the ticker and GROUP_KEY the group, while
        // marketName and title become the content title and text, as in the single-message branch
        // below Android 8.
        NotificationCompat.Builder builder = _getNotification(context, CHANNEL_ID, group, GROUP_KEY, tag, marketName, title);
        // Because the incrementing counter is used rather than notifyID, each message stays a
        // separate notification.
        notifManager.notify(notifyId ++, builder.build());
        if (notifyCache.size() > 1) {
            // Group summary notification, posted under id 0
            int notifyTitleId = XGResourceUtils.getStringId(context, "app_notification_title");
            NotificationCompat.InboxStyle notificationStyle = new NotificationCompat.InboxStyle();
            notificationStyle.setSummaryText(context.getString(notifyTitleId));
            builder = _getNotification(context, CHANNEL_ID, group, GROUP_KEY, tag, marketName, title);
            // The summary shows the cache size as its count and joins the same GROUP_KEY, so the
            // system bundles the individual posts under it.
            builder.setNumber(notifyCache.size());
            builder.setStyle(notificationStyle);
            builder.setGroupSummary(true);
            notifManager.notify(0, builder.build());
        }
    }

    /**
     * Both PendingIntents use request code 0 but differ by action, so they stay distinct;
     * FLAG_UPDATE_CURRENT updates an existing match instead of creating another.
     */
    private static void setIntent(NotificationCompat.Builder builder, Context context, String tag) {
        {
            Intent intentBroadcast = new Intent(context, XGBroadcastReceiver.class);
            intentBroadcast.setAction("notification_clicked");
            PendingIntent notificationButtonIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(notificationButtonIntent);
        }
        {
            Intent intentBroadcast = new Intent(context, XGBroadcastReceiver.class);
            intentBroadcast.setAction("notification_cancelled");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setDeleteIntent(pendingIntent);

        }
    }
}
