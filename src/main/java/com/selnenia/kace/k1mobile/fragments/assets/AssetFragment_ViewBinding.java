/*
 * Extends the shared asset binding for AssetFragment. The superclass binds the common views and
 * the status click first, then the created and modified items are looked up optionally and may
 * stay null.
 */
package com.selnenia.kace.k1mobile.fragments.assets;

import android.view.View;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class AssetFragment_ViewBinding extends AbstractAssetFragment_ViewBinding {
  public AssetFragment_ViewBinding(AssetFragment target, View source) {
    super(target, source);

    target.mCreatedItem = Utils.castView(source.findViewById(R.id.asset_created), R.id.asset_created, "field 'mCreatedItem'", ValueItemView.class);

    target.mModifiedItem = Utils.castView(source.findViewById(R.id.asset_modified), R.id.asset_modified, "field 'mModifiedItem'", ValueItemView.class);
  }
}
