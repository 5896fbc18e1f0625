/*
 * TimePicker fixed to 24-hour display that registers a TimeChangeListener built around itself;
 * timeChangeCallback is a public TimeOfDay field it exposes.
 */
package com.selnenia.kace.k1mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

import app.dialog.TimeChangeListener;

import app.model2.TimeOfDay;

public class TimePickerView extends TimePicker {

    public TimeOfDay timeChangeCallback;

    public TimePickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Force 24 hour mode
        this.setIs24HourView(true);
        this.setOnTimeChangedListener(new TimeChangeListener(this));
    }
}
