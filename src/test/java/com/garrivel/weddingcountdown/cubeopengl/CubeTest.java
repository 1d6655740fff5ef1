/*
 * Drives the 3D cube screen and its background song. The renderer runs against a GL10 proxy that
 * records every call. The song controls run against Robolectric's media player shadow, with songs
 * saved in the cube's shared preferences or picked through settings or an audio picker. aSong
 * registers the media info provider and a create listener that makes wrong-state calls fail, so it
 * runs before the activity makes any player. Tests read the private mediaPlayer field to check the
 * player's state.
 */
package com.garrivel.weddingcountdown.cubeopengl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.garrivel.weddingcountdown.AppTestBase;
import com.garrivel.weddingcountdown.MediaStoreStandIn;
import com.garrivel.weddingcountdown.R;
import com.garrivel.weddingcountdown.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class CubeTest extends AppTestBase {

    /**
     * The toast shown when PLAY finds no playable song; several tests expect it after a missing or
     * unreadable song.
     */
    private static final String CHOOSE_A_SONG = "Please choose a song at: Setting --> Cube Background Song";

    /** A GL10 that records each call as its name and arguments; no GL surface exists here. */
    private static GL10 recordingGl(final List<Object[]> calls) {
        // The handler returns null for every method, which fits void GL calls only: a GL method
        // returning a primitive would fail when null is unboxed.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args});
                    return null;
                });
    }

    /**
     * Keeps only the calls with the given method name and returns their argument arrays in call
     * order. A proxy gets null args for methods without parameters, so such calls appear here as
     * null entries.
     */
    private static List<Object[]> named(List<Object[]> calls, String name) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals(name)) {
                found.add((Object[]) call[1]);
            }
        }
        return found;
    }

    /** A song file that the player's shadow knows, readable by the app. */
    private static File aSong() throws Exception {
        File song = new File(app().getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            // The content is sixty-four zero bytes; the shadow player takes its duration from the
            // info provider below, not from the file.
            out.write(new byte[64]);
        }
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the host's part: the media player's shadow knows the song
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // and a call in the wrong state fails as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        return song;
    }

    @Test
    public void theRendererLoadsSixFacesDrawsThemAndTurnsByTheSpeedSetInSettings() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // clickOnItem(2) chooses the third speed entry, which the renderer test expects to turn
        // the cube 0.8 degrees per frame.
        shadowOf(tap(settings, "cube_speed_key")).clickOnItem(2);
        MusicGLActivity activity = Robolectric.setupActivity(MusicGLActivity.class);
        // The renderer is built directly, with no GLSurfaceView, so its callbacks run on this
        // thread against the recording GL.
        MyGLRenderer renderer = new MyGLRenderer(activity);
        List<Object[]> calls = new ArrayList<>();
        GL10 gl = recordingGl(calls);

        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 320, 470);
        renderer.onDrawFrame(gl);
        renderer.onDrawFrame(gl);

        // One surface creation and two frames are expected to give six texture uploads and twelve
        // draws, six per frame.
        assertEquals(6, named(calls, "glTexImage2D").size());
        assertEquals(12, named(calls, "glDrawArrays").size());
        List<Object[]> rotations = named(calls, "glRotatef");
        // The first glRotatef argument is the angle. The difference between the two frames' first
        // rotations is the step per frame, for example 0.8 at the chosen speed.
        assertEquals(0.8f, (Float) rotations.get(1)[0] - (Float) rotations.get(0)[0], 0.0001f);
    }

    @Test
    public void playPauseAndPlayResumeTheSavedSong() throws Exception {
        app().getSharedPreferences(OpenGlUtil.SHARED_PREFERENCES_CUBE, 0).edit()
                .putString(OpenGlUtil.CUBE_SONG_URI, Uri.fromFile(aSong()).toString())
                .putString(OpenGlUtil.CUBE_SONG_NAME, "song.mp3").commit();
        MusicGLActivity activity = Robolectric.setupActivity(MusicGLActivity.class);

        activity.playCubeSong(null);
        assertEquals("song.mp3 Sound ON", ShadowToast.getTextOfLatestToast());
        // idleFor advances the clock five seconds, and the started shadow player's position moves
        // with it, so the pause records 5000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.pauseCubeSong(null);
        assertEquals(5000, activity.mediaPlayerLength);

        activity.playCubeSong(null);
        assertEquals("Resume Song", ShadowToast.getTextOfLatestToast());
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        // Resuming must seek the new player to the saved 5000 ms instead of starting again at
        // zero.
        assertEquals(5000, player.getCurrentPosition());
    }

    @Test
    public void withNoSongPlayAsksForOneAndASongPickedInSettingsPlaysOnReturn() throws Exception {
        ActivityController<MusicGLActivity> cube = Robolectric.buildActivity(MusicGLActivity.class).setup();
        MusicGLActivity activity = cube.get();

        activity.findViewById(R.id.play_btn).performClick();
        assertEquals(CHOOSE_A_SONG, ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.music_settings_btn).performClick();
        Intent openSettings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), openSettings.getComponent().getClassName());
        // The cube is paused and stopped as when settings covers it, then restarted and resumed as
        // when the user returns, so the return path runs before PLAY is tried.
        cube.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, openSettings).setup().get();
        tap(settings, "cube_song_key");
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        // The result carries the chosen file's URI as its data, in the form an audio picker
        // returns.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(aSong())));
        cube.restart().resume();

        activity.findViewById(R.id.play_btn).performClick();
        assertEquals("song.mp3 Sound ON", ShadowToast.getTextOfLatestToast());
    }

    /** PLAY has opened the audio picker over the cube; the user picks the given song there. */
    private static void pick(ActivityController<MusicGLActivity> cube, Uri song) {
        // Pausing first mirrors the picker covering the cube; the result is then delivered and the
        // cube resumed in that order.
        cube.pause();
        ShadowActivity.IntentForResult pick = shadowOf(cube.get()).getNextStartedActivityForResult();
        shadowOf(cube.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(song));
        cube.resume();
    }

    @Test
    public void aSongPickedFromPlayStopsWhenTheScreenIsLeftAndAnUnreadableOneAsksAgain() throws Exception {
        Uri song = Uri.fromFile(aSong());
        Uri unreadable = Uri.fromFile(new File(app().getFilesDir(), "unreadable.mp3"));
        // Setting this URI as a data source makes the shadow player throw IOException, which the
        // screen must answer by asking for a song again.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app(), unreadable), new IOException("unreadable"));
        // a song kept from an earlier pick has no name, so PLAY opens the picker
        app().getSharedPreferences(OpenGlUtil.SHARED_PREFERENCES_CUBE, 0).edit()
                .putString(OpenGlUtil.CUBE_SONG_URI, song.toString()).commit();
        ActivityController<MusicGLActivity> cube = Robolectric.buildActivity(MusicGLActivity.class).setup();

        cube.get().findViewById(R.id.play_btn).performClick();
        pick(cube, unreadable);
        assertEquals(CHOOSE_A_SONG, ShadowToast.getTextOfLatestToast());

        cube.get().findViewById(R.id.play_btn).performClick();
        pick(cube, song);
        MediaPlayer player = ReflectionHelpers.getField(cube.get(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Leaving the screen must release the player, which the shadow reports as END.
        cube.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void stopReleasesAPausedSongAndPauseAfterAPlayWithoutTheRightIsHarmless() throws Exception {
        app().getSharedPreferences(OpenGlUtil.SHARED_PREFERENCES_CUBE, 0).edit()
                .putString(OpenGlUtil.CUBE_SONG_URI, Uri.fromFile(aSong()).toString())
                .putString(OpenGlUtil.CUBE_SONG_NAME, "song.mp3").commit();
        MusicGLActivity activity = Robolectric.setupActivity(MusicGLActivity.class);

        activity.playCubeSong(null);
        activity.pauseCubeSong(null);
        MediaPlayer paused = ReflectionHelpers.getField(activity, "mediaPlayer");
        activity.stopCubeSong(null);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());

        // With the read permission denied, play is expected to start nothing, yet a following
        // pause must still show its toast without tripping the invalid-state check.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.playCubeSong(null);
        activity.pauseCubeSong(null);
        assertEquals("Pause Song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongFromTheMediaDocumentsPlays() throws Exception {
        MediaStoreStandIn.register();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, aSong().getPath());
        Uri audio = app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // The document id is 'audio:' plus the inserted row's id, so playing it requires resolving
        // the document back to the file path stored in the DATA column.
        Uri document = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "audio:" + ContentUris.parseId(audio));
        app().getSharedPreferences(OpenGlUtil.SHARED_PREFERENCES_CUBE, 0).edit()
                .putString(OpenGlUtil.CUBE_SONG_URI, document.toString())
                .putString(OpenGlUtil.CUBE_SONG_NAME, "song.mp3").commit();
        MusicGLActivity activity = Robolectric.setupActivity(MusicGLActivity.class);

        activity.playCubeSong(null);
        assertEquals("song.mp3 Sound ON", ShadowToast.getTextOfLatestToast());
    }
}
