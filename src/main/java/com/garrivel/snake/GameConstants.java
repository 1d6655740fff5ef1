/*
 * Holds fixed settings for the snake screens: score messages, the ad interval, the screenshot file
 * prefix, a lookup from food numbers to drawables, and the one mutable preferences handle that
 * GameOver, GamesUtil and SnakeActivity assign and read.
 */
package com.garrivel.snake;

import android.content.SharedPreferences;
import android.util.SparseIntArray;

import com.garrivel.weddingcountdown.R;

public class GameConstants
{
    /**
     * Stays null until an activity assigns it, and GamesUtil's preference methods check for null
     * before using it.
     */
    public static SharedPreferences sharedPrefSnake;
    public static final int ATTEMPTS_BEFORE_DISPLAYING_ADS_IN_SNAKEGAME = 2;
    public static final String CAPTURED_SCREEN_FILE_NAME = "WeddingAppGames";
    public static final String displayCurrentTopScoreMessage = "TOP SCORE:";
    public static final String displayNewScoreMessage = "SCORE:";
    public static final String displayNewRecordMessage = "Congratulations, you just broke a new record!";

    public static final int snakeGameMinimalStartingPoint = 0;

    /**
     * Keys run 1 to 4, the same range GamesUtil.getRandomNumber(4) returns.
     */
    public static final SparseIntArray foodBitmapsMap = new SparseIntArray();

    static
    {
        foodBitmapsMap.put(1, R.drawable.heart_24px);
        foodBitmapsMap.put(2, R.drawable.calendar_heart_24px);
        foodBitmapsMap.put(3, R.drawable.ring_24px);
        foodBitmapsMap.put(4, R.drawable.champagne_24px);
    }



}
