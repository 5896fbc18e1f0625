/*
 * Binds the associated-file row holder. The constructor finds the TextView with the list-item text
 * ID in the row view and stores it in nameView. unbind clears that field and blocks a second call
 * by nulling its own target.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class InstalledProgramsAssociatedFilesFragment$AssociatedFileHolder_ViewBinding implements Unbinder {
  private InstalledProgramsAssociatedFilesFragment.AssociatedFileHolder target;

  public InstalledProgramsAssociatedFilesFragment$AssociatedFileHolder_ViewBinding(InstalledProgramsAssociatedFilesFragment.AssociatedFileHolder target,
      View source) {
    this.target = target;
    View view;

    view = Utils.findOptionalViewAsType(source, R.id.simpleListItemText, "field 'nameView'", View.class);
    // The description string is quoted in the exception Utils throws if the view is not a
    // TextView.
    target.nameView = Utils.castView(view, R.id.simpleListItemText, "field 'nameView'", TextView.class);
  }

  @Override
  public void unbind() {
    InstalledProgramsAssociatedFilesFragment.AssociatedFileHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
  }
}
