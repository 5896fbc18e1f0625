/*
 * Fills the five ValueItemView fields of MachineNetworkInterfaceActivity from the view tree passed
 * to ButterKnife.bind. ButterKnife finds this class by the activity's name plus _ViewBinding, and
 * the constructor does all the work.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.view.View;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class MachineNetworkInterfaceActivity_ViewBinding implements Unbinder {
  public MachineNetworkInterfaceActivity_ViewBinding(MachineNetworkInterfaceActivity target,
                                                     View source) {
    // findRequiredView throws if the id is not under source, and castView throws if the view is
    // not a ValueItemView; the quoted field name is what those errors report.
    target.interfaceId = Utils.castView(Utils.findRequiredView(source, R.id.interfaceId, "field 'interfaceId'"),
        R.id.interfaceId, "field 'interfaceId'", ValueItemView.class);
    target.nic = Utils.castView(Utils.findRequiredView(source, R.id.nic, "field 'nic'"), R.id.nic,
        "field 'nic'", ValueItemView.class);
    target.mac = Utils.castView(Utils.findRequiredView(source, R.id.mac, "field 'mac'"), R.id.mac,
        "field 'mac'", ValueItemView.class);
    target.ip = Utils.castView(Utils.findRequiredView(source, R.id.ip, "field 'ip'"), R.id.ip,
        "field 'ip'", ValueItemView.class);
    target.dhcpEnabled = Utils.castView(Utils.findRequiredView(source, R.id.dhcpEnabled, "field 'dhcpEnabled'"),
        R.id.dhcpEnabled, "field 'dhcpEnabled'", ValueItemView.class);
  }

  /**
   * Does nothing, so the activity's fields keep their views after an unbind call.
   */
  @Override
  public void unbind() {
  }
}
