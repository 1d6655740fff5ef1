/*
 * Checks the daily notification by sending its broadcast straight to MyReceiver and reading what
 * was posted through Robolectric's notification manager shadow. It covers a near date, no date, a
 * passed date and silent mode. A boot-completed broadcast to MyBroadcastReceiver must arm the
 * alarm again from the saved start time and interval. Two services are run directly to check their
 * notifications.
 */
package com.garrivel.weddingcountdown;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/**
 * The daily notification, its alarm after a reboot, and the two demo services.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppTestBase {

    private static NotificationManager notificationManager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Fires the alarm's broadcast and returns the notification it posts. */
    private static Notification fireDailyAlarm() {
        // Sends the broadcast the alarm would send, then idles so the receiver's work finishes
        // before reading.
        app().sendBroadcast(new Intent(app(), MyReceiver.class));
        shadowOf(getMainLooper()).idle();
        // Only the first posted notification is returned, so a test that fires twice cancels the
        // earlier ones first.
        return shadowOf(notificationManager()).getAllNotifications().get(0);
    }

    private static String textOf(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static String openedClass(Notification notification) {
        // The content intent's saved intent names the activity a tap on the notification would
        // open.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void theDailyNotificationCountsDownAndOpensQuotes() {
        prefs().edit().putString("date_of_wedding", daysFromToday(10)).commit();

        Notification notification = fireDailyAlarm();

        assertEquals("Wedding Countdown", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text is passed as the failure message; either 10 or 9 days is accepted, followed by
        // more text.
        assertTrue(textOf(notification), textOf(notification).matches("(10|9) Days to .+"));
        assertEquals("WeddingCountdownChannel", notification.getChannelId());
        assertEquals(QuotesActivity.class.getName(), openedClass(notification));
    }

    @Test
    public void silentModeUsesTheSilentChannel() {
        prefs().edit().putBoolean("notifications_new_message_silent", true).commit();

        // With the silent flag set, the notification goes to the silent channel instead of the
        // default one.
        assertEquals("WeddingCountdownChannel_Silent", fireDailyAlarm().getChannelId());

        // below Oreo, where no channel holds the sound, the notification itself drops it
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        // Cancelling clears the earlier notification, so the next fireDailyAlarm returns the new
        // one at index 0.
        notificationManager().cancelAll();
        Notification belowOreo = fireDailyAlarm();
        // Below Oreo, neither the sound bit in defaults nor a sound uri may be set.
        assertEquals(0, belowOreo.defaults & Notification.DEFAULT_SOUND);
        assertEquals(null, belowOreo.sound);
    }

    @Test
    public void withNoDateItSaysWithAllTheLove() {
        // With no date stored, the text falls back to this fixed line.
        assertEquals("With All The Love", textOf(fireDailyAlarm()));
    }

    @Test
    public void onTheDayItSaysOnlyTheFinishText() {
        // A date one day in the past gives only the finish text.
        prefs().edit().putString("date_of_wedding", daysFromToday(-1)).commit();

        assertEquals(WeddingCountdownConstants.TIME_FINISH_PUSH_NOTIFICATION_CONTENT_TEXT, textOf(fireDailyAlarm()));
    }

    @Test
    public void afterARebootTheAlarmIsArmedAtTheSavedTimeAndInterval() {
        // The time is saved as 21:15 and the interval as one hour in milliseconds, both as
        // strings.
        prefs().edit().putString("time_of_starting_Notification_KEY", "21:15")
                .putString("Notification_interval_KEY", "3600000").commit();

        // setClass sends the boot action straight to MyBroadcastReceiver.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app(), MyBroadcastReceiver.class));
        shadowOf(getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(3600000L, alarm.interval);
        // Only the hour and minute of the first trigger are checked, not its day.
        Calendar firstTime = Calendar.getInstance();
        firstTime.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(21, firstTime.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, firstTime.get(Calendar.MINUTE));
    }

    @Test
    public void theDemoServicesPostTheirNotifications() {
        // startCommand passes flags 0 and start id 1.
        Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
        // The two services' notifications are read back by ids 0 and 1.
        Notification demo = shadowOf(notificationManager()).getNotification(0);
        assertEquals("Daily Notification Demo", demo.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(FullscreenActivity.class.getName(), openedClass(demo));

        Robolectric.buildIntentService(NotificationService1.class, new Intent(app(), NotificationService1.class))
                .create().handleIntent();
        Notification second = shadowOf(notificationManager()).getNotification(1);
        assertEquals("Notif title", second.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(FullscreenActivity.class.getName(), openedClass(second));
    }
}
