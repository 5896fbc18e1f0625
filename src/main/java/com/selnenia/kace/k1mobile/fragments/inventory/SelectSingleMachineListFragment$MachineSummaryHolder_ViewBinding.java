/*
 * Binds the six views of a MachineSummaryHolder row: four TextViews for name, OS, user and last
 * sync, and two ImageViews for the connection icon and the selection mark. Each lookup goes
 * through findRequiredView and castView. A row layout that lacks any of these ids, or holds one of
 * the wrong type, makes the constructor throw before the holder is used.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

public class SelectSingleMachineListFragment$MachineSummaryHolder_ViewBinding implements Unbinder {
  public SelectSingleMachineListFragment$MachineSummaryHolder_ViewBinding(SelectSingleMachineListFragment.MachineSummaryHolder holder, View view) {
    holder.nameView = Utils.castView(Utils.findRequiredView(view, R.id.machinename, "field 'nameView'"), R.id.machinename, "field 'nameView'", TextView.class);
    holder.osView = Utils.castView(Utils.findRequiredView(view, R.id.machineos, "field 'osView'"), R.id.machineos, "field 'osView'", TextView.class);
    holder.userView = Utils.castView(Utils.findRequiredView(view, R.id.machineuser, "field 'userView'"), R.id.machineuser, "field 'userView'", TextView.class);
    holder.lastSync = Utils.castView(Utils.findRequiredView(view, R.id.lastsync, "field 'lastSync'"), R.id.lastsync, "field 'lastSync'", TextView.class);
    holder.connectionstatus = Utils.castView(Utils.findRequiredView(view, R.id.connectionstatus, "field 'connectionstatus'"), R.id.connectionstatus, "field 'connectionstatus'", ImageView.class);
    // selectedView is bound to the controlIcon id, which the holder shows or hides per row.
    holder.selectedView = Utils.castView(Utils.findRequiredView(view, R.id.controlIcon, "field 'selectedView'"), R.id.controlIcon, "field 'selectedView'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
