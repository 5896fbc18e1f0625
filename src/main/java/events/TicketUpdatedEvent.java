package events;

/**
 * EventBus event: the current ticket changed.
 */
public final class TicketUpdatedEvent {
}
