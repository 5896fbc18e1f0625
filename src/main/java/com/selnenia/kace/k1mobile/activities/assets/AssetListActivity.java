/*
 * Builds a paged, searchable list of assets. Scrolling calls entityRequest.updateRange, which gets
 * a page request from the subclass and runs it with a 5000 ms cache. pagedRequest writes the total
 * into the subtitle and passes each page or failure to entityRequest.callback. A tapped asset
 * opens through AssetActivity.AssetLauncher.
 */
package com.selnenia.kace.k1mobile.activities.assets;

import android.os.Bundle;
import android.view.View;

import com.kace.k1mobile.R;

import activity.ListActivity;
import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.model2.Asset2;
import app.model2.NodeList;
import app.callback.ViewBinder;
import request.ApiRequest;

/**
 * A searchable list of asset summaries. Subclasses only say which page request to make; a tapped
 * asset opens in AssetActivity.
 */
public abstract class AssetListActivity extends ListActivity<Asset2, NodeList> {

    public AssetListActivity(Class<NodeList> pagedEntityClass) {
        // The subclass supplies the page result class.
        super(pagedEntityClass);
    }

    /** One page of the list; the list mode, search and sort come from the activity. */
    public abstract ApiRequest<NodeList> createRequest(int offset, int limit, RequestCallback<NodeList> callback);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuResId = R.menu.activity_list;
        scrollToTopMenuId = R.id.menu_refresh;
        searchMenuId = R.id.menu_search;
        searchHintResId = R.string.search_hint_assets;
        // "filtering" is the key the search state is kept under.
        searchStateKey = "filtering";
        // The subtitle stays INVISIBLE, still taking its space, until the first page brings a
        // total.
        setSubtitleVisibility(View.INVISIBLE);

        pagedRequest = new HostedRequestTask<NodeList>(this, 2) {
            @Override
            public void onFailed(Throwable ex) {
                // A failure is only passed on to the list, with no dialog.
                entityRequest.callback.onFailure(ex);
            }

            @Override
            public void onResult(NodeList result) {
                // A total of 1 gives "1 item". Any other total, 0 included, uses the plural, as in
                // "5 items".
                int descriptionId = result.total == 1 ? R.string.item : R.string.items;
                setSubtitleVisibility(View.VISIBLE);
                setCountText(result.total + " " + getString(descriptionId));
                entityRequest.callback.onSuccess(result);
            }
        };

        entityRequest = new BoundedTask<Asset2>() {
            @Override
            public void updateRange(int offset, int limit) {
                ApiRequest<NodeList> request = createRequest(offset, limit, pagedRequest);
                networkRequestKey = request.getCacheKey();
                // The cache key stored in networkRequestKey also names the request, and 5000 ms is
                // its cache duration.
                getSpiceManagerIfBound().execute(request, networkRequestKey, 5000L, pagedRequest);
            }
        };
        // Scrolling feeds updateRange directly because the scroll listener is this same task.
        externalScrollListener = entityRequest;
        if (entityRequest.callback == null) {
            // A task with no callback takes itemClickListener's, and the pages are reported there.
            entityRequest.callback = itemClickListener.callback;
        }

        externalClickListener = new ViewBinder<Asset2>() {
            @Override
            public void bind(Asset2 asset, View view) {
                // The asset's id and display name are all that the launcher receives.
                AssetActivity.AssetLauncher.start(AssetListActivity.this, asset.id, asset.displayName);
            }
        };
    }
}
