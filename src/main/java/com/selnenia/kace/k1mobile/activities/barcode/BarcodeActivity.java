/*
 * Shows one barcode in BarcodeScanFragment, taking it from saved state when present and otherwise
 * from the launching intent. loadEntity hands that in-memory barcode straight to the callback, and
 * back returns it with result code 1, which AssetBarcodesActivity treats as a possibly edited
 * barcode.
 */
package com.selnenia.kace.k1mobile.activities.barcode;

import android.content.Intent;
import android.os.Bundle;

import activity.EntityActivity;

import app.callback.RequestCallback;

import app.model2.Barcode;

import app.ui.AbstractEntityFragment;

import com.selnenia.kace.k1mobile.fragments.barcodes.BarcodeScanFragment;
import com.kace.k1mobile.R;

public class BarcodeActivity extends EntityActivity<Barcode, AbstractEntityFragment.EntityHost> {
    public Barcode barcode;

	@Override
	public AbstractEntityFragment<Barcode, AbstractEntityFragment.EntityHost> createFragment() {
		return new BarcodeScanFragment();
	}

	@Override
	public boolean handleError(Throwable t) {
		showErrorDialog(R.string.error, R.string.error_loading_mi, android.R.string.ok, t, false);
		return false;
	}

	@Override
	public void loadEntity(final Long arg, RequestCallback<Barcode> callback) {
		// The id argument is unused and no request is made.
		callback.onSuccess(barcode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved state wins over the intent, so a barcode changed on this screen survives
		// recreation.
		if (savedInstanceState != null && savedInstanceState.containsKey("Barcode")) {
			barcode = (Barcode)savedInstanceState.getSerializable("Barcode");
		} else {
			barcode = (Barcode) getIntent().getSerializableExtra("Barcode");
		}
	}

	@Override
	public void onDeferredStart() {
		// Runs after super so that listFragment exists; the cast assumes the fragment type from
		// createFragment.
		super.onDeferredStart();
		((BarcodeScanFragment) listFragment).barcodeItem = barcode;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		bundle.putSerializable("Barcode",barcode);
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onChoiceSelected(long requestCode, Bundle params) {
		((BarcodeScanFragment)listFragment).onChoiceSelected(requestCode, params);
	}

	@Override
	public void onCancelled(Bundle params) {
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("Barcode",barcode);
		intent.putExtra("Result","Back");

		// Result code 1 rather than RESULT_OK; the list screen matches on this value.
		setResult(1, intent);
		finish();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_from_left);
	}
}
