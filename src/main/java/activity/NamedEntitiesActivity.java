package activity;

import android.os.Bundle;
import android.text.format.DateUtils;

import com.selnenia.kace.k1mobile.fragments.common.GenericNamedEntityListFragment;
import com.kace.k1mobile.R;

import request.ApiRequest;
import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.model.Device;
import app.model.DeviceList;
import app.ui.AbstractEntityListFragment;
import com.octo.android.robospice.SpiceManager;

/**
 * Lists the devices that belong to one entity, whose id and title come from intent extras.
 */
public abstract class NamedEntitiesActivity extends ListActivity<Device, DeviceList> {

    /**
     * Builds the request for rows starting at start, at most limit rows, for entityId. Results are
     * reported to callback.
     */
    public abstract ApiRequest<DeviceList> createRequest(int start, int limit, long entityId,
            RequestCallback<DeviceList> callback);

    @Override
    public AbstractEntityListFragment createFragment() {
        return new GenericNamedEntityListFragment();
    }

    /**
     * onCreate state method.  Sets up the {@link HostedRequestTask} for the paged request
     * and a {@link BoundedTask} that builds and runs the request for a given range of rows.
     *
     * @param savedInstanceState - Saved state of views we need to preserve across rotations.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callbacks use entityRequest, which is assigned below. This works because a request
        // only runs once that task's updateRange has been called.
        this.pagedRequest = new HostedRequestTask<DeviceList>(this, 2) {
            @Override
            public void onFailed(Throwable ex) {
                showErrorDialog(R.string.error, R.string.error_loading_items,
                        android.R.string.ok, ex, true);
                entityRequest.callback.onFailure(ex);
            }

            @Override
            public void onResult(DeviceList o) {
                DeviceList result = (DeviceList) o;
                entityRequest.callback.onSuccess(result);
            }
        };

        // A single task object is stored in both boundedTask and entityRequest.
        externalScrollListener = entityRequest = new BoundedTask<Device>() {
            @Override
            public void updateRange(int startPosition, int rowCount) {
                // get the id of the entity we will be showing a list of
                long entityId = getIntent().getLongExtra(
                        "com.selnenia.kace.k1mobile.activities.common"
                        + ".AbstractNamedEntitiesActivity.entityID", 0L);

                // get request bounded by the start position and row count
                ApiRequest<DeviceList> entitiesRequest = createRequest(startPosition, rowCount,
                        entityId, pagedRequest);

                // kick off the paged request
                networkRequestKey = entitiesRequest.getCacheKey();

                SpiceManager requestManager = getSpiceManagerIfBound();

                // 5 × SECOND_IN_MILLIS = 5000 ms is passed with the request's own cache key.
                // pagedRequest receives the result.
                requestManager.execute(entitiesRequest, networkRequestKey, DateUtils.SECOND_IN_MILLIS * 5,
                        pagedRequest);
            }
        };
        // The new task starts without a callback, so it falls back to the default task's callback.
        if (externalScrollListener.callback == null) {
            externalScrollListener.callback = itemClickListener.callback;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subtitle is set only when its extra is present; otherwise the current subtitle
        // stays.
        this.setTitle(getIntent().getStringExtra(
                "com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.title"));
        if (getIntent().hasExtra(
                "com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.subtitle")) {
            this.setSubtitle(getIntent().getStringExtra(
                    "com.selnenia.kace.k1mobile.activities.common"
                            + ".AbstractNamedEntitiesActivity.subtitle"));
        }
    }

    /**
     * DeviceList.class is the class used to reattach pending paged requests.
     */
    public NamedEntitiesActivity() {
        super(DeviceList.class);
    }

}
