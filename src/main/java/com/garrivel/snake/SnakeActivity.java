/*
 * Starts a snake round as a full-screen custom view. It measures the display, opens the shared
 * snake preferences, builds SnakeManager with the display size as the content view, and forwards
 * resume and pause to it.
 */
package com.garrivel.snake;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;

public class SnakeActivity extends Activity {
    SnakeManager snakeManager;

    @Override
    protected void onCreate(Bundle savedInstanceBundle){
        super.onCreate(savedInstanceBundle);
        Display display = getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        initiateSharedPreferences();
        snakeManager=new SnakeManager(this,displaySize);
        setContentView(snakeManager);

    }

    private void initiateSharedPreferences()
    {
        // Reassigns the shared handle each time, before SnakeManager is built.
        GameConstants.sharedPrefSnake = getSharedPreferences("sharedPrefSnake", MODE_PRIVATE);
        int currentTopScore = GameConstants.sharedPrefSnake.getInt("myTopScore", 0);
        // Writing back the value just read leaves an existing top score unchanged, and an absent
        // key is now stored as 0.
        GamesUtil.updateSharedPrefSnakeTopScore(currentTopScore);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        snakeManager.resume();
    }

    @Override
    protected void onPause()           //When you quit the game, the game will be paused
    {
        super.onPause();
        snakeManager.pause();
    }
}
