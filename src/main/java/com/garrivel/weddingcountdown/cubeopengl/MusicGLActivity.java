package com.garrivel.weddingcountdown.cubeopengl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garrivel.weddingcountdown.R;
import com.garrivel.weddingcountdown.SettingsActivity;
import com.garrivel.weddingcountdown.WeddingCountdownConstants;
import com.garrivel.weddingcountdown.WeddingCountdownUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

/**
 * Shows the rotating cube in a GLSurfaceView over a background chosen in preferences, with play,
 * pause, stop and replay buttons for the song saved in the cube preferences.
 */
public class MusicGLActivity extends Activity {

	private MediaPlayer mediaPlayer;
	/**
	 * Only true after a start, resume or replay; pauseMediaPlayer does nothing while it is false,
	 * and onPause keeps a paused song for PLAY to resume.
	 */
	private boolean playOrStopMusic = false;
	private String songUri = OpenGlUtil.EMPTY_STRING;
	private String songName = OpenGlUtil.EMPTY_STRING;
	private boolean isMediaPlayerLooping = false;
	/**
	 * Request code of the audio pick started by playASong.
	 */
	private static final int SELECT_AUDIO = 111;

	/**
	 * length of mediaPlayer, when stop/pause the song the of the media player is inserted here. When resume this length is used to calc where to continue in the song
	 */
	public int mediaPlayerLength = 0;
	/**
	 * opengGL view
	 */
	public GLSurfaceView glView;
	private ViewGroup mLinearLayout;

	/**
	 * music player buttons
	 */
	public ImageButton play_btn;
	public ImageButton pause_btn;
	public ImageButton stop_btn;
	public ImageButton replay_btn;

	public ImageButton music_settings_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run first: the song fields and the background both read from static preference
		// handles that this call fills.
		initiate_preferences();
		initiate_SongURIAndVariables();
		initialize_GLSurfaceView();
		initiate_Buttons();

		setContentView(R.layout.activity_my_gl);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	public void initiate_Buttons() {
		// Runs after initialize_GLSurfaceView has set the layout, so the view lookup has a content
		// view to search.
		music_settings_btn = findViewById(R.id.music_settings_btn);
	}

	private void initiate_SongURIAndVariables() {

		songUri = OpenGlUtil.shared_preferences_cube.getString(OpenGlUtil.CUBE_SONG_URI, OpenGlUtil.EMPTY_STRING);
		songName = OpenGlUtil.shared_preferences_cube.getString(OpenGlUtil.CUBE_SONG_NAME, OpenGlUtil.EMPTY_STRING);
		// Looping defaults to true when no value has been saved.
		isMediaPlayerLooping = OpenGlUtil.shared_preferences_cube.getBoolean(OpenGlUtil.CUBE_SONG_LOOPING, true);
	}

	@Override
	protected void onPause() {
		super.onPause();

		glView.onPause(); // Pause the renderer.
		// When pausing go to background, stop the music
		if (playOrStopMusic) stopMediaPlayer();
		playOrStopMusic = false;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity must call the GL surface view's onResume() on activity
		// onResume().
		if (glView != null)
			glView.onResume();
		// a song may have been picked in Settings meanwhile
		initiate_SongURIAndVariables();
		
		// initialize GLSurfaceView
		initialize_GLSurfaceView();
		
	}

	/**
	 * Builds a new GLSurfaceView with its own renderer, sets its background and adds it to
	 * layoutForCube. setContentView inflates a fresh layout on every call.
	 */
	private void initialize_GLSurfaceView() {

		// Create a GLSurfaceView instance and add it to the layout of this Activity.
		glView = new GLSurfaceView(this); // Allocate a GLSurfaceView

		// Enable the GLSurfaceView to be drawn on top of another one.
		glView.setZOrderOnTop(true);

		// 8 bits per RGBA channel, 16-bit depth and no stencil. With alpha, RGBA_8888 and
		// setZOrderOnTop, the transparent clear colour lets the view background show around the
		// cube.
		glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		// set the format of the surface
		glView.getHolder().setFormat(PixelFormat.RGBA_8888);

		// You must call setRenderer() to start the rendering thread.
		// Plug-in my Renderer for GLSurfaceView
		glView.setRenderer(new MyGLRenderer(this));

		setGlViewBackground();

		setContentView(R.layout.activity_my_gl);
		mLinearLayout = findViewById(R.id.layoutForCube);
		// the buttons of the earlier layout are gone, so they are looked up again
		play_btn = pause_btn = stop_btn = replay_btn = null;
		// This statement is to add the GLSurfaceView to the layout so the button
		// in the layoyt can acctualy be seen
		mLinearLayout.addView(glView);
		
		// Setting a listener makes the view clickable, so taps on the cube are consumed here.
		glView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// no action on click
			}
		});

	}

	/**
	 * sets the background accoring to the settings of the user
	 */
	private void initiate_background() {
		// gets the selected theme from the user preferences
		String default_name = getString(R.string.icon_default);
		
		// The value is a key of backgroundMap or the upload option.
		String backgroundListTheme = WeddingCountdownUtil.preferences.getString(WeddingCountdownUtil.resources.getString(R.string.background_list), default_name);
		
		// checks if this is upload option
		if (backgroundListTheme.equals(getString(R.string.icon_upload))) {

			// if upload theme is chosen - set the uploaded theme as background
			if (setUploadedImageAsBackground()) {
				// An uploaded image was set, so the preset lookup is skipped.
				return;
			}
			// if no uploaded background found - use the default name
			backgroundListTheme = default_name;

		}

		// The default name must be a key of backgroundMap, otherwise unboxing null throws
		// NullPointerException.
		int default_id = WeddingCountdownConstants.backgroundMap.get(default_name);

		// if a image which exist in the drawable directory
		int id = default_id; // default id
		// Theme names missing from the map fall back to the default image.
		if (WeddingCountdownConstants.backgroundMap.get(backgroundListTheme) != null) {
			id = WeddingCountdownConstants.backgroundMap.get(backgroundListTheme);
		}
		glView.setBackgroundResource(id);

	}

	/**
	 * looks for the background file in the user folder and set it as the background - if no file found return false
	 * @return TRUE IF SUCCESSFUL
	 */
	private boolean setUploadedImageAsBackground() {

		// The default name also marks that no upload was saved.
		String default_name = getString(R.string.icon_default);

		// gets the name of the saved background file
		String backgroundFileName = WeddingCountdownUtil.weddingGeneral_preference.getString("backgroundFileName", default_name);

		// checks the file name saved in the preferences, otherwise return false because no uploaded picture exist
		if ((backgroundFileName != null) && !backgroundFileName.equals(default_name)) {
			try {

				// Example path: an app name "My App" and file "bg1" give <external
				// storage>/My_App/bg1.png.
				Bitmap uploadedBitmap = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name).replace(' ', '_')
						+ "/" + backgroundFileName + ".png").getPath());
				// check if a null is returned because of a problem in
				// loading the background image
				if (uploadedBitmap == null) {
					// decodeFile gives null when the file is missing or cannot be decoded.
					return false;
				}
				// else if the image is loaded we set as the background
				Drawable uploadedBackground = new BitmapDrawable(getResources(), uploadedBitmap);
				glView.setBackground(uploadedBackground);
				return true;

			} catch (Exception e) {
				// Any failure falls back to the preset background.
				return false;
			}

		} else {

			return false;
		}

	}

	private void setGlViewBackground() {
		// sets the background of the glView according to user preferences
		// call the function that reads the users preferences
		initiate_background();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopMediaPlayer();
		playOrStopMusic = false;
	}

	/**
	 * Releases the player, playing or paused.
	 */
	private void stopMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			playOrStopMusic = false;
		}
	}

	private void pauseMediaPlayer() {
		if ((mediaPlayer != null) && (playOrStopMusic == true)) {
			mediaPlayer.pause();
			// Position in milliseconds, so the next PLAY resumes from here.
			mediaPlayerLength = mediaPlayer.getCurrentPosition();
			playOrStopMusic = false;
		}

	}

	/**
	 * Handles all four buttons. An empty song URI blocks every command with a prompt. PLAY with a
	 * saved position resumes; otherwise PLAY and REPLAY start from the beginning.
	 */
	private void startMediaPlayer(String command) {
		if (WeddingCountdownUtil.isStringEmpty(songUri)) {// makes sure the song uri is not null
			makeToastMessage("Please choose a song at: Setting --> Cube Background Song");
			return;
		} else {// if the song uri isnt empty
			// Only PLAY resumes. REPLAY after a pause restarts the song.
			if ((mediaPlayerLength != 0) && OpenGlUtil.PLAY.equals(command)) {
				resumeSong();
				playOrStopMusic = true;
				makeToastMessage("Resume Song");
			} else if (OpenGlUtil.PLAY.equals(command) || OpenGlUtil.REPLAY.equals(command)) {
				// On API 23 and above, with both URI and name saved, the file is played directly;
				// otherwise the user picks audio.
				if (isToPlayASongFromPreference()) {
					playASongFromPreference();
				} else {
					playASong();
				}
				playOrStopMusic = true;
			} else if (OpenGlUtil.PAUSE.equals(command)) {
				pauseMediaPlayer();
				makeToastMessage("Pause Song");
			} else if (OpenGlUtil.STOP.equals(command)) {
				stopMediaPlayer();
				makeToastMessage("Stop Song");
			}

			// Example: PAUSE at 30000 ms keeps 30000, then STOP clears it, so the next PLAY starts
			// at 0.
			if (!OpenGlUtil.PAUSE.equals(command)) {// if its not pause, needs to go back
											// to 0
				mediaPlayerLength = 0;// in the end of the method set to 0 so in
										// the next time it will play from the
										// begining
			}
		}
	}


	/**
	 * Needs a non-null player that was paused.
	 */
	private void resumeSong() {
		mediaPlayer.seekTo(mediaPlayerLength);
		mediaPlayer.start();
	}

	/**
	 * checks if this should be played from the file using the saved uri
	 * @return
	 */
	private boolean isToPlayASongFromPreference() {
		// make sure uri and name are not null
		if ( !WeddingCountdownUtil.isStringEmpty(songUri) && !WeddingCountdownUtil.isStringEmpty(songName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			return true;
		}
		return false;
	}

	/**
	 * plays the song using the uri from file
	 */
	@SuppressLint("NewApi")
	public void playASongFromPreference() {
		// Any current player is released before a new one is made.
		if (mediaPlayer != null) {
			stopMediaPlayer();
		}
		mediaPlayer = new MediaPlayer();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// App does not have permission yet
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				// show explanation
				shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
				requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
						112);
				stopMediaPlayer();
				return;
			}
		}

		String songPath;
		try {
			// Any failure resolving the saved URI is handled as if no song were chosen.
			songPath = FilePath.getPath(this, WeddingCountdownUtil.stringToURI(songUri));
		} catch (SecurityException e) {
			handlePlayASongFromPreferenceNULLs();
			Log.e("GL_PLAY_SONG", "SecurityException", e);
			return;
		} catch (Exception e) {
			handlePlayASongFromPreferenceNULLs();
			return;
		}

		if (WeddingCountdownUtil.isStringEmpty(songPath)) {
			handlePlayASongFromPreferenceNULLs();
			return;
		}

		// After setDataSource(FileDescriptor) returns, the descriptor may be closed, so the
		// finally block can close the stream.
		File songFile = new File(songPath);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(songFile);
			mediaPlayer.setDataSource(fis.getFD());
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (isSetMediaPlayerLooping()) {
				mediaPlayer.setLooping(true);
			} else {
				mediaPlayer.setLooping(false);
			}
			mediaPlayer.prepare();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handlePlayASongFromPreferenceNULLs();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			handlePlayASongFromPreferenceNULLs();
			return;
		} finally {
			if (fis != null) {
				try {
					fis.close();
					fis = null;
				} catch (IOException e) {
				}
			}
		}

		mediaPlayer.start();
		makeToastMessage(songName + " Sound ON");

	}

	/**
	 * Prompts for a song and releases the player.
	 */
	private void handlePlayASongFromPreferenceNULLs() {
		makeToastMessage("Please choose a song at: Setting --> Cube Background Song");
		if (mediaPlayer != null) {
			stopMediaPlayer();
		}
	}

	

	
	private boolean isSetMediaPlayerLooping() {
		return isMediaPlayerLooping;
	}

	/**
	 * Returns a file extension such as "mp3", not a MIME type. For content URIs the resolver type
	 * is mapped back to its extension; otherwise the extension is taken from the path. The result
	 * may be null.
	 */
	public static String getMimeType(Context context, Uri uri) {
		String extension;

		// Check uri format to avoid null
		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			// If scheme is a content
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
			extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
		} else {
			// If scheme is a File
			// This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.
			extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());

		}
		return extension;
	}

	/**
	 * The user's choice comes back in onActivityResult under request code SELECT_AUDIO.
	 */
	public void playASong() {
		Intent intent = new Intent();
		intent.setType("audio/*");
		intent.setData(WeddingCountdownUtil.stringToURI(songUri));
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, SELECT_AUDIO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == SELECT_AUDIO) && (resultCode == RESULT_OK)) {
			// the selected audio.
			Uri uri = data.getData();
			addUriToCubeMusicPreferences(uri);
			mediaPlayer = new MediaPlayer();

			try {
				mediaPlayer.setDataSource(this, uri);
			} catch (IOException e1) {
				e1.printStackTrace();
				handlePlayASongFromPreferenceNULLs();
				return;
			}
			try {
				mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				handlePlayASongFromPreferenceNULLs();
				return;
			}
			mediaPlayer.start();
			playOrStopMusic = true;
			makeToastMessage(songName + " Sound ON");

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void makeToastMessage(String string) {

		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores the URI with the current time. A null URI is ignored, and apply() writes
	 * asynchronously.
	 */
	private void addUriToCubeMusicPreferences(Uri uri) {
		if (uri != null) {
			SharedPreferences.Editor myMusicSetting = getSharedPreferences(OpenGlUtil.SHARED_PREFERENCES_CUBE, MODE_PRIVATE).edit();
			String uriString = WeddingCountdownUtil.uriToString(uri);

			myMusicSetting.putString(OpenGlUtil.CUBE_SONG_URI, uriString);
			myMusicSetting.putString(OpenGlUtil.CUBE_SONG_URI_UPDATE_DATE, new Date().toString());
			myMusicSetting.apply();
		}
	}

	// PREFERENCES

	private void initiate_preferences() {

		// set shared preference
		if (WeddingCountdownUtil.preferences == null) {
			// Static handles are shared across screens; only the ones still null are created.
			WeddingCountdownUtil.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		if (WeddingCountdownUtil.weddingGeneral_preference == null) {
			WeddingCountdownUtil.weddingGeneral_preference = getSharedPreferences("Shared_Preferences_Wedding_General", MODE_PRIVATE);
		}
		if (WeddingCountdownUtil.resources == null) {
			WeddingCountdownUtil.resources = getApplicationContext().getResources();
		}

		if (OpenGlUtil.shared_preferences_cube == null) {
			OpenGlUtil.shared_preferences_cube = getSharedPreferences(OpenGlUtil.SHARED_PREFERENCES_CUBE, MODE_PRIVATE);
		}

	}

	/**
	 * music player button functions
	 */
	public void playCubeSong(View view) {

		// Each handler runs its command, resets all four icons to black and then marks the pressed
		// one blue.
		startMediaPlayer(OpenGlUtil.PLAY);

		updateAllBTNsToDefaultImage();

		// Looked up lazily, since initiate_Buttons finds only the settings button.
		if (play_btn == null) {
			play_btn = findViewById(R.id.play_btn);
		}
		play_btn.setImageResource(R.drawable.play_arrow_blue_24dp);
	}

	public void pauseCubeSong(View view) {

		startMediaPlayer(OpenGlUtil.PAUSE);

		updateAllBTNsToDefaultImage();

		if (pause_btn == null) {
			pause_btn = findViewById(R.id.pause_btn);
		}
		pause_btn.setImageResource(R.drawable.pause_blue_24dp);
	}

	public void stopCubeSong(View view) {

		startMediaPlayer(OpenGlUtil.STOP);

		updateAllBTNsToDefaultImage();

		if (stop_btn == null) {
			stop_btn = findViewById(R.id.stop_btn);
		}
		stop_btn.setImageResource(R.drawable.stop_blue_24dp);
	}

	public void replayCubeSong(View view) {

		startMediaPlayer(OpenGlUtil.REPLAY);

		updateAllBTNsToDefaultImage();

		if (replay_btn == null) {
			replay_btn = findViewById(R.id.replay_btn);
		}
		replay_btn.setImageResource(R.drawable.replay_blue_24dp);
	}

	private void updateAllBTNsToDefaultImage() {
		if (play_btn == null) {
			play_btn = findViewById(R.id.play_btn);
		}
		play_btn.setImageResource(R.drawable.play_arrow_black_24dp);

		if (pause_btn == null) {
			pause_btn = findViewById(R.id.pause_btn);
		}
		pause_btn.setImageResource(R.drawable.pause_black_24dp);
		if (stop_btn == null) {
			stop_btn = findViewById(R.id.stop_btn);
		}
		stop_btn.setImageResource(R.drawable.stop_black_24dp);
		if (replay_btn == null) {
			replay_btn = findViewById(R.id.replay_btn);
		}
		replay_btn.setImageResource(R.drawable.replay_black_24dp);
	}

	public void openMusicSetting(View view) {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
		
	}



}
