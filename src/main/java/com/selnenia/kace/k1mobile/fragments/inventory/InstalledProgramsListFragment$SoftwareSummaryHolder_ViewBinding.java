/*
 * Binds the installed-program summary row: the constructor finds the name and publisher TextViews
 * in the row view and stores them in the holder, and unbind nulls both fields, throwing if the
 * binding was already cleared.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class InstalledProgramsListFragment$SoftwareSummaryHolder_ViewBinding implements Unbinder {
  private InstalledProgramsListFragment.SoftwareSummaryHolder target;

  public InstalledProgramsListFragment$SoftwareSummaryHolder_ViewBinding(InstalledProgramsListFragment.SoftwareSummaryHolder target,
      View source) {
    this.target = target;
    View view;

    view = Utils.findOptionalViewAsType(source, R.id.softwarename, "field 'nameView'", View.class);
    // Each lookup searches source by its own ID, and the quoted field name appears in the
    // exception Utils raises on a type mismatch.
    target.nameView = Utils.castView(view, R.id.softwarename, "field 'nameView'", TextView.class);

    view = Utils.findOptionalViewAsType(source, R.id.softwarepublisher, "field 'publisherView'", View.class);
    target.publisherView = Utils.castView(view, R.id.softwarepublisher, "field 'publisherView'", TextView.class);
  }

  @Override
  public void unbind() {
    InstalledProgramsListFragment.SoftwareSummaryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.publisherView = null;
  }
}
