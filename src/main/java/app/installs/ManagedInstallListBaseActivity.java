package app.installs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import activity.EntityActivity;
import activity.ListActivity;

import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.callback.ViewBinder;

import app.model.BaseEntity;
import app.model2.SoftwareInfo;
import app.model2.SoftwareResponse;

import request.ApiRequest;

import app.ui.AbstractEntityListFragment;

import com.selnenia.kace.k1mobile.activities.installs.ManagedInstallActivity;
import com.selnenia.kace.k1mobile.fragments.installs.ManagedInstallListFragment;
import com.kace.k1mobile.R;

/**
 * Base managed install activity.
 */
public abstract class ManagedInstallListBaseActivity extends ListActivity<SoftwareInfo, SoftwareResponse> {
	public ManagedInstallListBaseActivity() {
		super(SoftwareResponse.class);
	}
	/**
	 * Subclasses build the request for one page of up to pageSize items starting at offset; the
	 * callback passed in is always pagedRequest.
	 */
	public abstract ApiRequest<SoftwareResponse> createListLoader(int offset, int pageSize, String searchStateKey, String paging,
			String sort, String order, RequestCallback<SoftwareResponse> callback);

	@Override
	public AbstractEntityListFragment createListFragment() {
		return new ManagedInstallListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hidden until the first page arrives, when onResult fills in the item count.
		setSubtitleVisibility(View.INVISIBLE);
		menuResId = R.menu.activity_list;
		scrollToTopMenuId = R.id.menu_refresh;
		searchMenuId = R.id.menu_search;
		searchHintResId = R.string.search_hint_installs;

		// Results are forwarded to entityRequest.callback, so entityRequest and its callback must
		// be set before any page completes.
		pagedRequest = new HostedRequestTask<SoftwareResponse>(this, 2) {
			@Override
			public void onResult(SoftwareResponse response) {
				// Only a total of exactly 1 uses the singular label; 0 and anything larger use the
				// plural.
				int countLabel = response.total == 1 ? R.string.item : R.string.items;
				setSubtitleVisibility(View.VISIBLE);
				setSubtitle(response.total + " " + getString(countLabel));
				entityRequest.callback.onSuccess(response);
			}

			@Override
			public void onFailed(Throwable error) {
				entityRequest.callback.onFailure(error);
			}
		};

		entityRequest = new BoundedTask<SoftwareInfo>() {
			@Override
			public void updateRange(int startPos, int length) {
				ApiRequest<SoftwareResponse> request = createListLoader(startPos, length, searchStateKey,
						getActiveQuery(), getSelectedValue(), getSelectedLabel(), pagedRequest);
				// The same key is kept in networkRequestKey and passed to execute.
				networkRequestKey = request.getCacheKey();
				getSpiceManagerIfBound().execute(request, networkRequestKey, 5000L, pagedRequest);
			}
		};
		// The paging task also acts as the scroll listener, so scrolling is what calls
		// updateRange.
		externalScrollListener = entityRequest;
		// A callback already present is kept; only a missing one is filled from the item click
		// delegate.
		if (entityRequest.callback == null) {
			entityRequest.callback = itemClickListener.delegate;
		}
		externalClickListener = new ViewBinder<SoftwareInfo>() {
			@Override
			public void bind(SoftwareInfo item, View view) {
				// Assumes every list item is a SoftwareInfo; any other type fails this cast.
				SoftwareInfo app = (SoftwareInfo) item;
				Intent it = new Intent(ManagedInstallListBaseActivity.this, ManagedInstallActivity.class);
				// Copies the launching intent's extras first; fillIn keeps this intent's own
				// values, and with flags 0 the ManagedInstallActivity target stays.
				it.fillIn(getIntent(), 0);
				int initialState = EntityActivity.INITIAL_STATE;
				it.putExtra("EntityID", app.id);
				it.putExtra("EntityName", app.displayName);
				startActivity(it);
			}
		};
	}
}
