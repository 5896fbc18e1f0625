/*
 * Stores a time preference as an "hour:minute" string. onSetInitialValue parses the persisted or
 * default string into the hour and minute fields. persistString and notifyChanged are public so
 * the picker dialog can store a new time and refresh the entry.
 */
package com.selnenia.kace.k1mobile.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.kace.k1mobile.R;

public class TimePickerPreference extends DialogPreference {
    public int hour = 0;
    public int minute = 0;

    public TimePickerPreference(Context context, AttributeSet attrs) { 
        super(context, attrs);

        setPositiveButtonText(context.getString(R.string.set));
        setNegativeButtonText(getContext().getString(android.R.string.cancel));
        setDialogLayoutResource(R.layout.pref_time_picker);
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue,
                                     Object defaultValue) {
        String summary;
        if (restorePersistedValue) {
            if (defaultValue == null) {
                // With no default, an unset preference reads as "12:0", giving hour 12 and minute
                // 0.
                summary = getPersistedString("12:0");
            } else {
                summary = getPersistedString(defaultValue.toString());
            }
        } else {
            // When not restoring, defaultValue must not be null.
            summary = defaultValue.toString();
        }

        String[] hourTokens = summary.split(":");
        // "9:30" gives hour 9 and minute 30, while "7" gives hour 7 and minute 0; a non-numeric
        // part throws NumberFormatException.
        hour = hourTokens.length > 0 ? Integer.parseInt(hourTokens[0]) : 0;

        String[] minuteTokens = summary.split(":");
        minute = minuteTokens.length > 1 ? Integer.parseInt(minuteTokens[1]) : 0;
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    /** Public so the picker dialog (TimePickerPreferenceDialogFragment) can store the new time. */
    @Override
    public boolean persistString(String value) {
        return super.persistString(value);
    }

    /** Public so the picker dialog can refresh the entry after storing a new time. */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }
}
