/*
 * Connects a machine summary row holder to five views. The TextViews machinename, machineos,
 * machineuser and lastsync become nameView, osView, userView and lastSync, and the ImageView
 * connectionstatus becomes connectionstatus. The constructor fills all five in that order and
 * throws, naming the field, when an id is absent or the view has another type. unbind nulls the
 * five references and drops target.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class MachineListFragment$MachineSummaryHolder_ViewBinding implements Unbinder {
  private MachineListFragment.MachineSummaryHolder target;

  public MachineListFragment$MachineSummaryHolder_ViewBinding(
      MachineListFragment.MachineSummaryHolder target, View source) {
    this.target = target;
    target.nameView =
        Utils.castView(
            Utils.findRequiredView(source, R.id.machinename, "field 'nameView'"),
            R.id.machinename,
            "field 'nameView'",
            TextView.class);
    target.osView =
        Utils.castView(
            Utils.findRequiredView(source, R.id.machineos, "field 'osView'"),
            R.id.machineos,
            "field 'osView'",
            TextView.class);
    target.userView =
        Utils.castView(
            Utils.findRequiredView(source, R.id.machineuser, "field 'userView'"),
            R.id.machineuser,
            "field 'userView'",
            TextView.class);
    target.lastSync =
        Utils.castView(
            Utils.findRequiredView(source, R.id.lastsync, "field 'lastSync'"),
            R.id.lastsync,
            "field 'lastSync'",
            TextView.class);
    target.connectionstatus =
        Utils.castView(
            Utils.findRequiredView(source, R.id.connectionstatus, "field 'connectionstatus'"),
            R.id.connectionstatus,
            "field 'connectionstatus'",
            ImageView.class);
  }

  @Override
  public void unbind() {
    MachineListFragment.MachineSummaryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the null check above instead of
    // nulling the fields twice.
    this.target = null;

    target.nameView = null;
    target.osView = null;
    target.userView = null;
    target.lastSync = null;
    target.connectionstatus = null;
  }
}
