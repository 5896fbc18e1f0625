package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;
import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.InstalledProgramsAssociatedFilesFragment;
import com.kace.k1mobile.R;

import activity.ListActivity;

import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.model2.LabelledId;
import app.model2.LabelledIdResponse;
import request.ApiRequest;
import app.ui.AbstractEntityListFragment;

/**
 * Lists the files associated with one installed program, selected by the "SoftwareID" extra.
 */
public class MachineInstalledProgramsAssociatedFilesActivity extends ListActivity<LabelledId, LabelledIdResponse> {
    public Long softwareId;

	public MachineInstalledProgramsAssociatedFilesActivity() {
		super(LabelledIdResponse.class);
	}

    @Override
    public AbstractEntityListFragment createFragment() {
		return new InstalledProgramsAssociatedFilesFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A missing extra yields 0, which is still sent as the software id.
        softwareId = getIntent().getLongExtra("SoftwareID", 0L);

		setSearchQuery(null);

		pagedRequest = new HostedRequestTask<LabelledIdResponse>(this, 2) {
			@Override
			public void onResult(LabelledIdResponse entities) {
				entityRequest.delegate.onSuccess(entities);
			}

			@Override
			public void onFailed(Throwable e) {
				// The error dialog is shown before the failure is forwarded to the delegate.
				showErrorDialog(R.string.error, R.string.error_loading_items,
						android.R.string.ok, e, true);
				entityRequest.delegate.onFailure(e);
			}
		};

		entityRequest = new BoundedTask<LabelledId>() {
			@Override
			public void updateRange(int offset, int count) {
				// offset and count are ignored, so every range request fetches the full list. The
				// local variable shadows the entityRequest field.
				ApiRequest<LabelledIdResponse> entityRequest =
                        K1MobileApplication.sessionStore.getInstalledProgramAssociatedFiles(softwareId, pagedRequest);

				networkRequestKey = entityRequest.getCacheKey();
				getSpiceManagerIfBound().execute(entityRequest,
                        networkRequestKey, 5000L,
                        pagedRequest);
			}
		};

        externalScrollListener = entityRequest;
        if (entityRequest.delegate == null) {
            entityRequest.delegate = itemClickListener.callback;
        }
	}

	@Override
	public void onStart() {
		super.onStart();
        setSubtitleVisibility(View.VISIBLE);
		// Get extras
        setTitle(getIntent().getExtras().getString("SoftwareName"));
		setCountText(getString(R.string.associated_files));
	}
}
