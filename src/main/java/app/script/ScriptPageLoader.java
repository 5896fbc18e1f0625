/*
 * Turns each requested row range into a load on the activity's loader, with pages delivered to the
 * activity's pagedRequest handler.
 */
package app.script;

import app.callback.BoundedTask;
import app.model2.DetailedListing;
import app.model2.ListingCache;
import app.paging.PagedLoader;

public class ScriptPageLoader extends BoundedTask<DetailedListing> {
    public final ScriptListActivity activity;

    public ScriptPageLoader(ScriptListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateRange(int start, int count) {
        PagedLoader<DetailedListing, ListingCache> loader = activity.loader;
        loader.windowStart = start;
        loader.pageSize = count;
        // Read at call time; onCreate assigns pagedRequest before it creates this object.
        loader.pageSink = activity.pagedRequest;
        loader.loadMore();
    }
}
