/*
 * Shows the details of one installed program and lets the user drill into its licenses, operating
 * systems and associated files. scheduleCallback starts a SoftwareDetailsTask for an entity id on
 * a runner obtained from the session store. When the task finishes,
 * InstalledProgramFragment$SessionCallback hands the AppDetail to showEntity. bindEntity copies an
 * AppDetail into the item views and records its id and display name, which the click handlers
 * later put into the intents they start.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import app.network.Result;

import androidx.lifecycle.LifecycleOwnerKt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.inventory.SoftwareDetailsTask;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.assets.LicenseAssetsActivity;
import com.selnenia.kace.k1mobile.activities.common.SimpleListActivity;
import com.selnenia.kace.k1mobile.activities.inventory.MachineInstalledProgramsLicensesActivity;
import com.selnenia.kace.k1mobile.activities.inventory.MachineInstalledProgramsOperatingSystemsActivity;
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;

import kotlin.jvm.functions.Function1;

import app.model.BaseEntity;

import app.model2.AgentSettings;
import app.model2.AppDetail;

import app.ui.AbstractEntityFragment;
import app.ui.DelayedCallback;
import app.ui.ViewUtils;

import kotlin.Unit;

import app.api.ApiService;
import app.api.NetworkTaskRunner;

/**
 * The host must implement ResultProvider, whose getDetails supplies the AppDetail used for the
 * associated-files list.
 */
public final class InstalledProgramFragment extends AbstractEntityFragment<AppDetail, InstalledProgramFragment.ResultProvider> implements DelayedCallback {
  /**
   * Set by bindEntity; until then softwareName is null and softwareId is 0, and the click handlers
   * pass those values on as they are.
   */
  public String softwareName;
  
  public long softwareId;
  
  @BindView(com.kace.k1mobile.R.id.assignToLabel)
  public ValueItemView mAssignToLabelItm;
  
  @BindView(com.kace.k1mobile.R.id.associatedFiles)
  public CountValueItemView mAssociatedFilesItem;
  
  @BindView(com.kace.k1mobile.R.id.category)
  public ValueItemView mCategoryItem;
  
  @BindView(com.kace.k1mobile.R.id.displayVersion)
  public ValueItemView mDisplayVersionItem;
  
  @BindView(com.kace.k1mobile.R.id.hideFromAppDeploy)
  public ValueItemView mHideFromAppDeployLiveItem;
  
  @BindView(com.kace.k1mobile.R.id.supportInfoLink)
  public ValueItemView mInfoURLItem;
  
  @BindView(com.kace.k1mobile.R.id.licenses)
  public CountValueItemView mLicensesItem;
  
  @BindView(com.kace.k1mobile.R.id.notes)
  public ValueItemView mNotesItem;
  
  @BindView(com.kace.k1mobile.R.id.operatingSystems)
  public CountValueItemView mOperatingSystemsItem;
  
  @BindView(com.kace.k1mobile.R.id.vendor)
  public ValueItemView mPublisherItem;
  
  @BindView(com.kace.k1mobile.R.id.quietUninstall)
  public ValueItemView mQuietUninstallCommandItem;
  
  @BindView(com.kace.k1mobile.R.id.readme)
  public ValueItemView mReadmeItem;
  
  @BindView(com.kace.k1mobile.R.id.recordCreated)
  public ValueItemView mRecordCreatedDateItem;
  
  @BindView(com.kace.k1mobile.R.id.recordModified)
  public ValueItemView mRecordModifiedDateItem;
  
  @BindView(com.kace.k1mobile.R.id.scroll)
  public ScrollView mScroll;
  
  @BindView(com.kace.k1mobile.R.id.threatLevel)
  public ValueItemView mThreatLevelItem;
  
  @BindView(com.kace.k1mobile.R.id.title)
  public ValueItemView mTitleItem;
  
  @BindView(com.kace.k1mobile.R.id.uninstall)
  public ValueItemView mUninstallCommandItem;
  
  @BindView(com.kace.k1mobile.R.id.comments)
  public ValueItemView mVendorCommentsItem;
  
  @BindView(com.kace.k1mobile.R.id.contact)
  public ValueItemView mVendorContactItem;
  
  @BindView(com.kace.k1mobile.R.id.infoLink)
  public ValueItemView mVendorInfoLinkItem;
  
  @BindView(com.kace.k1mobile.R.id.supportPhone)
  public ValueItemView mVendorSupportPhoneItem;
  
  @BindView(com.kace.k1mobile.R.id.versionNumber)
  public ValueItemView mVersionItem;
  
  /**
   * Every view is null-checked before use, so a layout without that id, or a call made before
   * createContentView has bound the views, skips that row instead of throwing; softwareId and
   * softwareName are stored either way.
   */
  @Override
  public void bindEntity(AppDetail entity) {
    AppDetail detail = (AppDetail) entity;
    long id = detail.id;
    this.softwareId = id;
    String name = detail.displayName;
    this.softwareName = name;
    ValueItemView valueItemView = this.mTitleItem;
    if (valueItemView != null)
      valueItemView.setValue(name); 
    valueItemView = this.mPublisherItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.publisher); 
    valueItemView = this.mVersionItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.version); 
    valueItemView = this.mDisplayVersionItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.displayVersion); 
    valueItemView = this.mVendorContactItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.contact); 
    valueItemView = this.mVendorCommentsItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.comments); 
    valueItemView = this.mVendorInfoLinkItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.helpLink); 
    valueItemView = this.mVendorSupportPhoneItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.helpTelephone); 
    valueItemView = this.mInfoURLItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.aboutUrl); 
    valueItemView = this.mReadmeItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.readme); 
    valueItemView = this.mUninstallCommandItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.uninstallString); 
    valueItemView = this.mQuietUninstallCommandItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.quietUninstallString); 
    valueItemView = this.mRecordCreatedDateItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.created); 
    valueItemView = this.mRecordModifiedDateItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.modified); 
    valueItemView = this.mAssignToLabelItm;
    if (valueItemView != null)
      valueItemView.setValue(detail.label); 
    valueItemView = this.mNotesItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.notes); 
    // The three count rows take counts rather than text; the associated-files row is fed
    // detail.hasFile.
    CountValueItemView countValueItemView = this.mOperatingSystemsItem;
    if (countValueItemView != null)
      countValueItemView.setValue(detail.operatingSystemsCount); 
    countValueItemView = this.mAssociatedFilesItem;
    if (countValueItemView != null)
      countValueItemView.setValue(detail.hasFile); 
    countValueItemView = this.mLicensesItem;
    if (countValueItemView != null)
      countValueItemView.setValue(detail.licensesCount); 
    valueItemView = this.mCategoryItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.category); 
    valueItemView = this.mThreatLevelItem;
    // threatLevel is turned into text with String.valueOf, so a level of 3 shows as "3".
    if (valueItemView != null)
      valueItemView.setValue(String.valueOf(detail.threatLevel)); 
    valueItemView = this.mHideFromAppDeployLiveItem;
    if (valueItemView != null)
      valueItemView.setValue(detail.unknownText); 
  }
  
  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The light background is applied to the container passed in, not to the inflated layout.
    ViewUtils.setBackgroundDrawable(container, getActivity(), com.kace.k1mobile.R.color.light_background);
    View view = inflater.inflate(com.kace.k1mobile.R.layout.fragment_software, container, false);
    // Binding must follow inflation so the @BindView fields and the @OnClick handlers attach to
    // this layout; the loading layout is then registered as the empty layout.
    ButterKnife.bind(this, view);
    this.setEmptyLayoutId(com.kace.k1mobile.R.layout.view_loading);
    return view;
  }
  
  @Override
  public void scheduleCallback(long entityId, Function1 callback) {
    // Without a session store the method returns at once, and the callback is never called.
    ApiService apiService = K1MobileApplication.sessionStore;
    if (apiService == null)
      return; 
    // The runner receives the fragment's lifecycle scope. The task, set to the requested id, and
    // the listener are both registered before start(), so this run includes the task and reports
    // back through SessionCallback.
    NetworkTaskRunner networkTaskRunner = apiService.createTaskRunner(LifecycleOwnerKt.getLifecycleScope(this));
    SoftwareDetailsTask softwareDetailsTask = new SoftwareDetailsTask();
    softwareDetailsTask.softwareId = entityId;
    networkTaskRunner.addTask(softwareDetailsTask);
    InstalledProgramFragment$SessionCallback sessionCallback = new InstalledProgramFragment$SessionCallback(softwareDetailsTask, this, callback);
    networkTaskRunner.addListener(sessionCallback);
    networkTaskRunner.start();
  }
  
  @OnClick(com.kace.k1mobile.R.id.associatedFiles)
  public final void onClickAssociatedFiles(View view) {
    String name = this.softwareName;
    // The host is cast to ResultProvider; with no host or no loaded details the click does
    // nothing.
    ResultProvider resultProvider = (ResultProvider)this.getEntityHost();
    if (resultProvider != null) {
      AppDetail details = resultProvider.getDetails();
      if (details != null) {
        Activity activity = requireActivity();
        // The list always holds exactly one entry, the detail's fileName, shown under the program
        // name with the associated-files heading.
        String[] fileNames = new String[1];
        fileNames[0] = details.fileName;
        SimpleListActivity.start(activity, fileNames, name, getString(com.kace.k1mobile.R.string.associated_files));
      } 
    } 
  }
  
  @OnClick(com.kace.k1mobile.R.id.licenses)
  public final void onClickLicenses(View view) {
    long id = this.softwareId;
    String name = this.softwareName;
    AgentSettings agentSettings = K1MobileApplication.dataStore;
    // retries falls back to 0 when no agent settings are stored, which selects the else branch.
    int retries = 0;
    if (agentSettings != null)
      retries = agentSettings.retries; 
    // The threshold picks the destination. With retries of 17 or more, LicenseAssetsActivity opens
    // with the id under "softwareID"; with retries of 16, MachineInstalledProgramsLicensesActivity
    // opens with the id under "SoftwareID" plus the name. The two keys differ in case and must
    // match what each activity reads.
    if (retries >= 17) {
      // This branch uses requireActivity, which throws when the fragment is detached; the other
      // branch passes getActivity() to the Intent.
      Activity activity = requireActivity();
      Intent intent = new Intent(activity, LicenseAssetsActivity.class);
      intent.putExtra("softwareID", id);
      activity.startActivity(intent);
    } else {
      Intent intent = new Intent(getActivity(), MachineInstalledProgramsLicensesActivity.class);
      intent.putExtra("SoftwareID", id);
      intent.putExtra("SoftwareName", name);
      startActivity(intent);
    } 
  }
  
  @OnClick(com.kace.k1mobile.R.id.operatingSystems)
  public final void onClickOperatingSystems(View view) {
    long id = this.softwareId;
    String name = this.softwareName;
    Intent intent = new Intent(getActivity(), MachineInstalledProgramsOperatingSystemsActivity.class);
    // The extras use fully qualified keys under AbstractNamedEntitiesActivity, carrying the
    // program name as title, the operating-systems label as subtitle and the id as entity id.
    intent.putExtra("com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.title", name);
    intent.putExtra("com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.subtitle", getString(com.kace.k1mobile.R.string.operating_systems));
    intent.putExtra("com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.entityID", id);
    startActivity(intent);
  }
  
  @Override
  public void scrollToTop() {
    // mScroll is used without a null check, so this may only be called once createContentView has
    // bound the views.
    ScrollView scrollView = this.mScroll;
    scrollView.smoothScrollTo(0, 0);
  }
  
  /**
   * Host contract for this fragment; getDetails may return null, which onClickAssociatedFiles
   * treats as nothing to show.
   */
  public static interface ResultProvider extends AbstractEntityFragment.EntityHost {
    AppDetail getDetails();
  }
}
