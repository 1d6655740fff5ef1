/*
 * IntentService that, for each intent it handles, posts a fixed notification using the default
 * alarm sound, custom LED timing and a tap action that opens FullscreenActivity with a "test"
 * extra. onHandleIntent runs on the service's worker thread, and the service stops itself once its
 * queue is empty.
 */
package com.garrivel.weddingcountdown;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationService1 extends IntentService {
    /**
     * The same id is used for every post, so each new notification replaces the previous one.
     */
    private static int NOTIFICATION_ID=1;

    private PendingIntent pendingIntent;
    private NotificationManager notificationManager;

    public NotificationService1(String name) {
        super(name);
    }

    /**
     * The system creates services through a public no-argument constructor; this one supplies the
     * worker thread name.
     */
    public NotificationService1() {
        this("NotificationService1");
    }

    android.app.Notification notification;

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = this.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        Intent mIntent = new Intent(this, FullscreenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("test", "test");
        mIntent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the
        // new bundle.
        pendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Resources res = this.getResources();
        // The default alarm sound is used instead of the notification sound.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        notification = new NotificationCompat.Builder(this)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_info_black_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_info_black_24dp))
                .setTicker("ticker value")
                .setAutoCancel(true)
                .setPriority(8)
                .setSound(soundUri)
                .setContentTitle("Notif title")
                .setContentText("Text").build();

        notification.ledARGB = 0xffffa500;
        // The LED blinks 800 ms on and 1000 ms off. FLAG_SHOW_LIGHTS is what makes the system use
        // these LED fields.
        notification.ledOnMS = 800;
        notification.ledOffMS = 1000;
        notification.flags |= android.app.Notification.FLAG_SHOW_LIGHTS;
        // Fetches the manager again from the service context just before posting.
        notificationManager = (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
        Log.i("notif", "Notifications sent.");
    }

}
