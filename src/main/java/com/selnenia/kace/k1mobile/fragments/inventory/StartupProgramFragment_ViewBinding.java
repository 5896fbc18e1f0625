/*
 * Fills the seventeen view fields of a StartupProgramFragment from its inflated layout in one
 * pass. Each child is looked up by resource id and stored in the field named by the quoted label.
 * Every lookup is required, so a missing id or a view of another type stops binding with an
 * exception instead of leaving a null field. bindEntity and reset still check each field for null
 * before using it.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class StartupProgramFragment_ViewBinding implements Unbinder {
    public StartupProgramFragment_ViewBinding(StartupProgramFragment startupProgramFragment, View view) {
        int noId = View.NO_ID;
        // mID comes from idValue, matching the @BindView on the field. The label is used only to
        // name the field in the failure message.
        startupProgramFragment.mID = Utils.findRequiredViewAsType(view.findViewById(R.id.idValue), R.id.idValue, "field 'mID'", ValueItemView.class);
        startupProgramFragment.mCreatedDate = Utils.findRequiredViewAsType(view.findViewById(R.id.createdDate), R.id.createdDate, "field 'mCreatedDate'", ValueItemView.class);
        startupProgramFragment.mModifiedDate = Utils.findRequiredViewAsType(view.findViewById(R.id.modifiedDate), R.id.modifiedDate, "field 'mModifiedDate'", ValueItemView.class);
        startupProgramFragment.mName = Utils.findRequiredViewAsType(view.findViewById(R.id.name), R.id.name, "field 'mName'", ValueItemView.class);
        startupProgramFragment.mCommandExe = Utils.findRequiredViewAsType(view.findViewById(R.id.commandExe), R.id.commandExe, "field 'mCommandExe'", ValueItemView.class);
        startupProgramFragment.mCommandArgs = Utils.findRequiredViewAsType(view.findViewById(R.id.commandArgs), R.id.commandArgs, "field 'mCommandArgs'", ValueItemView.class);
        startupProgramFragment.mFileName = Utils.findRequiredViewAsType(view.findViewById(R.id.fileName), R.id.fileName, "field 'mFileName'", ValueItemView.class);
        startupProgramFragment.mFileDescription = Utils.findRequiredViewAsType(view.findViewById(R.id.fileDescription), R.id.fileDescription, "field 'mFileDescription'", ValueItemView.class);
        startupProgramFragment.mFileVersion = Utils.findRequiredViewAsType(view.findViewById(R.id.fileVersion), R.id.fileVersion, "field 'mFileVersion'", ValueItemView.class);
        startupProgramFragment.mProductName = Utils.findRequiredViewAsType(view.findViewById(R.id.productName), R.id.productName, "field 'mProductName'", ValueItemView.class);
        startupProgramFragment.mProductVersion = Utils.findRequiredViewAsType(view.findViewById(R.id.productVersion), R.id.productVersion, "field 'mProductVersion'", ValueItemView.class);
        startupProgramFragment.mCompanyName = Utils.findRequiredViewAsType(view.findViewById(R.id.companyName), R.id.companyName, "field 'mCompanyName'", ValueItemView.class);
        startupProgramFragment.mAssignToLabel = Utils.findRequiredViewAsType(view.findViewById(R.id.assignToLabel), R.id.assignToLabel, "field 'mAssignToLabel'", ValueItemView.class);
        startupProgramFragment.mNotes = Utils.findRequiredViewAsType(view.findViewById(R.id.notes), R.id.notes, "field 'mNotes'", ValueItemView.class);
        startupProgramFragment.mCategory = Utils.findRequiredViewAsType(view.findViewById(R.id.category), R.id.category, "field 'mCategory'", ValueItemView.class);
        startupProgramFragment.mThreat = Utils.findRequiredViewAsType(view.findViewById(R.id.threat), R.id.threat, "field 'mThreat'", ValueItemView.class);
        // mScroll alone is cast to ScrollView, and reset scrolls it back to the top.
        startupProgramFragment.mScroll = Utils.findRequiredViewAsType(view.findViewById(R.id.scroll), R.id.scroll, "field 'mScroll'", ScrollView.class);
    }

    /**
     * This is empty, so the fragment keeps its references to these views after unbind.
     */
    @Override
    public void unbind() {
    }
}
