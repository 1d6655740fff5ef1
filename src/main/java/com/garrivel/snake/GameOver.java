/*
 * Shows the result screen after a snake round. It reads the score passed in the "myScore" extra,
 * compares it with the stored top score, saves a new record, and fills in the score texts and
 * images. A bottom bar leads to play again, share and home. Play again goes through an
 * interstitial ad when one has loaded, and the ad's close callback starts the next round. Sharing
 * asks for storage permission, saves a capture of the window as a PNG under external storage and
 * offers it through a FileProvider URI. Whether an ad is built on this visit depends on a counter
 * kept in the shared snake preferences.
 */
package com.garrivel.snake;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivel.weddingcountdown.FullscreenActivity;
import com.garrivel.weddingcountdown.R;
import com.garrivel.weddingcountdown.SettingsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameOver extends AppCompatActivity {

    private TextView txtNewScore;
    private TextView txtSnakeMessage;
    private TextView txtCurrentTopScore;
    private ImageView gameOverImageView;
    private ImageView imageViewVolume;
    private ImageView imageViewSettings;
    private Button resetTopScoreBTN;

    private int newScore;
    /**
     * Holds the top score stored before this round. updateViews saves a new record to preferences
     * but leaves this field as it is, so the text shows the previous top score.
     */
    private int currentTopScore;

    /**
     * The redirect helpers start from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
     * CLEAR_TASK drops the current task, so Back from the target never returns to this screen.
     */
    private void redirectToAppHomePage(){
        Intent i = new Intent(getApplicationContext(),FullscreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(i);
    }

    private void redirectToSettings(){
        Intent i = new Intent(getApplicationContext(),SettingsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(i);
    }

    private void redirectToSnakeActivity(){
        Intent i = new Intent(getApplicationContext(),SnakeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(i);
    }

    /**
     * A loaded ad passes the restart to onAdClosed, which calls goToPlayAgain. When no ad was
     * built on this visit, or it failed to load, the round restarts at once.
     */
    private void showInterstitial()
    {
        if (mInterstitialAd_Snake != null && mInterstitialAd_Snake.isLoaded())
        {
            mInterstitialAd_Snake.show();
        }else
        {
            //if not loaded then assume we already displayed this ad
            //so go to play again
            redirectToSnakeActivity();
        }
    }


    /**
     * Handled items return true so the bar shows them as selected, and unknown ids return false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_play_again:
                    showInterstitial();
                    return true;
                case R.id.navigation_share:
                    item.setCheckable(true);
                    shareGameScore();

                    return true;
                case R.id.navigation_home:
                    redirectToAppHomePage();
                    return true;
            }
            return false;
        }
    };
    /**
     * requestPermissions returns before the user answers. A tap made before access is granted
     * therefore meets the failing check in captureTheScreenAndShareIt and gets only a toast, while
     * a tap after granting shares the image.
     */
    public void shareGameScore()
    {
        verifyPermissionsEXTERNAL_STORAGE();
        captureTheScreenAndShareIt();
    }

    private void captureTheScreenAndShareIt() {
        if(!checkWRITE_EXTERNAL_STORAGEPermission()) {return;}

        // The name is the constant prefix followed by currentTimeMillis digits, and saveBitmap
        // adds ".png". A null result means the save failed and was already reported, either by a
        // toast or in the log.
        File imageFile = saveBitmap(getScreenShot(), GameConstants.CAPTURED_SCREEN_FILE_NAME + Long.toString(System.currentTimeMillis()));
        if (imageFile != null) {
            shareImage(imageFile);
        }
    }

    private void shareImage(File file){
        // getUriForFile throws IllegalArgumentException unless this authority names a FileProvider
        // whose paths cover the file. Only ActivityNotFoundException is caught below.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(),"com.garrivel.weddingcountdown.provider",file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "By: "+ getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            makeToastMessage("No App Available, Failed to Share");
        }
    }

    /**
     * Writes into a folder directly under external storage, named after app_name with spaces
     * turned into underscores, so "My App" becomes "My_App". It returns the PNG file, or null when
     * the folder can't be made or the write fails.
     */
    public  File saveBitmap(Bitmap bitmap, String fileName) {
        File imagePath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name).replace(' ', '_'));
        FileOutputStream fos = null;
        boolean  success = true;
        // mkdir creates only this one folder level.
        if (!imagePath.exists()) {
            success = imagePath.mkdir();
        }
        // A failed folder creation shows a toast, whereas write failures below are only logged
        // under "GREC".
        if(!success){
            makeToastMessage("check Settings > App > Permission to see if permission to access storage is granted");
            return null;
        }
        imagePath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name).replace(' ', '_') + "/" + fileName + ".png");
        try {
            fos = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            return null;
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            return null;
        }
        return imagePath;
    }


    /**
     * The whole decor view is captured as currently drawn.
     */
    public Bitmap getScreenShot() {
        View view = getWindow().getDecorView().getRootView();
        view.setDrawingCacheEnabled(true);
        // The cache is copied before it is disabled, because disabling the drawing cache releases
        // the bitmap the copy is made from.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Only write permission is tested here, though verifyPermissionsEXTERNAL_STORAGE asks for both
     * read and write.
     */
    private boolean checkWRITE_EXTERNAL_STORAGEPermission()
    {
        int permissionSend = ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionSend != PackageManager.PERMISSION_GRANTED)
        {
                makeToastMessage("check Settings > App > Permission to see if permission to access storage is granted");
                return false;
        }

        return true;

    }



    private void makeToastMessage(String message) {
        Toast.makeText(GameOver.this, message, Toast.LENGTH_SHORT).show();
    }



    /**
     * This section of the code is to request user for permissions
     */
    /**
     * Check permissions
     */
    private static final int STORAGE_REQUEST_CODE = 1;
    private static final String TAG = "permissions";


    /**
     * Asks for both storage permissions together under STORAGE_REQUEST_CODE. The system dialog is
     * shown asynchronously, so this method returns before the user decides.
     */
    private void verifyPermissionsEXTERNAL_STORAGE(){
        Log.d(TAG, "Verify App permissions: asking user for permissions");
        //permission array
        String[] permissions = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        //nothing to ask if both permissions are already granted
        if(ContextCompat.checkSelfPermission(getApplicationContext(),
                permissions[0]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getApplicationContext(),
                        permissions[1]) == PackageManager.PERMISSION_GRANTED ){
            return;
        }
        ActivityCompat.requestPermissions(this,permissions,STORAGE_REQUEST_CODE);
    }

    /**
     * The order of steps matters. Preferences must exist before updateCurrentTopScore reads the
     * top score and before isToDisplaySnakeGameGoogleAd edits its counter. initiateViews must also
     * find the views before updateViews writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // Catches the null that getSupportActionBar returns when the theme has no action bar.
            this.getSupportActionBar().hide();
        } catch (NullPointerException e){}
        setContentView(R.layout.activity_game_over);


        initiateSharedPreferences();
        // A missing extra counts as a score of 0.
        newScore = getIntent().getIntExtra("myScore",GameConstants.snakeGameMinimalStartingPoint);
        updateCurrentTopScore(newScore);
        initiateViews();
        updateViews();

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Keeps the first menu entry from appearing selected when the screen opens.
        navigation.getMenu().getItem(0).setCheckable(false);

        if (isToDisplaySnakeGameGoogleAd()) {
            mInterstitialAd_Snake = newInterstitialSnakeAd();
            loadInterstitial();
        }
    }

    /**
     * The counter under "ad_snake_counter" is read as -1 when absent. The first three visits read
     * -1, 0 and 1 and store 0, 1 and 2 without an ad. The fourth reads 2, which equals
     * ATTEMPTS_BEFORE_DISPLAYING_ADS_IN_SNAKEGAME, stores 0 and returns true, and from then on
     * every third visit returns true. This relies on sharedPrefSnake being set, which onCreate
     * does first.
     */
    private boolean isToDisplaySnakeGameGoogleAd()
    {
        SharedPreferences.Editor editor = GameConstants.sharedPrefSnake.edit();
        boolean toDisplayAds = false;
        snakeAdCounter = GameConstants.sharedPrefSnake.getInt(COUNTER_SNAKE_ADS, -1);

        if (snakeAdCounter == GameConstants.ATTEMPTS_BEFORE_DISPLAYING_ADS_IN_SNAKEGAME) {
            snakeAdCounter = 0;
            toDisplayAds = true;
        } else {
            snakeAdCounter++;
        }

        editor.putInt(COUNTER_SNAKE_ADS, snakeAdCounter);
        // commit writes at once, so the next visit reads the updated count.
        editor.commit();
        return toDisplayAds;
    }

    /**
     * Without preferences, currentTopScore takes newScore itself, so isANewRecordWaBroken is false
     * and nothing is saved. Otherwise the argument is ignored and the stored value is read.
     */
    private void updateCurrentTopScore(int newScore)
    {
        if (GameConstants.sharedPrefSnake != null)
        {
            currentTopScore = GameConstants.sharedPrefSnake.getInt("myTopScore", 0);
        }else
        {
            currentTopScore = newScore;
        }
    }

    private void initiateViews()
    {
        txtNewScore = this.findViewById(R.id.new_score);
        txtSnakeMessage = this.findViewById(R.id.snakeMessage);
        txtCurrentTopScore = this.findViewById(R.id.currentTopScore);
        gameOverImageView = this.findViewById(R.id.gameOverImageView);

        imageViewVolume = this.findViewById(R.id.imageViewVolume);
        imageViewVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVolumeImageView();
            }
        });

        imageViewSettings = this.findViewById(R.id.imageViewSettings);
        imageViewSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSettings();
            }
        });

        resetTopScoreBTN = this.findViewById(R.id.resetTopScoreBTN);
        resetTopScoreBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTopScore();
            }
        });

    }

    /**
     * YES writes 0 as the stored top score, then rereads it into currentTopScore and refreshes the
     * text. A strike-through set by updateViews stays on that text. NO only closes the dialog.
     */
    private void resetTopScore()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameOver.this);
        builder.setTitle("RESET TOP SCORE");
        builder.setMessage("Are you sure?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                GamesUtil.updateSharedPrefSnakeTopScore(0);
                updateCurrentTopScore(0);
                updateTxtCurrentTopScore();
                dialog.dismiss();
            }

        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
    /**
     * On a record the new score is saved, the trophy is shown and the top-score text is struck
     * through, still showing the old value from currentTopScore. Otherwise the message is cleared
     * and the oops image is shown.
     */
    private void updateViews()
    {
        txtNewScore.setText(GameConstants.displayNewScoreMessage+" "+ newScore);
        if (isANewRecordWaBroken())
        {
            txtSnakeMessage.setText(GameConstants.displayNewRecordMessage);
            GamesUtil.updateSharedPrefSnakeTopScore(newScore);
            gameOverImageView.setImageResource(R.drawable.trophy_153395_640);
            txtCurrentTopScore.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        }else
        {
            txtSnakeMessage.setText("");
            gameOverImageView.setImageResource(R.drawable.oops1);
        }

        updateTxtCurrentTopScore();
        setVolumeImageView();
    }

    private void setVolumeImageView()
    {
        if (GamesUtil.isVolumeOn())
        {
            setImageViewVolumeOn();
        }else
        {
            setImageViewVolumeOff();
        }
    }

    /**
     * Passing false, false flips the stored volume and also copies it into the main app
     * preference, and the icon is then redrawn from the stored value.
     */
    private void changeVolumeImageView()
    {
        GamesUtil.turnTheVolumeOffOrOn(false, false);
        setVolumeImageView();
    }

    private void setImageViewVolumeOff()
    {
        imageViewVolume.setImageResource(R.drawable.volume_off_black_24dp);
    }
    private void setImageViewVolumeOn()
    {
        imageViewVolume.setImageResource(R.drawable.volume_up_black_24dp);
    }

    private void updateTxtCurrentTopScore()
    {
        txtCurrentTopScore.setText(GameConstants.displayCurrentTopScoreMessage +" "+currentTopScore);
    }
    /**
     * The comparison is strict, so equalling the top score is not a record.
     */
    private boolean isANewRecordWaBroken()
    {
        return (newScore > currentTopScore);
    }
    /**
     * super.onBackPressed finishes this activity, and the home screen then starts in a fresh task.
     */
    @Override
    public void onBackPressed()
    {
        if(shouldAllowBackAfterGameOver())
        {
            super.onBackPressed();
            redirectToAppHomePage();
        }
    }
    private boolean shouldAllowBackAfterGameOver()
    {
        return true;
    }

    /**
     * Reuses the handle if SnakeActivity already set it, otherwise opens the same private
     * "sharedPrefSnake" file.
     */
    private void initiateSharedPreferences(){
        if(GameConstants.sharedPrefSnake == null){
            GameConstants.sharedPrefSnake = getSharedPreferences("sharedPrefSnake", MODE_PRIVATE);
        }
    }


    //---------------------SNAKE GOOGLE ADS-------
    private InterstitialAd mInterstitialAd_Snake;
    private final String COUNTER_SNAKE_ADS = "ad_snake_counter";
    /**
     * A working copy of the stored ad counter, assigned in isToDisplaySnakeGameGoogleAd.
     */
    private int snakeAdCounter = 0;


    /**
     * onAdClosed is the only callback that acts. A failed load leaves isLoaded false, so
     * showInterstitial restarts the round directly.
     */
    private InterstitialAd newInterstitialSnakeAd() {
        InterstitialAd interstitial = new InterstitialAd(GameOver.this);
        interstitial.setAdUnitId(getString(R.string.snakeGameOver_interstitial_ad_unit_id));
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                //load the new snakeinterstitial and redirect to play again
                goToPlayAgain();

            }
        });
        return interstitial;
    }
    /**
     * Sets up and loads the InterstitialAd.
     */
    private void loadInterstitial() {
        // Returns early when this visit was not chosen for an ad and no ad object exists.
        if (mInterstitialAd_Snake == null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd_Snake.loadAd(adRequest);
    }

    /**
     * Builds and starts loading a fresh ad, then restarts the round, which clears this task.
     */
    private void goToPlayAgain()
    {
        mInterstitialAd_Snake = newInterstitialSnakeAd();
        loadInterstitial();
        redirectToSnakeActivity();
    }


}
