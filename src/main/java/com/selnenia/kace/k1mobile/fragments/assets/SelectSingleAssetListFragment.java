package com.selnenia.kace.k1mobile.fragments.assets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kace.k1mobile.R;

import app.model2.Asset2;
import app.ui.AbstractSingleSelectEntityListFragment;
import app.ui.ItemViewFactory;

/**
 * A list of assets from which one is picked; the rows look like those of {@link AssetListFragment}
 * and the picked asset's id is kept in selectedId.
 */
public final class SelectSingleAssetListFragment extends AbstractSingleSelectEntityListFragment<Asset2> {

    @Override
    public ItemViewFactory<Asset2> createViewFactory() {
        return new ItemViewFactory<Asset2>() {
            @Override
            public View createView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assets, parent, false);
            }

            @Override
            public ItemViewHolder<Asset2> createHolder(View view) {
                return new AssetListFragment.AssetSummaryHolder(view);
            }
        };
    }
}
