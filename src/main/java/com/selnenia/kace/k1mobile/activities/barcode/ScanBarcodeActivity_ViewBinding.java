/*
 * Assigns every @BindView field of ScanBarcodeActivity from the view tree under source.
 * findRequiredView throws when an id is absent, and castView throws when the found view is not the
 * expected class. The layout must therefore contain all nine ids, seven of them as ValueItemView.
 * unbind leaves the fields as they are.
 */
package com.selnenia.kace.k1mobile.activities.barcode;

import android.view.View;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class ScanBarcodeActivity_ViewBinding implements Unbinder {
  /**
   * The description strings name the field in any exception raised for a missing or mistyped view.
   */
  public ScanBarcodeActivity_ViewBinding(ScanBarcodeActivity target, View source) {
    target.contents = Utils.castView(Utils.findRequiredView(source, R.id.contents, "field 'contents'"), R.id.contents, "field 'contents'", ValueItemView.class);
    target.type = Utils.castView(Utils.findRequiredView(source, R.id.type, "field 'type'"), R.id.type, "field 'type'", ValueItemView.class);
    target.orientation = Utils.castView(Utils.findRequiredView(source, R.id.orientation, "field 'orientation'"), R.id.orientation, "field 'orientation'", ValueItemView.class);
    target.time = Utils.castView(Utils.findRequiredView(source, R.id.time, "field 'time'"), R.id.time, "field 'time'", ValueItemView.class);
    target.location = Utils.castView(Utils.findRequiredView(source, R.id.location, "field 'location'"), R.id.location, "field 'location'", ValueItemView.class);
    target.latitude = Utils.castView(Utils.findRequiredView(source, R.id.latitude, "field 'latitude'"), R.id.latitude, "field 'latitude'", ValueItemView.class);
    target.longitude = Utils.castView(Utils.findRequiredView(source, R.id.longitude, "field 'longitude'"), R.id.longitude, "field 'longitude'", ValueItemView.class);
    // These two fields are plain Views, so no cast is applied.
    target.searchingView = Utils.findRequiredView(source, R.id.barcode_searching_controls, "field 'searchingView'");
    target.createView = Utils.findRequiredView(source, R.id.barcode_no_match_controls, "field 'createView'");
  }

  @Override
  public void unbind() {
  }
}
