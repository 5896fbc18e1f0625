package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import binding.ViewFinder;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

public class SelectSingleMachineListFragment$MachineSummaryHolder_ViewBinding implements Unbinder {
  /**
   * The row view must contain all six ids with matching widget types: four TextViews and two
   * ImageViews.
   */
  public SelectSingleMachineListFragment$MachineSummaryHolder_ViewBinding(SelectSingleMachineListFragment.MachineSummaryHolder holder, View view) {
    holder.nameView = ViewFinder.castView(ViewFinder.findRequiredView(view, R.id.machinename, "field 'nameView'"), R.id.machinename, "field 'nameView'", TextView.class);
    holder.osView = ViewFinder.castView(ViewFinder.findRequiredView(view, R.id.machineos, "field 'osView'"), R.id.machineos, "field 'osView'", TextView.class);
    holder.userView = ViewFinder.castView(ViewFinder.findRequiredView(view, R.id.machineuser, "field 'userView'"), R.id.machineuser, "field 'userView'", TextView.class);
    holder.lastSync = ViewFinder.castView(ViewFinder.findRequiredView(view, R.id.lastsync, "field 'lastSync'"), R.id.lastsync, "field 'lastSync'", TextView.class);
    holder.connectionstatus = ViewFinder.castView(ViewFinder.findRequiredView(view, R.id.connectionstatus, "field 'connectionstatus'"), R.id.connectionstatus, "field 'connectionstatus'", ImageView.class);
    holder.selectedView = ViewFinder.castView(ViewFinder.findRequiredView(view, R.id.controlIcon, "field 'selectedView'"), R.id.controlIcon, "field 'selectedView'", ImageView.class);
  }

  /**
   * Nothing is released, so the holder keeps its view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
