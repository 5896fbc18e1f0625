/*
 * Lists asset types for the create-asset flow started from the create menu item in
 * AllAssetsActivity. onCreate hands loading to AssetTypeChooserCallback and
 * AssetTypeChooserRequest and item taps to AssetTypeClickListener, passing this activity to each.
 */
package com.selnenia.kace.k1mobile.activities.assets;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.fragments.assets.AssetTypeListFragment;
import com.kace.k1mobile.R;

import app.assets.AssetTypeChooserCallback;
import app.assets.AssetTypeChooserRequest;
import app.assets.AssetTypeClickListener;

import app.model2.AssetType;
import app.model2.AssetTypeList;

import app.ui.AbstractEntityListFragment;

import activity.ListActivity;

/**
 * The type Asset create asset type chooser activity.
 */
public class AssetCreateAssetTypeChooserActivity extends ListActivity<AssetType,
        AssetTypeList> {
    public static final int ZERO_VALUE = 0;

    /**
     * Instantiates a new Asset create asset type chooser activity.
     */
    public AssetCreateAssetTypeChooserActivity() {
        super(AssetTypeList.class);
    }

    @Override
    public AbstractEntityListFragment createFragment() {
        return new AssetTypeListFragment();
    }

    public String pendingType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This title from the extra is shown briefly, because onStart replaces it.
        setTitle(getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.common.AbstractK1MBaseListActivity.title"));

        // Paged results are handled by AssetTypeChooserCallback.
        pagedRequest = new AssetTypeChooserCallback(this, this, 2);

        // Page requests are made by AssetTypeChooserRequest, which also becomes the scroll
        // listener.
        entityRequest = new AssetTypeChooserRequest(this);

        externalScrollListener = entityRequest;
        if (entityRequest.callback == null) {
            // Only set when the request has no callback yet, taking the item click listener's
            // callback.
            entityRequest.callback = itemClickListener.callback;
        }
        externalClickListener = new AssetTypeClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreate and on every return to the screen, so this title always
        // replaces the extra-based one.
        setTitle(R.string.create_asset);
    }


}
