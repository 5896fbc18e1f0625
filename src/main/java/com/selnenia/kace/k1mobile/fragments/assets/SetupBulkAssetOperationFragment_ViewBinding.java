/*
 * Looks up the required action button in the fragment's view, stores it in the fragment's
 * actionButton field, and sends its clicks to onNextStep through a debouncing listener.
 */
package com.selnenia.kace.k1mobile.fragments.assets;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class SetupBulkAssetOperationFragment_ViewBinding implements Unbinder {
  public SetupBulkAssetOperationFragment_ViewBinding(final SetupBulkAssetOperationFragment target,
      View source) {
    View view;
    // The description string is used only in the exception findRequiredView throws when the layout
    // has no view with this ID.
    view = Utils.findRequiredView(source, R.id.action_button, "method 'onNextStep'");
    target.actionButton = Utils.castView(view, R.id.action_button, "field 'actionButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextStep();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
