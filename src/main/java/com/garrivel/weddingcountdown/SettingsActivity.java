/*
 * Hosts the settings from R.xml.preferences and reacts to some of them. Choosing the upload entry
 * of the background list, or tapping the cube song entry, opens a system picker; onActivityResult
 * sends the result by request code to a method that stores the picked image file or song and
 * records it in the preferences the other screens read. While the screen is visible, a change to
 * the notification time or interval re-arms the alarm and a change to the games' voice switch is
 * passed to GamesUtil.
 */
package com.garrivel.weddingcountdown;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.garrivel.snake.GameConstants;
import com.garrivel.snake.GamesUtil;
import com.garrivel.weddingcountdown.cubeopengl.OpenGlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * The app's settings, stored in the default shared preferences under the keys the screens read.
 * An uploaded background and the cube's song are picked here and kept where their screens read
 * them.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Request codes that tell onActivityResult which picker answered; they must differ from each
     * other.
     */
    private static final int PICK_BACKGROUND_IMAGE = 201;
    private static final int PICK_CUBE_SONG = 202;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeddingCountdownUtil.initPrefernces(this);
        if (WeddingCountdownUtil.resources == null) {
            WeddingCountdownUtil.resources = getApplicationContext().getResources();
        }
        // Filled only when no other screen has set it yet.
        if (GameConstants.sharedPrefSnake == null) {
            GameConstants.sharedPrefSnake = getSharedPreferences("sharedPrefSnake", MODE_PRIVATE);
        }

        addPreferencesFromResource(R.xml.preferences);

        // Returning true lets the list store the upload entry at once; a cancelled pick leaves it
        // on upload, and the home screen then uses an earlier saved file or falls back to the
        // default.
        findPreference(getString(R.string.background_list)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (getString(R.string.icon_upload).equals(newValue)) {
                    pick("image/*", PICK_BACKGROUND_IMAGE);
                }
                return true;
            }
        });

        Preference cubeSong = findPreference(getString(R.string.cube_song_key));
        // Shows the saved song name, or the empty string constant when none has been picked.
        cubeSong.setSummary(getSharedPreferences(OpenGlUtil.SHARED_PREFERENCES_CUBE, MODE_PRIVATE).getString(OpenGlUtil.CUBE_SONG_NAME, OpenGlUtil.EMPTY_STRING));
        cubeSong.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                pick("audio/*", PICK_CUBE_SONG);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so changes are only handled while this
        // screen is visible and the listener does not outlive it.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Runs once the new value is stored, so the alarm and the snake's flag read the new value.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The constant string is compared against the key, so a null key just matches nothing.
        if (getString(R.string.time_of_starting_Notification_KEY).equals(key)
                || getString(R.string.Notification_interval_KEY).equals(key)) {
            new MyBroadcastReceiver().initAlarmNotification(this);
        } else if ("enable_games_voice_key".equals(key)) {
            // A missing value counts as on.
            GamesUtil.turnTheVolumeOffOrOn(true, sharedPreferences.getBoolean(key, true));
        }
    }

    /**
     * Any app that offers content of the given MIME type can answer; the pick comes back through
     * onActivityResult with requestCode.
     */
    private void pick(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without a uri stores nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == PICK_BACKGROUND_IMAGE) {
            saveUploadedBackground(data.getData());
        } else if (requestCode == PICK_CUBE_SONG) {
            saveCubeSong(data.getData());
        }
    }

    /**
     * Saves the picked image as <external storage>/<app name, '_' for ' '>/<name>.png, where the
     * screens look for it, and its name in Shared_Preferences_Wedding_General.
     */
    private void saveUploadedBackground(Uri uri) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name).replace(' ', '_'));
        // A new name each time from the current milliseconds, so a new upload never overwrites the
        // previous file.
        String imageName = WeddingCountdownConstants.BACKGROUND_FILE_NAME_PREFIX + System.currentTimeMillis();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // An unreadable image or a folder that can't be created is treated like a failed write
            // and ends in the toast below.
            if (bitmap == null || (!folder.exists() && !folder.mkdirs())) {
                throw new IOException("the image can't be read or saved");
            }
            try (FileOutputStream out = new FileOutputStream(new File(folder, imageName + ".png"))) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException | SecurityException e) {
            Toast.makeText(this, "check Settings > App > Permission to see if permission to access storage is granted", Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is stored only after the file is written, so a failed save leaves the
        // previously stored name in place.
        getSharedPreferences(WeddingCountdownConstants.SP_WeddingGeneral_CONSTANT, MODE_PRIVATE).edit()
                .putString(WeddingCountdownConstants.BACKGROUND_FILE_NAME, imageName)
                .putString(WeddingCountdownConstants.BACKGROUND_FILE_NAME_UPDATE_DATE, new Date().toString())
                .commit();
        Toast.makeText(this, WeddingCountdownConstants.IMAGE_UPLOADED_SUCCESSFULLY, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the picked song's uri and name where MusicGLActivity reads them.
     */
    private void saveCubeSong(Uri uri) {
        // Fallback name when the provider gives no display name.
        String songName = uri.getLastPathSegment();
        // A null cursor is allowed here; try-with-resources skips closing a null resource.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                songName = cursor.getString(0);
            }
        }
        // The song's uri, name and time of the change are stored together in one commit.
        getSharedPreferences(OpenGlUtil.SHARED_PREFERENCES_CUBE, MODE_PRIVATE).edit()
                .putString(OpenGlUtil.CUBE_SONG_URI, WeddingCountdownUtil.uriToString(uri))
                .putString(OpenGlUtil.CUBE_SONG_NAME, songName)
                .putString(OpenGlUtil.CUBE_SONG_URI_UPDATE_DATE, new Date().toString())
                .commit();
        // Updates the summary at once instead of waiting for the screen to be rebuilt.
        findPreference(getString(R.string.cube_song_key)).setSummary(songName);
    }
}
