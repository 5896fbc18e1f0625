/*
 * Connects a RunningProcessFragment to its inflated layout by looking up sixteen ValueItemView
 * rows and the ScrollView by id and storing them in the fragment's public fields. findViewById
 * returns null for an id the layout lacks, and castView passes that null through, so any field can
 * end up null. That is why bindEntity and reset check each field before use. unbind nulls every
 * field and works only once.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class RunningProcessFragment_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can clear the fragment's fields. It is null once unbind has run.
   */
  private RunningProcessFragment target;

  public RunningProcessFragment_ViewBinding(RunningProcessFragment fragment, View source) {
    this.target = fragment;
    int ignored = View.NO_ID;
    View view = source.findViewById(R.id.id);
    // castView throws IllegalStateException naming the field when the found view is not a
    // ValueItemView. A null view is passed through unchanged.
    fragment.mID = Utils.castView(view, R.id.id, "field 'mID'", ValueItemView.class);
    view = source.findViewById(R.id.createdDate);
    fragment.mCreatedDate = Utils.castView(view, R.id.createdDate, "field 'mCreatedDate'", ValueItemView.class);
    view = source.findViewById(R.id.modifiedDate);
    fragment.mModifiedDate = Utils.castView(view, R.id.modifiedDate, "field 'mModifiedDate'", ValueItemView.class);
    view = source.findViewById(R.id.name);
    fragment.mName = Utils.castView(view, R.id.name, "field 'mName'", ValueItemView.class);
    view = source.findViewById(R.id.commandExe);
    fragment.mCommandExe = Utils.castView(view, R.id.commandExe, "field 'mCommandExe'", ValueItemView.class);
    view = source.findViewById(R.id.commandArgs);
    fragment.mCommandArgs = Utils.castView(view, R.id.commandArgs, "field 'mCommandArgs'", ValueItemView.class);
    view = source.findViewById(R.id.fileName);
    fragment.mFileName = Utils.castView(view, R.id.fileName, "field 'mFileName'", ValueItemView.class);
    view = source.findViewById(R.id.fileDescription);
    fragment.mFileDescription = Utils.castView(view, R.id.fileDescription, "field 'mFileDescription'", ValueItemView.class);
    view = source.findViewById(R.id.fileVersion);
    fragment.mFileVersion = Utils.castView(view, R.id.fileVersion, "field 'mFileVersion'", ValueItemView.class);
    view = source.findViewById(R.id.productName);
    fragment.mProductName = Utils.castView(view, R.id.productName, "field 'mProductName'", ValueItemView.class);
    view = source.findViewById(R.id.productVersion);
    fragment.mProductVersion = Utils.castView(view, R.id.productVersion, "field 'mProductVersion'", ValueItemView.class);
    view = source.findViewById(R.id.companyName);
    fragment.mCompanyName = Utils.castView(view, R.id.companyName, "field 'mCompanyName'", ValueItemView.class);
    view = source.findViewById(R.id.assignToLabel);
    fragment.mAssignToLabel = Utils.castView(view, R.id.assignToLabel, "field 'mAssignToLabel'", ValueItemView.class);
    view = source.findViewById(R.id.notes);
    fragment.mNotes = Utils.castView(view, R.id.notes, "field 'mNotes'", ValueItemView.class);
    view = source.findViewById(R.id.category);
    fragment.mCategory = Utils.castView(view, R.id.category, "field 'mCategory'", ValueItemView.class);
    view = source.findViewById(R.id.threat);
    fragment.mThreat = Utils.castView(view, R.id.threat, "field 'mThreat'", ValueItemView.class);
    // reset scrolls this view back to the top.
    view = source.findViewById(R.id.scroll);
    fragment.mScroll = Utils.castView(view, R.id.scroll, "field 'mScroll'", ScrollView.class);
  }

  @Override
  public void unbind() {
    RunningProcessFragment target = this.target;
    // A second call throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment drop its view references. bindEntity then skips every
    // field, since each one is null.
    target.mID = null;
    target.mCreatedDate = null;
    target.mModifiedDate = null;
    target.mName = null;
    target.mCommandExe = null;
    target.mCommandArgs = null;
    target.mFileName = null;
    target.mFileDescription = null;
    target.mFileVersion = null;
    target.mProductName = null;
    target.mProductVersion = null;
    target.mCompanyName = null;
    target.mAssignToLabel = null;
    target.mNotes = null;
    target.mCategory = null;
    target.mThreat = null;
    target.mScroll = null;
  }
}
