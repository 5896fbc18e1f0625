/*
 * Builds a time-picker request event seeded with the item's current time text, when that text
 * parses.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.util.AttributeSet;

import j1.InputValueContext;

import j3.PickerInputItemView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import app.model2.TimeOfDay;

import events.TimePickerRequestEvent;

public class TimePickerPickerInputValueItemView extends PickerInputItemView {

    /**
     * Build a new TimePickerPickerInputValueItemView
     */
    public TimePickerPickerInputValueItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Object createInputValue(InputValueContext context) {
        TimePickerRequestEvent inputValue = new TimePickerRequestEvent(context);

        try {
            String valueS = getValue();
            // TimeOfDay.formatter decides which text parses; only the time fields read below are
            // used from the Date.
            Date d = TimeOfDay.formatter.parse(valueS);
            // Calendar extracts the 24-hour hour and the minute from the parsed Date in the
            // default time zone.
            Calendar c = Calendar.getInstance();
            c.setTime(d);

            inputValue.time = new TimeOfDay(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

        } catch (ParseException ignored) {}

        // On a ParseException the event is returned with its time left unset.
        return inputValue;
    }
}
