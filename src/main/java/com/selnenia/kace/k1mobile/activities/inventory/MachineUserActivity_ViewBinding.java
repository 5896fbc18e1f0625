/*
 * Assigns MachineUserActivity's four ValueItemView fields from the view tree passed to
 * ButterKnife.bind, each looked up by its layout id in one pass.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.view.View;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class MachineUserActivity_ViewBinding implements Unbinder {
  public MachineUserActivity_ViewBinding(MachineUserActivity target, View source) {
    // Throws at bind time if the id is missing from source or the view found is not a
    // ValueItemView, naming the field in the message.
    target.userLogged = Utils.castView(Utils.findRequiredView(source, R.id.userLogged, "field 'userLogged'"),
        R.id.userLogged, "field 'userLogged'", ValueItemView.class);
    target.userFullname = Utils.castView(Utils.findRequiredView(source, R.id.userFullname, "field 'userFullname'"),
        R.id.userFullname, "field 'userFullname'", ValueItemView.class);
    target.userName = Utils.castView(Utils.findRequiredView(source, R.id.userName, "field 'userName'"),
        R.id.userName, "field 'userName'", ValueItemView.class);
    target.userDomain = Utils.castView(Utils.findRequiredView(source, R.id.userDomain, "field 'userDomain'"),
        R.id.userDomain, "field 'userDomain'", ValueItemView.class);
  }

  /**
   * Does nothing: the fields stay set.
   */
  @Override
  public void unbind() {
  }
}
