package com.selnenia.kace.k1mobile.fragments.assets;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import g1.b_2;
import g1.c_2;

/**
 * Binds actionButton and sends its clicks to onNextStep.
 */
public final class SetupBulkAssetOperationFragment_ViewBinding implements Unbinder {
  public SetupBulkAssetOperationFragment_ViewBinding(final SetupBulkAssetOperationFragment target,
      View source) {
    View view;
    view = c_2.c(source, R.id.action_button, "method 'onNextStep'");
    target.actionButton = c_2.b(view, R.id.action_button, "field 'actionButton'", Button.class);
    // The same view fills actionButton and carries the click listener, so tapping the action
    // button calls onNextStep.
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onNextStep();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
