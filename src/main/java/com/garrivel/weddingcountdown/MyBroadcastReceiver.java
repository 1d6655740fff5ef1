/*
 * Re-arms the daily countdown alarm after the device boots or the time zone changes, because
 * alarms set earlier do not carry over. initAlarmNotification reads the start time ("HH:mm") and
 * an interval key from the shared preferences, then schedules a repeating RTC_WAKEUP alarm that
 * broadcasts to MyReceiver. Before scheduling, on Android O and later, it deletes both countdown
 * channels and cancels the existing alarm; MyReceiver creates a channel again on each delivery.
 * Static preference and resource fields on WeddingCountdownUtil and GameConstants are filled
 * lazily here. Two helpers read and write an "isDone" flag in a separate preferences file.
 */
package com.garrivel.weddingcountdown;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garrivel.snake.GameConstants;

import java.util.Calendar;
import java.util.Date;

public class MyBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "MyBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // initAlarmNotification reads WeddingCountdownUtil.preferences and resources, so both must
        // be set before any branch runs.
        initiate_preferences(context);

        // Actions other than these two are ignored.
        if (intent.getAction() != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.d("BOOT_COMPLETED", "StartUpBootReceiver BOOT_COMPLETED");
            initAlarmNotification(context);
        }else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            Log.d("TIME_CHANGED", "TIME_CHANGED");
            initAlarmNotification(context);
        }
    }

    void initAlarmNotification(Context context) {
        initiate_preferences(context);


        //check if buildVersion >= Oreo we need to reset all weddingCountDown Channels
        deleteNotificationChannel_ifExists(context);

        Calendar calendar = Calendar.getInstance();

        String timeOfStartingAlarm;
        //Get Number of time per day to setting TimeInterval
        String intervalKey = WeddingCountdownUtil.preferences.getString(WeddingCountdownUtil.resources.getString(R.string.Notification_interval_KEY),
                String.valueOf(AlarmManager.INTERVAL_DAY));
        // No format check is made. "08:30" splits into hour 8 and minute 30. A value with no colon
        // throws ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        timeOfStartingAlarm = WeddingCountdownUtil.preferences.getString(WeddingCountdownUtil.resources.getString(R.string.time_of_starting_Notification_KEY), "08:30");

        // The calendar keeps today's date. If the time has already passed, for example 08:30 when
        // it is now 10:00, AlarmManager fires the first alarm right away and then repeats by the
        // interval.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeOfStartingAlarm.split(":")[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(timeOfStartingAlarm.split(":")[1]));
        calendar.set(Calendar.SECOND, 0);

        Intent intentAlarm = new Intent(context, MyReceiver.class);

        // The same target class and request code 0 are used in deleteNotificationChannel_ifExists,
        // so the PendingIntent there matches this one and can cancel it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        // Setting an alarm with a PendingIntent that matches an existing one replaces the earlier
        // alarm, so repeated boots or time-zone changes do not stack alarms.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                WeddingCountdownConstants.intervalNotificationTime.get(intervalKey),
                pendingIntent);
    }

    /**
     * Returns early below O, so on older devices the old alarm is not cancelled here, and the
     * replacing setRepeating call is what prevents duplicates.
     */
    private void deleteNotificationChannel_ifExists(Context context) {
        //Check if SDK Version is < than Oreo "8 version"
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        //in Oreo we need to delete WeddingCountdownChannel and WeddingCountdownChannel_Silent Channels
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.getNotificationChannel("WeddingCountdownChannel") != null) {
            notificationManager.deleteNotificationChannel("WeddingCountdownChannel");
        }
        if (notificationManager.getNotificationChannel("WeddingCountdownChannel_Silent") != null) {
            notificationManager.deleteNotificationChannel("WeddingCountdownChannel_Silent");
        }

        //after deleting all Channels delete current AlarmManager
        //the PendingIntent must match the one used when the alarm was set
        Intent intentAlarm = new Intent(context, MyReceiver.class);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With FLAG_UPDATE_CURRENT, getBroadcast creates the PendingIntent if none exists.
        // Cancelling both the alarm and the PendingIntent clears every registration before the new
        // one is made.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        //finally check for nulls and delete all before creating a new Alarm
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }


    /**
     * Fills each of the four static fields only when it is still null, including the snake game's
     * preferences, so later readers find them set.
     */
    private void initiate_preferences(Context context) {
        if (WeddingCountdownUtil.preferences == null) {
            //Get saved preferences
            WeddingCountdownUtil.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        if (WeddingCountdownUtil.resources == null) {
            WeddingCountdownUtil.resources = context.getResources();
        }

        if (WeddingCountdownUtil.weddingGeneral_preference == null) {
            WeddingCountdownUtil.weddingGeneral_preference = context.getSharedPreferences("Shared_Preferences_Wedding_General", Context.MODE_PRIVATE);
        }

        if (GameConstants.sharedPrefSnake == null)
            GameConstants.sharedPrefSnake = context.getSharedPreferences("sharedPrefSnake", Context.MODE_PRIVATE);
    }


    /**
     * Returns true when the "isDone" flag is missing or false.
     */
    boolean isToCall_InitAlarmNotification(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Shared_Preferences_InitAlarmNotification", Context.MODE_PRIVATE);
        //check if sharedPreferences for "Shared_Preferences_InitAlarmNotification" exist, if not return true
        if (sharedPreferences == null) {
            return true;
        }
        //return true if "isDone" = false
        return !sharedPreferences.getBoolean("isDone", false);
    }

    /**
     * Also stores the update time as a Date.toString string. apply writes asynchronously, so a
     * read soon after still sees the new value in memory.
     */
    void updateSharedPreference_InitAlarmNotification(boolean value, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Shared_Preferences_InitAlarmNotification", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isDone", value);
        editor.putString("isDone_update_date", new Date().toString());
        editor.apply();
    }

}
