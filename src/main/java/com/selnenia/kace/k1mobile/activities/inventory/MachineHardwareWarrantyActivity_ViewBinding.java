/*
 * Connects the six view fields of MachineHardwareWarrantyActivity to views under a given root, and
 * clears them again. ButterKnife.bind in that activity reaches this class through its name. The
 * constructor resolves each id to a ValueItemView, and unbind nulls the activity reference and
 * then every field.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.view.View;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class MachineHardwareWarrantyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private MachineHardwareWarrantyActivity target;


    public MachineHardwareWarrantyActivity_ViewBinding(MachineHardwareWarrantyActivity target, View source) {
    this.target = target;
        // Each lookup fails with the quoted field description when the id is missing from source
        // or the view is not a ValueItemView, so a layout missing any of the six ids cannot be
        // bound.
        target.number = Utils.castView(Utils.findRequiredView(source, R.id.number, "field 'number'"), R.id.number, "field 'number'", ValueItemView.class);
        target.description = Utils.castView(Utils.findRequiredView(source, R.id.description, "field 'description'"), R.id.description, "field 'description'", ValueItemView.class);
        target.provider = Utils.castView(Utils.findRequiredView(source, R.id.provider, "field 'provider'"), R.id.provider, "field 'provider'", ValueItemView.class);
        target.startDate = Utils.castView(Utils.findRequiredView(source, R.id.startDate, "field 'startDate'"), R.id.startDate, "field 'startDate'", ValueItemView.class);
        target.endDate = Utils.castView(Utils.findRequiredView(source, R.id.endDate, "field 'endDate'"), R.id.endDate, "field 'endDate'", ValueItemView.class);
        target.daysLeft = Utils.castView(Utils.findRequiredView(source, R.id.daysLeft, "field 'daysLeft'"), R.id.daysLeft, "field 'daysLeft'", ValueItemView.class);
    }

  @Override
  public void unbind() {
    MachineHardwareWarrantyActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so even a partly finished unbind
    // counts as cleared.
    this.target = null;

    target.number = null;
    target.description = null;
    target.provider = null;
    target.startDate = null;
    target.endDate = null;
    target.daysLeft = null;
  }
}
