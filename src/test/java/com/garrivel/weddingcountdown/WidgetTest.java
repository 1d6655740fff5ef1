/*
 * Checks the home-screen widget end to end. A saved couple and a wedding date twenty days ahead go
 * through an update broadcast to the provider, the re-inflated widget view is read for its texts,
 * and a tap on it must start the full-screen activity. The main looper is idled after the
 * broadcast and after the click, so queued work runs before each check.
 */
package com.garrivel.weddingcountdown;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppTestBase {

    @Test
    public void anUpdateShowsTheNamesAndTheTimeLeftAndATapOpensHome() {
        prefs().edit().putString("user_name", "Dana").putString("user_partner_name", "Alex")
                .putString("date_of_wedding", daysFromToday(20)).commit();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // The home screen places the widget; Robolectric's placing calls onUpdate directly, without
        // the provider's onReceive, so the app's shared handles are filled first.
        WeddingCountdownUtil.initPrefernces(app());
        WeddingCountdownUtil.resources = app().getResources();
        // createWidget returns the id that the update broadcast must then name in
        // EXTRA_APPWIDGET_IDS.
        int widgetId = widgets.createWidget(SimpleWidgetProvider.class, R.layout.simple_widget);

        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app(), SimpleWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        shadowOf(getMainLooper()).idle();

        // the home screen builds the widget again from its last views, as after a rotation
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
        View widget = widgets.getViewFor(widgetId);
        assertEquals("Dana & Alex", ((TextView) widget.findViewById(R.id.couples_names_Widget)).getText().toString());
        // The pattern accepts either 19 or 20 days, so the check holds however the part of today
        // already gone is counted.
        assertTrue(((TextView) widget.findViewById(R.id.countDownTime_Widget)).getText().toString().matches("(19|20) Days"));

        widget.findViewById(R.id.simple_widget_id).performClick();
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity returns the oldest start recorded on the application; if the
        // click started nothing, this line fails on null.
        assertEquals(FullscreenActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
