package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

/**
 * Binds five fields to machinename, machineos, machineuser, lastsync and connectionstatus. Each id
 * must exist in item_machines with the matching widget type, or binding fails.
 */
public class MachineListFragment$MachineSummaryHolder_ViewBinding implements Unbinder {
  public MachineListFragment$MachineSummaryHolder_ViewBinding(
      MachineListFragment.MachineSummaryHolder target, View source) {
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
}
