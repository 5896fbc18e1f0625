/*
 * Pages the script list for ScriptListActivity. Each request is built by the activity from its
 * current search key, query and sort selection. Each received page is copied into a new
 * ListingCache, and only scripts whose subtitle is job, policy or hidden are kept.
 */
package app.script;

import java.util.ArrayList;
import java.util.List;

import app.callback.FragmentRequestCallback;
import app.model2.DetailedListing;
import app.model2.ListingCache;
import app.paging.Page;
import app.paging.PagedLoader;
import request.ApiRequest;
import app.ui.SessionAwareActivity;

public class ScriptFilterLoader extends PagedLoader {
    public final ScriptListActivity activity;

    public ScriptFilterLoader(ScriptListActivity activity, SessionAwareActivity sessionProvider) {
        super(sessionProvider);
        this.activity = activity;
    }

    @Override
    public Page createPage(Page source) {
        // The copy takes the source's offset and total unchanged and holds the same items.
        ListingCache copy = new ListingCache();
        copy.offset = source.offset;
        copy.total = source.total;
        copy.items.addAll(source.items);
        return copy;
    }

    @Override
    public List postProcess(List items) {
        List<DetailedListing> matches = new ArrayList<>();
        for (DetailedListing script : (List<DetailedListing>) items) {
            // Case is ignored, so "Policy" passes, while a subtitle such as "task" is dropped;
            // list order is kept. A null subtitle throws NullPointerException here.
            if (script.subtitle.equalsIgnoreCase("job") ||
                script.subtitle.equalsIgnoreCase("policy") ||
                script.subtitle.equalsIgnoreCase("hidden")) {
                matches.add(script);
            }
        }
        return matches;
    }

    @Override
    public ApiRequest createRequest(int offset, int limit, FragmentRequestCallback callback) {
        // Search and sort state is read at request time, so pages after a sort or search change
        // follow the new settings; the selected label is passed as the direction argument.
        return activity.createScriptPage(
            offset, limit, activity.searchStateKey, activity.getActiveQuery(),
            activity.getSelectedValue(), activity.getSelectedLabel(), callback);
    }
}
