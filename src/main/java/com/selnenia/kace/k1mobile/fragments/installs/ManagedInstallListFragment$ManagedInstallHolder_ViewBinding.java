/*
 * Binds the three text views of one managed-install list row into a ManagedInstallHolder and
 * clears them again on unbind().
 */
package com.selnenia.kace.k1mobile.fragments.installs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class ManagedInstallListFragment$ManagedInstallHolder_ViewBinding implements Unbinder {
  private ManagedInstallListFragment.ManagedInstallHolder target;

  public ManagedInstallListFragment$ManagedInstallHolder_ViewBinding(ManagedInstallListFragment.ManagedInstallHolder target, View source) {
    this.target = target;
    // Each lookup uses findRequiredView, so a row layout missing any of the three ids fails
    // binding with an exception naming the field, rather than leaving the field null.
    View view = Utils.findRequiredView(source, R.id.managedInstallationName, "field 'nameView'");
    target.nameView = Utils.castView(view, R.id.managedInstallationName, "field 'nameView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.managedInstallationSwVersion, "field 'swVersion'");
    target.swVersion = Utils.castView(view, R.id.managedInstallationSwVersion, "field 'swVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.managedInstallationSwPublisher, "field 'swPublisher'");
    target.swPublisher = Utils.castView(view, R.id.managedInstallationSwPublisher, "field 'swPublisher'", TextView.class);
  }

  @Override
  public void unbind() {
    ManagedInstallListFragment.ManagedInstallHolder target = this.target;
    // Only the first unbind() succeeds; a repeat call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.swVersion = null;
    target.swPublisher = null;
  }
}
