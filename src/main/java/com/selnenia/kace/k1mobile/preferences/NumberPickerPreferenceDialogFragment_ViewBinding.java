package com.selnenia.kace.k1mobile.preferences;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import g1.c_2;

public final class NumberPickerPreferenceDialogFragment_ViewBinding implements Unbinder {
    /**
     * Binds the dialog's message text and number picker by view id; each quoted string names the
     * field being filled.
     */
    public NumberPickerPreferenceDialogFragment_ViewBinding(NumberPickerPreferenceDialogFragment target, View source) {
        int ignored = c_2.a;
        target.textDialogMessage = c_2.b(source.findViewById(R.id.text_dialog_message), R.id.text_dialog_message, "field 'textDialogMessage'", TextView.class);
        target.numberPicker = c_2.b(source.findViewById(R.id.number_picker), R.id.number_picker, "field 'numberPicker'", NumberPicker.class);
    }
}
