/*
 * Static helpers for the snake game. They hold speed labels with their numeric values and a
 * random-number helper. They also read and write the top score and the volume flag in the shared
 * snake preferences, where the volume can be copied into the main app preferences as well. Each
 * preference method checks for a null handle before using it.
 */
package com.garrivel.snake;

import android.content.SharedPreferences;

import com.garrivel.weddingcountdown.WeddingCountdownUtil;

import java.util.HashMap;

public class GamesUtil
{
    public static String[] snakeSpeedList;
    /**
     * Key 2 is "Normal", whose value 9 equals defaultsnakeSpeedValue.
     */
    public static int defaultsnakeSpeedINT = 2;
    public static int defaultsnakeSpeedValue = 9;
    /**
     * Keys 1 to 3 match snakeSpeedList positions 0 to 2 plus one.
     */
    public static HashMap<Integer,Integer> snakeSpeedValuesMap;
    static
    {
        initiateSnakeSpeedValuesMap();
        initiateSnakeSpeedList();
    }

    private static void initiateSnakeSpeedList()
    {
        snakeSpeedList = new String[] {"Slow","Normal","Fast"};
    }

    private static void initiateSnakeSpeedValuesMap()
    {
        snakeSpeedValuesMap = new HashMap<>();
        snakeSpeedValuesMap.put(1, 5);
        snakeSpeedValuesMap.put(2, 9);
        snakeSpeedValuesMap.put(3, 14);
    }

    /**
     * Math.random is in [0,1), so for max 4 the product stays below 4, adding 1 keeps it below 5,
     * and the cast truncates the result to 1..4. A max of 0 always gives 1.
     */
    public static int getRandomNumber(int max){
        return (int) (Math.random()*max+1);
    }

    public static void updateSharedPrefSnakeTopScore(int topScore)
    {
        if (GameConstants.sharedPrefSnake != null)
        {
            SharedPreferences.Editor editor = GameConstants.sharedPrefSnake.edit();
            editor.putInt("myTopScore", topScore);
            editor.commit();
        }
    }

    /**
     * Nothing is written unless both preference handles are set. When skipMainPrefernces is false,
     * the same value also goes to "enable_games_voice_key".
     */
    public static void updateSharedPrefSnakeVolume(boolean volumeValye, boolean skipMainPrefernces)
    {
        if (GameConstants.sharedPrefSnake != null && WeddingCountdownUtil.preferences != null)
        {
            SharedPreferences.Editor editor = GameConstants.sharedPrefSnake.edit();
            editor.putBoolean("SnakeVolumeOnOff", volumeValye);
            editor.commit();

            if (!skipMainPrefernces)
            {
                SharedPreferences.Editor mainRrefs = WeddingCountdownUtil.preferences.edit();
                mainRrefs.putBoolean("enable_games_voice_key", volumeValye);
                mainRrefs.commit();
            }
        }
    }

    /**
     * to be used to check whether the voice is off or on.
     * Will return true if Sharedpreferences are null
     * @return whether the game volume is on
     */
    public static boolean isVolumeOn()
    {
        boolean isVolume = true;
        if (GameConstants.sharedPrefSnake != null)
        {
            // A missing key reads as off.
            isVolume = GameConstants.sharedPrefSnake.getBoolean("SnakeVolumeOnOff", false);
        }
        return isVolume;
    }

    /**
     * With forceValue true, forcedValue is stored and, since forceValue doubles as the skip flag,
     * the main preference is left alone. Otherwise the stored value is flipped and copied to the
     * main preferences too.
     */
    public static void turnTheVolumeOffOrOn(boolean forceValue, boolean forcedValue)
    {
        if (forceValue)
        {
            updateSharedPrefSnakeVolume(forcedValue, forceValue);
        } else {
            if (isVolumeOn())
            {
                updateSharedPrefSnakeVolume(false, forceValue);
            } else
            {
                updateSharedPrefSnakeVolume(true, forceValue);
            }
        }
    }

}
