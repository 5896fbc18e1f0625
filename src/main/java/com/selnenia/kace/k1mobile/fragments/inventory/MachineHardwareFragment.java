/*
 * Shows the hardware and BIOS details of one machine as rows and forwards taps on its detail rows
 * to the hosting component. createContentView inflates the layout and binds the annotated fields,
 * and bindEntity then fills them from a SystemInfo. Each click handler casts the entity host to
 * HardwareListener and calls the matching open method. bindEntity reads the bound fields, so it
 * has to run after createContentView.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import app.model2.SystemInfo;
import app.model.BaseEntity;
import app.ui.AbstractEntityFragment;
import app.ui.ViewUtils;

public class MachineHardwareFragment extends AbstractEntityFragment {

  /**
   * The binding class fetches every field with findRequiredView, so each of these IDs must exist
   * in the inflated layout.
   */
  @BindView(R.id.ramTotal) public ValueItemView mRamTotalItem;
  @BindView(R.id.ramUsed) public ValueItemView mRamUsedItem;
  @BindView(R.id.manufacturer) public ValueItemView mManufacturerItem;
  @BindView(R.id.model) public ValueItemView mModelItem;
  @BindView(R.id.primaryBus) public ValueItemView mPrimaryBusItem;
  @BindView(R.id.secondaryBus) public ValueItemView mSecondaryBusItem;
  /**
   * Count rows show collection sizes and are clickable; mMonitorItem and mDellServiceInfoItem are
   * plain ItemView rows that are switched active instead of being given a value.
   */
  @BindView(R.id.processors) public CountValueItemView mProcessorsItem;
  @BindView(R.id.removableDrives) public CountValueItemView mRemovableDrivesItem;
  @BindView(R.id.soundDevices) public CountValueItemView mSoundDevicesItem;
  @BindView(R.id.videoControllers) public CountValueItemView mVideoControllersItem;
  @BindView(R.id.monitor) public ItemView mMonitorItem;
  @BindView(R.id.dellServiceInfo) public ItemView mDellServiceInfoItem;
  @BindView(R.id.biosDescription) public ValueItemView mBiosDescriptionItem;
  @BindView(R.id.biosID) public ValueItemView mBiosIdItem;
  @BindView(R.id.biosName) public ValueItemView mBiosNameItem;
  @BindView(R.id.biosManufacturer) public ValueItemView mBiosManufacturerItem;
  @BindView(R.id.biosSerial) public ValueItemView mBiosSerialItem;
  @BindView(R.id.biosVersion) public ValueItemView mBiosVersionItem;

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup vg, Bundle b) {
    // Inflate and bind views.
    ViewUtils.setBackgroundDrawable(vg, getActivity(), R.color.light_background);
    // attachToRoot is false, so the view is returned unattached and vg only supplies layout
    // parameters; ButterKnife.bind then fills the @BindView fields from it.
    View v = inflater.inflate(R.layout.fragment_machine_hardware, vg, false);
    ButterKnife.bind(this, v);
    return v;
  }

  /** {@inheritDoc} */
  @Override
  public void bindEntity(BaseEntity entity) {
    // The entity must be a SystemInfo; any other BaseEntity subtype throws ClassCastException
    // here.
    SystemInfo model = (SystemInfo) entity;

    // RAM is shown as the number, a space and the megabytes string, so ramTotal 4096 becomes "4096
    // " followed by that string.
    mRamTotalItem.setValue(model.ramTotal + " " + getString(R.string.megabytes));
    mRamUsedItem.setValue(model.ramUsed + " " + getString(R.string.megabytes));
    mManufacturerItem.setValue(model.manufacturer);
    mModelItem.setValue(model.model);
    mPrimaryBusItem.setValue(model.motherboardPrimaryBus);
    mSecondaryBusItem.setValue(model.motherboardSecondaryBus);

    // These collections are dereferenced for size(), so processors, cdDvdDrives, soundDevices and
    // videoControllers must be non-null; an empty list shows 0.
    mProcessorsItem.setValue(model.processors.size());
    mRemovableDrivesItem.setValue(model.cdDvdDrives.size());
    mSoundDevicesItem.setValue(model.soundDevices.size());
    mVideoControllersItem.setValue(model.videoControllers.size());
    // monitors and dellServiceInfo are only tested for null, which decides whether their rows are
    // active; their contents are not shown on this screen.
    mMonitorItem.setActive(model.monitors != null);

    mDellServiceInfoItem.setActive(model.dellServiceInfo != null);

    mBiosNameItem.setValue(model.biosName);
    mBiosVersionItem.setValue(model.biosVersion);
    mBiosManufacturerItem.setValue(model.biosManufacturer);
    mBiosDescriptionItem.setValue(model.biosDescription);
    mBiosIdItem.setValue(model.biosIdentificationCode);
    mBiosSerialItem.setValue(model.biosSerialNumber);
  }

  @OnClick(R.id.processors)
  public void onClickProcessors(View v) {
    // Does nothing when no host is attached. Otherwise the host must implement HardwareListener or
    // the cast throws ClassCastException; the handlers below share this guard.
    if (getEntityHost() != null) {
      ((HardwareListener) getEntityHost()).openProcessors();
    }
  }

  @OnClick(R.id.removableDrives)
  public void onClickRemovableDrives(View v) {
    if (getEntityHost() != null) {
      ((HardwareListener) getEntityHost()).openRemovableDrives();
    }
  }

  @OnClick(R.id.soundDevices)
  public void onClickSoundDevices(View v) {
    if (getEntityHost() != null) {
      ((HardwareListener) getEntityHost()).openSoundDevices();
    }
  }

  @OnClick(R.id.videoControllers)
  public void onClickVideoControllers(View v) {
    if (getEntityHost() != null) {
      ((HardwareListener) getEntityHost()).openVideoControllers();
    }
  }

  @OnClick(R.id.monitor)
  public void onClickMonitor(View v) {
    if (getEntityHost() != null) {
      ((HardwareListener) getEntityHost()).openMonitor();
    }
  }

  @OnClick(R.id.dellServiceInfo)
  public void onClickDellServiceInfo(View v) {
    if (getEntityHost() != null) {
      ((HardwareListener) getEntityHost()).openDellServiceInfo();
    }
  }

  /**
   * Callbacks the host implements to open each hardware detail view. It extends EntityHost, the
   * type that getEntityHost() returns and that every click handler casts from.
   */
  public interface HardwareListener extends EntityHost {
    void openProcessors();

    void openRemovableDrives();

    void openSoundDevices();

    void openVideoControllers();

    void openMonitor();

    void openDellServiceInfo();
  }
}
