/*
 * Lists the barcodes of one asset from a list passed in the launching intent rather than fetched:
 * the bounded task wraps that list in a single response and feeds it through the paged request
 * into the list callback. Tapping a row opens BarcodeActivity with request code 1, and its result
 * edits or removes the entry in the intent's copy of the list and flags a scroll to the top for
 * onResume. The intent extra "BarcodeList" is the shared state that each of these steps reads and
 * writes, and it is returned to the caller on back.
 */
package com.selnenia.kace.k1mobile.activities.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import activity.ListActivity;

import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.ViewBinder;

import app.model.BaseEntity;

import app.model2.Barcode;
import app.model2.BarcodeResponse;

import app.ui.AbstractEntityListFragment;

import com.selnenia.kace.k1mobile.fragments.barcodes.AssetBarcodeListFragment;
import com.kace.k1mobile.R;

import java.util.ArrayList;

public class AssetBarcodesActivity extends ListActivity<Barcode, BarcodeResponse> {
	/**
	 * Set by onActivityResult after a change and cleared by onResume, so each handled result
	 * causes one scroll to the top.
	 */
	public boolean needsRefresh = false;
	public static final int DEFAULT_POSITION = 0;

	@Override
	public AbstractEntityListFragment createFragment() {
		return new AssetBarcodeListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		long assetId = intent.getLongExtra("AssetID", 0);
		setSearchQuery(null);

		// Responses end up in entityRequest's callback; entityRequest is assigned further down,
		// and it is only read when a result arrives, so the later assignment is in place by then.
		pagedRequest = new HostedRequestTask<BarcodeResponse>(this, 2) {

			@Override
			public void onResult(BarcodeResponse response) {
				entityRequest.callback.onSuccess(response);
			}

			@Override
			public void onFailed(Throwable t) {
				showErrorDialog(R.string.error, R.string.error_loading_items, android.R.string.ok, t, true);
				entityRequest.callback.onFailure(t);
			}
		};

		// Ignores fullSize and max and rebuilds the response from the intent on each call; with
		// three barcodes it reports items of three, offset 0 and total 3.
		BoundedTask<Barcode> boundedTask = new BoundedTask<Barcode>() {
			@Override
			public void updateRange(final int fullSize, final int max) {
				// The barcode list is handed over by the caller, so the whole list is one page
				ArrayList<Barcode> barcodelist = (ArrayList<Barcode>) getIntent().getSerializableExtra("BarcodeList");
				BarcodeResponse barcodeResponse = new BarcodeResponse();
				barcodeResponse.items = barcodelist;
				barcodeResponse.offset = 0;
				barcodeResponse.total = barcodelist.size();

				pagedRequest.onSuccess(barcodeResponse);
			}
		};

		entityRequest = boundedTask;
		externalScrollListener = boundedTask;

		// Without a callback of its own, results go to the callback of itemClickListener, which
		// must already be non-null at this point.
		if (boundedTask.callback == null) {
			boundedTask.callback = itemClickListener.callback;
		}

		externalClickListener = new ViewBinder() {
			@Override
			public void bind(BaseEntity entity, View view) {
				Barcode barcode = (Barcode) entity;
				Intent detailsIntent = null;
				detailsIntent = new Intent(AssetBarcodesActivity.this, BarcodeActivity.class);
				detailsIntent.putExtra("Barcode", barcode);
				// Request code 1: barcode detail screen
				startActivityForResult(detailsIntent, 1);
			}
		};
	}

	@Override
	public void onStart() {
		super.onStart();
		setSubtitleVisibility(View.VISIBLE);
		setTitle(R.string.barcodes);

		if(subtitleView != null) {
			subtitleView.setText("");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked here, after any activity result has been delivered; one result gives one scroll.
		if (needsRefresh) {
			needsRefresh = false;
			scrollToTop();
		}
	}

	public AssetBarcodesActivity() {
		super(BarcodeResponse.class);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code used when the detail screen is opened from
		// externalClickListener.
		if (requestCode == 1) {
			if (resultCode == 1) {
				// User came from the Barcode Detail Activity.  If changes were
				// made to the Barcode, refresh it.
				Barcode barcode = (Barcode)data.getSerializableExtra("Barcode");
				ArrayList<Barcode> barcodelist = (ArrayList<Barcode>) getIntent().getSerializableExtra("BarcodeList");
				int i = 0;
				// Matches by displayName and replaces only the first hit; with [A, B] and B
				// returned, index 1 is replaced, while a name matching nothing leaves i equal to
				// the size.
				for( ; i < barcodelist.size(); i++) {
					if(barcodelist.get(i).displayName.equals(barcode.displayName) ) {
						barcodelist.set(i,barcode);
						getIntent().putExtra("BarcodeList",barcodelist);
						break;
					}
				}
				// Nothing to refresh when the barcode is not in the list
				if (i == barcodelist.size()) {
					return;
				}
			}
			else if (resultCode == 2) {
				// The barcode was deleted on the detail screen
				Barcode barcode = (Barcode)data.getSerializableExtra("Barcode");
				ArrayList<Barcode> barcodelist = (ArrayList<Barcode>) getIntent().getSerializableExtra("BarcodeList");
				barcodelist.remove(barcode);
				getIntent().putExtra("BarcodeList",barcodelist);

				// Once the last barcode is removed there is nothing to show, so the screen closes
				// and hands the empty list back.
				if(barcodelist.size() == 0)
				{
					onBackPressed();
				}
			}
			else {
				return;
			}
			// Reached only after an edit that found its entry or after a removal.
			needsRefresh = true;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The caller gets the list with any edits and removals made on this screen.
		ArrayList<Barcode> barcodeList = (ArrayList<Barcode>) getIntent().getSerializableExtra("BarcodeList");
		intent.putExtra("BarcodeList", barcodeList);

		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_from_left);
	}
}
