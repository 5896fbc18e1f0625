package com.selnenia.kace.k1mobile.ui;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class TimestampEditDialogFragment_ViewBinding implements Unbinder {
    public TimestampEditDialogFragment_ViewBinding(TimestampEditDialogFragment target, View source) {
        // Both pickers must be in the layout bound in onCreateDialog, which uses them right after
        // binding.
        target.timePicker = Utils.castView(Utils.findRequiredView(source, R.id.timePicker, "field 'timePicker'"), R.id.timePicker, "field 'timePicker'", TimePicker.class);
        target.datePicker = Utils.castView(Utils.findRequiredView(source, R.id.datePicker, "field 'datePicker'"), R.id.datePicker, "field 'datePicker'", DatePicker.class);
    }
}
