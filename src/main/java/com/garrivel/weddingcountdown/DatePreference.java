/*
 * Edits a date stored as a string through a DatePicker dialog. onSetInitialValue parses the stored
 * or default string into the three int fields, onBindDialogView loads them into the picker that
 * onCreateDialogView made, and onDialogClosed reads the picker back, formats the string and
 * persists it if the change listener accepts. setText and getText read and write the string
 * directly, and the summary is held in its own field.
 */
package com.garrivel.weddingcountdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A preference that displays a dialog with a date picker.
 *
 * After a date is selected, its string value ("year-month-day",
 * month starting at 1) is saved to shared preferences.
 */


public class DatePreference extends DialogPreference {

    /**
     * These hold the date in stored form, with the month from 1 to 12. They are zero until
     * onSetInitialValue runs, which the dialog calls itself when nothing is stored.
     */
    private int lastDate=0;
    private int lastMonth=0;
    private int lastYear=0;
    private DatePicker picker=null;

    private String dateval=null;

    private CharSequence mSummary;


    /**
     * Splits on "-" and parses the first part; these three getters need at least three numeric
     * parts, or the array index or parseInt throws. Leading zeros are accepted, so "07" gives 7.
     */
    public static int getYear(String date) {
        return Integer.parseInt(date.split("-")[0]);
    }

    public static int getMonth(String date) {
        return Integer.parseInt(date.split("-")[1]);
    }

    public static int getDate(String date) {
        return Integer.parseInt(date.split("-")[2]);
    }

    public DatePreference(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);

        setPositiveButtonText("Set");
        setNegativeButtonText("Cancel");
    }

    @Override
    protected View onCreateDialogView() {
        picker=new DatePicker(getContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Hides the calendar view on Honeycomb and later, where the call exists.
            picker.setCalendarViewShown(false);
        }

        return(picker);
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        if (lastYear == 0) { // nothing stored: the framework never called onSetInitialValue
            onSetInitialValue(true, null);
        }
        // the stored month starts at 1, the picker's at 0
        picker.updateDate(lastYear,lastMonth-1,lastDate);

    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            lastYear = picker.getYear();
            // Picker months run 0 to 11, so 11 is stored as 12; no zero padding is added, so
            // one-digit months and days stay one digit.
            lastMonth = picker.getMonth()+1;
            lastDate = picker.getDayOfMonth();
            String date=String.valueOf(lastYear)+"-"+String.valueOf(lastMonth)+"-"+String.valueOf(lastDate);

            // The listener can veto, and the string is persisted only when it returns true; the
            // int fields keep the picked date either way.
            if (callChangeListener(date)) {
                persistString(date);
            }
        }
    }
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Passes the android:defaultValue text through as a String; it reaches onSetInitialValue
        // as defaultValue.
        return(a.getString(index));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        dateval=null;

        if (restoreValue) {
            if (defaultValue==null) {
                Calendar calendar = Calendar.getInstance();
                // With no default, the current moment formatted with dashes serves as the
                // fallback; the getters read only the first three of its six parts, so the time
                // parts are ignored.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
                String curDate = sdf.format(calendar.getTime());
                dateval = getPersistedString(curDate);
            }
            else {
                // A persisted value wins, and the default is used only when nothing is stored.
                dateval=getPersistedString(defaultValue.toString());
            }
        }
        else {
            dateval=defaultValue.toString();
        }

        lastYear=getYear(dateval);
        lastMonth=getMonth(dateval);
        lastDate=getDate(dateval);
    }

    //these add support for dependency
    public void setText(String text) {
        // Compares the dependent-disable state before and after storing, so notifyDependencyChange
        // fires only when it flips.
        final boolean wasBlocking = shouldDisableDependents();

        dateval = text;

        persistString(text);

        final boolean isBlocking = shouldDisableDependents();
        if (isBlocking != wasBlocking) {
            notifyDependencyChange(isBlocking);
        }
    }

    public String getText() {
        return dateval;
    }

    @Override
    public CharSequence getSummary() {
        // Returns only the locally held summary; the superclass summary is not consulted.
        return mSummary;
    }

    @Override
    public void setSummary(CharSequence summary) {
        // Updates and notifies only on a real change: null to text, text to null, or unequal text;
        // an equal summary causes no redraw.
        if (summary == null && mSummary != null || summary != null && !summary.equals(mSummary)) {
            mSummary = summary;
            notifyChanged();
        }
    }
}
