package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import g1.c_2;

public final class RunningProcessFragment_ViewBinding implements Unbinder {
  public RunningProcessFragment_ViewBinding(RunningProcessFragment fragment, View source) {
    int ignored = c_2.a;
    // Views are found with plain findViewById, which returns null for an id missing from the
    // layout. This is why onResult and reset null-check every field.
    View view = source.findViewById(R.id.id);
    fragment.mID = c_2.b(view, R.id.id, "field 'mID'", ValueItemView.class);
    view = source.findViewById(R.id.createdDate);
    fragment.mCreatedDate = c_2.b(view, R.id.createdDate, "field 'mCreatedDate'", ValueItemView.class);
    view = source.findViewById(R.id.modifiedDate);
    fragment.mModifiedDate = c_2.b(view, R.id.modifiedDate, "field 'mModifiedDate'", ValueItemView.class);
    // The generic ids (id, name, notes, category) must be unique within fragment_running_process.
    // Otherwise findViewById returns the first match, which may not be the intended row.
    view = source.findViewById(R.id.name);
    fragment.mName = c_2.b(view, R.id.name, "field 'mName'", ValueItemView.class);
    view = source.findViewById(R.id.commandExe);
    fragment.mCommandExe = c_2.b(view, R.id.commandExe, "field 'mCommandExe'", ValueItemView.class);
    view = source.findViewById(R.id.commandArgs);
    fragment.mCommandArgs = c_2.b(view, R.id.commandArgs, "field 'mCommandArgs'", ValueItemView.class);
    view = source.findViewById(R.id.fileName);
    fragment.mFileName = c_2.b(view, R.id.fileName, "field 'mFileName'", ValueItemView.class);
    view = source.findViewById(R.id.fileDescription);
    fragment.mFileDescription = c_2.b(view, R.id.fileDescription, "field 'mFileDescription'", ValueItemView.class);
    view = source.findViewById(R.id.fileVersion);
    fragment.mFileVersion = c_2.b(view, R.id.fileVersion, "field 'mFileVersion'", ValueItemView.class);
    view = source.findViewById(R.id.productName);
    fragment.mProductName = c_2.b(view, R.id.productName, "field 'mProductName'", ValueItemView.class);
    view = source.findViewById(R.id.productVersion);
    fragment.mProductVersion = c_2.b(view, R.id.productVersion, "field 'mProductVersion'", ValueItemView.class);
    view = source.findViewById(R.id.companyName);
    fragment.mCompanyName = c_2.b(view, R.id.companyName, "field 'mCompanyName'", ValueItemView.class);
    view = source.findViewById(R.id.assignToLabel);
    fragment.mAssignToLabel = c_2.b(view, R.id.assignToLabel, "field 'mAssignToLabel'", ValueItemView.class);
    view = source.findViewById(R.id.notes);
    fragment.mNotes = c_2.b(view, R.id.notes, "field 'mNotes'", ValueItemView.class);
    view = source.findViewById(R.id.category);
    fragment.mCategory = c_2.b(view, R.id.category, "field 'mCategory'", ValueItemView.class);
    view = source.findViewById(R.id.threat);
    fragment.mThreat = c_2.b(view, R.id.threat, "field 'mThreat'", ValueItemView.class);
    view = source.findViewById(R.id.scroll);
    fragment.mScroll = c_2.b(view, R.id.scroll, "field 'mScroll'", ScrollView.class);
  }
}
