package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kace.k1mobile.R;

import binding.ViewFinder;

public class InstalledProgramsAssociatedFilesFragment$AssociatedFileHolder_ViewBinding implements Unbinder {
  public InstalledProgramsAssociatedFilesFragment$AssociatedFileHolder_ViewBinding(InstalledProgramsAssociatedFilesFragment.AssociatedFileHolder target,
      View source) {
    View view;

    // The adapter inflates item_simple_list, so that layout has to keep simpleListItemText for
    // nameView.
    view = ViewFinder.findView(source, R.id.simpleListItemText, "field 'nameView'");
    target.nameView = ViewFinder.requireView(view, R.id.simpleListItemText, "field 'nameView'", TextView.class);
  }
}
