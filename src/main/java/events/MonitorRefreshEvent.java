package events;

/**
 * EventBus event: the monitoring alert count is reset and the alert views refresh.
 */
public final class MonitorRefreshEvent {
}
