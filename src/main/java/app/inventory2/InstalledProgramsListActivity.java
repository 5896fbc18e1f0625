/*
 * Shows one device's installed programs as a paged list. onCreate reads the device id and name
 * from the launching intent. It then links a loader whose updateRange builds each page request
 * through the subclass's createLoadRequest and runs it with pagedRequest as the listener.
 * pagedRequest puts the item count in the subtitle and passes results or failures on to
 * entityRequest.callback. Tapping a row opens InstalledProgramActivity with that program's id and
 * name.
 */
package app.inventory2;

import android.content.Intent;
import android.os.Bundle;

import com.selnenia.kace.k1mobile.activities.inventory.InstalledProgramActivity;
import com.selnenia.kace.k1mobile.fragments.inventory.InstalledProgramsListFragment;
import com.kace.k1mobile.R;

import activity.EntityActivity;
import activity.ListActivity;
import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.model2.AppItem;
import app.model2.AppItemList;
import request.ApiRequest;
import app.ui.AbstractEntityListFragment;

public abstract class InstalledProgramsListActivity extends ListActivity<AppItem, AppItemList> {
    public InstalledProgramsListActivity() {
        super(AppItemList.class);
    }

    @Override
    public AbstractEntityListFragment createFragment() {
        return new InstalledProgramsListFragment();
    }

    /**
     * Subclasses build the server request for one page; begin and count come from updateRange's
     * offset and count, and the only caller passes pagedRequest as the callback.
     */
    public abstract ApiRequest<AppItemList> createLoadRequest(long deviceId, int begin, int count,
                                                              String searchQuery, String filter,
                                                              String sortBy, String groupFilter,
                                                              RequestCallback<AppItemList> callback);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here and captured by the loader, so every page request targets the same
        // device; a missing extra gives 0.
        final long deviceId = getIntent().getLongExtra("EntityID", 0L);
        String deviceName = getIntent().getStringExtra("EntityName");

        setTitle(deviceName);
        setSubtitle(getString(R.string.machine_installed_programs));

        // Must be assigned before the loader runs, because updateRange reads pagedRequest at call
        // time and passes it both to createLoadRequest and to execute.
        pagedRequest = new HostedRequestTask(this, 2) {

            @Override
            public void onFailed(Throwable cause) {
                InstalledProgramsListActivity.this.showErrorDialog(R.string.error, R.string.error_loading_items,
                        android.R.string.ok, cause, true);

                // The failure is forwarded after the dialog is shown, so the list side also learns
                // the page did not load.
                InstalledProgramsListActivity.this.entityRequest.callback.onFailure(cause);
            }

            @Override
            public void onResult(Object response) {
                AppItemList result = (AppItemList) response;
                // The singular label is chosen only when total is exactly 1; for example, total 3
                // gives "3 " followed by the items string.
                int id = (result.total == 1) ? R.string.item : R.string.items;
                InstalledProgramsListActivity activity = InstalledProgramsListActivity.this;
                activity.setSubtitleVisibility(0);
                activity.setSubtitle(result.total + " " + ((activity.getString(id))));
                activity.entityRequest.callback.onSuccess(result);
            }
        };

        // entityRequest and externalScrollListener refer to the same loader object.
        entityRequest = externalScrollListener = new BoundedTask<AppItem>() {
            @Override
            public void updateRange(int offset, int count) {
                // getSelectedValue() fills sortBy and getSelectedLabel() fills groupFilter, next
                // to the current search text and active query.
                ApiRequest<AppItemList> request = createLoadRequest(
                        deviceId, offset, count, searchQuery,
                        getActiveQuery(), getSelectedValue(), getSelectedLabel(), pagedRequest
                );
                // The cache key is stored on the activity and then passed to execute as the key
                // for this same request.
                networkRequestKey = request.getCacheKey();
                getSpiceManagerIfBound().execute(request, networkRequestKey,
                        5000L, pagedRequest);
            }
        };

        // fall back to the default callback when the loader has none
        if (entityRequest.callback == null) {
            entityRequest.callback = itemClickListener.callback;
        }

        // Opens the detail screen with the same EntityID and EntityName extras that this activity
        // reads in onCreate.
        externalClickListener = (entity, view) -> {
            AppItem item = (AppItem) entity;
            Intent view_intent = new Intent(InstalledProgramsListActivity.this, InstalledProgramActivity.class);
            // reads EntityActivity's shared state; the value itself is not used
            int state = EntityActivity.INITIAL_STATE;
            view_intent.putExtra("EntityID", item.id);
            view_intent.putExtra("EntityName", item.displayName);
            startActivity(view_intent);
        };
    }
}
