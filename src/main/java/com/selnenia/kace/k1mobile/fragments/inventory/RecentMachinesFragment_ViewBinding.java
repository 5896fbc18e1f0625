/*
 * Connects a RecentMachinesFragment to its inflated layout. The constructor looks up the title
 * text view and the four row views by id and stores them in the fragment's public fields. It also
 * attaches a debouncing click listener to each row that forwards to the matching
 * onClickRecentMachine method. Every lookup uses findRequiredView, so a layout missing any of
 * these ids fails at bind time instead of leaving a null field. unbind nulls the same fields and
 * may run only once.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecentMachinesFragment_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can clear the fragment's fields. unbind sets it to null, which marks this
   * binding as used up.
   */
  private RecentMachinesFragment target;

  public RecentMachinesFragment_ViewBinding(final RecentMachinesFragment target, View source) {
    this.target = target;
    target.mRecentlyViewedDevices = Utils.castView(Utils.findRequiredView(source, R.id.home_recently_viewed_devices, "field 'mRecentlyViewedDevices'"), R.id.home_recently_viewed_devices, "field 'mRecentlyViewedDevices'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.recent_machines_0_property, "field 'mRecentMachine0'");
    target.mRecentMachine0 = Utils.castView(view, R.id.recent_machines_0_property, "field 'mRecentMachine0'", ItemView.class);
    // The debouncing listener ignores clicks that arrive right after an accepted one, so a quick
    // double tap does not launch the machine screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRecentMachine0(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recent_machines_1_property, "field 'mRecentMachine1'");
    target.mRecentMachine1 = Utils.castView(view, R.id.recent_machines_1_property, "field 'mRecentMachine1'", ItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRecentMachine1(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recent_machines_2_property, "field 'mRecentMachine2'");
    target.mRecentMachine2 = Utils.castView(view, R.id.recent_machines_2_property, "field 'mRecentMachine2'", ItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRecentMachine2(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recent_machines_3_property, "field 'mRecentMachine3'");
    target.mRecentMachine3 = Utils.castView(view, R.id.recent_machines_3_property, "field 'mRecentMachine3'", ItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRecentMachine3(v);
      }
    });
  }

  @Override
  public void unbind() {
    RecentMachinesFragment target = this.target;
    // A second call throws IllegalStateException because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fragment's references are dropped here. The click listeners stay attached to the
    // views.
    target.mRecentlyViewedDevices = null;
    target.mRecentMachine0 = null;
    target.mRecentMachine1 = null;
    target.mRecentMachine2 = null;
    target.mRecentMachine3 = null;
  }
}
