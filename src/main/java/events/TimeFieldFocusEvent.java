package events;

/**
 * EventBus event: a start or end time field took the focus.
 */
public final class TimeFieldFocusEvent {
}
