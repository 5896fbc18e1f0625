/*
 * Binds the license row holder: the constructor stores the simple list-item TextView found in the
 * row view into nameView, and unbind nulls it, failing with an exception if called twice.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class InstalledProgramsLicensesFragment$LicenseHolder_ViewBinding implements Unbinder {
  private InstalledProgramsLicensesFragment.LicenseHolder target;

  public InstalledProgramsLicensesFragment$LicenseHolder_ViewBinding(InstalledProgramsLicensesFragment.LicenseHolder target,
      View source) {
    this.target = target;
    View view;

    view = Utils.findOptionalViewAsType(source, R.id.simpleListItemText, "field 'nameView'", View.class);
    target.nameView = Utils.castView(view, R.id.simpleListItemText, "field 'nameView'", TextView.class);
  }

  @Override
  public void unbind() {
    InstalledProgramsLicensesFragment.LicenseHolder target = this.target;
    // target is nulled before the fields are cleared, so a repeat call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
  }
}
