/*
 * Each time this service is started, it posts a notification with id 0 that opens
 * FullscreenActivity. Below Honeycomb it fills in the content through setLatestEventInfo by
 * reflection; otherwise it uses Notification.Builder. Because onBind returns null, the service can
 * only be started, not bound.
 */
package com.garrivel.weddingcountdown;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MyAlarmService extends Service {

    private static final String TAG = "MyAlarmService";

    /**
     * Fetched again on every onStart and used only within that call.
     */
    private NotificationManager mManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(getApplicationContext(), FullscreenActivity.class);

        android.app.Notification notification = new android.app.Notification(R.drawable.ic_info_black_24dp,
                "This is a test message!", System.currentTimeMillis());

        // SINGLE_TOP with CLEAR_TOP reuses an existing FullscreenActivity instance and removes any
        // activities stacked above it, instead of opening another copy.
        intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
        // replaces its extras.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent1,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.app.Notification notify = new android.app.Notification();
            notify.icon = R.drawable.ic_launcher_new;
            try {
                // setLatestEventInfo is only reachable through reflection on newer SDKs
                Method method = notify.getClass().getMethod("setLatestEventInfo",
                        new Class[] { Context.class, CharSequence.class,
                                CharSequence.class, PendingIntent.class });
                // Any reflection failure is only logged. The notification is still posted below
                // with its icon but without title, text or tap action.
                method.invoke(notify, getApplicationContext(),
                        "Daily Notification Demo",
                        "This is a test message!", pendingNotificationIntent);
            } catch (NoSuchMethodException e) {
                Log.w(TAG, "Method not found", e);
            } catch (IllegalAccessException e) {
                Log.w(TAG, "Method not found", e);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Method not found", e);
            } catch (InvocationTargetException e) {
                Log.w(TAG, "Method not found", e);
            }
            // A fixed id of 0 means each start replaces this service's previous notification
            // rather than adding another.
            mManager.notify(0, notify);
        } else {
            // setAutoCancel removes the notification once the user taps it.
            android.app.Notification notify = new android.app.Notification.Builder(getApplicationContext())
                    .setContentIntent(pendingNotificationIntent)
                    .setSmallIcon(R.drawable.ic_launcher_new)
                    .setContentTitle("Daily Notification Demo")
                    .setAutoCancel(true)
                    .build();
            mManager.notify(0, notify);
        }
    }


}
