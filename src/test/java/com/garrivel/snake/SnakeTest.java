/*
 * Drives the snake game and its game-over screen under Robolectric. One test lets a fully started
 * game run on the real clock until it starts GameOver. Another builds the game without starting it
 * and calls update by hand after placing food and steering with touches. The rest build GameOver
 * with a score extra and check the top score it keeps in the snake preferences file. Top-score
 * expectations rest on values each test commits itself, after the base class clears the static
 * preference handles.
 */
package com.garrivel.snake;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.view.MotionEvent;

import com.garrivel.weddingcountdown.AppTestBase;
import com.garrivel.weddingcountdown.R;
import com.garrivel.weddingcountdown.WeddingCountdownUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The snake game and Game over.
 */
@RunWith(RobolectricTestRunner.class)
public class SnakeTest extends AppTestBase {

    /**
     * Opens the game's own preference file by name in mode 0 (private), so a test can seed and
     * read the "myTopScore" value that GameOver compares against.
     */
    private static SharedPreferences snakePrefs() {
        return app().getSharedPreferences("sharedPrefSnake", 0);
    }

    /**
     * Builds the intent the game hands to GameOver, with the final score under the "myScore"
     * extra.
     */
    private static Intent gameOverFor(int score) {
        return new Intent(app(), GameOver.class).putExtra("myScore", score);
    }

    @Test
    public void aRunningGameEndsAtTheEdgeAndOpensGameOver() throws Exception {
        // setupActivity runs create, start and resume, so the game is live and moves on its own
        // timing.
        SnakeActivity activity = Robolectric.setupActivity(SnakeActivity.class);

        Intent gameOver = null;
        // Polls up to 50 times at 100 ms, about five seconds in all, idling the main looper each
        // time so queued main-thread work runs before checking for a started activity.
        for (int wait = 0; wait < 50 && gameOver == null; wait++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            gameOver = shadowOf(activity).getNextStartedActivity();
        }

        // A null here means the game did not reach game over within about five seconds.
        assertNotNull(gameOver);
        assertEquals(GameOver.class.getName(), gameOver.getComponent().getClassName());
        assertTrue(gameOver.hasExtra("myScore"));
        // Handing over to GameOver must also finish the game's activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSnakeEatsGrowsScoresTurnsAndDiesOnItsEdge() {
        // Only create is called, so nothing runs the game on its own and each update below is a
        // single step the test controls.
        SnakeManager game = Robolectric.buildActivity(SnakeActivity.class).create().get().snakeManager;
        int startingLength = game.snakeLength;
        // Food goes one block to the right of the head, on its row; the assertions below expect
        // the next single step to eat it.
        game.foodX = game.snakeXs[0] + 1;
        game.foodY = game.snakeYs[0];

        game.update();

        // One meal adds one to the starting score of snakeGameMinimalStartingPoint and one block
        // to the length.
        assertEquals(GameConstants.snakeGameMinimalStartingPoint + 1, game.score);
        assertEquals(startingLength + 1, game.snakeLength);
        // After the meal, new food must not sit on the head.
        assertFalse(game.foodX == game.snakeXs[0] && game.foodY == game.snakeYs[0]);

        long now = SystemClock.uptimeMillis();
        // The tap's x position decides the turn: one tap at x 300 must give DOWN, and two taps at
        // x 10 from there must give UP, which pins the mapping from screen side to direction.
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 100, 0));
        assertEquals(SnakeManager.DOWN, game.heading);
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
        assertEquals(SnakeManager.UP, game.heading);

        SnakeActivity activity = (SnakeActivity) game.getContext();
        // The food moves to the bottom row, so no further meal changes the score while the snake
        // runs to the edge.
        game.foodX = game.snakeXs[0] + 1; // out of the way
        game.foodY = game.numBlocksHigh - 1;
        // Steps until the snake hits the edge and the activity finishes; the loop has no cap.
        while (!activity.isFinishing()) {
            game.update();
        }
        Intent gameOver = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameOver.class.getName(), gameOver.getComponent().getClassName());
        // The intent must carry 1, the score left by the single meal.
        assertEquals(1, gameOver.getIntExtra("myScore", -1));
    }

    @Test
    public void aNewRecordIsShownAndSavedAndResetSetsItToZero() {
        // Seeding 3 makes the score of 7 below a new record.
        snakePrefs().edit().putInt("myTopScore", 3).commit();

        // setup runs create through resume, so the comparison and the save happen before the
        // assertions.
        GameOver activity = Robolectric.buildActivity(GameOver.class, gameOverFor(7)).setup().get();

        assertEquals(GameConstants.displayNewRecordMessage, text(activity, R.id.snakeMessage));
        assertEquals(7, snakePrefs().getInt("myTopScore", -1));

        activity.findViewById(R.id.resetTopScoreBTN).performClick();
        // The reset button opens a dialog; pressing its positive button and then idling lets the
        // reset be written and shown as the message followed by " 0".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, snakePrefs().getInt("myTopScore", -1));
        assertEquals(GameConstants.displayCurrentTopScoreMessage + " 0", text(activity, R.id.currentTopScore));
    }

    @Test
    public void theFirstScoreWithNoTopScoreStoredIsARecord() {
        // No stored top score at all, so any first score counts as a record.
        GameOver activity = Robolectric.buildActivity(GameOver.class, gameOverFor(2)).setup().get();

        assertEquals(GameConstants.displayNewRecordMessage, text(activity, R.id.snakeMessage));
        assertEquals(2, snakePrefs().getInt("myTopScore", -1));
    }

    @Test
    public void aScoreBelowTheTopScoreKeepsIt() {
        snakePrefs().edit().putInt("myTopScore", 9).commit();

        GameOver activity = Robolectric.buildActivity(GameOver.class, gameOverFor(4)).setup().get();

        // An empty message means no record was set, and the stored 9 is left as it was.
        assertEquals("", text(activity, R.id.snakeMessage));
        assertEquals(9, snakePrefs().getInt("myTopScore", -1));
    }

    @Test
    public void playAgainStartsTheSnakeAndTheSoundIconFlipsTheFlag() {
        WeddingCountdownUtil.initPrefernces(app()); // as Home, where the game starts, has done
        GameOver activity = Robolectric.buildActivity(GameOver.class, gameOverFor(2)).setup().get();

        // The icon toggles whatever state it finds, so the expected value is the negation of the
        // state read first, not a fixed one.
        boolean soundWasOn = GamesUtil.isVolumeOn();
        activity.findViewById(R.id.imageViewVolume).performClick();
        assertEquals(!soundWasOn, GamesUtil.isVolumeOn());

        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_play_again);
        // The start of the snake is read from the application's shadow rather than the activity's.
        assertEquals(SnakeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
