package app.dialog;

import android.widget.DatePicker;

import com.selnenia.kace.k1mobile.ui.DatePickerView;

import events.DateChangedEvent;

/**
 * A simple listener that posts an event whenever the user changes the date.
 */
public class DatePickerChangeListener implements DatePicker.OnDateChangedListener {

    public DatePickerChangeListener(DatePickerView datePicker){
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Posted on every change. monthOfYear is zero-based, as DatePicker reports it.
        DateChangedEvent event = new DateChangedEvent(year, monthOfYear, dayOfMonth);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

}
