/*
 * Renders the home-screen countdown widget: the couple's names, the time left until the saved
 * wedding date, and a background that is either a bundled resource or an uploaded PNG. onReceive
 * runs first for every broadcast, setting the shared preference and resource handles and the names
 * string, and its super call then dispatches update broadcasts to onUpdate, which depends on those
 * values. One RemoteViews object, rv, gathers the click handler and each widget's content and is
 * pushed with updateAppWidget for every widget id.
 */
package com.garrivel.weddingcountdown;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.io.File;

public class SimpleWidgetProvider extends AppWidgetProvider {
    /**
     * Names shown on the widget, built in onReceive as the user name, " & ", and the partner name.
     */
    String couple_names_changes;
    String date_of_wedding_changes;
    private String downTimeMessageToShow;
    /**
     * Shared views object; every setter call accumulates on it, so each full update pushed for a
     * widget carries the click intent, names, countdown and background together.
     */
    RemoteViews rv;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // The tap handler is attached to rv and pushed to all ids before the per-widget loop.
        initStartingActivityByClickingOnWidget(context, appWidgetManager, appWidgetIds);
        Intent intent;

        // Loop over all widget ids
        for (Integer widgetId : appWidgetIds) {
            // Set up the intent for WorkoutsWidgetService
            intent = new Intent(context, WorkoutsWidgetService.class);
            // Add the app widget ID to the intent extras.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intent.putExtra("couple_names_changes", couple_names_changes);
            // Setting the intent's own URI as its data makes intents for different widget ids
            // distinct, since Intent.filterEquals compares data but ignores extras.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            if(rv == null) {
                // Build the widget update for today
                rv = new RemoteViews(context.getPackageName(), R.layout.simple_widget);
            }

            //update couple names
            update_coupleNames(couple_names_changes ,rv);

            //count down the time when the app is used and on widget changes
            update_CountDownTimer( rv, appWidgetManager, widgetId);

            //update background
            update_WidgetBackground(context, intent, rv);

            // and update
            appWidgetManager.updateAppWidget(widgetId, rv);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Applies the same background choice as the activity. For a bundled background the image
     * bitmap is cleared first so an uploaded picture set earlier on rv does not cover the
     * resource; an unknown value falls back to the default entry.
     */
    private void update_WidgetBackground(Context context, Intent intent, RemoteViews remoteViews){
        String defaultBagroundValue = context.getString(R.string.icon_default);
        String backgroundValue = WeddingCountdownUtil.preferences.getString(WeddingCountdownUtil.resources.getString(R.string.background_list), defaultBagroundValue);

        if( backgroundValue.equals(context.getString(R.string.icon_upload)) ){
            boolean isWorkingWithUploadedImage = setUploadedImageAsBackground(context, remoteViews);
            if(isWorkingWithUploadedImage)
                return;
            else
                backgroundValue = defaultBagroundValue;
        }

        int defaultResourceID = WeddingCountdownConstants.backgroundMap.get(defaultBagroundValue).intValue();
        int backgroundResourceID = WeddingCountdownConstants.backgroundMap.get(backgroundValue) != null
                ? WeddingCountdownConstants.backgroundMap.get(backgroundValue).intValue() : defaultResourceID;

        remoteViews.setImageViewBitmap(R.id.imageViewWidget, null);
        remoteViews.setInt(R.id.imageViewWidget, "setBackgroundResource", backgroundResourceID);
    }

    /**
     * Reads the same uploaded image path as the activity, e.g. "My_App/pic.png" for an app name
     * "My App" and a saved name "pic". The black overlay colour goes behind the bitmap. Returns
     * false when no name beyond the default is saved, the file cannot be decoded, or any exception
     * occurs.
     */
    private boolean setUploadedImageAsBackground(Context context, RemoteViews remoteViews){
        String imageName;

        if(WeddingCountdownUtil.weddingGeneral_preference == null){
            WeddingCountdownUtil.weddingGeneral_preference = context.getSharedPreferences("Shared_Preferences_Wedding_General", Context.MODE_PRIVATE);
        }

        String defaultBackground = context.getString(R.string.icon_default);
        imageName = WeddingCountdownUtil.weddingGeneral_preference.getString("backgroundFileName" , defaultBackground);
        if( imageName != null && !imageName.equals(defaultBackground)) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name).replace(' ', '_') + "/" + imageName + ".png").getPath());

                if(bitmap == null)
                    return false;

                // create the matrix to scale it
                Matrix matrix = new Matrix();

                // With an identity matrix the new bitmap keeps the source's width and height.
                bitmap= Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true
                );

                remoteViews.setInt(R.id.imageViewWidget, "setBackgroundResource", R.color.black_overlay);
                remoteViews.setImageViewBitmap(R.id.imageViewWidget, bitmap);

                return true;
            }catch(Exception e){
                return false;
            }
        }

        return false;
    }

    private void initStartingActivityByClickingOnWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){
        // The tap handler goes on rv, the views that the per-widget updates push in full.
        if (rv == null) rv = new RemoteViews(context.getPackageName(), R.layout.simple_widget);
        RemoteViews remoteView = rv;
        Intent intentSimpleWidget = new Intent(context, FullscreenActivity.class);
        // Tapping the view with id simple_widget_id opens FullscreenActivity through this
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentSimpleWidget, 0);

        remoteView.setOnClickPendingIntent(R.id.simple_widget_id, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteView);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The handles are reset from the given context on every broadcast, so the widget does not
        // depend on the activity having run.
        WeddingCountdownUtil.preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        WeddingCountdownUtil.resources = context.getApplicationContext().getResources();

        couple_names_changes = (WeddingCountdownUtil.preferences.getString(WeddingCountdownUtil.resources.getString(R.string.user_name), "You")
                + " & "
                + WeddingCountdownUtil.preferences.getString(WeddingCountdownUtil.resources.getString(R.string.user_partner_name), "Partner"));

        if( intent.getStringExtra("date_of_wedding") != null ) {
            // update_CountDownTimer rereads the date from preferences during onUpdate.
            date_of_wedding_changes = intent.getStringExtra("date_of_wedding");
        }

        if(rv == null) {
            // Build the widget update for today
            rv = new RemoteViews(context.getPackageName(), R.layout.simple_widget);
        }

        // Only the countdown colour is set here; the content is filled in later by onUpdate.
        updateCountDownTime_Widget_Color(rv);
        super.onReceive(context, intent);
    }

    private void update_coupleNames(String couple_names_changes, RemoteViews rv){
        String couple_NamesColorValue = WeddingCountdownUtil.preferences.getString(WeddingCountdownUtil.resources.getString(R.string.background_font_color_list), "#FFFFFF");

        rv.setTextViewText(R.id.couples_names_Widget ,couple_names_changes);
        rv.setTextColor(R.id.couples_names_Widget, WeddingCountdownUtil.getColorByHTMLCode(couple_NamesColorValue));
    }

    /**
     * With no saved date the countdown text is left as it was, and a null result from
     * DownTimeCalculationUtil shows as an empty string. The widget is also pushed here, before
     * onUpdate sets the background and pushes again.
     */
    private void update_CountDownTimer(RemoteViews remoteViews, AppWidgetManager appWidgetManager, Integer widgetId){
        date_of_wedding_changes = WeddingCountdownUtil.preferences.getString("date_of_wedding", null);
        if( date_of_wedding_changes == null)
            return;

        // get the string containing the remaining days
        downTimeMessageToShow = DownTimeCalculationUtil.getDownTimeRemainingDaysOrHoursOrMinutes(date_of_wedding_changes);

        if(downTimeMessageToShow == null)
            downTimeMessageToShow = "";

        remoteViews.setTextViewText(R.id.countDownTime_Widget, downTimeMessageToShow);

        updateCountDownTime_Widget_Color(remoteViews);

        //update the existing widget with the new countdown data
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    /**
     * Uses the same font colour preference as the names, white by default.
     */
    private void updateCountDownTime_Widget_Color(RemoteViews remoteViews){
        String countDownTimeColor = WeddingCountdownUtil.preferences.getString(WeddingCountdownUtil.resources.getString(R.string.background_font_color_list), "#FFFFFF");
        remoteViews.setTextColor(R.id.countDownTime_Widget, WeddingCountdownUtil.getColorByHTMLCode(countDownTimeColor));
    }

}
