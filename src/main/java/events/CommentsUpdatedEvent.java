package events;

/**
 * EventBus event: the comments of the current ticket changed.
 */
public final class CommentsUpdatedEvent {
}
