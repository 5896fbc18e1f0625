package events;

/**
 * EventBus event: the custom date/time picker was hidden; listeners clear their picker state.
 */
public final class PickerHideEvent {
}
