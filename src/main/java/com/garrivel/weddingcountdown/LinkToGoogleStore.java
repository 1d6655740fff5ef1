/*
 * Shows a share screen with a clickable store link, styled from the user's saved background and
 * font-color choices, plus a button that shares a QR-code image with link text. onCreate sets
 * things up in a fixed order: the shared preference objects and the resources come first, then the
 * views are looked up, then the background and font are applied. Preference state is held in
 * static fields on WeddingCountdownUtil, and this class creates them only when no other component
 * has done so. Tapping the floating button calls shareApp, which puts the QR drawable in the media
 * store and passes its Uri to an ACTION_SEND chooser.
 */
package com.garrivel.weddingcountdown;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class LinkToGoogleStore extends AppCompatActivity {

    /**
     * Root layout. initiate_background gives it either an uploaded bitmap or a resource from
     * backgroundMap.
     */
    private View share_app_Constraint_layout;
    TextView share_app_title;
    TextView share_app_bottom_message;
    TextView share_app_GoogleStoreLink_HTML;

    /**
     * Cached from the application context by initiate_resources and reused by every preference-key
     * lookup in this class.
     */
    private Resources resources;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both must be ready before initiate_APP_GUI, which reads the background and font choices
        // through them.
        initiate_preferences();
        initiate_resources();

        setContentView(R.layout.activity_link_to_google_store);

        // The lookups must come after setContentView, and initiate_APP_GUI dereferences these
        // fields without null checks.
        share_app_Constraint_layout = findViewById(R.id.share_app_Constraint_layout);
        share_app_title = findViewById(R.id.share_app_title);
        share_app_bottom_message = findViewById(R.id.share_app_bottom_message);
        share_app_GoogleStoreLink_HTML = findViewById(R.id.share_app_GoogleStoreLink_HTML);

        String shareLink_HTML = resources.getString(R.string.share_app_GoogleStoreLink_HTML);
        // Html.fromHtml turns the resource's markup into spans. LinkMovementMethod makes the link
        // spans respond to taps; without it the link text shows but cannot be clicked.
        share_app_GoogleStoreLink_HTML.setText(Html.fromHtml(shareLink_HTML));
        share_app_GoogleStoreLink_HTML.setMovementMethod(LinkMovementMethod.getInstance());

        initiate_APP_GUI();

        //share app FAB
        FloatingActionButton fab_share = findViewById(R.id.share_app_fab);
        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });
    }

    private void initiate_resources() {
        if (resources == null)
            resources = getApplicationContext().getResources();
    }

    /**
     * Sets each static preference field only when it is null, so the first component to run
     * creates it and later calls reuse the same object.
     */
    private void initiate_preferences() {
        if (WeddingCountdownUtil.preferences == null) {
            //Get saved preferences
            WeddingCountdownUtil.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        if (WeddingCountdownUtil.weddingGeneral_preference == null) {
            WeddingCountdownUtil.weddingGeneral_preference = getSharedPreferences("Shared_Preferences_Wedding_General", MODE_PRIVATE);
        }
    }

    private void initiate_APP_GUI() {
        initiate_background();
        initiate_Font();
    }

    /**
     * Calls the initializers again so this method also works when called by itself.
     */
    private void initiate_Font() {
        initiate_preferences();
        initiate_resources();

        // The stored value is an HTML color code; "#FFFFFF" is used when the key is absent. The
        // same color goes to all three text views.
        String color = WeddingCountdownUtil.preferences.getString(resources.getString(R.string.background_font_color_list), "#FFFFFF");

        share_app_title.setTextColor(WeddingCountdownUtil.getColorByHTMLCode(color));
        share_app_bottom_message.setTextColor(WeddingCountdownUtil.getColorByHTMLCode(color));
        share_app_GoogleStoreLink_HTML.setTextColor(WeddingCountdownUtil.getColorByHTMLCode(color));
    }

    private void initiate_background() {
        initiate_preferences();
        initiate_resources();

        // The default background name serves two purposes: it is the value when no choice is
        // stored, and it is the fallback key into backgroundMap.
        String defaultBackgroundImage = getString(R.string.icon_default);
        String backgroundName = WeddingCountdownUtil.preferences.getString(resources.getString(R.string.background_list), defaultBackgroundImage);

        // For example, if "upload" is chosen but no file decodes, backgroundName becomes the
        // default, and the map lookup below gives the default's resource.
        if (backgroundName.equals(getString(R.string.icon_upload))) {
            //try the uploaded image first
            if (setUploadedImageAsBackground()) //upload Image pic is set as background already return
            {
                // Only the root layout gets the uploaded bitmap. Returning early here leaves the
                // linear layout with whatever background its layout file sets.
                return;
            } else //no uploaded pic available, fall back to default background
            {
                backgroundName = defaultBackgroundImage;
            }
        }

        // The default's resource is taken first so that an unknown backgroundName still gets an
        // image. This requires icon_default to be a key in backgroundMap, because unboxing a null
        // would throw.
        int imageRes = WeddingCountdownConstants.backgroundMap.get(defaultBackgroundImage);
        if (WeddingCountdownConstants.backgroundMap.get(backgroundName) != null) {
            imageRes = WeddingCountdownConstants.backgroundMap.get(backgroundName);
        }
        share_app_Constraint_layout.setBackgroundResource(imageRes);
        // Both layouts get the same resource, so the inner layout shows the same image as the
        // root.
        findViewById(R.id.share_app_linear_layout).setBackgroundResource(imageRes);
    }

    /**
     * Returns true only when the stored file decodes and is applied. It returns false when no name
     * is stored (the default name acts as the "none" value), when the file is missing or cannot be
     * decoded, or on any exception.
     */
    private boolean setUploadedImageAsBackground() {
        String defaultBackgroundImage = getString(R.string.icon_default);
        //check if uploaded backgroundFileName is saved in shared preferences
        String backgroundFileName = WeddingCountdownUtil.weddingGeneral_preference.getString("backgroundFileName", defaultBackgroundImage);
        if (backgroundFileName == null || backgroundFileName.equals(defaultBackgroundImage)) {
            return false;
        }
        try {
            String dirPath = Environment.getExternalStorageDirectory() + "/";

            // The folder is the app name with spaces replaced by underscores. For example, "My
            // App" gives <external root>/My_App/<name>.png.
            String DirectoryName = getString(R.string.app_name).replace(' ', '_');
            File folder = new File(dirPath + DirectoryName);

            Bitmap backgroundImageBitmap = BitmapFactory.decodeFile(new File(folder + "/" + backgroundFileName + ".png").getPath());

            // decodeFile returns null for a missing or undecodable file, which sends the caller to
            // the fallback background.
            if (backgroundImageBitmap == null) {
                return false;
            }

            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), backgroundImageBitmap);
            share_app_Constraint_layout.setBackground(bitmapDrawable);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * insertImage returns null when it cannot store the bitmap, and Uri.parse then throws
     * NullPointerException. That shows the permission toast, and the share still goes ahead with a
     * null stream extra.
     */
    private void shareApp() {
        Uri bmpUri = null;
        try {
            Bitmap bmp;
            // Store image to default external storage directory
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.qr_code);
            bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bmp, null, null));
        } catch (NullPointerException e) {
            makeToastMessage("check Settings > App > Permission to see if permission to access storage is granted");
        }

        String textSubject = "";
        String textMessage = getString(R.string.share_app_GoogleStoreLink);

        // share text with image
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, textSubject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        try
        {
            // The chooser is titled with the app name. If no app handles ACTION_SEND, the
            // exception is turned into a toast instead of a crash.
            startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
        }catch(ActivityNotFoundException e)
        {
            makeToastMessage("No App Available, Failed to Share");
        }
    }

    private void makeToastMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

}
