/*
 * An EditTextPreference with no added behaviour: each of its four constructors forwards its
 * arguments unchanged to the superclass constructor of the same shape, so the class can be named
 * in preference XML.
 */
package com.garrivel.weddingcountdown;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class EditTextPreferenceEXT extends EditTextPreference {
    public EditTextPreferenceEXT(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public EditTextPreferenceEXT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Preference XML inflation uses this two-argument constructor.
     */
    public EditTextPreferenceEXT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreferenceEXT(Context context) {
        super(context);
    }
}
