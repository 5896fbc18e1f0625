/*
 * Turns a request for a range of alert rows into a network call, using the list's search, sort and
 * request-key fields.
 */
package app.alerts;

import request.ApiRequest;
import app.callback.BoundedTask;
import app.model2.ItemSummary;
import app.model2.RecordCache;

public class AlertDataSource extends BoundedTask<ItemSummary> {
    public final AbstractAlertListFragment fragment;

    public AlertDataSource(AbstractAlertListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void updateRange(int offset, int limit) {
        // The arguments fill createRequest's slots in order: searchStateKey as searchString, the
        // active query as statusFilter, then the selected sort value and label.
        ApiRequest<RecordCache> request = fragment
                .createRequest(offset, limit, fragment.searchStateKey,
                        fragment.getActiveQuery(), fragment.getSelectedValue(),
                        fragment.getSelectedLabel(),
                        fragment.pagedRequest);
        // The cache key is stored on the list as networkRequestKey and used as the execution key.
        // Results go to pagedRequest, the AlertCountCallback.
        fragment.networkRequestKey = request.getCacheKey();
        fragment.getSpiceManagerIfBound()
                .execute(request, fragment.networkRequestKey,
                        -1L, fragment.pagedRequest);
    }
}
