/*
 * Binds the shared asset detail views into an AbstractAssetFragment and wires the status item's
 * click to onClickAssetStatus. Most views are optional lookups, but asset_status is required
 * because it carries the listener. Subclass bindings call this constructor first and then add
 * their own fields. unbind nulls the fields set here and detaches the listener, only on its first
 * call.
 */
package com.selnenia.kace.k1mobile.fragments.assets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AbstractAssetFragment_ViewBinding implements Unbinder {
  private AbstractAssetFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View assetStatusView;

  public AbstractAssetFragment_ViewBinding(AbstractAssetFragment target, View source) {
    this.target = target;

    // findViewById gives null for a missing id and castView then leaves the field null, so these
    // views are optional in the layout.
    target.mAssetIDItem = Utils.castView(source.findViewById(R.id.id), R.id.id, "field 'mAssetIDItem'", ValueItemView.class);

    target.mAssetTypeNameItem = Utils.castView(source.findViewById(R.id.asset_type_name), R.id.asset_type_name, "field 'mAssetTypeNameItem'", ValueItemView.class);

    target.subtypesView = Utils.castView(source.findViewById(R.id.asset_subtype_name), R.id.asset_subtype_name, "field 'subtypesView'", ValueItemView.class);

    target.mArchiveStatus = Utils.castView(source.findViewById(R.id.asset_archive_status), R.id.asset_archive_status, "field 'mArchiveStatus'", ValueItemView.class);

    target.mScroll = Utils.castView(source.findViewById(R.id.scroll), R.id.scroll, "field 'mScroll'", ScrollView.class);

    target.mFieldHolder = Utils.castView(source.findViewById(R.id.asset_fields_holder), R.id.asset_fields_holder, "field 'mFieldHolder'", LinearLayout.class);

    View view;
    // Required: a layout without asset_status throws here, naming onClickAssetStatus as the member
    // that needs it.
    view = Utils.findRequiredView(source, R.id.asset_status, "method 'onClickAssetStatus'");
    target.mAssetStatusItem = Utils.castView(view, R.id.asset_status, "field 'mAssetStatusItem'", ValueItemView.class);
    assetStatusView = view;

    // Debouncing ignores further clicks until a posted re-enable runs, so a quick double tap calls
    // onClickAssetStatus once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAssetStatus(v);
      }
    });

    target.barcodeView = Utils.castView(source.findViewById(R.id.asset_barcodes), R.id.asset_barcodes, "field 'barcodeView'", ValueItemView.class);

    target.locationView = Utils.castView(source.findViewById(R.id.asset_location), R.id.asset_location, "field 'locationView'", ValueItemView.class);
  }

  /**
   * Clears the bound fields and the click listener so the views can be released.
   */
  @Override
  public void unbind() {
    AbstractAssetFragment target = this.target;
    // A second unbind finds target null and returns, because the field is cleared before any other
    // step.
    if (target == null) return;
    this.target = null;

    target.mAssetIDItem = null;
    target.mAssetTypeNameItem = null;
    target.subtypesView = null;
    target.mArchiveStatus = null;
    target.mScroll = null;
    target.mFieldHolder = null;
    target.mAssetStatusItem = null;
    target.barcodeView = null;
    target.locationView = null;

    assetStatusView.setOnClickListener(null);
    assetStatusView = null;
  }
}
