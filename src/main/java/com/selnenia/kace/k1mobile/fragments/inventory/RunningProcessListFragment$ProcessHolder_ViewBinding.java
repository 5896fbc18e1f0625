/*
 * Binds a ProcessHolder's name text and arrow image to the row layout's views by id. It uses
 * required lookups, so a row layout lacking either id fails when the holder is created. unbind
 * clears both fields and throws if called twice.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class RunningProcessListFragment$ProcessHolder_ViewBinding implements Unbinder {
  private RunningProcessListFragment.ProcessHolder target;

  public RunningProcessListFragment$ProcessHolder_ViewBinding(RunningProcessListFragment.ProcessHolder target, View source) {
    this.target = target;
    // The holder reads nameView in both bind and unbind, so this field must be set before either
    // of them runs.
    target.nameView = Utils.castView(Utils.findRequiredView(source, R.id.simpleListItemText, "field 'nameView'"), R.id.simpleListItemText, "field 'nameView'", TextView.class);
    target.imgView = Utils.castView(Utils.findRequiredView(source, R.id.rightArrow, "field 'imgView'"), R.id.rightArrow, "field 'imgView'", ImageView.class);
  }

  @Override
  public void unbind() {
    RunningProcessListFragment.ProcessHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.imgView = null;
  }
}
