package com.selnenia.kace.k1mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import app.dialog.DatePickerChangeListener;

/**
 * A date picker that reports each change through {@link DatePickerChangeListener}; callers pass
 * {@link #onDateChangedListener} back to {@link #init} when they set a date.
 */
public class DatePickerView extends DatePicker {

    public DatePicker.OnDateChangedListener onDateChangedListener;

    public DatePickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.onDateChangedListener = new DatePickerChangeListener(this);
    }
}
