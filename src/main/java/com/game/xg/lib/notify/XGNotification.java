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

import androidx.core.app.f;
import androidx.core.app.m;

import com.game.xg.lib.XGLogger;
import com.game.xg.lib.XGResourceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class XGNotification {
    static public String Tag = XGLogger.Tag;
    static public int notifyId = 0;
    static public Vector<Map<String, String>> notifyCache = new Vector<Map<String, String>>();

    @SuppressLint("NotificationTrampoline")
    private static f.c_2 _getNotification(Context context, String channelId, String tag, String group, String marketName, String title, String body) {
        int icon = context.getApplicationInfo().icon;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
        int notifyIcon = XGResourceUtils.getDrawableId(context, "ic_notify");

        f.c_2 builder = new f.c_2(context, channelId);
        builder.q(notifyIcon);
        builder.f(Color.argb(0xFF, 0x13, 0x6E, 0x82));
        builder.n(bitmap);
        builder.t(System.currentTimeMillis());
        builder.p(true);
        builder.s(tag);
        builder.l(group);
        builder.e(true);
        builder.i(title);
        builder.h(body);
        {
            {
                Intent intentBroadcast = new Intent(context, XGBroadcastReceiver.class);
                intentBroadcast.setAction("notification_clicked");
                PendingIntent notificationButtonIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentBroadcast, PendingIntent.FLAG_ONE_SHOT);
                builder.g(notificationButtonIntent);
            }
            {
                Intent intentBroadcast = new Intent(context, XGBroadcastReceiver.class);
                intentBroadcast.setAction("notification_cancelled");
                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentBroadcast, PendingIntent.FLAG_ONE_SHOT);
                builder.j(pendingIntent2);
            }
        }
        return builder;
    }

    public static void doNotify(Context context, String tag, String group, String marketName, String title, int notifyID) {
        Map<String, String> item = new HashMap<String, String>();
        item.put("text", title);
        notifyCache.add(item);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            doNotifyOnAndroid8(context, tag, group, marketName, title, notifyID);
        } else {
            doNotifyBelowAndroid8(context, tag, group, marketName, title, notifyID);
        }
    }

    private static void doNotifyBelowAndroid8(Context context, String tag, String group, String marketName, String title, int notifyID) {

        int icon = context.getApplicationInfo().icon;
        NotificationManager notifManager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
        int notifyIcon = XGResourceUtils.getDrawableId(context, "ic_notify");

        f.c_2 builder = new f.c_2(context);
        builder.q(notifyIcon);
        builder.f(Color.argb(0xFF, 0x13, 0x6E, 0x82));
        builder.n(BitmapFactory.decodeResource(context.getResources(), icon));
        builder.s(group);
        builder.e(true);
        if (notifyCache.size() > 1) {
            int notifyTitle = XGResourceUtils.getStringId(context, "app_notification_title");
            String notifyText = notifyCache.get(0).get("text");
            builder.i(context.getString(notifyTitle));
            builder.h(notifyText);
            builder.o(notifyCache.size());

            f.d_2 inboxStyle = new f.d_2();
            inboxStyle.i(context.getString(notifyTitle));
            for(int i = 0; i < notifyCache.size(); i++) {
                String item = notifyCache.get(i).get("text");
                inboxStyle.h(item);
            }
            builder.r(inboxStyle);
        }else{
            builder.i(marketName);
            builder.h(title);
        }
        try {
            setIntent(builder, context, tag);
            Notification notification = builder.a();
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notifManager.notify(notifyID, notification);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void doNotifyOnAndroid8(Context context, String tag, String group, String marketName, String title, int notifyID) {

        NotificationManager notifManager = context.getSystemService(NotificationManager.class);

        Log.d(Tag,"doNotifyOnAndroid8 :" + group);
        Log.d(Tag,"doNotifyOnAndroid8 :" + marketName);
        Log.d(Tag,"doNotifyOnAndroid8 :" + title);
        Log.d(Tag,"doNotifyOnAndroid8 :" + Integer.toString(notifyID));

        final String CHANNEL_ID = "XG_Channel_Id";
        int notifyTitle = 0;
        {
            notifyTitle = XGResourceUtils.getStringId(context, "app_notification_channel_name");
        }
        String CHANNEL_NAME = context.getString(notifyTitle);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.GREEN);
        mChannel.enableVibration(true);
        notifManager.createNotificationChannel(mChannel);

        final String GROUP_KEY_WORK_EMAIL = "GROUP_KEY_WORK_NOTIFY_MESSAGE";
        f.c_2 builder = _getNotification(context, CHANNEL_ID, group, GROUP_KEY_WORK_EMAIL, tag, marketName, title);
        notifManager.notify(notifyId ++, builder.a());
        if (notifyCache.size() > 1) {
            // Group summary notification, posted under id 0
            int notifyTitleId = XGResourceUtils.getStringId(context, "app_notification_title");
            f.d_2 notificationStyle = new f.d_2();
            notificationStyle.j(context.getString(notifyTitleId));
            builder = _getNotification(context, CHANNEL_ID, group, GROUP_KEY_WORK_EMAIL, tag, marketName, title);
            builder.o(notifyCache.size());
            builder.r(notificationStyle);
            builder.m(true);
            notifManager.notify(0, builder.a());
        }
    }

    private static void setIntent(f.c_2 builder, Context context, String tag) throws ClassNotFoundException {
        {
            Intent intentBroadcast = new Intent(context, XGBroadcastReceiver.class);
            m stackBuilder = m.e(context);
            stackBuilder.b(intentBroadcast);
            PendingIntent notificationButtonIntent = stackBuilder.f(0, PendingIntent.FLAG_ONE_SHOT);
            intentBroadcast.setAction("notification_clicked");
            builder.g(notificationButtonIntent);
        }
        {
            Intent intentBroadcast = new Intent(context, XGBroadcastReceiver.class);
            intentBroadcast.setAction("notification_cancelled");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentBroadcast, PendingIntent.FLAG_ONE_SHOT);
            builder.j(pendingIntent);

        }
    }
}
