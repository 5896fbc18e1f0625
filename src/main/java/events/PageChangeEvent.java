package events;

/**
 * EventBus event: the shown page of a pager changed.
 */
public final class PageChangeEvent {
}
