package events;

/**
 * EventBus event about one ticket: kind 1 = created, 2 = edited.
 */
public final class TicketEvent {
    public final int kind;
    public final long ticketId;

    public TicketEvent(int kind, long ticketId) {
        this.kind = kind;
        this.ticketId = ticketId;
    }
}
