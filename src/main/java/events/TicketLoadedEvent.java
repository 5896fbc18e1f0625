package events;

/**
 * EventBus event: the current ticket finished loading.
 */
public final class TicketLoadedEvent {
}
