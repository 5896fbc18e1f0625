package events;

/**
 * EventBus event: the stored push notification is cleared.
 */
public final class ClearNotificationEvent {
}
