/*
 * Wires the checkbox item's CheckBox field from its inflated layout, after the parent binding has
 * set the label and right arrow.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;
import android.widget.CheckBox;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class CheckboxItemView_ViewBinding extends ItemView_ViewBinding {

  public CheckboxItemView_ViewBinding(CheckboxItemView target, View source) {
    super(target, source);

    // Required lookup: a layout without the checkbox id makes binding throw.
    target.mCheckBox = Utils.castView(Utils.findRequiredView(source, R.id.checkbox, "field 'mCheckBox'"), R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
  }
}
