/*
 * A widget service whose factory reports an empty collection. onGetViewFactory builds a new
 * factory for each request, with the application context. The factory's count, views, view-type
 * count and IDs are all zero, null or false, and its lifecycle and connection callbacks do
 * nothing.
 */
package com.garrivel.weddingcountdown;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

/**
 * WorkoutsWidgetService class handels widget service
 */

public class WorkoutsWidgetService extends RemoteViewsService {

    /**
     * Extra key names for intents sent to or from this widget; the factory itself does not read
     * the intent.
     */
    public static final String DATE_OF_WEDDING_EXTRA = "date_of_wedding";
    public static final String USER_ID_EXTRA = "userId";
    public static final String COUPLE_NAMES_CHANGES_EXTRA = "couple_names_changes";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Passes the application context, not the service, so the factory's context lives as long
        // as the application.
        return new WorkoutWidgetViewsFactory(this.getApplicationContext(), intent);
    }

    class WorkoutWidgetViewsFactory implements RemoteViewsFactory, ServiceConnection {

        private final Context context;

        WorkoutWidgetViewsFactory(Context context, Intent intent) {
            this.context = context;
        }

        @Override
        public void onCreate() {
            // not using
        }

        @Override
        public void onDataSetChanged() {
            // not using
        }

        @Override
        public void onDestroy() {
            // not using
        }

        @Override
        public int getCount() {
            // With a count of 0 the host never asks getViewAt for any position, so its null return
            // is not reached.
            return 0;
        }

        @Override
        public RemoteViews getViewAt(int i) {
            return null;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // not using
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // not using
        }
    }
}
