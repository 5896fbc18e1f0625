/*
 * Fills the view fields of a ServiceFragment from its inflated layout. The constructor looks up
 * each child by resource id under the given root and stores it in the fragment field named by the
 * matching label. Every lookup is required, so a layout that lacks one of these ids, or holds a
 * view of another type under it, stops binding with an exception instead of leaving a null field.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class ServiceFragment_ViewBinding implements Unbinder {
    /**
     * The fragment's fields stay unset until this runs, so it has to run on the inflated layout
     * before any of them is read. All twenty-three assignments happen here in one pass, in
     * layout-independent order.
     */
    public ServiceFragment_ViewBinding(ServiceFragment fragment, View view) {
        int noId = View.NO_ID;
        // The quoted label only names the target field in the exception message when a lookup
        // fails. mID is taken from the view with id R.id.id.
        fragment.mID = Utils.findRequiredViewAsType(view.findViewById(R.id.id), R.id.id, "field 'mID'", ValueItemView.class);
        fragment.mCreatedDate = Utils.findRequiredViewAsType(view.findViewById(R.id.createdDate), R.id.createdDate, "field 'mCreatedDate'", ValueItemView.class);
        fragment.mModifiedDate = Utils.findRequiredViewAsType(view.findViewById(R.id.modifiedDate), R.id.modifiedDate, "field 'mModifiedDate'", ValueItemView.class);
        fragment.mName = Utils.findRequiredViewAsType(view.findViewById(R.id.name), R.id.name, "field 'mName'", ValueItemView.class);
        fragment.mDisplayName = Utils.findRequiredViewAsType(view.findViewById(R.id.displayName), R.id.displayName, "field 'mDisplayName'", ValueItemView.class);
        fragment.mStartupType = Utils.findRequiredViewAsType(view.findViewById(R.id.startupType), R.id.startupType, "field 'mStartupType'", ValueItemView.class);
        fragment.mStatus = Utils.findRequiredViewAsType(view.findViewById(R.id.status), R.id.status, "field 'mStatus'", ValueItemView.class);
        fragment.mDescription = Utils.findRequiredViewAsType(view.findViewById(R.id.description), R.id.description, "field 'mDescription'", ValueItemView.class);
        fragment.mLogonAsUser = Utils.findRequiredViewAsType(view.findViewById(R.id.logonAsUser), R.id.logonAsUser, "field 'mLogonAsUser'", ValueItemView.class);
        fragment.mCanInteractWithDesktop = Utils.findRequiredViewAsType(view.findViewById(R.id.canInteractWithDesktop), R.id.canInteractWithDesktop, "field 'mCanInteractWithDesktop'", ValueItemView.class);
        fragment.mCommandExe = Utils.findRequiredViewAsType(view.findViewById(R.id.commandExe), R.id.commandExe, "field 'mCommandExe'", ValueItemView.class);
        fragment.mCommandArgs = Utils.findRequiredViewAsType(view.findViewById(R.id.commandArgs), R.id.commandArgs, "field 'mCommandArgs'", ValueItemView.class);
        fragment.mFileName = Utils.findRequiredViewAsType(view.findViewById(R.id.fileName), R.id.fileName, "field 'mFileName'", ValueItemView.class);
        fragment.mFileDescription = Utils.findRequiredViewAsType(view.findViewById(R.id.fileDescription), R.id.fileDescription, "field 'mFileDescription'", ValueItemView.class);
        fragment.mFileVersion = Utils.findRequiredViewAsType(view.findViewById(R.id.fileVersion), R.id.fileVersion, "field 'mFileVersion'", ValueItemView.class);
        fragment.mProductName = Utils.findRequiredViewAsType(view.findViewById(R.id.productName), R.id.productName, "field 'mProductName'", ValueItemView.class);
        fragment.mProductVersion = Utils.findRequiredViewAsType(view.findViewById(R.id.productVersion), R.id.productVersion, "field 'mProductVersion'", ValueItemView.class);
        fragment.mCompanyName = Utils.findRequiredViewAsType(view.findViewById(R.id.companyName), R.id.companyName, "field 'mCompanyName'", ValueItemView.class);
        fragment.mAssignToLabel = Utils.findRequiredViewAsType(view.findViewById(R.id.assignToLabel), R.id.assignToLabel, "field 'mAssignToLabel'", ValueItemView.class);
        fragment.mNotes = Utils.findRequiredViewAsType(view.findViewById(R.id.notes), R.id.notes, "field 'mNotes'", ValueItemView.class);
        fragment.mCategory = Utils.findRequiredViewAsType(view.findViewById(R.id.category), R.id.category, "field 'mCategory'", ValueItemView.class);
        fragment.mThreat = Utils.findRequiredViewAsType(view.findViewById(R.id.threat), R.id.threat, "field 'mThreat'", ValueItemView.class);
        // mScroll is the only field cast to ScrollView; every other field here must be a
        // ValueItemView.
        fragment.mScroll = Utils.findRequiredViewAsType(view.findViewById(R.id.scroll), R.id.scroll, "field 'mScroll'", ScrollView.class);
    }

    /**
     * This is empty, so the fragment keeps its references to these views after unbind.
     */
    @Override
    public void unbind() {
    }
}
