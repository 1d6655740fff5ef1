/*
 * Starts the home screen after seeding the default preferences and checks what it shows and what
 * it starts: the couple's names and days left, the setup hint that leads to Settings, a background
 * with a font colour allowed on it, the menu entry for Quotes, and the daily alarm armed on the
 * first start. Dates are written with the base class's daysFromToday in the yyyy-M-d form the date
 * preference stores.
 */
package com.garrivel.weddingcountdown;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest extends AppTestBase {

    @Test
    public void showsTheNamesAndTheTimeLeft() {
        // The wedding is thirty days after today.
        prefs().edit().putString("user_name", "Dana").putString("user_partner_name", "Alex")
                .putString("date_of_wedding", daysFromToday(30)).commit();

        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);

        assertEquals("Dana & Alex", text(activity, R.id.couple_names));
        // Both 29 and 30 are accepted, so the check holds however the part of today that has
        // passed is counted.
        assertTrue(text(activity, R.id.countdown_text).matches("(29|30) Days"));
    }

    @Test
    public void withNoDateATapOnTheMessageOpensSettings() {
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);

        // With no names or date stored, placeholder names and the setup message appear.
        assertEquals("You & Partner", text(activity, R.id.couple_names));
        assertEquals(WeddingCountdownConstants.DEFAULT_Message_To_Setup_Wedding_Time, text(activity, R.id.countdown_text));
        activity.findViewById(R.id.countdown_text).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStartedClass(activity));
    }

    @Test
    public void eachStartPicksABackgroundAndAFontColourAllowedOnIt() {
        // Seeding "upload" and an arbitrary colour means the assertions check the stored pair
        // against the maps, not against the seeded values.
        prefs().edit().putString("background_list", "upload").putString("background_font_color_list", "#123456").commit();

        Robolectric.setupActivity(FullscreenActivity.class);

        String background = prefs().getString("background_list", null);
        assertTrue(WeddingCountdownConstants.backgroundMap.containsKey(background));
        List<String> allowed = new ArrayList<>();
        // Each background lists the colour names allowed on it, and fontNameAndHashtag maps each
        // name to the code that the preference stores; the stored colour must be one of them.
        for (String name : WeddingCountdownConstants.backgroundRandomColorsMap.get(background)) {
            allowed.add(WeddingCountdownConstants.fontNameAndHashtag.get(name));
        }
        assertTrue(allowed.contains(prefs().getString("background_font_color_list", null)));
    }

    @Test
    public void theMenuOpensQuotes() {
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);

        ((Spinner) activity.findViewById(R.id.home_menu_spinner)).setSelection(1);

        // nextStartedClass idles the main looper first, so a start made from the spinner's
        // selection callback is seen.
        assertEquals(QuotesActivity.class.getName(), nextStartedClass(activity));
    }

    @Test
    public void theFirstStartArmsTheDailyNotification() {
        Robolectric.setupActivity(FullscreenActivity.class);

        // The first scheduled alarm must fire MyReceiver and repeat once a day.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Idles before reading the "isDone" flag in the alarm preferences file, which must be true
        // after the first start.
        shadowOf(getMainLooper()).idle();
        assertTrue(app().getSharedPreferences(WeddingCountdownConstants.SP_InitAlarmNotification, Context.MODE_PRIVATE).getBoolean("isDone", false));
    }
}
