package events;

/**
 * EventBus event: the current ticket was bound to the detail screen.
 */
public final class TicketBoundEvent {
}
