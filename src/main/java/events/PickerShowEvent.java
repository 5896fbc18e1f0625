package events;

/**
 * EventBus event: the custom date/time picker is shown.
 */
public final class PickerShowEvent {
}
