/*
 * App-wide constant strings, numbers and lookup tables shared by the other classes. The utility
 * class picks a random background by building "wedding" plus an index and reading it from
 * backgroundMap. It picks a text colour name from backgroundRandomColorsMap for that background,
 * and fontNameAndHashtag turns colour names into hex codes. The static maps are filled once, when
 * the class loads, and all of them but licensedFontsList are final fields whose entries can still
 * change.
 */
package com.garrivel.weddingcountdown;

import java.util.HashMap;
import java.util.Map;

/**
 * This class holds all the constants in the use of the code
 */

public class WeddingCountdownConstants {
    public static final String SP_InitAlarmNotification = "Shared_Preferences_InitAlarmNotification";
    public static final String SP_WeddingGeneral_CONSTANT = "Shared_Preferences_Wedding_General";
    public static final String APP_NAME = "Wedding Day Countdown APP";
    public static final String IMAGE_UPLOADED_SUCCESSFULLY = "image uploaded, click to continue";
    public static final String IS_UPLOAD_IMAGE_CLICKED = "isUploadImageClicked";
    public static final String IS_UPLOAD_IMAGE_CLICKED_UPDATE_DATE = "isUploadImageClicked_update_date";
    public static final String BACKGROUND_FILE_NAME = "backgroundFileName";
    public static final String BACKGROUND_FILE_NAME_UPDATE_DATE = "backgroundFileName_update_date";
    public static final String PLEASE_COMPLETE_YOUR_SETTINGS = "Please complete your settings";
    public static final CharSequence TIME_FINISH_PUSH_NOTIFICATION_CONTENT_TITLE = "CONGRATULATIONS";
    public static final CharSequence TIME_FINISH_PUSH_NOTIFICATION_CONTENT_TEXT = "Congratulations, Wishing you a lifetime of love and happiness!";
    public static final int UNIQUE_PENDINGINTENT_ID_FOR_ALARM = 1111;
    /**
     * The value is stored as a string so it matches a key of intervalNotificationTime, which maps
     * "86400000" to 86,400,000 ms, one day.
     */
    public static final String INTERVAL_DAY_NOTIFICATION = "86400000"; //24 * 60 * 60 * 1000;
    public static final Long DAYS_UNTIL_DOWNTIME_IS_OVER = 0L;
    public static final int NUMBER_OF_NOTIFICATION_MESSAGES = 6;
    public static final String DOWNTIME_IS_OVER_MESSAGE = "Just Married :)";
    public static final int NUMBER_OF_QUOTES = 51;
    /**
     * Matches the "comic_andy" case in updateTextViewTypeface and a key of licensedFontsList; the
     * typeface switch also falls back to this font for unknown names.
     */
    public static final String DEFAULT_FONT_TYPE = "comic_andy";

    /**
     * updateBackgroundPreference adds a random index from 0 to backgroundMap.size() minus 1 to
     * this prefix, so the backgroundMap keys must run with no gaps from "wedding0".
     */
    public static final String BACKGROUND_FILE_NAME_PREFIX = "wedding";
    /**
     * Written as HH:mm, which TimePreference.getHour and getMinute split into 8 and 30.
     */
    public static final String DEFAULT_NOTIFICATION_STARTING_TIME = "08:30";


    public static final String CAPTURED_SCREEN_FILE_NAME = "Wedding";
    public static final String DEFAULT_Message_To_Setup_Wedding_Time = "Click here to setup the wedding date";
    /**
     * getColorByHTMLCode falls back to this when a code does not start with '#', and
     * getRandomBackgroundFont returns it for an unknown background.
     */
    public static final String COLOR_WHITE = "#FFFFFF";
    public static final String COLOR_BLACK = "#000000";
    public static final int SHOW__FULLSCREEN_ADS_AFTER_X_STARTS = 3;
    public static final int SHOW__QUOTE_ADS_AFTER_X_STARTS = 2;
    public static final int SHOW__CUBE_ADS_AFTER_X_STARTS = 3;

    /**
     * There are 13 entries, wedding0 to wedding12; adding an image needs the next number, or the
     * random pick will never reach it.
     */
    public static final Map<String, Integer> backgroundMap = new HashMap<>();
    static {

        backgroundMap.put("wedding0",     R.drawable.wedding0);
        backgroundMap.put("wedding1",     R.drawable.wedding1);
        backgroundMap.put("wedding2",     R.drawable.wedding2);
        backgroundMap.put("wedding3",     R.drawable.wedding3);
        backgroundMap.put("wedding4",     R.drawable.wedding4);
        backgroundMap.put("wedding5",     R.drawable.wedding5);
        backgroundMap.put("wedding6",     R.drawable.wedding6);
        backgroundMap.put("wedding7",     R.drawable.wedding7);
        backgroundMap.put("wedding8",     R.drawable.wedding8);
        backgroundMap.put("wedding9",     R.drawable.wedding9);
        backgroundMap.put("wedding10",    R.drawable.wedding10);
        backgroundMap.put("wedding11",    R.drawable.wedding11);
        backgroundMap.put("wedding12",    R.drawable.wedding12);
    }

    /**
     * getRandomBackgroundFont takes getRandomNumber(length) minus 1 as the index: for wedding0,
     * length 2 gives 1 or 2, so index 0 or 1, "White" or "Maroon".
     */
    public static final Map<String, String[]> backgroundRandomColorsMap = new HashMap<>();
    static {
        // Every colour name used in these arrays is a key of fontNameAndHashtag, so each one has a
        // hex code.
        backgroundRandomColorsMap.put("wedding0",     new String[]{"White", "Maroon"});
        backgroundRandomColorsMap.put("wedding1",     new String[]{"White", "Black", "Yellow", "Aqua", "Navy"});
        backgroundRandomColorsMap.put("wedding2",     new String[]{"White", "Black", "Yellow", "Aqua", "Blue", "Fuchsia", "Purple"});
        backgroundRandomColorsMap.put("wedding3",     new String[]{"White", "Black", "Gray", "Maroon", "Teal", "Purple", "Navy"});
        backgroundRandomColorsMap.put("wedding4",     new String[]{"White", "Silver", "Gray", "Maroon", "Teal"});
        backgroundRandomColorsMap.put("wedding5",     new String[]{"White", "Lime", "Yellow"});
        backgroundRandomColorsMap.put("wedding6",     new String[]{"White", "Black", "Navy", "Yellow", "Maroon", "Purple"});
        backgroundRandomColorsMap.put("wedding7",     new String[]{"White", "Black", "Teal", "Blue", "Navy", "Yellow", "Fuchsia", "Maroon", "Purple"});
        backgroundRandomColorsMap.put("wedding8",     new String[]{"White", "Aqua", "Yellow", "Fuchsia", "Purple"});
        backgroundRandomColorsMap.put("wedding9",     new String[]{"White", "Silver", "Aqua", "Yellow", "Fuchsia", "Maroon", "Purple"});
        backgroundRandomColorsMap.put("wedding10",    new String[]{"White", "Silver", "Gray", "Olive", "Lime", "Yellow", "Teal", "Maroon", "Purple"});
        backgroundRandomColorsMap.put("wedding11",    new String[]{"White", "Yellow", "Maroon", "Purple"});
        backgroundRandomColorsMap.put("wedding12",    new String[]{"White", "Black", "Blue", "Maroon", "Navy", "Purple"});
    }

    public static final String defaultFontColor = "#FFFFFF";

    /**
     * Colour names are mapped to HTML hex codes that getColorByHTMLCode can parse, since each
     * starts with '#'.
     */
    public static final Map<String, String> fontNameAndHashtag = new HashMap<>();
    static {

        fontNameAndHashtag.put("White", "#FFFFFF");
        fontNameAndHashtag.put("Silver", "#C0C0C0");
        fontNameAndHashtag.put("Gray", "#808080");
        fontNameAndHashtag.put("Black", "#000000");
        fontNameAndHashtag.put("Red", "#FF0000");
        fontNameAndHashtag.put("Maroon", "#800000");
        fontNameAndHashtag.put("Yellow", "#FFFF00");
        fontNameAndHashtag.put("Olive", "#808000");
        fontNameAndHashtag.put("Lime", "#00FF00");
        fontNameAndHashtag.put("Green", "#008000");
        fontNameAndHashtag.put("Aqua", "#00FFFF");
        fontNameAndHashtag.put("Teal", "#008080");
        fontNameAndHashtag.put("Blue", "#0000FF");
        fontNameAndHashtag.put("Navy", "#000080");
        fontNameAndHashtag.put("Fuchsia", "#FF00FF");
        fontNameAndHashtag.put("Purple", "#800080");
    }

    /**
     * Named keys and their millisecond strings map to the same values, so a saved setting in
     * either form finds the same interval.
     */
    public static final Map<String, Long> intervalNotificationTime = new HashMap<>();
    static {
        // The long suffix widens the result; 1000*60*60 is 3,600,000 as an int, then times 24L
        // gives 86,400,000.
        intervalNotificationTime.put("DAY", 1000 * 60 * 60 * 24L);
        intervalNotificationTime.put("HALF_DAY", 1000 * 60 * 60 * 12L);
        intervalNotificationTime.put("HOUR", 1000 * 60 * 60 * 1L);
        intervalNotificationTime.put("HALF_HOUR", 1000 * 60 * 30L);

        intervalNotificationTime.put("86400000", 1000 * 60 * 60 * 24L);
        intervalNotificationTime.put("43200000", 1000 * 60 * 60 * 12L);
        intervalNotificationTime.put("3600000", 1000 * 60 * 60 * 1L);
        // 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes and is also the key text.
        intervalNotificationTime.put("1800000", 1000 * 60 * 30L);
    }

    public static final Map<String, String> connectorsWords = new HashMap<>();
    static {
        connectorsWords.put("to", "to");
    }

    public static Map<String, Integer> licensedFontsList = new HashMap<>();
    static {
        // The keys are the same resource-style font names that updateTextViewTypeface accepts; the
        // two script fonts share one licence text.
        licensedFontsList.put("dancing_script_regular", R.raw.font_sil_open_license);
        licensedFontsList.put("alex_brush_regular", R.raw.font_sil_open_license);
        licensedFontsList.put("comic_andy", R.raw.font_1001fonts);
        licensedFontsList.put("quikhand", R.raw.font_quikhand);
    }
}
