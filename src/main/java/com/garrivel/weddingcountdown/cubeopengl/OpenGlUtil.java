/*
 * Holds shared static state for the cube screens: the cube SharedPreferences handle, preference
 * keys, player command strings, defaults and lookup tables filled once by a static initializer.
 * The activity reads its song keys through shared_preferences_cube and matches button commands
 * against PLAY, PAUSE, STOP and REPLAY, while the renderer falls back to defaultSpeedCube.
 * shared_preferences_cube stays null until a caller assigns it, as the activity's
 * initiate_preferences does, so that must happen before any read.
 */
package com.garrivel.weddingcountdown.cubeopengl;

import android.content.SharedPreferences;

import com.garrivel.weddingcountdown.WeddingCountdownConstants;

import java.util.HashMap;

public class OpenGlUtil {

	
	// cube shared preferences
	public static SharedPreferences shared_preferences_cube;
	
	// CUBE BACKGROUND KEYS
	public static final String CUBE_BACKGROUND_LIST = "cube_background_list";
	public static final String CUBE_BACKGROUND_LIST2 = "cube_background_list2";
	public static final String CUBE_BACKGROUND_LIST3 = "cube_background_list3";
	public static final String CUBE_BACKGROUND_LIST4 = "cube_background_list4";
	public static final String CUBE_BACKGROUND_LIST5 = "cube_background_list5";
	public static final String CUBE_BACKGROUND_LIST6 = "cube_background_list6";

	/**
	 * Maps each face's background-list key to that face's file-name key, e.g.
	 * CUBE_BACKGROUND_LIST3 to "backgroundCubeFileFace3".
	 */
	public static HashMap<String,String> cubeBackgroundFileMap;
	
	
	public static final String SHARED_PREFERENCES_CUBE = "shared_preferences_cube";
	// file names of the saved backgrounds of the cube faces
	public static final String BACKGROUND_CUBE_FILE_FACE_XX = "backgroundCubeFileFace";
	/**
	 * Each face file name is the shared prefix followed by the face number, 1 to 6.
	 */
	public static final String BACKGROUND_CUBE_FILE_FACE_1 = BACKGROUND_CUBE_FILE_FACE_XX + "1";
	public static final String BACKGROUND_CUBE_FILE_FACE_2 = BACKGROUND_CUBE_FILE_FACE_XX + "2";
	public static final String BACKGROUND_CUBE_FILE_FACE_3 = BACKGROUND_CUBE_FILE_FACE_XX + "3";
	public static final String BACKGROUND_CUBE_FILE_FACE_4 = BACKGROUND_CUBE_FILE_FACE_XX + "4";
	public static final String BACKGROUND_CUBE_FILE_FACE_5 = BACKGROUND_CUBE_FILE_FACE_XX + "5";
	public static final String BACKGROUND_CUBE_FILE_FACE_6 = BACKGROUND_CUBE_FILE_FACE_XX + "6";
	public static final String EMPTY_STRING = "";
	
	// CUBE SOUND KEYS
	public static final String CUBE_SONG_URI = "cube_song_uri";
	public static final String CUBE_SONG_URI_UPDATE_DATE = "cube_song_uri_update_date";
	public static final String CUBE_SONG_NAME = "cube_song_name";
	public static final String CUBE_SONG_LOOPING = "cube_song_looping";
	
	
	// MUSIC PLAYER BTNs TEXT VALUES
	public static final String PAUSE = "pause";
	/**
	 * Matched with equals against the activity's command string; PLAY with a saved non-zero
	 * position resumes rather than restarting the song.
	 */
	public static final String PLAY = "play";
	public static final String RESUME = "resume";
	public static final String STOP = "stop";
	public static final String REPLAY = "replay";

	// default extra word for the cube
	public static String extraCubeWord = "LOVE";

	/**
	 * Degrees added to the cube angle per frame, used until the renderer reads the saved int and
	 * divides it by 10.
	 */
	public static float defaultSpeedCube = 0.4f;//updated in the renderer
	public static float defaultCubeSize = 1.2f;
	public static boolean showDownTimeIsOverMessage;
	public static String[] cubeSizesList;
	public static HashMap<Integer,Float> cubeSizeValuesMap;
	
	/**
	 * Key into cubeSizeValuesMap; 2 maps to 1.2, the same value as defaultCubeSize.
	 */
	public static int defaultCubeSizeINT = 2;
	/**
	 * Stored form of the speed: 4 / 10 gives 0.4, matching defaultSpeedCube.
	 */
	public static int defaultSpeedCubeINT = 4;//saved without dividing by 10
	public static HashMap<String,String> cubeSidesValuesMap;
	public static String defaultFacePic = "wedding1";
	
	//INITIATORS
	
	static{
		// Runs once when the class is first used, so the tables are filled before any outside read
		// of these fields.
		initiateCubeSizeValuesMap();
		initiateCubeSizesList();
		initiateCubeBackgroundFileMap();
	}
	
	
	private static void initiateCubeBackgroundFileMap(){
		cubeBackgroundFileMap = new HashMap<String, String>();
		cubeBackgroundFileMap.put(CUBE_BACKGROUND_LIST, BACKGROUND_CUBE_FILE_FACE_1);
		cubeBackgroundFileMap.put(CUBE_BACKGROUND_LIST2, BACKGROUND_CUBE_FILE_FACE_2);
		cubeBackgroundFileMap.put(CUBE_BACKGROUND_LIST3, BACKGROUND_CUBE_FILE_FACE_3);
		cubeBackgroundFileMap.put(CUBE_BACKGROUND_LIST4, BACKGROUND_CUBE_FILE_FACE_4);
		cubeBackgroundFileMap.put(CUBE_BACKGROUND_LIST5, BACKGROUND_CUBE_FILE_FACE_5);
		cubeBackgroundFileMap.put(CUBE_BACKGROUND_LIST6, BACKGROUND_CUBE_FILE_FACE_6);
		
	}

	private static void initiateCubeSizesList(){
		// Four labels in ascending size, one per entry of cubeSizeValuesMap.
		cubeSizesList = new String[4];
		cubeSizesList[0] = "XS";
		cubeSizesList[1] = "S";
		cubeSizesList[2] = "M";
		cubeSizesList[3] = "L";
		
	}
	
	private static void initiateCubeSizeValuesMap(){
		cubeSizeValuesMap = new HashMap<Integer, Float>();
		cubeSizeValuesMap.put(1, 0.7f);
		cubeSizeValuesMap.put(2, 1.2f);
		cubeSizeValuesMap.put(3, 1.7f);
		cubeSizeValuesMap.put(4, 2.1f);
	}
		
	//====================================================================================================
	// LOGIC METHODS
	//====================================================================================================
	
	public static boolean isUploadPic(int resourceID){
		// The map's Integer is compared by value with the boxed resourceID, so only the id stored
		// under "wedding0" returns true.
		if (WeddingCountdownConstants.backgroundMap.get("wedding0").equals(resourceID)){
			return true;
		}
		return false;
		
		
	}
}
