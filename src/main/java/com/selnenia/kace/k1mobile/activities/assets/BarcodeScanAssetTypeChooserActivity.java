/*
 * Lists asset types for the user to pick from. It supplies an AssetTypeListFragment, and in
 * onCreate it installs the paged callback, a BarcodeAssetTypeChooserRequest that serves as both
 * entity request and scroll listener, and a click listener for the chosen type.
 */
package com.selnenia.kace.k1mobile.activities.assets;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.fragments.assets.AssetTypeListFragment;
import com.kace.k1mobile.R;

import activity.ListActivity;

import app.assets.BarcodeAssetTypeChooserCallback;
import app.assets.BarcodeAssetTypeChooserRequest;
import app.assets.BarcodeAssetTypeClickListener;
import app.callback.BoundedTask;
import app.model2.AssetType;
import app.model2.AssetTypeList;
import app.ui.AbstractEntityListFragment;

/**
 * List activity showing asset types for a user to choose in order to create a new asset.
 */
public class BarcodeScanAssetTypeChooserActivity extends ListActivity<AssetType, AssetTypeList> {
    public static final int DEFAULT_VALUE = 0;
    public String pendingType;

    public BarcodeScanAssetTypeChooserActivity() {
        super(AssetTypeList.class);
    }

    @Override
    public AbstractEntityListFragment createFragment() {
        return new AssetTypeListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This title from the intent is replaced in onStart, which runs after onCreate on every
        // start.
        setTitle(getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.common.AbstractK1MBaseListActivity.title"));

        pagedRequest = new BarcodeAssetTypeChooserCallback(this, this, 2);
        BoundedTask boundedTask = new BarcodeAssetTypeChooserRequest(this);
        entityRequest = boundedTask;
        externalScrollListener = boundedTask;
        // fall back to the list's item click callback
        if (boundedTask.callback == null) {
            boundedTask.callback = itemClickListener.callback;
        }
        externalClickListener = new BarcodeAssetTypeClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.create_asset);
    }
}
