/*
 * Connects AssetsHomeActivity to its layout. For each of the five buttons it finds the required
 * view in the source view, casts it into the matching target field and attaches a click listener
 * that calls the target's handler. ButterKnife.bind in the activity creates this binding, and
 * every listener keeps a reference to the target activity.
 */
package com.selnenia.kace.k1mobile.activities.assets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

public class AssetsHomeActivity_ViewBinding implements Unbinder {
    public AssetsHomeActivity_ViewBinding(final AssetsHomeActivity target, View source) {
        View view;
        // findRequiredView throws if the id is missing from the layout; the text names the field
        // and method so that error says which binding failed.
        view = Utils.findRequiredView(source, R.id.all_assets_button, "field 'mAllAssetsButton' and method 'onClickAllAssets'");
        target.mAllAssetsButton = Utils.castView(view, R.id.all_assets_button, "field 'mAllAssetsButton'", ValueItemView.class);
        // DebouncingOnClickListener ignores a click that comes too soon after the previous one, so
        // a quick double tap opens one screen rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAllAssets(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.archived_assets_button, "field 'mArchivedAssetsButton' and method 'onClickArchivedAssets'");
        target.mArchivedAssetsButton = Utils.castView(view, R.id.archived_assets_button, "field 'mArchivedAssetsButton'", ValueItemView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickArchivedAssets(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.scan_barcode_button, "field 'mScanBarcodeButton' and method 'onClickScanBarcode'");
        target.mScanBarcodeButton = Utils.castView(view, R.id.scan_barcode_button, "field 'mScanBarcodeButton'", ImageItemView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickScanBarcode(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_new_asset_button, "field 'mAddNewAssetButton' and method 'onClickAddNewAsset'");
        target.mAddNewAssetButton = Utils.castView(view, R.id.add_new_asset_button, "field 'mAddNewAssetButton'", ImageItemView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAddNewAsset(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bulk_operations_button, "field 'mBulkOperationsButton' and method 'onClickBulkOperations'");
        target.mBulkOperationsButton = Utils.castView(view, R.id.bulk_operations_button, "field 'mBulkOperationsButton'", ImageItemView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBulkOperations(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // nothing to release
    }
}
