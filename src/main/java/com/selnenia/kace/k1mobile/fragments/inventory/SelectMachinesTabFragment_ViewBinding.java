/*
 * Binds the fragment's mTabHost to the android.R.id.tabhost view; findRequiredView and castView
 * throw when that view is missing or is not a TabHost.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.TabHost;

import butterknife.internal.Utils;

import butterknife.Unbinder;

public class SelectMachinesTabFragment_ViewBinding implements Unbinder {
  public SelectMachinesTabFragment_ViewBinding(SelectMachinesTabFragment fragment, View view) {
    fragment.mTabHost = Utils.castView(Utils.findRequiredView(view, android.R.id.tabhost, "field 'mTabHost'"), android.R.id.tabhost, "field 'mTabHost'", TabHost.class);
  }

  public void unbind() {
  }
}
