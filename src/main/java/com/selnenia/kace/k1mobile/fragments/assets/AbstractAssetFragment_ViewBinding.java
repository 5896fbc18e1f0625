package com.selnenia.kace.k1mobile.fragments.assets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import binding.ClickListener;
import binding.ViewFinder;

/**
 * Most views use plain findViewById, so they may be null, and subclasses null-check them.
 * asset_status is the one required view, because it carries the click handler.
 */
public class AbstractAssetFragment_ViewBinding implements Unbinder {
  public AbstractAssetFragment_ViewBinding(AbstractAssetFragment target, View source) {
    target.mAssetIDItem = ViewFinder.castView(source.findViewById(R.id.id), R.id.id, "field 'mAssetIDItem'", ValueItemView.class);

    target.mAssetTypeNameItem = ViewFinder.castView(source.findViewById(R.id.asset_type_name), R.id.asset_type_name, "field 'mAssetTypeNameItem'", ValueItemView.class);

    target.subtypesView = ViewFinder.castView(source.findViewById(R.id.asset_subtype_name), R.id.asset_subtype_name, "field 'subtypesView'", ValueItemView.class);

    target.mArchiveStatus = ViewFinder.castView(source.findViewById(R.id.asset_archive_status), R.id.asset_archive_status, "field 'mArchiveStatus'", ValueItemView.class);

    target.mScroll = ViewFinder.castView(source.findViewById(R.id.scroll), R.id.scroll, "field 'mScroll'", ScrollView.class);

    target.mFieldHolder = ViewFinder.castView(source.findViewById(R.id.asset_fields_holder), R.id.asset_fields_holder, "field 'mFieldHolder'", LinearLayout.class);

    View view;
    // The message names the method because the click binding is what requires this view.
    view = ViewFinder.findRequiredView(source, R.id.asset_status, "method 'onClickAssetStatus'");
    target.mAssetStatusItem = ViewFinder.castView(view, R.id.asset_status, "field 'mAssetStatusItem'", ValueItemView.class);

    // Forwards the click to onClickAssetStatus along with the clicked view.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAssetStatus(v);
      }
    });

    target.barcodeView = ViewFinder.castView(source.findViewById(R.id.asset_barcodes), R.id.asset_barcodes, "field 'barcodeView'", ValueItemView.class);

    target.locationView = ViewFinder.castView(source.findViewById(R.id.asset_location), R.id.asset_location, "field 'locationView'", ValueItemView.class);
  }
}
