/*
 * Binds the two text views of a user row into UserHolder's fullName and userName fields. Butter
 * Knife fails if either id is missing from the row layout or is not a TextView.
 */
package com.selnenia.kace.k1mobile.fragments.users;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class UserListFragment$UserHolder_ViewBinding implements Unbinder {
  public UserListFragment$UserHolder_ViewBinding(UserListFragment.UserHolder target, View source) {
    target.fullName = Utils.castView(Utils.findRequiredView(source, R.id.fullName, "field 'fullName'"), R.id.fullName, "field 'fullName'", TextView.class);
    target.userName = Utils.castView(Utils.findRequiredView(source, R.id.userName, "field 'userName'"), R.id.userName, "field 'userName'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
