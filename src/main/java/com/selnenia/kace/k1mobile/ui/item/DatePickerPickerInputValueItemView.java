package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.util.AttributeSet;

import j1.InputValueContext;

import j3.PickerInputItemView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import events.DatePickerRequestEvent;

/**
 * Picker input item view whose input value is a {@link DatePickerRequestEvent}
 * carrying the current date value.
 */
public class DatePickerPickerInputValueItemView extends PickerInputItemView {

    /**
     * Build a new DatePickerPickerInputValueItemView
     */
    public DatePickerPickerInputValueItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always returns the event; its date is set only when the current value parses as
     * year-month-day with hyphens, otherwise it stays as the constructor left it.
     */
    @Override
    public Object createInputValue(InputValueContext context) {
        DatePickerRequestEvent inputValue = new DatePickerRequestEvent(context);

        try {
            String valueS = getValue();
            // Uses the default time zone and locale; text after a matching date is ignored.
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(valueS);

            inputValue.date = d;

        } catch (ParseException ignored) {}

        return inputValue;
    }
}
