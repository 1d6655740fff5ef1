/*
 * Handles the repeating alarm broadcast: it recreates the notification channel for the current
 * silent setting, builds the countdown text and posts a notification that opens QuotesActivity.
 * The channel id is kept in the field notificationChannelInContext. isSilentModeIsON writes that
 * field as a side effect, initChannels uses it when creating the channel, and
 * updateNotificationChannelInContextValue then adjusts it before the builder reads it. Below
 * Android O there are no channels, so silence is applied on the notification itself by removing
 * sound and vibration. The text is the remaining-time string, joined with a random string resource
 * unless the countdown is over.
 */
package com.garrivel.weddingcountdown;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Notification id; it is incremented after each post.
     */
    int MID = 0;
    /**
     * Set to the silent or normal channel id by isSilentModeIsON, and read as the channel id for
     * both the channel and the builder.
     */
    private String notificationChannelInContext = "WeddingCountdownChannel";
    private String daysUntilMarriage;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The preferences must be loaded before isSilentModeIsON runs; if they are null, that
        // method reports silent mode as off.
        WeddingCountdownUtil.initPrefernces(context);
        long when = System.currentTimeMillis();

        NotificationManager mNotificationManager;

        Intent intent1 = new Intent(context, QuotesActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context,
                0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Must run before the builder is made, so the channel exists on O and later, and so the
        // field holds the right id for the current mode.
        initChannels(context);
        //updateNotificationChannelInContext
        updateNotificationChannelInContextValue(mNotificationManager);

        CharSequence contentText = prepareNotificationContentText(context);

        // setUsesChronometer shows time counted from `when`. The sound and lights defaults set
        // here are reduced to lights only in the silent branch below O.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat
                .Builder(context, notificationChannelInContext)
                .setWhen(when)
                .setSmallIcon(R.drawable.ic_launcher_new)
                .setContentTitle("Wedding Countdown")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(contentText))
                .setContentText(contentText)
                .setAutoCancel(true)
                .setContentIntent(pendingNotificationIntent)
                .setUsesChronometer(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);

        //if API Version less than Android Oreo (API < 26) set SoundType and VibrationType on the notification
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            //-------------------------------------------------------------------------------
            //on Android Oreo and above sound and vibration are taken from the notification channel
            if (!isSilentModeIsON()) {
                // Alternating off/on durations in milliseconds, starting with a wait: wait 300,
                // vibrate 300, wait 300, vibrate 300, then a final 300 wait.
                notificationBuilder.setVibrate(new long[]{300, 300, 300, 300, 300});
            } else {
                // Silent mode drops the default sound, keeping the lights, and uses a single
                // zero-length wait, so there is no vibration.
                notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                notificationBuilder.setSound(null);
                notificationBuilder.setVibrate(new long[]{0});
            }
            //-------------------------------------------------------------------------------
        }

        // Issue the notification with notification manager.
        mNotificationManager.notify(MID, notificationBuilder.build());
        MID++;
    }

    /**
     * On O and later, switches to the normal channel only when that channel exists; otherwise it
     * keeps the name isSilentModeIsON set during initChannels. Below O the id does not affect the
     * notification and is reset to the normal name.
     */
    private void updateNotificationChannelInContextValue(NotificationManager mNotificationManager) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (mNotificationManager.getNotificationChannel("WeddingCountdownChannel") != null) {
                notificationChannelInContext = "WeddingCountdownChannel";
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager.getNotificationChannel("WeddingCountdownChannel_Silent") != null) {
                notificationChannelInContext = "WeddingCountdownChannel_Silent";
            }
        } else
            notificationChannelInContext = "WeddingCountdownChannel";
    }

    /**
     * Both channels are deleted and one is recreated on every alarm, because an app cannot change
     * a channel's importance or vibration once it exists. Recreating it makes a change to the
     * silent setting take effect.
     */
    public void initChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //delete currently created channels to create a new one
        if (notificationManager.getNotificationChannel("WeddingCountdownChannel") != null) {
            notificationManager.deleteNotificationChannel("WeddingCountdownChannel");
        }

        if (notificationManager.getNotificationChannel("WeddingCountdownChannel_Silent") != null) {
            notificationManager.deleteNotificationChannel("WeddingCountdownChannel_Silent");
        }


        NotificationChannel notificationChannel;
        // The condition runs before the constructor argument is read, so isSilentModeIsON has
        // already set notificationChannelInContext to the id that matches the mode.
        if (!isSilentModeIsON()) {
            notificationChannel = new NotificationChannel(
                    notificationChannelInContext,
                    "Wedding Countdown APP Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setVibrationPattern(new long[]{300, 300, 300, 300, 300});
            notificationChannel.enableVibration(true);
        } else {
            notificationChannel = new NotificationChannel(
                    notificationChannelInContext,
                    "Wedding Countdown APP Channel",
                    NotificationManager.IMPORTANCE_LOW);
            //NotificationManager IMPORTANCE_LOW will silent notification also
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.enableVibration(true);
        }
        notificationChannel.setDescription("Wedding Countdown APP");
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Returns false without touching the channel name when the preferences are not loaded;
     * otherwise it stores the matching channel id as a side effect.
     */
    private boolean isSilentModeIsON() {

        if (WeddingCountdownUtil.preferences == null)
            return false;

        boolean isSilentMode = WeddingCountdownUtil.preferences.getBoolean("notifications_new_message_silent", false);
        if (isSilentMode)
            notificationChannelInContext = "WeddingCountdownChannel_Silent";
        else
            notificationChannelInContext = "WeddingCountdownChannel";
        return isSilentMode;
    }

    /**
     * There are three outcomes: no stored date gives a fixed greeting; a finished countdown gives
     * only the remaining-time string; otherwise, for example, "12 days" becomes "12 days
     * <connector for "to"> <random message>".
     */
    private CharSequence prepareNotificationContentText(Context context) {

        WeddingCountdownUtil.initPrefernces(context);

        //check if date_of_wedding is Empty then show message
        String dateOfWedding = WeddingCountdownUtil.preferences.getString("date_of_wedding", null);
        if (dateOfWedding == null)
            return "With All The Love";

        // The raw difference in milliseconds is used only to decide whether the countdown is over.
        Long diffInTimeString = DownTimeCalculationUtil.getDiffInMILLISECONDS(dateOfWedding);

        daysUntilMarriage = DownTimeCalculationUtil.getDownTimeRemainingDaysOrHoursOrMinutes(dateOfWedding);

        if (DownTimeCalculationUtil.isDownTimeIsOver(diffInTimeString))
            return daysUntilMarriage;

        CharSequence preDefinedMSG = returnRandomNotificationMessage(context);

        return daysUntilMarriage + " " + WeddingCountdownConstants.connectorsWords.get("to") + " " + preDefinedMSG;
    }

    private CharSequence returnRandomNotificationMessage(Context context) {
        //pick one of the string resources named 'NotificationMSG<n>' at random
        int defaultRandomMSGnumber = 1;
        // getRandomNumber(NUMBER_OF_NOTIFICATION_MESSAGES) picks the suffix. "NotificationMSG1" is
        // passed as the fallback field name.
        String randomMSGnumber = "NotificationMSG" + WeddingCountdownUtil.getRandomNumber(WeddingCountdownConstants.NUMBER_OF_NOTIFICATION_MESSAGES);
        return context.getString(WeddingCountdownUtil.getStringIdByStringFieldName(randomMSGnumber, "NotificationMSG" + defaultRandomMSGnumber));
    }

    private boolean vibrateModeIsON() {
        return true;
    }
}
