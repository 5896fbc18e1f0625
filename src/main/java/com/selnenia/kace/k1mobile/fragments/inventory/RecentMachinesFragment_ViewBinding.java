package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.kace.k1mobile.R;

import g1.b_2;
import g1.c_2;

public class RecentMachinesFragment_ViewBinding implements Unbinder {
  public RecentMachinesFragment_ViewBinding(final RecentMachinesFragment target, View source) {
    target.mRecentlyViewedDevices = c_2.b(c_2.c(source, R.id.home_recently_viewed_devices, "field 'mRecentlyViewedDevices'"), R.id.home_recently_viewed_devices, "field 'mRecentlyViewedDevices'", TextView.class);
    View view;
    // Each slot's id, field and click handler share the same index. If one of them is changed
    // without the others, a tap opens a different machine than the one shown.
    view = c_2.c(source, R.id.recent_machines_0_property, "field 'mRecentMachine0'");
    target.mRecentMachine0 = c_2.b(view, R.id.recent_machines_0_property, "field 'mRecentMachine0'", ItemView.class);
    // The listener is attached to the view found by id, so a tap anywhere on the slot reaches the
    // fragment handler for that index.
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClickRecentMachine0(v);
      }
    });
    view = c_2.c(source, R.id.recent_machines_1_property, "field 'mRecentMachine1'");
    target.mRecentMachine1 = c_2.b(view, R.id.recent_machines_1_property, "field 'mRecentMachine1'", ItemView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClickRecentMachine1(v);
      }
    });
    view = c_2.c(source, R.id.recent_machines_2_property, "field 'mRecentMachine2'");
    target.mRecentMachine2 = c_2.b(view, R.id.recent_machines_2_property, "field 'mRecentMachine2'", ItemView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClickRecentMachine2(v);
      }
    });
    view = c_2.c(source, R.id.recent_machines_3_property, "field 'mRecentMachine3'");
    target.mRecentMachine3 = c_2.b(view, R.id.recent_machines_3_property, "field 'mRecentMachine3'", ItemView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onClickRecentMachine3(v);
      }
    });
  }
}
