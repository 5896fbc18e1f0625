package events;

/**
 * EventBus event: a screen shows its own input, so the custom picker closes (AbstractDrawerActivity).
 */
public final class ShowEventA {
}
