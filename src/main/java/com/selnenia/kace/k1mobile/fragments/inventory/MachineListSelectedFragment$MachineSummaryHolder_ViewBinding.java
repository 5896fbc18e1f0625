/*
 * Connects the selected-machines row holder to machinename as the TextView machineName and
 * controlIcon as the ImageView controlIcon. The constructor throws with the field name if the row
 * lacks either id or holds another view type there.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class MachineListSelectedFragment$MachineSummaryHolder_ViewBinding implements Unbinder {
  private MachineListSelectedFragment.MachineSummaryHolder target;

  public MachineListSelectedFragment$MachineSummaryHolder_ViewBinding(
      MachineListSelectedFragment.MachineSummaryHolder target, View source) {
    this.target = target;
    target.machineName =
        Utils.castView(
            Utils.findRequiredView(source, R.id.machinename, "field 'machineName'"),
            R.id.machinename,
            "field 'machineName'",
            TextView.class);
    target.controlIcon =
        Utils.castView(
            Utils.findRequiredView(source, R.id.controlIcon, "field 'controlIcon'"),
            R.id.controlIcon,
            "field 'controlIcon'",
            ImageView.class);
  }

  @Override
  public void unbind() {
    MachineListSelectedFragment.MachineSummaryHolder target = this.target;
    // Throws on a repeated unbind, because the first call sets target to null on the next line and
    // leaves it null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.machineName = null;
    target.controlIcon = null;
  }
}
