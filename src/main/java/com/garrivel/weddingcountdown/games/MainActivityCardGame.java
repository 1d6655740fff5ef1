/*
 * Runs a memory card game: the player picks a grid size from a spinner, the grid is dealt as
 * face-down buttons, and cards are turned two at a time until every pair is matched. Clicks go
 * through ButtonListener, which records the first and second Card and starts a timer; the timer
 * posts to UpdateCardsHandler on the main thread, which hides a matching pair or turns a
 * mismatched one back. The static lock, firstCard, secondCard, cards and numberOfCards are shared
 * by these paths. When numberOfCards reaches zero the best try count is saved to SharedPreferences
 * and a record row goes to DBHelper, whose newest row is shown when each game starts.
 */
package com.garrivel.weddingcountdown.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivel.weddingcountdown.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivityCardGame extends AppCompatActivity {

    private DBHelper mydb ;

    //share preferences
    public static final String MyPREFERENCES_MemoryCards = "MyPREFERENCES_MemoryCards";
    private static final String MINIMUM_TRIES_ST = "MINIMUM_TRIES_NUM";
    private static final String IS_IMAGE_VIEW_AUDIO_ONOFF = "IS_IMAGE_VIEW_AUDIO_ONOFF";
    /**
     * Fewest tries over all finished games; Integer.MAX_VALUE until one finishes, so the first
     * finish always replaces it.
     */
    int bestMinimumTries;
    private SharedPreferences cardGamePreferences;
    ImageView imageViewAudioOnOff;
    /**
     * Mirror of the stored sound flag; assigned only in setIsImageViewAudioOnOff_Background and
     * then saved by the audio button's click.
     */
    Boolean isImageViewAudioOnOff;


    // Number of game moves
    int turns;






    // Sound effects mediaPlayer;
    private MediaPlayer flipcard;
    private MediaPlayer wrongbuzzer;

    /**
     * First and second turned card of the current try; both non-null means a pair is waiting for
     * checkCards and further clicks are ignored.
     */
    private Card firstCard;
    private Card secondCard;
    private ButtonListener buttonListener;

    // Stops program from checking cards while 2 cards are showing
    private static Object lock=new Object();


    /**
     * Indexed [column][row]; each entry is a pair id from 0 to half the card count minus 1, which
     * is also its index into images.
     */
    private int[][] cards; // A 2D array of card numbers (to keep track of card positions)
    private UpdateCardsHandler updateCardsHandler;
    private List<Drawable> images; // The actual number in question displayed as an image
    private Drawable backImage; // The back of the card

    // Location of active table
    private TableLayout mainTable;
    private Context context;

    /**
     * Static, so they keep the last dealt grid size; -1 until newGame first runs.
     */
    private static int ROW_COUNT = -1;
    private static int COL_COUNT = -1;

    /**
     * Cards still on the table; drops by 2 per matched pair and the game ends at 0.
     */
    int numberOfCards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initiateDB(MainActivityCardGame.this);


        // Must run before the preference reads below and before
        // setIsImageViewAudioOnOff_Background, which both use cardGamePreferences.
        initiateSharedpreferences();
        bestMinimumTries = cardGamePreferences.getInt(MINIMUM_TRIES_ST, Integer.MAX_VALUE); //Integer.MAX_VALUE if doesn't exists

        // Setting "update cards" handler
        updateCardsHandler = new UpdateCardsHandler();

        // Loading Images
        loadImages();

        setContentView(R.layout.activity_main_card_game);

        // Obtaining the setup for the back of the cards
        backImage = getResources().getDrawable(R.drawable.ic_launcher_new);
        backImage.setBounds(0, 0, 25, 25);

        // Setting "button click" handler
        buttonListener = new ButtonListener();

        // Getting table and setting context for future dev
        mainTable = this.findViewById(R.id.TableLayout03);
        // Used later to build views and icons; the startup icon call below reads it, so this line
        // must come before that call.
        context = mainTable.getContext();

        // Spinner population and listener handler
        Spinner spinner = findViewById(R.id.Spinner01);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Sound effects
        initiateSoundEffects(MainActivityCardGame.this);
        initiateImageViewAudioOnOff();
        // false only paints the icon from the stored flag without changing it.
        setIsImageViewAudioOnOff_Background(false);






        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                ((Spinner) findViewById(R.id.Spinner01)).setSelection(0);
                switch (position) {
                    // Every offered grid has an even card count, from 16 (8 pairs) up to 36 (18
                    // pairs), which fits within the 21 loaded images.
                    case 1:
                        // 4 rows x 4 columns
                        newGame(4, 4);
                        return;
                    case 2:
                        // 4 rows x 5 columns
                        newGame(4, 5);
                        return;
                    case 3:
                        // 4 rows x 6 columns
                        newGame(4, 6);
                        return;
                    case 4:
                        // 5 rows x 6 columns
                        newGame(5, 6);
                        return;
                    case 5:
                        // 6 rows x 6 columns
                        newGame(6, 6);
                        return;
                    default:
                        return;
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }





    private void initiateImageViewAudioOnOff() {
        imageViewAudioOnOff = findViewById(R.id.ImageViewAudioOnOff);
        imageViewAudioOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true flips the stored value into isImageViewAudioOnOff and swaps the icon; the
                // flipped value is then saved so later sound checks, which read the preference,
                // see it.
                setIsImageViewAudioOnOff_Background(true);
                SharedPreferences.Editor editor = cardGamePreferences.edit();
                editor.putBoolean(IS_IMAGE_VIEW_AUDIO_ONOFF, isImageViewAudioOnOff);
                editor.commit();
            }
        });
    }

    private void setIsImageViewAudioOnOff_Background(Boolean toggle) {
        isImageViewAudioOnOff = getIsImageViewAudioOnOff();
        if (isImageViewAudioOnOff) {
            if (toggle) {
                isImageViewAudioOnOff = false;
                imageViewAudioOnOff.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_volume_off));
            }
            else {
                imageViewAudioOnOff.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_volume_up));
            }
        } else {
            if (toggle) {
                isImageViewAudioOnOff = true;
                imageViewAudioOnOff.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_volume_up));
            }
            else {
                imageViewAudioOnOff.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_volume_off));
            }
        }
    }

    private Boolean getIsImageViewAudioOnOff() {
        // Sound counts as on when nothing has been saved yet.
        return cardGamePreferences.getBoolean(IS_IMAGE_VIEW_AUDIO_ONOFF, true);
    }
















    private void initiateSharedpreferences() {
        cardGamePreferences = getSharedPreferences(MyPREFERENCES_MemoryCards, MODE_PRIVATE);
    }

    private void initiateDB(MainActivityCardGame aContext) {
        mydb = new DBHelper(this);
    }

    private void initiateSoundEffects(MainActivityCardGame mainActivityCardGame) {
        // MediaPlayer.create returns null if a sound cannot be prepared; onDestroy checks for null
        // before releasing.
        flipcard = MediaPlayer.create(MainActivityCardGame.this, R.raw.flipcard);
        wrongbuzzer = MediaPlayer.create(MainActivityCardGame.this, R.raw.wrongbuzzer);
    }

    // Initializing a new game and associated variables and UI features
    private void newGame(int rows, int columns) {
        ROW_COUNT = rows;
        COL_COUNT = columns;

        // Array is [columns][rows], matching the x,y order encoded in button ids.
        cards = new int[COL_COUNT][ROW_COUNT];

        numberOfCards = ROW_COUNT*COL_COUNT;

        // Drops TableRow01 and replaces whatever TableRow03 holds with a fresh TableLayout, so a
        // new game discards the previous grid's buttons.
        View v = this.findViewById(R.id.TableRow01);
        mainTable.removeView(v);
        TableRow row = this.findViewById(R.id.TableRow03);
        row.removeAllViews();
        mainTable = new TableLayout(context);
        row.addView(mainTable);

        for (int i = 0; i < ROW_COUNT; i++) {
            // Row width is split evenly among the columns; a 4-column grid in a 1000 px row gives
            // 250 px cells.
            mainTable.addView(createRow(i, row.getWidth()),
                    new TableRow.LayoutParams(row.getWidth() / COL_COUNT, TableRow.LayoutParams.MATCH_PARENT, 1));
        }
        // Initializing card position
        firstCard = null;
        // Clearing both cards reopens clicks and makes a timer still pending from the old grid
        // return early in checkCards.
        secondCard = null;
        // Loading in card number
        loadCards();
        // Setting moves
        turns = 0;

        TextView textView;
        textView = findViewById(R.id.tv1);
        textView.setText("Tries: " + turns);

        textView = findViewById(R.id.tv2);
        textView.setText("Tries: " + bestMinimumTries);


        // Show the last stored record
        String date = "";
        String rowsXcols = "";
        String numOfTries = "";
        // Newest stored record; with an empty table the fields stay empty strings and numOfRecords
        // shows 0.
        Cursor cur = mydb.getMaxIDData();
        if ((cur != null)&&(cur.getCount() > 0)){
            cur.moveToFirst();

            date = cur.getString(cur.getColumnIndex(DBHelper.MEMORY_CARD_COLUMN_DATE));
            rowsXcols = cur.getString(cur.getColumnIndex(DBHelper.MEMORY_CARD_COLUMN_rowsXcols));
            // numOfTries is an integer column; getString returns it as text.
            numOfTries = cur.getString(cur.getColumnIndex(DBHelper.MEMORY_CARD_COLUMN_NUMofTRIES));
        }
        // Closed here because getMaxIDData leaves closing to its caller.
        if((cur != null)&&(!cur.isClosed())) cur.close();
        textView = findViewById(R.id.tv2);
        textView.setText("date: " + date + "\n " +
                "colsXrows: " + rowsXcols + "\n " +
                "tries:" + numOfTries + "\n " +
                "numOfRecords: " + mydb.numberOfRows());
    }

    // Loads images
    private void loadImages() {
        // Order matters: list index equals the pair id stored in cards, so card1 is pair 0 and
        // card21 pair 20; a game uses only the first half-card-count images.
        images = new ArrayList<Drawable>();
        Drawable d;

        d = getResources().getDrawable(R.drawable.card1);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card2);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card3);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card4);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card5);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card6);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card7);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card8);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card9);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card10);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card11);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card12);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card13);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card14);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card15);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card16);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card17);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card18);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card19);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card20);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

        d = getResources().getDrawable(R.drawable.card21);
        d.setBounds(0, 0, 25, 25);
        images.add(d);

    }

    private void loadCards() {
        try {
            int size = ROW_COUNT * COL_COUNT;

            Log.i("loadCards()", "size=" + size);

            // Creating a temporary list of numbers
            ArrayList<Integer> numbers = new ArrayList<Integer>();
            // Numbers 0 to size-1; each pair id v comes from exactly two of them, v and v +
            // size/2, through the modulo below.
            for (int i = 0; i < size; i++) {
                numbers.add(i);
            }

            // Selecting 2 of each card at random and placing it randomly in card array
            Random random = new Random();
            // Fills positions from last to first, each time removing a random entry from the
            // remaining numbers; nextInt(i) gives 0..i-1, and at i = 0 the single remaining entry
            // is taken with t = 0.
            for (int i = size - 1; i >= 0; i--) {
                int t = 0;
                if (i > 0) {
                    t = random.nextInt(i);
                }
                // Position i maps to column i % COL_COUNT and row i / COL_COUNT. In a 4x4 grid
                // size is 16, so numbers 3 and 11 both become pair 3, and i = 6 lands in column 2,
                // row 1.
                cards[i % COL_COUNT][i / COL_COUNT] = numbers.remove(t) % (size / 2);
                Log.i("loadCards()", "card[" + (i % COL_COUNT) + "][" + (i / COL_COUNT) +
                        "]=" + cards[i % COL_COUNT][i / COL_COUNT]);
            }
        } catch (Exception e) {
            // A failure is only logged; entries not yet filled keep the array default 0.
            Log.e("loadCards()", e + "");
        }
    }

    // Creates a new table row
    private TableRow createRow(int y, int w) {
        TableRow row = new TableRow(context);
        row.setHorizontalGravity(Gravity.CENTER);
        for (int x = 0; x < COL_COUNT; x++) {
            row.addView(createImageButton(x, y, w), new TableRow.LayoutParams(w / COL_COUNT, TableRow.LayoutParams.MATCH_PARENT, 1));
        }
        return row;
    }

    // Creates and places a button image on a location of the active table
    private View createImageButton(int x, int y, int w) {
        Button button = new Button(context);
        button.setBackgroundDrawable(backImage);
        // Encodes column and row as 100*x + y, decoded in onClick with / 100 and % 100, which
        // holds while y stays under 100; column 2, row 3 gives id 203.
        button.setId(100 * x + y);
        button.setOnClickListener(buttonListener);
        button.setWidth(w / COL_COUNT);
        button.setHeight(w / COL_COUNT);
        return button;
    }

    // Button listener: listens for user's input
    class ButtonListener implements View.OnClickListener {

        private void turnCard(Button button, int x, int y) {
            // The face is shown before the same-card check below, so tapping the first card again
            // redraws it and plays the sound but counts no try.
            button.setBackgroundDrawable(images.get(cards[x][y]));
            if (getIsImageViewAudioOnOff()) {
                startFlipCardSoundEffect();
            }
            if (firstCard == null) {
                firstCard = new Card(button, x, y);
            } else {
                // Two cards can't be in the same location
                if (firstCard.x == x && firstCard.y == y) {
                    return;
                }

                secondCard = new Card(button, x, y);
                // One try is counted per pair turned, match or not.
                turns++;
                TextView textView;
                textView = findViewById(R.id.tv1);
                textView.setText("Tries: " + turns);
                // After 1.3 s the timer thread posts an empty message; the handler runs checkCards
                // on the main thread, so the views change there rather than on the timer thread.
                // Each pair gets its own non-daemon Timer.
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            synchronized (lock) {
                                updateCardsHandler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            Log.e("E1", e.getMessage());
                        }
                    }
                };
                Timer t = new Timer(false);
                t.schedule(tt, (int) (1.3 * 1000)); //time interval in milisec

            }
        }

        // Listens for when user clicks on a button
        @Override
        public void onClick(View view) {
            synchronized (lock) {
                // While a pair is face up and unchecked, clicks do nothing; checkCards clears both
                // cards and reopens input.
                if (firstCard != null && secondCard != null) {
                    return;
                }

                int id = view.getId();
                int x = id / 100;
                int y = id % 100;
                turnCard((Button) view, x, y);
            }
        }

    }

    // Once two cards are selected this is how they are processed: correct or not correct number?
    // If right cards are kept up, if not then flipped over
    class UpdateCardsHandler extends Handler {
        /**
         * The handler is created in onCreate, so it is bound to the main thread's looper and
         * handleMessage runs there.
         */
        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) {
                checkCards();
            }
        }

        public void checkCards() {
            // a new grid dealt since the pair was turned leaves nothing to check
            if (firstCard == null || secondCard == null) return;
            // Cards match when both positions hold the same pair id.
            if (cards[secondCard.x][secondCard.y] == cards[firstCard.x][firstCard.y]) {
                // Card disappears when two matching cards are found
                firstCard.button.setVisibility(View.INVISIBLE);
                secondCard.button.setVisibility(View.INVISIBLE);
                numberOfCards -= 2;

            } else {
                if (getIsImageViewAudioOnOff()) {
                    startwrongbuzzerSoundEffect();
                }
                try {
                    // Keeps the mismatched faces up one more second on top of the 1.3 s timer
                    // delay before turning them back.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                secondCard.button.setBackgroundDrawable(backImage);
                firstCard.button.setBackgroundDrawable(backImage);

            }
            // Cleared in both branches so the next click starts a new pair.
            firstCard = null;
            secondCard = null;


            // Checked after every pair, but true only once every pair is matched and numberOfCards
            // is 0.
            if (allCardsFinished()) {
                updateMinimumNumberOfTries();
                insertToDB();
            }
        }
    }

    private void startFlipCardSoundEffect() {
        flipcard.start();
    }

    private void startwrongbuzzerSoundEffect() {
        wrongbuzzer.start();
    }

    private void insertToDB() {
        // Stores the finished game with a grid string such as 4X5 and score 0; the success toast
        // shows since insertMemoryCardScore returns true.
        if (mydb.insertMemoryCardScore(turns, ROW_COUNT + "X" + COL_COUNT, 0))
            Toast.makeText(getApplicationContext(), "done", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getApplicationContext(), "not done", Toast.LENGTH_SHORT).show();
    }

    private void updateMinimumNumberOfTries() {
        // Only a strictly smaller count replaces the best, so ties keep the earlier one; the save
        // also records the time under last_update.
        if (bestMinimumTries>turns) {
            bestMinimumTries = turns;
            SharedPreferences.Editor editor = cardGamePreferences.edit();
            editor.putString("last_update", new Date().toString());
            editor.putInt(MINIMUM_TRIES_ST, turns);
            editor.commit();
        }
    }

    private boolean allCardsFinished() {
        if (numberOfCards<=0)
            return true;
        else {
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // SQLiteOpenHelper reopens the database on the next getReadableDatabase or
        // getWritableDatabase call, so queries still work if the activity comes back.
        if (mydb!=null) mydb.close();
    }



    @Override
    protected  void onDestroy(){
        super.onDestroy();

        if (mydb!=null) mydb.close();
        // Frees each player's native resources; a released player cannot be started again.
        if (flipcard != null) flipcard.release();
        if (wrongbuzzer != null) wrongbuzzer.release();
    }
}
