/*
 * Connects a MachineHardwareFragment to its layout views, wires its six clickable rows and clears
 * the fields again in unbind. Every view, display-only ones included, is fetched with
 * findRequiredView, so a missing ID fails at construction with an IllegalStateException naming the
 * field. castView enforces each field's declared type. Each clickable row is looked up once, and
 * that same view gets both the field assignment and a DebouncingOnClickListener that forwards to
 * the fragment's handler. target is the only state kept; unbind nulls it and every field, and a
 * second unbind throws.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MachineHardwareFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks the bindings as already cleared.
   */
  private MachineHardwareFragment target;

  /**
   * target is final so the anonymous listeners below can capture it; they call through this
   * parameter, not the field.
   */
  public MachineHardwareFragment_ViewBinding(final MachineHardwareFragment target, View source) {
    this.target = target;
    // The calls are nested: findRequiredView throws first if R.id.ramTotal is absent, and only a
    // view that was found reaches the type check in castView.
    target.mRamTotalItem = Utils.castView(Utils.findRequiredView(source, R.id.ramTotal, "field 'mRamTotalItem'"), R.id.ramTotal, "field 'mRamTotalItem'", ValueItemView.class);
    target.mRamUsedItem = Utils.castView(Utils.findRequiredView(source, R.id.ramUsed, "field 'mRamUsedItem'"), R.id.ramUsed, "field 'mRamUsedItem'", ValueItemView.class);
    target.mManufacturerItem = Utils.castView(Utils.findRequiredView(source, R.id.manufacturer, "field 'mManufacturerItem'"), R.id.manufacturer, "field 'mManufacturerItem'", ValueItemView.class);
    target.mModelItem = Utils.castView(Utils.findRequiredView(source, R.id.model, "field 'mModelItem'"), R.id.model, "field 'mModelItem'", ValueItemView.class);
    target.mPrimaryBusItem = Utils.castView(Utils.findRequiredView(source, R.id.primaryBus, "field 'mPrimaryBusItem'"), R.id.primaryBus, "field 'mPrimaryBusItem'", ValueItemView.class);
    target.mSecondaryBusItem = Utils.castView(Utils.findRequiredView(source, R.id.secondaryBus, "field 'mSecondaryBusItem'"), R.id.secondaryBus, "field 'mSecondaryBusItem'", ValueItemView.class);
    View view;
    // The description names both the field and the method, so the error for a missing
    // R.id.processors reports every binding that depends on that view.
    view = Utils.findRequiredView(source, R.id.processors, "field 'mProcessorsItem' and method 'onClickProcessors'");
    target.mProcessorsItem = Utils.castView(view, R.id.processors, "field 'mProcessorsItem'", CountValueItemView.class);
    // The debouncing listener drops further clicks until the main thread re-enables them, so a
    // quick double tap calls onClickProcessors once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickProcessors(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.removableDrives, "field 'mRemovableDrivesItem' and method 'onClickRemovableDrives'");
    target.mRemovableDrivesItem = Utils.castView(view, R.id.removableDrives, "field 'mRemovableDrivesItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickRemovableDrives(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.soundDevices, "field 'mSoundDevicesItem' and method 'onClickSoundDevices'");
    target.mSoundDevicesItem = Utils.castView(view, R.id.soundDevices, "field 'mSoundDevicesItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSoundDevices(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoControllers, "field 'mVideoControllersItem' and method 'onClickVideoControllers'");
    target.mVideoControllersItem = Utils.castView(view, R.id.videoControllers, "field 'mVideoControllersItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickVideoControllers(view);
      }
    });
    // The monitor and Dell rows are cast to ItemView, not CountValueItemView, matching their field
    // types in the fragment.
    view = Utils.findRequiredView(source, R.id.monitor, "field 'mMonitorItem' and method 'onClickMonitor'");
    target.mMonitorItem = Utils.castView(view, R.id.monitor, "field 'mMonitorItem'", ItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickMonitor(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.dellServiceInfo, "field 'mDellServiceInfoItem' and method 'onClickDellServiceInfo'");
    target.mDellServiceInfoItem = Utils.castView(view, R.id.dellServiceInfo, "field 'mDellServiceInfoItem'", ItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickDellServiceInfo(view);
      }
    });
    // The BIOS fields are bound in a different order from their declarations; the order has no
    // effect because each lookup is independent.
    target.mBiosNameItem = Utils.castView(Utils.findRequiredView(source, R.id.biosName, "field 'mBiosNameItem'"), R.id.biosName, "field 'mBiosNameItem'", ValueItemView.class);
    target.mBiosVersionItem = Utils.castView(Utils.findRequiredView(source, R.id.biosVersion, "field 'mBiosVersionItem'"), R.id.biosVersion, "field 'mBiosVersionItem'", ValueItemView.class);
    target.mBiosManufacturerItem = Utils.castView(Utils.findRequiredView(source, R.id.biosManufacturer, "field 'mBiosManufacturerItem'"), R.id.biosManufacturer, "field 'mBiosManufacturerItem'", ValueItemView.class);
    target.mBiosDescriptionItem = Utils.castView(Utils.findRequiredView(source, R.id.biosDescription, "field 'mBiosDescriptionItem'"), R.id.biosDescription, "field 'mBiosDescriptionItem'", ValueItemView.class);
    target.mBiosIdItem = Utils.castView(Utils.findRequiredView(source, R.id.biosID, "field 'mBiosIdItem'"), R.id.biosID, "field 'mBiosIdItem'", ValueItemView.class);
    target.mBiosSerialItem = Utils.castView(Utils.findRequiredView(source, R.id.biosSerial, "field 'mBiosSerialItem'"), R.id.biosSerial, "field 'mBiosSerialItem'", ValueItemView.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local and then clears the field, so a second unbind sees null and
    // throws.
    MachineHardwareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, any later call to bindEntity or another method that uses the fields
    // throws NullPointerException.
    target.mRamTotalItem = null;
    target.mRamUsedItem = null;
    target.mManufacturerItem = null;
    target.mModelItem = null;
    target.mPrimaryBusItem = null;
    target.mSecondaryBusItem = null;
    target.mProcessorsItem = null;
    target.mRemovableDrivesItem = null;
    target.mSoundDevicesItem = null;
    target.mVideoControllersItem = null;
    target.mMonitorItem = null;
    target.mDellServiceInfoItem = null;
    target.mBiosNameItem = null;
    target.mBiosVersionItem = null;
    target.mBiosManufacturerItem = null;
    target.mBiosDescriptionItem = null;
    target.mBiosIdItem = null;
    target.mBiosSerialItem = null;
  }
}
