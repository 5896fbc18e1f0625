/*
 * Collects a user's notifications that include a given alert. loadDataFromNetwork reads all
 * notifications for the user, then for each one fetches its alerts and keeps the notification when
 * any alert id equals alertId, so it makes one extra client call per notification. The result
 * records the requested offset, but the list holds every match and total is their count.
 */
package app.api;

import java.util.Iterator;

import app.callback.RequestCallback;
import app.model2.ItemSummary;
import app.model2.ScheduledTask;
import app.model2.ScheduledTaskResponse;
import request.ApiRequest;
import helpers.CacheKeys;
import java.util.ArrayList;

public final class NotificationAlertsRequest extends ApiRequest {
    public final ServerApi client;
    public final long userId;
    public final int offset;
    public final int limit;
    public final String sortKey;
    public final String sortDir;
    public final String filterKey;
    public final String filterValue;
    public final long alertId;

    @Override
    public Object loadDataFromNetwork() throws Exception {
        ScheduledTaskResponse result = new ScheduledTaskResponse();
        result.offset = this.offset;
        // These client calls run inside this load and return their lists directly; any exception
        // they throw leaves loadDataFromNetwork.
        Iterable notifications = this.client.getUserNotifications(this.userId).items;
        ArrayList matching = new ArrayList();
        Iterator iterator = notifications.iterator();

        Object item;
        // Keep only the notifications that have at least one alert with the requested id.
        while(iterator.hasNext()) {
            item = iterator.next();
            ScheduledTask notification = (ScheduledTask)item;
            // The alert query uses offset 0, limit -1 and null sort and filter values, independent
            // of this request's own paging.
            Iterable alerts = this.client.getAlertsForNotification(notification.id, 0, -1, null, null, null, null).items;
            long alertId = this.alertId;
            ArrayList filtered = new ArrayList();
            Iterator alertIterator = alerts.iterator();

            while(alertIterator.hasNext()) {
                Object alert = alertIterator.next();
                if (((ItemSummary)alert).id == alertId) {
                    filtered.add(alert);
                }
            }

            // Example: for three notifications where only the second has alert 7, matching ends
            // with one item and total is 1.
            if (!filtered.isEmpty()) {
                matching.add(item);
            }
        }

        result.items = matching;
        result.total = matching.size();
        return result;
    }

    public NotificationAlertsRequest(RequestCallback<ScheduledTaskResponse> callback, ServerApi client, long userId, int offset, int limit, String sortKey, String sortDir, String filterKey, String filterValue, long alertId, Class<ScheduledTaskResponse> clazz) {
        super(clazz, callback);
        this.client = client;
        this.userId = userId;
        this.offset = offset;
        this.limit = limit;
        this.sortKey = sortKey;
        this.sortDir = sortDir;
        this.filterKey = filterKey;
        this.filterValue = filterValue;
        this.alertId = alertId;
    }

    @Override
    public String createCacheKey() {
        // The key starts with the user id, followed by the list query built from paging, sort and
        // filter values.
        StringBuilder key = new StringBuilder();
        key.append("getNotificationsForUser&userId=");
        key.append(this.userId);
        return CacheKeys.build(key, ServerApi.buildListQuery(this.offset, this.limit, this.sortKey, this.sortDir, this.filterKey, this.filterValue), this.client, "safeSpiceKey(\n          …ortDir)\n                )");
    }
}
