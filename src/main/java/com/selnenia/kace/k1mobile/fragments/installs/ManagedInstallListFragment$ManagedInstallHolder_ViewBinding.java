package com.selnenia.kace.k1mobile.fragments.installs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class ManagedInstallListFragment$ManagedInstallHolder_ViewBinding implements Unbinder {
  public ManagedInstallListFragment$ManagedInstallHolder_ViewBinding(ManagedInstallListFragment.ManagedInstallHolder target, View source) {
    // All three views are required. Each is fetched and then cast with the same id, and the
    // description string names the field it fills.
    View view = Utils.findRequiredView(source, R.id.managedInstallationName, "field 'nameView'");
    target.nameView = Utils.castView(view, R.id.managedInstallationName, "field 'nameView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.managedInstallationSwVersion, "field 'swVersion'");
    target.swVersion = Utils.castView(view, R.id.managedInstallationSwVersion, "field 'swVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.managedInstallationSwPublisher, "field 'swPublisher'");
    target.swPublisher = Utils.castView(view, R.id.managedInstallationSwPublisher, "field 'swPublisher'", TextView.class);
  }
}
