/*
 * Turns a request for a range of notification rows into a network call built by the list's
 * createRequest.
 */
package app.alerts;

import request.ApiRequest;
import app.callback.BoundedTask;
import app.model2.ScheduledTask;
import app.model2.ScheduledTaskResponse;

public class NotificationDataSource extends BoundedTask<ScheduledTask> {
    public final AbstractNotificationListFragment fragment;

    public NotificationDataSource(AbstractNotificationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void updateRange(int offset, int limit) {
        // The list's searchStateKey, active query, and selected sort value and label fill
        // createRequest's search and status slots in order.
        ApiRequest<ScheduledTaskResponse> request = fragment
                .createRequest(offset, limit, fragment.searchStateKey,
                        fragment.getActiveQuery(), fragment.getSelectedValue(),
                        fragment.getSelectedLabel(),
                        fragment.pagedRequest);
        // The cache key is stored on the list as networkRequestKey and used as the execution key.
        // Results go to pagedRequest, the NotificationCountCallback.
        fragment.networkRequestKey = request.getCacheKey();
        fragment.getSpiceManagerIfBound()
                .execute(request, fragment.networkRequestKey,
                        -1L, fragment.pagedRequest);
    }
}
