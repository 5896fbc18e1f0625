package events;

/**
 * EventBus event: the ticket detail was refreshed, so dependent lists reload.
 */
public final class RefreshEvent {
}
