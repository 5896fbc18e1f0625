/*
 * Binds MachineNameHolder.nameView to the row's R.id.textView; findRequiredView and castView throw
 * if the row lacks that id or the view there is not a TextView.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

public class SelectSingleMachineListFragment$MachineNameHolder_ViewBinding implements Unbinder {
  public SelectSingleMachineListFragment$MachineNameHolder_ViewBinding(SelectSingleMachineListFragment.MachineNameHolder holder, View view) {
    holder.nameView = Utils.castView(Utils.findRequiredView(view, R.id.textView, "field 'nameView'"), R.id.textView, "field 'nameView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
