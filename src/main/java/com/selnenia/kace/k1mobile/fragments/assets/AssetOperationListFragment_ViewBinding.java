package com.selnenia.kace.k1mobile.fragments.assets;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import binding.ClickListener;
import binding.ViewFinder;

public class AssetOperationListFragment_ViewBinding implements Unbinder {
  public AssetOperationListFragment_ViewBinding(AssetOperationListFragment target, View source) {
    // Kept as a plain View with no cast. It may be null.
    target.tableOffsetView = source.findViewById(R.id.tableOffsetView);

    View view;
    // Required because its click starts the operations through onStartOperations.
    view = ViewFinder.findRequiredView(source, R.id.action_button, "method 'onStartOperations'");
    target.actionButton = ViewFinder.castView(view, R.id.action_button, "field 'actionButton'", Button.class);

    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartOperations();
      }
    });
  }
}
