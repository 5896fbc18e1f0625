/*
 * Binds the operation list screen: tableOffsetView is taken as a plain View and may be null. The
 * required action_button is stored and wired to onStartOperations through a debouncing listener.
 */
package com.selnenia.kace.k1mobile.fragments.assets;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AssetOperationListFragment_ViewBinding implements Unbinder {
  public AssetOperationListFragment_ViewBinding(AssetOperationListFragment target, View source) {
    target.tableOffsetView = source.findViewById(R.id.tableOffsetView);

    View view;
    view = Utils.findRequiredView(source, R.id.action_button, "method 'onStartOperations'");
    target.actionButton = Utils.castView(view, R.id.action_button, "field 'actionButton'", Button.class);

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartOperations();
      }
    });
  }

  /**
   * Keeps no target reference, so the button listener stays attached after unbind.
   */
  @Override
  public void unbind() {
  }
}
