package app.dialog;

import android.widget.TimePicker;

import com.selnenia.kace.k1mobile.ui.TimePickerView;

import events.TimeChangedEvent;
import app.model2.TimeOfDay;

/**
 * A simple listener that posts an event whenever the user changes the time.
 */
public class TimeChangeListener implements TimePicker.OnTimeChangedListener {
    /**
     * The view keeps the last time posted, so events are shared across callbacks from this picker.
     */
    public final TimePickerView view;

    public TimeChangeListener(TimePickerView view){
        this.view = view;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Don't announce an event if we haven't actually changed the time since last event.
        TimeOfDay currTime = new TimeOfDay(hourOfDay, minute);
        // The first change always posts because the stored time starts null. After that,
        // TimeOfDay.equals decides, so repeated callbacks for the same hour and minute post
        // nothing.
        if (this.view.timeChangeCallback == null || !this.view.timeChangeCallback.equals(currTime)) {
            TimeChangedEvent event = new TimeChangedEvent(currTime);
            de.greenrobot.event.EventBus.getDefault().post(event);
            // Updated only after posting, so a skipped callback leaves the last posted time in
            // place.
            this.view.timeChangeCallback = currTime;
        }
    }

}
