/*
 * Fills NumberPickerPreferenceDialogFragment's message TextView and NumberPicker from a view by
 * id. unbind nulls both fields and may be called only once.
 */
package com.selnenia.kace.k1mobile.preferences;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class NumberPickerPreferenceDialogFragment_ViewBinding implements Unbinder {
    private NumberPickerPreferenceDialogFragment target;

    public NumberPickerPreferenceDialogFragment_ViewBinding(NumberPickerPreferenceDialogFragment target, View source) {
        this.target = target;
        // Uses plain findViewById rather than a required-view lookup.
        target.textDialogMessage = Utils.castView(source.findViewById(R.id.text_dialog_message), R.id.text_dialog_message, "field 'textDialogMessage'", TextView.class);
        target.numberPicker = Utils.castView(source.findViewById(R.id.number_picker), R.id.number_picker, "field 'numberPicker'", NumberPicker.class);
    }

    @Override
    public void unbind() {
        NumberPickerPreferenceDialogFragment target = this.target;
        // A second unbind throws, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textDialogMessage = null;
        target.numberPicker = null;
    }
}
