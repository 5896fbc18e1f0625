package events;

/**
 * EventBus event: the shown asset was saved or changed.
 */
public final class AssetUpdatedEvent {
}
