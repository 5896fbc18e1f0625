/*
 * Builds a paged, searchable list of knowledge base articles. Scrolling calls
 * entityRequest.updateRange, which gets a request from the subclass's requestArticles and runs it
 * through the spice manager. pagedRequest then hands each page or failure to
 * entityRequest.callback. A tap starts KnowledgeBaseArticleActivity with the row's id and key.
 */
package app.servicedesk.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.servicedesk.KnowledgeBaseArticleActivity;
import com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleListFragment;
import com.kace.k1mobile.R;

import activity.ListActivity;
import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.callback.ViewBinder;
import app.model.BaseEntity;
import app.model2.ConfigEntry;
import app.model2.ItemList;
import app.ui.AbstractEntityListFragment;
import request.ApiRequest;

/**
 * A single-pane list of knowledge base articles, paged and searchable. Subclasses say how a page
 * of articles is requested; a tapped row opens the article unless a subclass sets its own
 * externalClickListener.
 */
public abstract class SingleListActivity extends ListActivity<ConfigEntry, ItemList> {

    /**
     * Builds the request for at most limit articles from offset. The result goes to listener.
     */
    public abstract ApiRequest<ItemList> requestArticles(int offset, int limit, String filter, String sort, String sortField,
                                                         String query, Boolean popular, RequestCallback<ItemList> listener);

    public SingleListActivity() {
        // ItemList is the type each page result arrives as.
        super(ItemList.class);
    }

    @Override
    public AbstractEntityListFragment createFragment() {
        return new KnowledgeBaseArticleListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchMenuId = R.id.menu_search;
        // The refresh menu item also serves as scroll to top.
        scrollToTopMenuId = R.id.menu_refresh;

        // Request code 2 is used by this page callback. It reads entityRequest only when a result
        // arrives, and by then onCreate has assigned it, although it is declared further down.
        pagedRequest = new HostedRequestTask<ItemList>(this, 2) {
            @Override
            public void onFailed(Throwable ex) {
                showErrorDialog(R.string.error, R.string.error_loading_items, android.R.string.ok, ex, true);
                // The failure is passed on after the dialog, so the list still gets told that the
                // page did not load.
                entityRequest.callback.onFailure(ex);
            }

            @Override
            public void onResult(ItemList result) {
                entityRequest.callback.onSuccess(result);
            }
        };

        // One object is both the scroll listener and the entity request, so a scroll that needs
        // rows goes straight into updateRange.
        externalScrollListener = entityRequest = new BoundedTask<ConfigEntry>() {
            @Override
            public void updateRange(int startPosition, int rowCount) {
                // Besides the range, the activity's search state key, active query and selected
                // value and label go in, in that order. So does the intent's "popular" extra,
                // which is false when absent.
                ApiRequest<ItemList> request = requestArticles(startPosition, rowCount, searchStateKey, getActiveQuery(), getSelectedValue(),
                        getSelectedLabel(), getIntent().getBooleanExtra("popular", false), pagedRequest);
                networkRequestKey = request.getCacheKey();
                // The cache key also names the request, with a cache duration of 5 × 1000 = 5000
                // ms, and pagedRequest receives the outcome.
                getSpiceManagerIfBound().execute(request, networkRequestKey, DateUtils.SECOND_IN_MILLIS * 5, pagedRequest);
            }
        };
        // A task with no callback borrows the one from itemClickListener, and pages are then
        // reported there.
        if (externalScrollListener.callback == null) {
            externalScrollListener.callback = itemClickListener.callback;
        }

        // A tapped article opens on its own screen.
        externalClickListener = new ViewBinder() {
            @Override
            public void bind(BaseEntity baseEntity, View view) {
                // The binder is raw, so the entity is cast; each row of this list is a
                // ConfigEntry.
                ConfigEntry entry = (ConfigEntry) baseEntity;
                Intent intent = new Intent(SingleListActivity.this, KnowledgeBaseArticleActivity.class);
                intent.putExtra("EntityID", entry.id);
                intent.putExtra("EntityName", entry.key);
                startActivity(intent);
            }
        };
    }
}
