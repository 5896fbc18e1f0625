package events;

/**
 * EventBus event: the logged-in session changed.
 */
public final class SessionEvent {
}
