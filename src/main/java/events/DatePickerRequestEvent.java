package events;

import java.util.Date;

import j1.InputValueContext;

/**
 * EventBus event: an input item asks for the date picker. date is the current value, or null.
 */
public final class DatePickerRequestEvent {
    public final InputValueContext scrollTarget;
    public Date date;

    public DatePickerRequestEvent(InputValueContext scrollTarget) {
        this.scrollTarget = scrollTarget;
    }
}
