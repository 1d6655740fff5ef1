/*
 * Shows the couple's names, the time left to the wedding and the chosen background and font, and
 * offers a menu to the app's other screens, all driven by shared preferences. onCreate reads the
 * preferences, sets the layout, arms the notification once, may re-pick the background and font
 * colour, builds the menu and asks the widget to refresh. onResume then reads names, countdown,
 * background and font again, so it shows whatever onCreate or the Settings screen last stored.
 * initiate_preferences runs first because every later step reads the static preference and
 * resource fields in WeddingCountdownUtil.
 */
package com.garrivel.weddingcountdown;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrivel.snake.SnakeActivity;
import com.garrivel.weddingcountdown.cubeopengl.MusicGLActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Home screen: the couple's names and the time left to the wedding over the chosen background,
 * with a menu that opens every other screen.
 */
public class FullscreenActivity extends AppCompatActivity {

    /**
     * Screens of the menu, in the order of its rows; row 0 is the prompt and opens nothing.
     */
    private static final Class<?>[] MENU_SCREENS = {null, QuotesActivity.class, MusicGLActivity.class,
            SnakeActivity.class, EntertainmentSpotActivity.class, LinkToGoogleStore.class, SettingsActivity.class};

    /**
     * Views found once in onCreate and refilled on every onResume.
     */
    private RelativeLayout fullscreenLayout;
    private TextView coupleNamesTextView;
    private TextView countdownTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before anything that reads WeddingCountdownUtil.preferences or
        // weddingGeneral_preference, which is nearly every later step.
        initiate_preferences();
        setContentView(R.layout.activity_fullscreen);

        // These lookups need the layout set on the line above, or findViewById finds nothing.
        fullscreenLayout = findViewById(R.id.fullscreen_layout);
        coupleNamesTextView = findViewById(R.id.couple_names);
        countdownTextView = findViewById(R.id.countdown_text);

        initAlarmNotificationOnFirstStart();
        // Random picks are stored in the preferences here, before onResume reads them, so the new
        // background and colour already show on this start.
        changeBackgroundAndFontRandomly();
        initiate_menu();
        updateWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so changes made in Settings show at once.
        showNamesAndCountdown();
        initiate_background();
        initiate_Font();
    }

    private void initiate_preferences() {
        WeddingCountdownUtil.initPrefernces(this);
        // Filled only when still null, so a value an earlier screen stored in the static field is
        // kept.
        if (WeddingCountdownUtil.weddingGeneral_preference == null) {
            WeddingCountdownUtil.weddingGeneral_preference = getSharedPreferences(WeddingCountdownConstants.SP_WeddingGeneral_CONSTANT, Context.MODE_PRIVATE);
        }
        if (WeddingCountdownUtil.resources == null) {
            WeddingCountdownUtil.resources = getApplicationContext().getResources();
        }
    }

    /**
     * Arms the daily notification once, through MyBroadcastReceiver's own alarm code.
     */
    private void initAlarmNotificationOnFirstStart() {
        MyBroadcastReceiver alarmReceiver = new MyBroadcastReceiver();
        if (alarmReceiver.isToCall_InitAlarmNotification(this)) {
            alarmReceiver.initAlarmNotification(this);
            alarmReceiver.updateSharedPreference_InitAlarmNotification(true, this);
        }
    }

    /**
     * Each start picks a new background, then a font colour allowed on it, while each setting is on.
     */
    private void changeBackgroundAndFontRandomly() {
        if (WeddingCountdownUtil.isToChangeBackgroundRandomly()) {
            // The new background is written to the preferences, so the font step below reads that
            // new value.
            WeddingCountdownUtil.updateBackgroundPreference(null, true);
        }
        if (WeddingCountdownUtil.isToChangeBackgroundFontRandomly()) {
            // The background is read after the random change above, so the chosen font colour
            // belongs to the background that will be shown.
            String background = WeddingCountdownUtil.preferences.getString(getString(R.string.background_list), getString(R.string.icon_default));
            String fontName = WeddingCountdownUtil.getRandomBackgroundFont(background);
            // An unknown background gives a colour code rather than a name.
            String fontColor = WeddingCountdownConstants.fontNameAndHashtag.containsKey(fontName)
                    ? WeddingCountdownConstants.fontNameAndHashtag.get(fontName) : fontName;
            // commit writes before returning, so the stored colour is in place when onResume reads
            // it.
            WeddingCountdownUtil.preferences.edit().putString(getString(R.string.background_font_color_list), fontColor).commit();
        }
    }

    private void showNamesAndCountdown() {
        // With no names saved, the line reads "You & Partner".
        coupleNamesTextView.setText(WeddingCountdownUtil.preferences.getString(getString(R.string.user_name), "You")
                + " & "
                + WeddingCountdownUtil.preferences.getString(getString(R.string.user_partner_name), "Partner"));

        String dateOfWedding = WeddingCountdownUtil.preferences.getString("date_of_wedding", null);
        // With no saved date the calculation is skipped; the calculator may also return null, and
        // both cases show the set-up message.
        String timeLeft = (dateOfWedding == null) ? null : DownTimeCalculationUtil.getDownTimeRemainingDaysOrHoursOrMinutes(dateOfWedding);
        if (timeLeft == null) {
            countdownTextView.setText(WeddingCountdownConstants.DEFAULT_Message_To_Setup_Wedding_Time);
            // Only while no countdown can be shown does a tap open Settings to enter the date.
            countdownTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(FullscreenActivity.this, SettingsActivity.class));
                }
            });
        } else {
            countdownTextView.setText(timeLeft);
            // Clears the listener a previous resume may have set, so taps do nothing once a date
            // is saved.
            countdownTextView.setOnClickListener(null);
        }
    }

    /**
     * The same rules as QuotesActivity: an uploaded photo first, else the backgroundMap entry,
     * else the default.
     */
    private void initiate_background() {
        String defaultBackground = getString(R.string.icon_default);
        String backgroundValue = WeddingCountdownUtil.preferences.getString(getString(R.string.background_list), defaultBackground);

        // Builds the same path SettingsActivity saves an upload to: the external storage folder
        // named after the app, with spaces turned into '_', then the saved image name plus ".png".
        if (backgroundValue.equals(getString(R.string.icon_upload))) {
            String imageName = WeddingCountdownUtil.weddingGeneral_preference.getString(WeddingCountdownConstants.BACKGROUND_FILE_NAME, defaultBackground);
            Bitmap bitmap = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory() + "/"
                    + getString(R.string.app_name).replace(' ', '_') + "/" + imageName + ".png").getPath());
            // A file that is missing or can't be decoded yields null and falls through to the
            // backgroundMap lookup below.
            if (bitmap != null) {
                fullscreenLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                return;
            }
        }

        // A value missing from backgroundMap, such as the upload entry after a failed decode,
        // gives null and so the default background.
        Integer backgroundResourceID = WeddingCountdownConstants.backgroundMap.get(backgroundValue);
        fullscreenLayout.setBackgroundResource(backgroundResourceID != null
                ? backgroundResourceID : WeddingCountdownConstants.backgroundMap.get(defaultBackground));
    }

    private void initiate_Font() {
        // The colour is stored as an HTML colour code; without one, defaultFontColor is used.
        int color = WeddingCountdownUtil.getColorByHTMLCode(WeddingCountdownUtil.preferences.getString(
                getString(R.string.background_font_color_list), WeddingCountdownConstants.defaultFontColor));
        String fontType = WeddingCountdownUtil.preferences.getString(getString(R.string.font_type_list), WeddingCountdownConstants.DEFAULT_FONT_TYPE);
        // The names and the countdown always share one colour and typeface.
        for (TextView textView : new TextView[]{coupleNamesTextView, countdownTextView}) {
            textView.setTextColor(color);
            WeddingCountdownUtil.updateTextViewTypeface(getApplicationContext(), textView, fontType);
        }
    }

    private void initiate_menu() {
        // Rows must be added in the same order as MENU_SCREENS, since the listener looks up the
        // screen by row position.
        ArrayList<ItemData> menuItems = new ArrayList<>();
        menuItems.add(new ItemData(getString(R.string.menu_prompt), R.drawable.ic_launcher_new));
        menuItems.add(new ItemData(getString(R.string.menu_quotes), R.drawable.heart_24px));
        menuItems.add(new ItemData(getString(R.string.menu_cube), R.drawable.ring_24px));
        menuItems.add(new ItemData(getString(R.string.menu_snake), R.drawable.champagne_24px));
        menuItems.add(new ItemData(getString(R.string.menu_games), R.drawable.card1));
        menuItems.add(new ItemData(getString(R.string.menu_share), R.drawable.qr_code));
        menuItems.add(new ItemData(getString(R.string.menu_settings), R.drawable.ic_info_black_24dp));

        final Spinner menu = findViewById(R.id.home_menu_spinner);
        menu.setAdapter(new SpinnerAdapter(this, R.layout.spinner_row, R.id.txt, menuItems));
        menu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 has no screen; this also covers the call Spinner makes for its first
                // selection and the one caused by setSelection(0) below.
                if (MENU_SCREENS[position] == null) {
                    return;
                }
                // back to the prompt, so the same screen can be chosen again
                menu.setSelection(0);
                startActivity(new Intent(FullscreenActivity.this, MENU_SCREENS[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Asks the home-screen widget to show the current names and time left.
     */
    private void updateWidget() {
        // Ids of every placed instance of SimpleWidgetProvider; with none placed the array is
        // empty.
        int[] widgetIds = AppWidgetManager.getInstance(getApplicationContext())
                .getAppWidgetIds(new ComponentName(getApplicationContext(), SimpleWidgetProvider.class));
        // An explicit update broadcast to the provider, carrying the widget ids and the saved
        // wedding date (null when unset).
        Intent intent = new Intent(this, SimpleWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        intent.putExtra("date_of_wedding", WeddingCountdownUtil.preferences.getString("date_of_wedding", null));
        sendBroadcast(intent);
    }
}
