/*
 * Connects a network-interface row holder to three TextViews: R.id.id to id, R.id.name to text and
 * R.id.address to address, so the field for R.id.name is named text. The constructor throws,
 * naming the field, when a view is missing or not a TextView. unbind nulls all three and clears
 * target, and calling it twice throws.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class MachineNetworkInterfacesFragment$NetworkInterfaceHolder_ViewBinding implements Unbinder {
  private MachineNetworkInterfacesFragment.NetworkInterfaceHolder target;

  public MachineNetworkInterfacesFragment$NetworkInterfaceHolder_ViewBinding(
      MachineNetworkInterfacesFragment.NetworkInterfaceHolder target, View source) {
    this.target = target;
    target.id =
        Utils.castView(
            Utils.findRequiredView(source, R.id.id, "field 'id'"),
            R.id.id,
            "field 'id'",
            TextView.class);
    target.text =
        Utils.castView(
            Utils.findRequiredView(source, R.id.name, "field 'text'"),
            R.id.name,
            "field 'text'",
            TextView.class);
    target.address =
        Utils.castView(
            Utils.findRequiredView(source, R.id.address, "field 'address'"),
            R.id.address,
            "field 'address'",
            TextView.class);
  }

  @Override
  public void unbind() {
    MachineNetworkInterfacesFragment.NetworkInterfaceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.id = null;
    target.text = null;
    target.address = null;
  }
}
