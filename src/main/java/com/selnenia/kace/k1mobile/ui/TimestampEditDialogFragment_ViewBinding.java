/*
 * Connects TimestampEditDialogFragment's timePicker and datePicker fields to the views with those
 * IDs in the inflated dialog layout, and nulls both fields again on unbind.
 */
package com.selnenia.kace.k1mobile.ui;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class TimestampEditDialogFragment_ViewBinding implements Unbinder {
    private TimestampEditDialogFragment target;

    public TimestampEditDialogFragment_ViewBinding(TimestampEditDialogFragment target, View source) {
        this.target = target;
        target.timePicker = Utils.castView(Utils.findRequiredView(source, R.id.timePicker, "field 'timePicker'"), R.id.timePicker, "field 'timePicker'", TimePicker.class);
        // Each lookup throws if its ID is missing or the view has another type, so a layout that
        // lacks either picker fails at bind time.
        target.datePicker = Utils.castView(Utils.findRequiredView(source, R.id.datePicker, "field 'datePicker'"), R.id.datePicker, "field 'datePicker'", DatePicker.class);
    }

    @Override
    public void unbind() {
        TimestampEditDialogFragment target = this.target;
        // target is cleared before the fields, so any later unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timePicker = null;
        target.datePicker = null;
    }
}
