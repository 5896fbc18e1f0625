package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.TabHost;

import binding.ViewFinder;

import butterknife.Unbinder;

public class SelectMachinesTabFragment_ViewBinding implements Unbinder {
  /**
   * The view passed in must contain a TabHost with id android.R.id.tabhost. It is stored in
   * mTabHost.
   */
  public SelectMachinesTabFragment_ViewBinding(SelectMachinesTabFragment fragment, View view) {
    fragment.mTabHost = ViewFinder.castView(ViewFinder.findRequiredView(view, android.R.id.tabhost, "field 'mTabHost'"), android.R.id.tabhost, "field 'mTabHost'", TabHost.class);
  }

  public void unbind() {
  }
}
