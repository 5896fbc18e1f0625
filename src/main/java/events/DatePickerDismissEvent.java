package events;

/**
 * EventBus event posted when the date picker has been shown for a tapped date field.
 */
public final class DatePickerDismissEvent {
}
