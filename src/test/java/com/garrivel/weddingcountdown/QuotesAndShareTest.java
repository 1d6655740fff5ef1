/*
 * Exercises the quotes screen and the share-the-app screen with native graphics, so views are
 * really drawn into bitmaps. It steps through quotes while a due ad fails to load. It shares the
 * screen before and after storage permission is granted, and follows home and the settings item.
 * Last, it shares the store link with an image written through MediaStoreStandIn.
 */
package com.garrivel.weddingcountdown;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Quotes and Share the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuotesAndShareTest extends AppTestBase {

    /**
     * The exact toast shown when sharing without storage permission.
     */
    private static final String STORAGE_HINT = "check Settings > App > Permission to see if permission to access storage is granted";

    private static Set<String> allQuotes() {
        Set<String> quotes = new HashSet<>();
        // Resolves Quote1 through QuoteN by resource name, with Quote1 as the fallback, so shown
        // text can be checked as a real quote in any order.
        for (int i = 1; i <= WeddingCountdownConstants.NUMBER_OF_QUOTES; i++) {
            quotes.add(app().getString(WeddingCountdownUtil.getStringIdByStringFieldName("Quote" + i, "Quote1")));
        }
        return quotes;
    }

    @Test
    public void nextShowsAnotherQuoteAndADueAdFallsThroughTheStandIn() {
        QuotesActivity activity = Robolectric.setupActivity(QuotesActivity.class);
        Button next = (Button) activity.findViewById(R.id.next_quote_button);
        String first = text(activity, R.id.level_quotes);
        assertTrue(allQuotes().contains(first));

        Set<String> shown = new HashSet<>();
        // the third tap finds two counted and loads an ad, the fourth shows it or moves on
        for (int tap = 0; tap < 4; tap++) {
            next.performClick();
            shadowOf(getMainLooper()).idle();
            shown.add(text(activity, R.id.level_quotes));
        }

        assertTrue(allQuotes().containsAll(shown));
        // Dropping the first quote leaves only new ones; at least one tap must show a different
        // quote.
        shown.remove(first);
        assertNotEquals(0, shown.size());
        // The failed ad leaves this toast, and the next button must still work afterwards.
        assertEquals("Ad did not load", ShadowToast.getTextOfLatestToast());
        assertTrue(next.isEnabled());
    }

    @Test
    public void shareSavesTheScreenAndOffersItThroughTheFileProvider() {
        QuotesActivity activity = Robolectric.setupActivity(QuotesActivity.class);

        activity.findViewById(R.id.shareQuoteButton).performClick();
        // Without permission, the first tap only shows the hint and starts nothing.
        assertEquals(STORAGE_HINT, ShadowToast.getTextOfLatestToast());

        // Granting the permission on the application's shadow lets the second tap save the screen
        // and share it.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.shareQuoteButton).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; its stream uri uses the app's file
        // provider authority, and its last path segment names a non-empty file under
        // Wedding_Countdown in external storage.
        Uri picture = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garrivel.weddingcountdown.provider", picture.getAuthority());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Wedding_Countdown/" + picture.getLastPathSegment()).length() > 0);
    }

    @Test
    public void homeAndTheSettingsItemOpenTheirScreens() {
        QuotesActivity activity = Robolectric.setupActivity(QuotesActivity.class);

        activity.findViewById(R.id.homeFromQuoteButton).performClick();
        // Home is read from the application's shadow, not the activity's.
        assertEquals(FullscreenActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // nextStartedClass idles first, so the start made from the menu item is seen.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), nextStartedClass(activity));
    }

    @Test
    public void shareTheAppOffersTheStoreLinkWithTheQrImage() throws Exception {
        MediaStoreStandIn.register();
        LinkToGoogleStore activity = Robolectric.setupActivity(LinkToGoogleStore.class);
        assertEquals("Get it on Google Play", text(activity, R.id.share_app_GoogleStoreLink_HTML));

        activity.findViewById(R.id.share_app_fab).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app().getString(R.string.share_app_GoogleStoreLink), share.getStringExtra(Intent.EXTRA_TEXT));
        try (InputStream image = app().getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertTrue(image.read() >= 0);
        }
    }
}
