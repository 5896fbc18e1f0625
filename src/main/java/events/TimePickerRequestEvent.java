package events;

import app.model2.TimeOfDay;
import j1.InputValueContext;

/**
 * EventBus event: an input item asks for the time picker. time is the current value, or null.
 */
public final class TimePickerRequestEvent {
    public final InputValueContext scrollTarget;
    public TimeOfDay time;

    public TimePickerRequestEvent(InputValueContext scrollTarget) {
        this.scrollTarget = scrollTarget;
    }
}
