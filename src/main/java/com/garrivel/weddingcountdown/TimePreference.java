/*
 * Lets the user pick a time of day in a dialog and stores it as an "hour:minute" string.
 * onSetInitialValue reads the saved or default string, splits it with getHour and getMinute, and
 * passes the parts to setTime. setTime keeps the fields, saves the string and notifies listeners.
 * When the dialog opens, the picker is filled from the fields; on "Set", the picker's values go
 * through the change listener and then setTime. The summary shows the same time in 12-hour form.
 */
package com.garrivel.weddingcountdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time Preference setting class
 * This class handles the setting of notification starting time
 */
public class TimePreference extends DialogPreference {
    /**
     * Used when nothing has been saved yet, which gives hour 0 and minute 0.
     */
    private final String DEFAULT_VALUE = "00:00";

    private int mHour = 0;
    private int mMinute = 0;

    /**
     * Made in onCreateDialogView, so onBindDialogView and onDialogClosed rely on that call coming
     * first.
     */
    private TimePicker picker = null;

    public static int getHour(String time) {
        // Splits on the colon, so "08:30" gives ["08", "30"] and hour 8; non-numeric text throws
        // NumberFormatException.
        String[] pieces = time.split(":");

        return(Integer.parseInt(pieces[0]));
    }

    public static int getMinute(String time) {
        // A string with no colon has no second piece, so this throws
        // ArrayIndexOutOfBoundsException.
        String[] pieces = time.split(":");

        return(Integer.parseInt(pieces[1]));
    }

    public TimePreference(Context ctxt) {
        this(ctxt, null);
    }

    public TimePreference(Context ctxt, AttributeSet attrs) {
        this(ctxt, attrs, 0);
    }

    public TimePreference(Context ctxt, AttributeSet attrs, int defStyle) {
        super(ctxt, attrs, defStyle);

        setPositiveButtonText("Set");
        setNegativeButtonText("Cancel");
    }

    public void setTime(int hour, int minute) {
        mHour=hour;
        mMinute=minute;

        String time = toTime(mHour, mMinute);
        persistString(time);

        notifyDependencyChange(shouldDisableDependents());

        notifyChanged();
    }

    public String toTime(int hour, int minute) {

        // No zero padding: (8, 5) gives "8:5", which getHour and getMinute still read back as 8
        // and 5.
        return(String.valueOf(hour) + ":" + String.valueOf(minute));
    }

    /**
     * Updates summary of preference
     * */
    public void updateSummary() {
        // For 14:30, toDate reads it as HH:mm and time24to12 returns "02:30 PM".
        setSummary(time24to12(String.valueOf(mHour) + ":" + String.valueOf(mMinute)));
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        return(picker);
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        picker.setCurrentHour(mHour);
        picker.setCurrentMinute(mMinute);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            int hour=picker.getCurrentHour();
            int minute=picker.getCurrentMinute();

            String time=toTime(hour, minute);

            // If the listener rejects the value, this returns before setTime, so the saved value
            // and summary stay as they were.
            if (!callChangeListener(time)) {
                return;
            }

            setTime(hour, minute);
            updateSummary();
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default comes from the XML attribute as a string, in the same form getHour and
        // getMinute parse.
        return(a.getString(index));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String time;

        if (restoreValue) {
            if (defaultValue==null) {
                time=getPersistedString(DEFAULT_VALUE);
            }
            else {
                time=getPersistedString(DEFAULT_VALUE);
            }
        }
        else {
            // When not restoring, defaultValue must be non-null, or toString throws.
            time=defaultValue.toString();
        }

        setTime(getHour(time), getMinute(time));
        updateSummary();
    }

    // converting time to Date Object
    public static Date toDate(String string) {

        // Locale.US keeps the digits and AM/PM markers the same on every device; a ParseException
        // leaves the result null.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);

        Date date = null;
        try {
            date = format.parse(string);

        } catch (ParseException ignored) {}

        return date;
    }

    //converting Time 24 hours to 12 hour format
    public static String time24to12(String time) {

        Date date = toDate(time);

        if(date != null){
            return new SimpleDateFormat("hh:mm a", Locale.US).format(date);
        }
        else {
            // Text that toDate cannot parse is shown as it is.
            return time;
        }
    }
}
