/*
 * Shows a random love-and-marriage quote on a themed screen and swaps in a new one on each press
 * of the next button, inserting an interstitial ad after a saved number of presses. Preferences
 * and resources are held in static fields of WeddingCountdownUtil, and methods call
 * initiate_preferences first so they are set before use. A press runs showInterstitial, which
 * either shows a pending ad, whose close callback then calls goToNextQuote, or calls goToNextQuote
 * at once. goToNextQuote picks the quote and, when the counter reaches the threshold, starts
 * loading the next ad. The quote text can be dragged, and the share button saves a screenshot of
 * the content view as a PNG and offers it to a share chooser.
 */
package com.garrivel.weddingcountdown;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class QuotesActivity extends AppCompatActivity {
    private static final int START_LEVEL = 1;
    private static final String TOAST_TEXT ="quotes about love and marriage";
    private Button mNextQuoteButton;
    private TextView mLeveQuotesTextView;
    private int mLevel;
    RelativeLayout relativelayout;
    ImageButton shareQuoteButton;
    ImageButton homeFromQuoteButton;
    private TextView appTitleQuotes;

    private InterstitialAd mInterstitialAd;
    /**
     * Preference key under which the number of next-quote presses since the last ad request is
     * stored.
     */
    private final String COUNTER_QUOTE_ADS = "ad_quote_counter";
    /**
     * In-memory copy of that count; it is reloaded from preferences in isToDisplayQuotesGoogleAd
     * and written back after each press.
     */
    private int quoteAdCounter = 0;
    /**
     * True once an ad load has been requested and the ad not yet offered; it does not mean the
     * load has finished, so showInterstitial still checks isLoaded.
     */
    private boolean isAdLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language is applied before setContentView so the layout inflates with strings
        // of that locale.
        initAppLanguage(false);

        setContentView(R.layout.activity_quotes);

        initiate_preferences();
        relativelayout = findViewById(R.id.quote_RelativeLayout);
        mNextQuoteButton = findViewById(R.id.next_quote_button);
        mNextQuoteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // goToNextQuote may run inside this call and save the counter as 0, and only
                // afterwards is the counter raised and saved. Example with a threshold of 5: a
                // stored 4 is read, no ad, and 5 is saved; the next press reads 5, requests an ad,
                // saves 0, then the increment saves 1.
                showInterstitial();
                quoteAdCounter++;
                updateQuoteAdCounterPreference();
            }
        });

        initiate_mLeveQuotesTextView();
        initiate_appTitleQuotes();
        setRandomQuotesText();
        // Set the starting level for this activity
        mLevel = START_LEVEL;
        // isToDisplayQuotesGoogleAd also loads the saved counter into quoteAdCounter; the button
        // is enabled here only while the threshold is not reached, and otherwise keeps its layout
        // state.
        if (!isToDisplayQuotesGoogleAd())
            mNextQuoteButton.setEnabled(true);

        initiate_shareQuoteButton();
        initiate_homeFromQuoteButton();
        initiate_APP_GUI();
    }

    private void initiate_appTitleQuotes() {
        appTitleQuotes = findViewById(R.id.app_title_quotes);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initiate_mLeveQuotesTextView(){
        // Capture the layout's TextView and let it be dragged around the screen
        mLeveQuotesTextView = findViewById(R.id.level_quotes);
        // Each move centres the view on the finger, then clamps it into the display: past the
        // right edge it sits 10 px inside it, left of 0 it goes to 10, past the bottom it sits two
        // next-button heights above it, above 0 it goes to 10. Example: display width 1080, view
        // width 400, raw x 1000 gives 800, and 800 + 400 >= 1080 so x becomes 670. Returning true
        // for every event, including the down event, keeps later move events coming to this
        // listener.
        mLeveQuotesTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {
                if (me.getAction() == MotionEvent.ACTION_MOVE) {

                    Display display = getWindowManager().getDefaultDisplay();
                    Point p = new Point();
                    display.getSize(p);
                    int width = p.x;
                    int height = p.y;

                    float x = me.getRawX() - (v.getWidth() / 2.0F);
                    float y = me.getRawY() -(v.getHeight() / 2.0F);

                    if (x + v.getWidth() >= width){
                        x = width-v.getWidth()-10;
                    }
                    else if(x < 0){
                        x= 10;
                    }

                    if(y + v.getHeight() >= height){
                        y = height-v.getHeight()-mNextQuoteButton.getHeight()*2;
                    }
                    else if(y < 0){
                        y= 10;
                    }

                    v.setX(x);
                    v.setY(y);
                }
                return true;
            }
        });
    }

    /**
     * Reads the saved press count into quoteAdCounter and reports whether it has reached
     * WeddingCountdownConstants.SHOW__QUOTE_ADS_AFTER_X_STARTS. On true only the field is set to
     * 0; goToNextQuote then saves that 0 itself.
     */
    private boolean isToDisplayQuotesGoogleAd(){
        initiate_preferences();
        initiate_resources();
        quoteAdCounter = WeddingCountdownUtil.preferences.getInt(COUNTER_QUOTE_ADS,0);

        boolean retVal = false;
        if(quoteAdCounter >= WeddingCountdownConstants.SHOW__QUOTE_ADS_AFTER_X_STARTS){
            quoteAdCounter=0;
            retVal = true;
        }
        return retVal;
    }

    private void updateQuoteAdCounterPreference() {
        initiate_preferences();
        SharedPreferences.Editor editor = WeddingCountdownUtil.preferences.edit();
        editor.putInt(COUNTER_QUOTE_ADS, quoteAdCounter);
        // commit writes the value synchronously, so the read in the following press sees it.
        editor.commit();
    }

    private void initiate_resources(){
        if(WeddingCountdownUtil.resources == null) {
            WeddingCountdownUtil.resources = getApplicationContext().getResources();
        }
    }

    /**
     * Fills the shared static preference and resource handles in WeddingCountdownUtil only while
     * they are still null, so repeated calls cost little and the first caller's application
     * context supplies them.
     */
    private void initiate_preferences(){
        if(WeddingCountdownUtil.preferences == null) {
            WeddingCountdownUtil.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        if(WeddingCountdownUtil.weddingGeneral_preference == null){
            WeddingCountdownUtil.weddingGeneral_preference = getSharedPreferences("Shared_Preferences_Wedding_General", Context.MODE_PRIVATE);
        }

        if(WeddingCountdownUtil.resources == null) {
            WeddingCountdownUtil.resources = getApplicationContext().getResources();
        }
    }

    /**
     * Reads a language code from the default preferences, falling back to
     * R.string.default_language, and updates the base context's configuration only when the code
     * is non-empty and differs from the current language. Passing true recreates the activity so
     * views already inflated pick up the new strings.
     */
    public void initAppLanguage(boolean recreatOnExit){
        initiate_preferences();
        String defaultLangauge = getString(R.string.default_language);
        String locale = WeddingCountdownUtil.preferences.getString(WeddingCountdownUtil.resources.getString(R.string.appLanguageList_key), defaultLangauge);

        Resources resources = getBaseContext().getResources();
        Configuration config = resources.getConfiguration();

        if(!locale.isEmpty() && !(config.locale.getLanguage().equals(locale) ) ) {
            config.locale = new Locale(locale);
            Locale.setDefault(config.locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }

        if(recreatOnExit)
            recreate();
    }

    private void initiate_APP_GUI(){
        initiate_background();
        initiate_MainPage_Font();
    }

    /**
     * A background choice equal to the upload option uses the saved image when it loads and
     * otherwise falls back to the default choice. Any value missing from backgroundMap also maps
     * to the default resource, so the default key has to be present in the map or intValue throws
     * a NullPointerException.
     */
    private void initiate_background(){
        initiate_preferences();
        String defaultBagroundValue = getString(R.string.icon_default);
        String backgroundValue = WeddingCountdownUtil.preferences.getString(WeddingCountdownUtil.resources.getString(R.string.background_list), defaultBagroundValue);

        if( backgroundValue.equals(getString(R.string.icon_upload)) ){
            boolean isWorkingWithUploadedImage = setUploadedImageAsBackground();
            if(isWorkingWithUploadedImage)
                return;
            else
                backgroundValue = defaultBagroundValue;
        }

        int defaultResourceID = WeddingCountdownConstants.backgroundMap.get(defaultBagroundValue).intValue();
        int backgroundResourceID = WeddingCountdownConstants.backgroundMap.get(backgroundValue) != null
                ? WeddingCountdownConstants.backgroundMap.get(backgroundValue).intValue() : defaultResourceID;

        relativelayout.setBackgroundResource(backgroundResourceID);
    }

    /**
     * The image is read from a folder under external storage named after the app with spaces
     * turned into underscores: an app name "My App" and a saved name "pic" give "My_App/pic.png".
     * It returns false when the saved name equals the default, the file cannot be decoded, or
     * decoding throws, so the caller can fall back.
     */
    private boolean setUploadedImageAsBackground(){
        String imageName;
        String defaultBackground = getString(R.string.icon_default);
        imageName = WeddingCountdownUtil.weddingGeneral_preference.getString("backgroundFileName" , defaultBackground);
        if( imageName != null && !imageName.equals(defaultBackground) ) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name).replace(' ', '_') + "/" + imageName + ".png").getPath());

                if(bitmap == null)
                    return false;

                BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                relativelayout.setBackground(background);

                return true;
            }catch(Exception e){
                return false;
            }
        }

        return false;
    }

    /**
     * Text colour comes from an HTML colour preference, white by default, and applies to both the
     * quote and the title; the font preference here styles only the title, while
     * setRandomQuotesText styles the quote.
     */
    private void initiate_MainPage_Font(){
        initiate_preferences();

        String backgroundFontColorValue = "#FFFFFF";
        if(WeddingCountdownUtil.preferences != null && WeddingCountdownUtil.resources != null)
            backgroundFontColorValue = WeddingCountdownUtil.preferences.getString(WeddingCountdownUtil.resources.getString(R.string.background_font_color_list), "#FFFFFF");

        // The views are looked up again if this runs before their initialisers.
        if(mLeveQuotesTextView == null || appTitleQuotes == null)
        {
            initiate_mLeveQuotesTextView();
            initiate_appTitleQuotes();
        }

        mLeveQuotesTextView.setTextColor(WeddingCountdownUtil.getColorByHTMLCode(backgroundFontColorValue));
        appTitleQuotes.setTextColor(WeddingCountdownUtil.getColorByHTMLCode(backgroundFontColorValue));

        String fontTypeValue = "comic_andy";
        if(WeddingCountdownUtil.preferences != null && WeddingCountdownUtil.resources != null)
            fontTypeValue = WeddingCountdownUtil.preferences.getString(WeddingCountdownUtil.resources.getString(R.string.font_type_list), fontTypeValue);
        WeddingCountdownUtil.updateTextViewTypeface(getApplicationContext(), appTitleQuotes, fontTypeValue);
    }

    private void initiate_homeFromQuoteButton(){
        homeFromQuoteButton = findViewById(R.id.homeFromQuoteButton);
        homeFromQuoteButton.setBackgroundColor(Color.TRANSPARENT);
        //add listener to home button
        homeFromQuoteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToFullscreenActivityActivity();
            }
        });
    }

    /**
     * Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; FLAG_ACTIVITY_CLEAR_TASK
     * empties the task so FullscreenActivity becomes its only activity and back does not return
     * here.
     */
    private void goToFullscreenActivityActivity(){
        Intent myIntent = new Intent(getApplicationContext(), FullscreenActivity.class);
        myIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(myIntent);
    }

    private void initiate_shareQuoteButton(){
        shareQuoteButton = findViewById(R.id.shareQuoteButton);
        shareQuoteButton.setBackgroundColor(Color.TRANSPARENT);
        shareQuoteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without storage write permission the screenshot cannot be saved, so the user is
                // pointed to the permission settings instead.
                if (ActivityCompat.checkSelfPermission(QuotesActivity.this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
                    makeToastMessage("check Settings > App > Permission to see if permission to access storage is granted");
                    return;
                }

                captureTheScreenAndShareIt();
            }
        });
    }

    private void captureTheScreenAndShareIt(){
        // The timestamp gives each screenshot a distinct file name. A null file means the folder
        // couldn't be created, and the toast has already been shown, or the image couldn't be
        // written.
        File imageFile = saveBitmap(getScreenShot(), "Wedding" + Long.toString(System.currentTimeMillis()));
        if(imageFile != null)
            shareImage(imageFile);
    }

    /**
     *
     * @return a screen shot of the current screen
     */
    public Bitmap getScreenShot() {
        // differenciate the content root view from the activity one
        View v1 = QuotesActivity.this.findViewById(android.R.id.content);
        // The content view's drawing cache holds its current rendered frame; the cache stays
        // enabled after this call.
        v1.setDrawingCacheEnabled(true);
        return v1.getDrawingCache();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_quotes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // action with ID action_settings was selected
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loading and failing both re-enable the next button that loadInterstitial disabled, so it
     * does not stay off once the request settles; closing the ad advances the quote that the press
     * held back.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.quotes_interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mNextQuoteButton.setEnabled(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mNextQuoteButton.setEnabled(true);
            }

            @Override
            public void onAdClosed() {
                goToNextQuote();
            }
        });
        return interstitialAd;
    }

    /**
     * isAdLoaded is cleared first so one requested ad is offered on one press only; when the ad
     * shows, the next quote waits for onAdClosed.
     */
    private void showInterstitial() {
        // Show the ad if it's ready. Otherwise toast and go to the next quote.
        if (isAdLoaded) {
            isAdLoaded = false;
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
                goToNextQuote();
            }
        }
        else{
            goToNextQuote();
        }
    }

    private void loadInterstitial(){
        // Disable the next quote button and load the ad.
        mNextQuoteButton.setEnabled(false);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * A new InterstitialAd is built for each ad cycle, and the counter is saved as 0 here because
     * isToDisplayQuotesGoogleAd only resets the field.
     */
    private void goToNextQuote() {
        setRandomQuotesText();
        if (isToDisplayQuotesGoogleAd()) {
            mInterstitialAd = newInterstitialAd();
            loadInterstitial();
            isAdLoaded = true;
            quoteAdCounter = 0;
            updateQuoteAdCounterPreference();
        }
    }

    /**
     * The quote resource is looked up by the name "Quote" plus a number from
     * WeddingCountdownUtil.getRandomNumber, with "Quote1" passed as the fallback name, and the
     * quote's typeface follows the font preference.
     */
    private void setRandomQuotesText() {
        initiate_preferences();
        int randomNumber = WeddingCountdownUtil.getRandomNumber(WeddingCountdownConstants.NUMBER_OF_QUOTES);

        String finalQuote = getString(WeddingCountdownUtil.getStringIdByStringFieldName("Quote" + randomNumber, "Quote1"));
        mLeveQuotesTextView.setText(finalQuote);

        String fontTypeValue = WeddingCountdownUtil.preferences.getString(WeddingCountdownUtil.resources.getString(R.string.font_type_list), String.valueOf(R.string.normal));
        WeddingCountdownUtil.updateTextViewTypeface(getApplicationContext(), mLeveQuotesTextView, fontTypeValue);
    }

    private int getRandomQuoteNumber() {
        // random number between 1 and 51
        return (int) (1 + Math.random() * WeddingCountdownConstants.NUMBER_OF_QUOTES);
    }

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless AUTHORITY matches a
     * provider declared for the app whose paths cover the file. The content URI goes in
     * EXTRA_STREAM with the app name as text; if no app can handle ACTION_SEND a toast is shown
     * instead.
     */
    private void shareImage(File file) {
        final String AUTHORITY = "com.garrivel.weddingcountdown.provider";
        Uri uri = FileProvider.getUriForFile( this, AUTHORITY, file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT,"");
        intent.putExtra(Intent.EXTRA_TEXT, "By: " + getString(R.string.app_name));

        try {
            startActivity(Intent.createChooser(intent, "Share Quote"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves a bitmap to a file
     * @param bitmap    The bitmap to save
     * @param fileName  The filename to use (without extension)
     * @return          A file with the saved bitmap
     */
    public File saveBitmap(Bitmap bitmap,String fileName) {
        // mkdir creates only the last folder level; when it fails the user sees the permission
        // hint and null is returned.
        if ( !(new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name).replace(' ', '_')).exists()) ) {
            if (! (new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name).replace(' ', '_')).mkdir()) ) {
                makeToastMessage("check Settings > App > Permission to see if permission to access storage is granted");
                return null;
            }
        }

        File fileImage = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name).replace(' ', '_') + "/"+fileName + ".png");
        try {
            FileOutputStream out = new FileOutputStream(fileImage);
            // PNG is lossless, so the quality value 100 has no effect; any open or write error is
            // logged and yields null, so the caller skips sharing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (java.io.FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            return null;
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            return null;
        }
        return fileImage;
    }

    private void makeToastMessage(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
