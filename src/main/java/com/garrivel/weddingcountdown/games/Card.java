package com.garrivel.weddingcountdown.games;

import android.widget.Button;

/**
 * A turned card of the memory game: its button and its column (x) and row (y) on the board.
 */
public class Card {
    public Button button;
    public int x;
    public int y;

    public Card(Button button, int x, int y) {
        this.button = button;
        this.x = x;
        this.y = y;
    }
}
