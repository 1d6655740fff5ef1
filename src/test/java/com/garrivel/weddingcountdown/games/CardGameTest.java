/*
 * Checks the games hub and the memory card game through their views. The spinner picks the grid,
 * cards are clicked by view ids built from their cell, and the private cards array is read to find
 * which cells hold equal values. turn clicks two cards, then sleeps and idles the main looper so
 * the game's delayed check has run. A full game must count tries, hide matched cards, and store
 * its result both in the score database and in the game's own preferences file.
 */
package com.garrivel.weddingcountdown.games;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrivel.weddingcountdown.AppTestBase;
import com.garrivel.weddingcountdown.EntertainmentSpotActivity;
import com.garrivel.weddingcountdown.R;
import com.garrivel.weddingcountdown.WeddingCountdownUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The games hub and the memory card game.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameTest extends AppTestBase {

    /**
     * Set by each test that opens the game; all helpers below read from it.
     */
    private MainActivityCardGame game;

    @Before
    public void soundsArePlayable() {
        // the host's part: the media player's shadow knows the game's sounds
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** Chooses the grid in the spinner, as a user does (row 1 is 4x4, row 2 is 4x5). */
    private void deal(int spinnerRow) {
        ((Spinner) game.findViewById(R.id.Spinner01)).setSelection(spinnerRow);
        // Idling runs the spinner's selection callback, which deals the chosen grid.
        shadowOf(getMainLooper()).idle();
    }

    private int[][] cards() {
        return ReflectionHelpers.getField(game, "cards");
    }

    private View card(int x, int y) {
        // Cards carry the id 100*x+y, so cell (2,3) is view 203; ids stay unique only while y is
        // below 100.
        return game.findViewById(100 * x + y);
    }

    /** Turns two cards and waits for the game to check them. */
    private void turn(int[] first, int[] second) throws InterruptedException {
        card(first[0], first[1]).performClick();
        card(second[0], second[1]).performClick();
        // The game's check is waited for in real time before the looper is idled, so its delay
        // must fit within these 1.5 seconds.
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
    }

    /** The cells of each card value, value by value. */
    private List<List<int[]>> pairs() {
        List<List<int[]>> pairs = new ArrayList<>();
        int[][] cards = cards();
        for (int x = 0; x < cards.length; x++) {
            for (int y = 0; y < cards[x].length; y++) {
                // The list grows until the value is a valid index, so value v lands in
                // pairs.get(v); this assumes values start at 0 with none skipped.
                while (pairs.size() <= cards[x][y]) {
                    pairs.add(new ArrayList<int[]>());
                }
                pairs.get(cards[x][y]).add(new int[]{x, y});
            }
        }
        return pairs;
    }

    @Test
    public void theHubOpensTheCardGame() {
        EntertainmentSpotActivity hub = Robolectric.setupActivity(EntertainmentSpotActivity.class);

        hub.findViewById(R.id.goToCardsGameID).performClick();

        assertEquals(MainActivityCardGame.class.getName(), nextStartedClass(hub));
    }

    @Test
    public void a4x4DealHoldsEachOfEightValuesTwice() {
        game = Robolectric.setupActivity(MainActivityCardGame.class);

        deal(1);

        List<List<int[]>> pairs = pairs();
        // A 4x4 grid has 16 cells, which makes eight values that each appear twice.
        assertEquals(8, pairs.size());
        for (List<int[]> pair : pairs) {
            assertEquals(2, pair.size());
        }
    }

    @Test
    public void aWholeGameCountsTriesAndIsStoredWithItsGrid() throws Exception {
        game = Robolectric.setupActivity(MainActivityCardGame.class);
        deal(2);
        List<List<int[]>> pairs = pairs();

        // Values 0 and 1 differ, so this turn is a miss: both cards stay visible, tries become 1,
        // and the flip and buzzer sounds start.
        turn(pairs.get(0).get(0), pairs.get(1).get(0));
        assertEquals(View.VISIBLE, card(pairs.get(0).get(0)[0], pairs.get(0).get(0)[1]).getVisibility());
        assertEquals("Tries: 1", ((TextView) game.findViewById(R.id.tv1)).getText().toString());
        for (String sound : new String[]{"flipcard", "wrongbuzzer"}) {
            MediaPlayer player = ReflectionHelpers.getField(game, sound);
            assertEquals(sound, ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        }

        // Each pair is then turned and hidden. A 4x5 grid has ten pairs, so with the earlier miss
        // the game ends at 11 tries.
        for (List<int[]> pair : pairs) {
            turn(pair.get(0), pair.get(1));
            assertEquals(View.INVISIBLE, card(pair.get(0)[0], pair.get(0)[1]).getVisibility());
            assertEquals(View.INVISIBLE, card(pair.get(1)[0], pair.get(1)[1]).getVisibility());
        }

        DBHelper scores = new DBHelper(app());
        assertEquals(1, scores.numberOfRows());
        try (Cursor last = scores.getMaxIDData()) {
            last.moveToFirst();
            assertEquals("4X5", last.getString(last.getColumnIndex(DBHelper.MEMORY_CARD_COLUMN_rowsXcols)));
            assertEquals(11, last.getInt(last.getColumnIndex(DBHelper.MEMORY_CARD_COLUMN_NUMofTRIES)));
        }
        // With one game played, its 11 tries are also the stored minimum.
        assertEquals(11, app().getSharedPreferences(MainActivityCardGame.MyPREFERENCES_MemoryCards, 0).getInt("MINIMUM_TRIES_NUM", -1));

        // Choosing a grid again refreshes tv2 with the last stored game.
        deal(1);
        String lastGame = ((TextView) game.findViewById(R.id.tv2)).getText().toString();
        assertTrue(lastGame, lastGame.contains("colsXrows: 4X5") && lastGame.contains("tries:11") && lastGame.contains("numOfRecords: 1"));
    }

    @Test
    public void aGridChosenWhileAPairIsUpStartsAFreshBoard() throws Exception {
        game = Robolectric.setupActivity(MainActivityCardGame.class);
        deal(1);
        List<List<int[]>> pairs = pairs();
        card(pairs.get(0).get(0)[0], pairs.get(0).get(0)[1]).performClick();
        card(pairs.get(1).get(0)[0], pairs.get(1).get(0)[1]).performClick();

        // The grid changes while two unmatched cards are up; once the pending check's delay
        // passes, the new 4x5 board must count tries from zero.
        deal(2);
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();

        pairs = pairs();
        turn(pairs.get(0).get(0), pairs.get(0).get(1));
        assertEquals(View.INVISIBLE, card(pairs.get(0).get(0)[0], pairs.get(0).get(0)[1]).getVisibility());
        assertEquals("Tries: 1", ((TextView) game.findViewById(R.id.tv1)).getText().toString());
    }

    @Test
    public void theGameKeepsItsSettingsInItsOwnFile() {
        prefs().edit().putString("user_name", "Dana").commit();
        WeddingCountdownUtil.initPrefernces(app()); // as Home, where the games start, has done

        game = Robolectric.setupActivity(MainActivityCardGame.class);
        // Tapping the audio toggle saves its off state, which must land in the game's own file and
        // leave user_name in the app's shared preferences intact.
        game.findViewById(R.id.ImageViewAudioOnOff).performClick();

        assertEquals("Dana", WeddingCountdownUtil.preferences.getString("user_name", null));
        assertFalse(app().getSharedPreferences(MainActivityCardGame.MyPREFERENCES_MemoryCards, 0).getBoolean("IS_IMAGE_VIEW_AUDIO_ONOFF", true));
    }
}
