package com.garrivel.weddingcountdown;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.garrivel.weddingcountdown.cubeopengl.OpenGlUtil;

/**
 * A list of cube speeds that stores the chosen one as an int, which MyGLRenderer reads with
 * getInt and divides by 10.
 */
public class CubeSpeedPreference extends ListPreference {

    public CubeSpeedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        return persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        return String.valueOf(getPersistedInt(OpenGlUtil.defaultSpeedCubeINT));
    }
}
