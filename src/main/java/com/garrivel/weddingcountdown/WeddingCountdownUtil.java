package com.garrivel.weddingcountdown;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * WeddingCountdownUtil class hold the shared preferences of the app
 * and other utilities functions
 */

public class WeddingCountdownUtil {

    /**
     * isToChangeBackgroundRandomly, isToChangeBackgroundFontRandomly and
     * updateBackgroundPreference read preferences and resources directly, so both must be assigned
     * before those calls or a NullPointerException follows.
     */
    public static SharedPreferences preferences;
    public static Resources resources;
    public static SharedPreferences weddingGeneral_preference;

    /**
     * Get a diff between two dates
     * @param date1 the oldest date
     * @param date2 the newest date
     * @param timeUnit the unit in which you want the diff
     * @return the diff value, in the provided unit
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // Negative when date2 is before date1. TimeUnit.convert truncates: 36 hours (129,600,000
        // ms) in DAYS gives 1.
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
    }

    /**
     * return random number between 1 and max number
     * @param maxNumber max number for the random number
     * @return random number between 1 and max number
     */
    public static int getRandomNumber(int maxNumber){
        // Math.random() is in [0, 1), so the result is 1..maxNumber inclusive; for 5 it is one of
        // 1 to 5, and for 0 or 1 it is always 1.
        return (int) ((Math.random() * maxNumber) + 1);
    }

    /**
     * this method gets the name of id field name in R resource file
     * and return its value (int)
     * @param protectedFieldName name of the field to look up first
     * @param publicFieldName name of the field to look up if the first one is not found
     * @return the value of field by the field name
     */
    public static int getStringIdByStringFieldName(String protectedFieldName, String publicFieldName) {
        // Fields of R.string are static, so getInt is called with null.
        Field field = null;

        try {
            field = R.string.class.getField(protectedFieldName);
        } catch (Exception ignored) {}

        // If the first name is missing, field is still null and getInt throws; that is caught so
        // the second name is tried.
        try {
            return field.getInt(null);
        } catch (Exception ignored) {
            //NOTE! if field is not found try with the public field
        }

        try {
            field = R.string.class.getField(publicFieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // If the second name is also missing, field is null and the NullPointerException from
        // getInt is not caught here.
        int value = 0;

        try {
            value = field.getInt(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static int getColorByHTMLCode(String colorCode) {

        // A value not starting with '#', e.g. "Maroon", becomes white; an empty string throws at
        // charAt(0), and a malformed code such as "#12" makes parseColor throw
        // IllegalArgumentException.
        colorCode = (colorCode.charAt(0) == '#') ? colorCode : WeddingCountdownConstants.COLOR_WHITE;

        return Color.parseColor(colorCode);
    }

    //update textView typeface from resource
    public static void updateTextViewTypeface(Context context, TextView textView, String typefaceType){

        if(context == null) {
            return;
        }

        // Accepts both display names and resource names; an unknown name falls back to comic_andy.
        // A null name throws from the switch.
        switch (typefaceType){
            case "Dancing Script":
            case "dancing_script_regular":
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.dancing_script_regular));
                break;
            case "Alex Brush":
            case "alex_brush_regular":
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.alex_brush_regular));
                break;
            case "Comic Andy":
            case "comic_andy":
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.comic_andy));
                break;
            case "Quick Hand":
            case "quikhand":
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.quikhand));
                break;
            case "ITALIC":
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                break;
            case "DEFAULT":
                textView.setTypeface(Typeface.DEFAULT);
                break;
            case "DEFAULT_BOLD":
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case "SANS_SERIF":
                textView.setTypeface(Typeface.SANS_SERIF);
                break;
            case "SERIF":
                textView.setTypeface(Typeface.SERIF);
                break;
            case "BOLD":
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case "BOLD_ITALIC":
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                break;
            case "NORMAL":
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            default:
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.comic_andy));
        }
    }
    public static void generateNoteOnSD(Context context, String sFileName, String sBody) {
        try {
            // Directory "Wedding_Countdown" at the external storage root; mkdir creates only this
            // one level and its result is not checked, so a failure shows up as an IOException
            // from FileWriter.
            File root = new File(Environment.getExternalStorageDirectory() + "/"+ "Wedding Countdown".replace(' ', '_'));
            if (!root.exists()) {
                root.mkdir();
            }
            File gpxfile = new File(root, sFileName + ".txt");
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(sBody);
            writer.flush();
            writer.close();
            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void initPrefernces(Context context) {
        if(preferences == null){
            // Keeping the application context means the static field never holds an activity. Only
            // the first call has an effect.
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
    }

    public static String uriToString(Uri uri){
        return (uri != null) ? uri.toString() : null;
    }

    public static Uri stringToURI(String uriString){
        return (uriString != null) ? Uri.parse(uriString) : null;
    }

    public static boolean isStringEmpty(String value){
        return ((value == null) || (value.isEmpty()));
    }

    public static boolean isToChangeBackgroundRandomly(){
        // true when the setting has never been stored.
        return WeddingCountdownUtil.preferences.getBoolean(
                WeddingCountdownUtil.resources.getString(R.string.change_background_randomly_key)
                , true);
    }

    public static boolean isToChangeBackgroundFontRandomly(){
        return WeddingCountdownUtil.preferences.getBoolean(
                WeddingCountdownUtil.resources.getString(R.string.change_background_font_randomly_key)
                , true);
    }
    public static String getRandomBackgroundFont(String backgroundName){

        if((isStringEmpty(backgroundName))
            || (!WeddingCountdownConstants.backgroundRandomColorsMap.containsKey(backgroundName))){

            return WeddingCountdownConstants.COLOR_WHITE;
        }

        // Shifts 1..length to an index 0..length-1; for five colors the index is 0 to 4.
        int randomNumber = WeddingCountdownUtil.getRandomNumber(WeddingCountdownConstants.backgroundRandomColorsMap.get(backgroundName).length);
        randomNumber = (randomNumber - 1 < 0) ? 0 : randomNumber - 1;
        return WeddingCountdownConstants.backgroundRandomColorsMap.get(backgroundName)[randomNumber];
    }

    /**
     * With random on, the given name is ignored and replaced by prefix + 0..size-1, e.g.
     * "wedding7"; with random off, a null name writes nothing.
     */
    public static void updateBackgroundPreference(String backgroundName, boolean isToChangeBackgroundRandomly){

        // If user selected to change background randomly
        if(isToChangeBackgroundRandomly){

            //get the size of map and generate a random number from it.
            int randomNumber = WeddingCountdownUtil.getRandomNumber(WeddingCountdownConstants.backgroundMap.size());

            // background names are numbered from 0
            randomNumber = (randomNumber - 1 < 0) ? 0 : randomNumber - 1;
            backgroundName = WeddingCountdownConstants.BACKGROUND_FILE_NAME_PREFIX + randomNumber;
        }

        if(backgroundName != null){
            SharedPreferences.Editor editor = WeddingCountdownUtil.preferences.edit();
            editor.putString(WeddingCountdownUtil.resources.getString(R.string.background_list), backgroundName);
            // commit writes synchronously, so the new name is persisted once this returns.
            editor.commit();
        }
    }
}
