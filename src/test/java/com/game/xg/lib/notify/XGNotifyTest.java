/*
 * Robolectric tests for scheduling local notifications through XGAndroidHelper. Before each test,
 * a fresh AppActivity supplies shadow alarm and notification managers, and the static
 * XGNotification.notifyCache is emptied. Each test sends a JSON request built by request(), then
 * reads back the alarms that were scheduled. Some tests then fire an alarm by sending its
 * PendingIntent and running the main looper, and check the posted notifications as "title|text"
 * strings. The last test calls XGNotification.doNotify directly with SDK_INT lowered, then taps
 * the result.
 */
package com.game.xg.lib.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.game.xg.lib.XGAndroidHelper;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// By name, so that groupSummary... is the first test to post and finds XGNotification's counter at its start.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class XGNotifyTest {
    /**
     * Replaced in every setup, so each test sees only the alarms and notifications of its own
     * activity.
     */
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void startGame() {
        // setup() drives the activity through create, start and resume before the system services
        // are taken from it.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // The cache is static, so it is cleared here so that the emptiness check in
        // tapBelowAndroid8ReachesTheReceiver reflects only that test's own notification.
        XGNotification.notifyCache.clear();
    }

    /**
     * The title is always "Farm", and `when` names the timing key: "delta" with a millisecond
     * count or "date" with a date string. The value is an Object so it can take either.
     */
    private static String request(String content, int repeatInterval, String when, Object value, int id) throws Exception {
        return new JSONObject().put("content", content).put("title", "Farm").put("repeatInterval", repeatInterval)
                .put(when, value).put("id", id).toString();
    }

    /**
     * Sending only queues the broadcast. Idling the main looper runs the receiver, so the
     * notification is posted before the caller asserts.
     */
    private static void fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getCharSequence is used for the text because EXTRA_TEXT is stored as a CharSequence. The
     * order follows getAllNotifications.
     */
    private List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (Notification notification : notifications.getAllNotifications())
            texts.add(notification.extras.getString(Notification.EXTRA_TITLE) + "|" + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        return texts;
    }

    @Test
    public void intervalNotifyGoesOffAfterTheDeltaAndShowsTheNotification() throws Exception {
        // Reading the clock before and after the call bounds the trigger time. With a delta of
        // 60000 it must fall between before+60000 and after+60000.
        long before = System.currentTimeMillis();
        XGAndroidHelper.addIntervalNotify(request("Crops are ready", 0, "delta", 60000, 7));
        long after = System.currentTimeMillis();

        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= after + 60000);
        // repeatInterval 0 is expected to give a one-shot alarm.
        assertEquals(0, alarm.interval);
        fire(alarm);
        assertEquals(Arrays.asList("Farm|Crops are ready"), shownTexts());
    }

    @Test
    public void groupSummaryStaysBesideTheTwoShownNotificationsAndEachKeepsItsActions() throws Exception {
        XGAndroidHelper.addIntervalNotify(request("Crops are ready", 0, "delta", 1000, 1));
        XGAndroidHelper.addIntervalNotify(request("Cows are hungry", 0, "delta", 2000, 2));
        // Alarms are fired in list order at once, without waiting for their 1000 and 2000 ms
        // delays.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            fire(alarm);

        int summaries = 0;
        for (Notification notification : notifications.getAllNotifications())
            summaries += (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0 ? 1 : 0;
        // 3 is the two notifications plus one group summary, which is found by its
        // FLAG_GROUP_SUMMARY bit.
        assertEquals(3, notifications.size());
        assertEquals(1, summaries);

        // Tapping or dismissing one leaves the others' actions working.
        for (Notification notification : notifications.getAllNotifications()) {
            // All three, the summary included, must carry both intents: a null one throws here,
            // and so does a cancelled PendingIntent.
            notification.contentIntent.send();
            notification.deleteIntent.send();
        }
    }

    @Test
    public void calendarNotifyGoesOffAtTheDateAndRepeats() throws Exception {
        // 3600000 ms is one hour, which the test expects as the alarm's repeat interval.
        XGAndroidHelper.addCalendarNotify(request("Harvest day", 3600000, "date", "2030-01-02 03:04:05", 3));

        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The expected time is parsed with the same pattern in the default time zone, so it
        // matches wherever the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 03:04:05").getTime(), alarm.triggerAtTime);
        assertEquals(3600000, alarm.interval);
    }

    @Test
    public void calendarNotifyWithABadDateSchedulesNothing() throws Exception {
        // "next Tuesday" does not fit the date pattern. The call must neither throw nor schedule
        // anything.
        XGAndroidHelper.addCalendarNotify(request("Harvest day", 0, "date", "next Tuesday", 3));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void removeNotifyCancelsOnlyThatAlarm() throws Exception {
        XGAndroidHelper.addIntervalNotify(request("Crops are ready", 0, "delta", 1000, 1));
        XGAndroidHelper.addIntervalNotify(request("Cows are hungry", 0, "delta", 2000, 2));
        XGAndroidHelper.removeNotify(1);

        List<ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        // The remaining alarm is identified by its request code, which the test expects to equal
        // the notify id, 2.
        assertEquals(2, shadowOf(left.get(0).operation).getRequestCode());
    }

    @Test
    public void tapBelowAndroid8ReachesTheReceiver() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // N_MR1 is API 25, below Android 8 (API 26), so doNotify runs while the older SDK level is
        // reported.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            XGNotification.doNotify(RuntimeEnvironment.getApplication(), "once", "Crops are ready", "Farm", "Crops are ready", 7);
        } finally {
            // Restored in finally so later tests see the real level even if doNotify throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Tapping notification 7 and running the looper must reach the receiver, which the test
        // checks by the cache being empty.
        notifications.getNotification(7).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(XGNotification.notifyCache.isEmpty());
    }
}
