package events;

/**
 * EventBus event: a text item takes the input, so the custom picker closes (AbstractDrawerActivity).
 */
public final class ShowEventB {
}
