/*
 * Adds the operation screen's views to the shared asset binding. The created and modified items,
 * template header and barcode label are optional, while the action button is required and triggers
 * onNextStep.
 */
package com.selnenia.kace.k1mobile.fragments.assets;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class AssetOperationFragment_ViewBinding extends AbstractAssetFragment_ViewBinding {
  public AssetOperationFragment_ViewBinding(AssetOperationFragment target, View source) {
    // The superclass runs first, so the common fields and the status listener exist before these
    // are added.
    super(target, source);

    target.mCreatedItem = Utils.castView(source.findViewById(R.id.asset_created), R.id.asset_created, "field 'mCreatedItem'", ValueItemView.class);

    target.mModifiedItem = Utils.castView(source.findViewById(R.id.asset_modified), R.id.asset_modified, "field 'mModifiedItem'", ValueItemView.class);

    target.templateHeader = Utils.castView(source.findViewById(R.id.template_header), R.id.template_header, "field 'templateHeader'", TextView.class);

    target.barcodeTagView = Utils.castView(source.findViewById(R.id.barcode_label), R.id.barcode_label, "field 'barcodeTagView'", ValueItemView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.asset_action_button, "method 'onNextStep'");
    target.actionButton = Utils.castView(view, R.id.asset_action_button, "field 'actionButton'", Button.class);

    // Debounced like the status item, so a rapid double tap on the action button calls onNextStep
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextStep();
      }
    });
  }
}
