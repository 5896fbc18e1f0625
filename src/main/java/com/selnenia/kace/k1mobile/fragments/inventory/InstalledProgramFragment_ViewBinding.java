/*
 * Wires the installed-program detail fragment to its layout. The constructor looks up each view by
 * resource ID in the given root, casts it to the expected view type and stores it in the matching
 * fragment field. It also attaches click handlers to the operating-systems, associated-files and
 * licenses rows, which call back into the fragment. unbind reverses this by dropping every field
 * reference, and may run only once per binding; after that the fragment must not touch those
 * fields.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class InstalledProgramFragment_ViewBinding implements Unbinder{
  /**
   * Fragment whose fields are filled here; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private InstalledProgramFragment target;

  /**
   * source is the root view searched for each ID, so it must already contain the fragment's
   * inflated layout.
   */
  public InstalledProgramFragment_ViewBinding(final InstalledProgramFragment target, View source) {
    this.target = target;
    int state = View.NO_ID;
    View view;

    // Fields that only display a value are looked up with findViewById. Only views that also get a
    // click handler go through Utils.findOptionalViewAsType, whose description names the handler method.
    view = source.findViewById(R.id.title);
    // The quoted description names the field in the exception message Utils raises if the found
    // view is not a ValueItemView.
    target.mTitleItem = Utils.castView(view, R.id.title, "field 'mTitleItem'", ValueItemView.class);

    view = source.findViewById(R.id.vendor);
    target.mPublisherItem = Utils.castView(view, R.id.vendor, "field 'mPublisherItem'", ValueItemView.class);

    view = source.findViewById(R.id.versionNumber);
    target.mVersionItem = Utils.castView(view, R.id.versionNumber, "field 'mVersionItem'", ValueItemView.class);

    view = source.findViewById(R.id.displayVersion);
    target.mDisplayVersionItem = Utils.castView(view, R.id.displayVersion, "field 'mDisplayVersionItem'", ValueItemView.class);

    view = source.findViewById(R.id.contact);
    target.mVendorContactItem = Utils.castView(view, R.id.contact, "field 'mVendorContactItem'", ValueItemView.class);

    view = source.findViewById(R.id.comments);
    target.mVendorCommentsItem = Utils.castView(view, R.id.comments, "field 'mVendorCommentsItem'", ValueItemView.class);

    view = source.findViewById(R.id.infoLink);
    target.mVendorInfoLinkItem = Utils.castView(view, R.id.infoLink, "field 'mVendorInfoLinkItem'", ValueItemView.class);

    view = source.findViewById(R.id.supportPhone);
    target.mVendorSupportPhoneItem = Utils.castView(view, R.id.supportPhone, "field 'mVendorSupportPhoneItem'", ValueItemView.class);

    view = source.findViewById(R.id.supportInfoLink);
    target.mInfoURLItem = Utils.castView(view, R.id.supportInfoLink, "field 'mInfoURLItem'", ValueItemView.class);

    view = source.findViewById(R.id.readme);
    target.mReadmeItem = Utils.castView(view, R.id.readme, "field 'mReadmeItem'", ValueItemView.class);

    view = source.findViewById(R.id.uninstall);
    target.mUninstallCommandItem = Utils.castView(view, R.id.uninstall, "field 'mUninstallCommandItem'", ValueItemView.class);

    view = source.findViewById(R.id.quietUninstall);
    target.mQuietUninstallCommandItem = Utils.castView(view, R.id.quietUninstall, "field 'mQuietUninstallCommandItem'", ValueItemView.class);

    view = source.findViewById(R.id.recordCreated);
    target.mRecordCreatedDateItem = Utils.castView(view, R.id.recordCreated, "field 'mRecordCreatedDateItem'", ValueItemView.class);

    view = source.findViewById(R.id.recordModified);
    target.mRecordModifiedDateItem = Utils.castView(view, R.id.recordModified, "field 'mRecordModifiedDateItem'", ValueItemView.class);

    view = source.findViewById(R.id.assignToLabel);
    target.mAssignToLabelItm = Utils.castView(view, R.id.assignToLabel, "field 'mAssignToLabelItm'", ValueItemView.class);

    view = source.findViewById(R.id.notes);
    target.mNotesItem = Utils.castView(view, R.id.notes, "field 'mNotesItem'", ValueItemView.class);

    view = Utils.findOptionalViewAsType(source, R.id.operatingSystems, "method 'onClickOperatingSystems'", View.class);
    // These three rows are cast to CountValueItemView rather than ValueItemView, and the listener
    // is attached to the same view object stored in the field.
    target.mOperatingSystemsItem = Utils.castView(view, R.id.operatingSystems, "field 'mOperatingSystemsItem'", CountValueItemView.class);
    // DebouncingOnClickListener ignores further taps on any debounced view until the current one
    // has been handled and its reset is posted to the main thread, so a quick double tap calls
    // onClickOperatingSystems once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOperatingSystems(v);
      }
    });

    // Same lookup, cast and debounced handler as the operating-systems row, forwarding to
    // onClickAssociatedFiles.
    view = Utils.findOptionalViewAsType(source, R.id.associatedFiles, "method 'onClickAssociatedFiles'", View.class);
    target.mAssociatedFilesItem = Utils.castView(view, R.id.associatedFiles, "field 'mAssociatedFilesItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAssociatedFiles(v);
      }
    });

    // Same pattern again, forwarding to onClickLicenses.
    view = Utils.findOptionalViewAsType(source, R.id.licenses, "method 'onClickLicenses'", View.class);
    target.mLicensesItem = Utils.castView(view, R.id.licenses, "field 'mLicensesItem'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLicenses(v);
      }
    });

    view = source.findViewById(R.id.category);
    target.mCategoryItem = Utils.castView(view, R.id.category, "field 'mCategoryItem'", ValueItemView.class);

    view = source.findViewById(R.id.threatLevel);
    target.mThreatLevelItem = Utils.castView(view, R.id.threatLevel, "field 'mThreatLevelItem'", ValueItemView.class);

    view = source.findViewById(R.id.hideFromAppDeploy);
    target.mHideFromAppDeployLiveItem = Utils.castView(view, R.id.hideFromAppDeploy, "field 'mHideFromAppDeployLiveItem'", ValueItemView.class);

    view = source.findViewById(R.id.scroll);
    // The scroll container is cast to the platform ScrollView type, unlike the item rows.
    target.mScroll = Utils.castView(view, R.id.scroll, "field 'mScroll'", ScrollView.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local before clearing the field, so the nulling below still has a
    // reference.
    InstalledProgramFragment target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from referencing the old view tree so those views can
    // be garbage collected; every field set in the constructor is cleared here.
    target.mTitleItem = null;
    target.mPublisherItem = null;
    target.mVersionItem = null;
    target.mDisplayVersionItem = null;
    target.mVendorContactItem = null;
    target.mVendorCommentsItem = null;
    target.mVendorInfoLinkItem = null;
    target.mVendorSupportPhoneItem = null;
    target.mInfoURLItem = null;
    target.mReadmeItem = null;
    target.mUninstallCommandItem = null;
    target.mQuietUninstallCommandItem = null;
    target.mRecordCreatedDateItem = null;
    target.mRecordModifiedDateItem = null;
    target.mAssignToLabelItm = null;
    target.mNotesItem = null;
    target.mOperatingSystemsItem = null;
    target.mAssociatedFilesItem = null;
    target.mLicensesItem = null;
    target.mCategoryItem = null;
    target.mThreatLevelItem = null;
    target.mHideFromAppDeployLiveItem = null;
    target.mScroll = null;
  }
}
