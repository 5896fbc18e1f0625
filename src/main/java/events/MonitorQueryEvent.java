package events;

/**
 * EventBus event for one push alert of a monitoring query: count is this message's alert count.
 * It is also kept as the pending notification (K1MobileApplication) under the notification_* keys.
 */
public final class MonitorQueryEvent {
    public final long id;
    public final String title;
    public final String body;
    public final long count;
    public final long orgId;
    public final String userName;
    public final String serial;

    public MonitorQueryEvent(long id, String title, String body, long count, long orgId, String userName,
            String serial) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.count = count;
        this.orgId = orgId;
        this.userName = userName;
        this.serial = serial;
    }
}
