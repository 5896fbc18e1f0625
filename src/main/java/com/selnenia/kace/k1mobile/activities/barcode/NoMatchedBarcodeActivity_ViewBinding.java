/*
 * Wires NoMatchedBarcodeActivity's annotated fields and click handlers to the views found under a
 * source view, using ButterKnife's internal helpers. Each field is looked up by id and cast to its
 * declared view type, and the two action buttons also get click listeners that call the activity's
 * handler methods.
 */
package com.selnenia.kace.k1mobile.activities.barcode;

import android.view.View;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NoMatchedBarcodeActivity_ViewBinding implements Unbinder {
  public NoMatchedBarcodeActivity_ViewBinding(final NoMatchedBarcodeActivity target, View source) {
    // findRequiredView fails with an error naming the field when the id is absent from the layout,
    // and castView fails when the view is not a ValueItemView.
    target.contents = Utils.castView(Utils.findRequiredView(source, R.id.contents, "field 'contents'"), R.id.contents, "field 'contents'", ValueItemView.class);
    target.type = Utils.castView(Utils.findRequiredView(source, R.id.type, "field 'type'"), R.id.type, "field 'type'", ValueItemView.class);
    target.orientation = Utils.castView(Utils.findRequiredView(source, R.id.orientation, "field 'orientation'"), R.id.orientation, "field 'orientation'", ValueItemView.class);
    target.time = Utils.castView(Utils.findRequiredView(source, R.id.time, "field 'time'"), R.id.time, "field 'time'", ValueItemView.class);
    target.location = Utils.castView(Utils.findRequiredView(source, R.id.location, "field 'location'"), R.id.location, "field 'location'", ValueItemView.class);
    target.latitude = Utils.castView(Utils.findRequiredView(source, R.id.latitude, "field 'latitude'"), R.id.latitude, "field 'latitude'", ValueItemView.class);
    target.longitude = Utils.castView(Utils.findRequiredView(source, R.id.longitude, "field 'longitude'"), R.id.longitude, "field 'longitude'", ValueItemView.class);
    View view;
    // One lookup serves both the field and the click listener, and the description names both, so
    // a missing view is reported against each.
    view = Utils.findRequiredView(source, R.id.create_new_asset, "field 'mCreateNewAssetButton' and method 'onClickCreateNewAsset'");
    target.mCreateNewAssetButton = Utils.castView(view, R.id.create_new_asset, "field 'mCreateNewAssetButton'", ImageItemView.class);
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // starts the chooser only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickCreateNewAsset(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_barcode_to_asset, "field 'mAddBarcodeToAssetButton' and method 'onClickAddBarcodeToAsset'");
    target.mAddBarcodeToAssetButton = Utils.castView(view, R.id.add_barcode_to_asset, "field 'mAddBarcodeToAssetButton'", ImageItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickAddBarcodeToAsset(view);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
