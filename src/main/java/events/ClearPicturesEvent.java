package events;

/**
 * EventBus event: the pending comment pictures are cleared.
 */
public final class ClearPicturesEvent {
}
