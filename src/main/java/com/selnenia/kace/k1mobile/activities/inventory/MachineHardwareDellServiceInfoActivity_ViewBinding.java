/*
 * Connects the six view fields of MachineHardwareDellServiceInfoActivity to views under a given
 * root, and clears them again. ButterKnife.bind in that activity reaches this class through its
 * name. The constructor looks up each id and casts the view to its declared type, and unbind drops
 * the activity reference before nulling every field.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.view.View;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class MachineHardwareDellServiceInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private MachineHardwareDellServiceInfoActivity target;


    public MachineHardwareDellServiceInfoActivity_ViewBinding(MachineHardwareDellServiceInfoActivity target, View source) {
    this.target = target;
        // findRequiredView fails with the quoted field description when the id is absent from
        // source, and castView fails in the same way when the view is not a ValueItemView.
        target.mServiceTag = Utils.castView(Utils.findRequiredView(source, R.id.serviceTag, "field 'mServiceTag'"), R.id.serviceTag, "field 'mServiceTag'", ValueItemView.class);
        target.mSystemType = Utils.castView(Utils.findRequiredView(source, R.id.systemType, "field 'mSystemType'"), R.id.systemType, "field 'mSystemType'", ValueItemView.class);
        target.mShipDate = Utils.castView(Utils.findRequiredView(source, R.id.shipDate, "field 'mShipDate'"), R.id.shipDate, "field 'mShipDate'", ValueItemView.class);
        target.mCountry = Utils.castView(Utils.findRequiredView(source, R.id.country, "field 'mCountry'"), R.id.country, "field 'mCountry'", ValueItemView.class);
        target.mLastUpdated = Utils.castView(Utils.findRequiredView(source, R.id.lastUpdated, "field 'mLastUpdated'"), R.id.lastUpdated, "field 'mLastUpdated'", ValueItemView.class);
        // The warranty row is the only binding cast to CountValueItemView.
        target.mWarrantyInfoNumber = Utils.castView(Utils.findRequiredView(source, R.id.warrantyInfo, "field 'mWarrantyInfoNumber'"), R.id.warrantyInfo, "field 'mWarrantyInfoNumber'", CountValueItemView.class);
    }

  @Override
  public void unbind() {
    MachineHardwareDellServiceInfoActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so even a partly finished unbind
    // counts as cleared.
    this.target = null;

    target.mServiceTag = null;
    target.mSystemType = null;
    target.mShipDate = null;
    target.mCountry = null;
    target.mLastUpdated = null;
    target.mWarrantyInfoNumber = null;
  }
}
