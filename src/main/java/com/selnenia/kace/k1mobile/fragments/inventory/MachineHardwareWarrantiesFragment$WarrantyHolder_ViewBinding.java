/*
 * Connects a warranty row holder to its views: the constructor, reached through ButterKnife.bind
 * in the holder, finds simpleListItemText and rightArrow in the row and stores them as text and
 * img. It throws with the field name when either view is missing or of another type.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class MachineHardwareWarrantiesFragment$WarrantyHolder_ViewBinding implements Unbinder {
  private MachineHardwareWarrantiesFragment.WarrantyHolder target;

  public MachineHardwareWarrantiesFragment$WarrantyHolder_ViewBinding(
      MachineHardwareWarrantiesFragment.WarrantyHolder target, View source) {
    this.target = target;
    target.text =
        Utils.castView(
            Utils.findRequiredView(source, R.id.simpleListItemText, "field 'text'"),
            R.id.simpleListItemText,
            "field 'text'",
            TextView.class);
    target.img =
        Utils.castView(
            Utils.findRequiredView(source, R.id.rightArrow, "field 'img'"),
            R.id.rightArrow,
            "field 'img'",
            ImageView.class);
  }

  @Override
  public void unbind() {
    MachineHardwareWarrantiesFragment.WarrantyHolder target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.img = null;
  }
}
