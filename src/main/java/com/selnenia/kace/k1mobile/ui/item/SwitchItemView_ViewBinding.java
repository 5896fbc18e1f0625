/*
 * Wires the SwitchCompat of a switch item after the label and arrow; a missing switchButton view,
 * or one of another type, makes binding throw.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class SwitchItemView_ViewBinding extends ItemView_ViewBinding {

  public SwitchItemView_ViewBinding(SwitchItemView target, View source) {
    super(target, source);

    target.mSwitchButton = Utils.castView(Utils.findRequiredView(source, R.id.switchButton, "field 'mSwitchButton'"), R.id.switchButton, "field 'mSwitchButton'", SwitchCompat.class);
  }
}
