/*
 * Drives the settings screen as a user would. It taps a preference row through the base class's
 * tap and works the dialog that opens. It then checks where the result lands: the default
 * preferences, the summary views, the snake's volume flag, the cube's song preferences, the alarm
 * manager, or a screen started next. The tall screen qualifier keeps every row bound, so summary
 * views reached by id exist.
 */
package com.garrivel.weddingcountdown;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.SwitchPreference;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.garrivel.snake.GamesUtil;
import com.garrivel.weddingcountdown.cubeopengl.OpenGlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp") // every row of the screen is bound, as when scrolled to
public class SettingsActivityTest extends AppTestBase {

    /** Taps row `position` of a picker preference's own dialog. */
    private static void tapRow(AlertDialog dialog, int position) {
        // getView builds the row at the given position and performClick runs the listener set on
        // that row's view; idling lets any posted work finish before checks.
        ListView list = dialog.getListView();
        list.getAdapter().getView(position, null, list).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void pressSet(AlertDialog dialog) {
        // The positive button is the dialog's set button; idling lets its save run before the
        // preference is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theDateDialogOpensOnTodayAndTheDialogsStoreWhatIsSet() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

        AlertDialog dateDialog = tap(activity, "date_of_wedding");
        DatePicker datePicker = find(dateDialog.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months count from 0, so one is added to match the yyyy-M-d form;
        // updateDate(2027, 2, 5) below must store "2027-3-5".
        assertEquals(daysFromToday(0), datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
        // Opening the dialog alone stores no date.
        assertFalse(prefs().contains("date_of_wedding"));
        datePicker.updateDate(2027, 2, 5);
        pressSet(dateDialog);
        assertEquals("2027-3-5", prefs().getString("date_of_wedding", null));

        AlertDialog timeDialog = tap(activity, "time_of_starting_Notification_KEY");
        TimePicker timePicker = find(timeDialog.getWindow().getDecorView(), TimePicker.class);
        timePicker.setHour(13);
        timePicker.setMinute(45);
        pressSet(timeDialog);
        assertEquals("13:45", prefs().getString("time_of_starting_Notification_KEY", null));
        // The time is stored in 24-hour HH:mm and summarised in 12-hour form, so 13:45 shows as
        // "01:45 PM".
        assertEquals("01:45 PM", activity.findPreference("time_of_starting_Notification_KEY").getSummary());
    }

    @Test
    public void theFontColourAndTypeDialogsSaveTheTappedRow() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

        // Row 5 of the colour list must store #800000 and show Maroon, and row 3 of the font list
        // must store quikhand and show Quick Hand.
        tapRow(tap(activity, "background_font_color_list"), 5);
        assertEquals("#800000", prefs().getString("background_font_color_list", null));
        assertEquals("Maroon", text(activity, R.id.summaryBkground));

        tapRow(tap(activity, "font_type_list"), 3);
        assertEquals("quikhand", prefs().getString("font_type_list", null));
        assertEquals("Quick Hand", text(activity, R.id.summaryFontType));
    }

    @Test
    public void theLicenceButtonShowsTheFontsLicence() throws Exception {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        ListView list = tap(activity, "font_type_list").getListView();

        // The licence button sits inside row 0 of the font dialog's list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.fontLicenseImageBTN).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FontLicenseView.class.getName(), intent.getComponent().getClassName());
        // Building the licence screen from the started intent passes along whatever that intent
        // carries.
        FontLicenseView licence = Robolectric.buildActivity(FontLicenseView.class, intent).setup().get();
        try (InputStream in = app().getResources().openRawResource(R.raw.font_sil_open_license)) {
            // The "\\A" delimiter makes next() return the whole raw resource as one token.
            String expected = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertEquals(expected, ((EditText) licence.findViewById(R.id.fontLicenseEditText)).getText().toString());
        }
        licence.findViewById(R.id.closeFontLicenseViewBTN).performClick();
        // Closing must finish the licence screen.
        assertTrue(licence.isFinishing());
    }

    @Test
    public void anUploadedPictureBecomesTheQuotesBackground() throws Exception {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        File picture = new File(app().getCacheDir(), "photo.png");
        // A real 8 by 8 PNG is written so the picked file can be decoded into a bitmap.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Item 13 of the background list must start an image picker for a result; receiveResult
        // hands back the file's uri as the picked image.
        shadowOf(tap(activity, "background_list")).clickOnItem(13);
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertEquals("upload", prefs().getString("background_list", null));
        // A freshly started quotes screen must show the upload as a bitmap background.
        QuotesActivity quotes = Robolectric.setupActivity(QuotesActivity.class);
        assertTrue(quotes.findViewById(R.id.quote_RelativeLayout).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void aNewIntervalArmsTheAlarmAgain() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

        // Choosing item 2 of the interval list must arm the alarm again with a one-hour repeat.
        shadowOf(tap(activity, "Notification_interval_KEY")).clickOnItem(2);
        shadowOf(getMainLooper()).idle();

        AlarmManager alarmManager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(AlarmManager.INTERVAL_HOUR, shadowOf(alarmManager).getNextScheduledAlarm().interval);
    }

    @Test
    public void theGamesSoundSwitchStartsAsTheSnakesFlagAndSetsIt() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        SwitchPreference sound = (SwitchPreference) activity.findPreference("enable_games_voice_key");
        // The switch must start in the same state as the snake's volume flag.
        assertEquals(GamesUtil.isVolumeOn(), sound.isChecked());

        // The expected on-then-off order holds only when the flag starts off.
        tap(activity, "enable_games_voice_key");
        assertTrue(GamesUtil.isVolumeOn());
        tap(activity, "enable_games_voice_key");
        assertFalse(GamesUtil.isVolumeOn());
    }

    @Test
    public void theSongEntryStoresThePickedSong() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // The file is never created; only its uri is returned, and its last path segment is stored
        // as the song's name.
        Uri song = Uri.fromFile(new File(app().getFilesDir(), "our song.mp3"));

        // Tapping the song entry must start an audio picker for a result.
        tap(activity, "cube_song_key");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("audio/*", pick.intent.getType());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(song));

        // The cube's own preference file must hold the picked uri as a string and the name taken
        // from it.
        android.content.SharedPreferences cube = app().getSharedPreferences(OpenGlUtil.SHARED_PREFERENCES_CUBE, 0);
        assertEquals(song.toString(), cube.getString(OpenGlUtil.CUBE_SONG_URI, null));
        assertEquals("our song.mp3", cube.getString(OpenGlUtil.CUBE_SONG_NAME, null));
    }
}
