/*
 * Shows the entertainment screen, whose single image button opens MainActivityCardGame. onCreate
 * inflates the layout, finds the button and wires its click to callMainActivityCardGameActivity,
 * which starts the game activity with an explicit intent.
 */
package com.garrivel.weddingcountdown;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.garrivel.weddingcountdown.games.MainActivityCardGame;

public class EntertainmentSpotActivity extends AppCompatActivity
{

    ImageButton goToCardsGameID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertainment_spot);

        goToCardsGameID = findViewById(R.id.goToCardsGameID);
        goToCardsGameID.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callMainActivityCardGameActivity(v);
            }

        });
    }

    private void callMainActivityCardGameActivity(View v)
    {
        // Explicit intent with no extras; the game activity starts on top of this one, so Back
        // returns here.
        Intent intent = new Intent(EntertainmentSpotActivity.this, MainActivityCardGame.class);
        startActivity(intent);
    }
}
