package events;

import app.model2.TimeOfDay;

/**
 * EventBus event: the time picker's time changed.
 */
public final class TimeChangedEvent {
    public final TimeOfDay time;

    public TimeChangedEvent(TimeOfDay time) {
        this.time = time;
    }
}
