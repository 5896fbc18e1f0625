/*
 * Shows the details of a single running process as a column of labeled values, and fetches that
 * process from the server on request. scheduleCallback builds a RunningProcessesRequest with the
 * given id as its machineId and runs it on a NetworkTaskRunner tied to the fragment's lifecycle
 * scope. It hands completion to a ScheduleCallback, which passes a successful result to the
 * inherited showEntity and then every result to the caller's callback. bindEntity copies each
 * field of the process into its view, and reset scrolls back to the top.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import androidx.lifecycle.LifecycleOwnerKt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.api.ApiService;
import app.api.NetworkTaskRunner;
import app.inventory.RunningProcessesRequest;
import app.model.BaseEntity;
import app.model2.RunningProcess;
import app.ui.AbstractEntityFragment;
import app.ui.DelayedCallback;
import app.ui.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import kotlin.jvm.functions.Function1;

public final class RunningProcessFragment extends AbstractEntityFragment<RunningProcess, AbstractEntityFragment.EntityHost> implements DelayedCallback {
  @BindView(R.id.id)
  public ValueItemView mID;
  @BindView(R.id.createdDate)
  public ValueItemView mCreatedDate;
  @BindView(R.id.modifiedDate)
  public ValueItemView mModifiedDate;
  @BindView(R.id.name)
  public ValueItemView mName;
  @BindView(R.id.commandExe)
  public ValueItemView mCommandExe;
  @BindView(R.id.commandArgs)
  public ValueItemView mCommandArgs;
  @BindView(R.id.fileName)
  public ValueItemView mFileName;
  @BindView(R.id.fileDescription)
  public ValueItemView mFileDescription;
  @BindView(R.id.fileVersion)
  public ValueItemView mFileVersion;
  @BindView(R.id.productName)
  public ValueItemView mProductName;
  @BindView(R.id.productVersion)
  public ValueItemView mProductVersion;
  @BindView(R.id.companyName)
  public ValueItemView mCompanyName;
  @BindView(R.id.assignToLabel)
  public ValueItemView mAssignToLabel;
  @BindView(R.id.notes)
  public ValueItemView mNotes;
  @BindView(R.id.category)
  public ValueItemView mCategory;
  @BindView(R.id.threat)
  public ValueItemView mThreat;

  @BindView(R.id.scroll)
  public ScrollView mScroll;

  @Override
  public void bindEntity(RunningProcess runningProcess_) {
    RunningProcess runningProcess = (RunningProcess) runningProcess_;

    // Each view is null-checked because the binding uses findViewById, which leaves a field null
    // when the layout lacks that id. A missing view simply skips its field.
    if (mID != null) mID.setValue(String.valueOf(runningProcess.id));

    if (mCreatedDate != null) mCreatedDate.setValue(runningProcess.created);

    if (mModifiedDate != null) mModifiedDate.setValue(runningProcess.modified);

    if (mName != null) mName.setValue(runningProcess.name);

    if (mCommandExe != null) mCommandExe.setValue(runningProcess.commandExe);

    if (mCommandArgs != null) mCommandArgs.setValue(runningProcess.commandArgs);

    if (mFileName != null) mFileName.setValue(runningProcess.fileName);

    if (mFileDescription != null) mFileDescription.setValue(runningProcess.fileDescription);

    if (mFileVersion != null) mFileVersion.setValue(runningProcess.fileVersion);

    if (mProductName != null) mProductName.setValue(runningProcess.productName);

    if (mProductVersion != null) mProductVersion.setValue(runningProcess.productVersion);

    if (mCompanyName != null) mCompanyName.setValue(runningProcess.companyName);

    if (mAssignToLabel != null) mAssignToLabel.setValue(runningProcess.labelName);

    if (mNotes != null) mNotes.setValue(runningProcess.notes);

    if (mCategory != null) mCategory.setValue(runningProcess.category);

    // threat, like id, is not a string and is turned into text with String.valueOf.
    if (mThreat != null) mThreat.setValue(String.valueOf(runningProcess.threat));
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
    // The background is set on the container rather than on the inflated view, so it colors the
    // parent group.
    ViewUtils.setBackgroundDrawable(container, getActivity(), R.color.light_background);
    // With attachToRoot set to false, the view gets the container's layout params but is not added
    // to it here.
    View view = inflater.inflate(R.layout.fragment_running_process, container, false);
    ButterKnife.bind(this, view);
    // Passes the loading layout id to the base class as its empty layout.
    setEmptyLayoutId(R.layout.view_loading);
    return view;
  }

  // DelayedCallback interface
  @Override
  public void scheduleCallback(long id, Function1 callback) {
    ApiService sessionStore = K1MobileApplication.sessionStore;
    // With no session store, no request is made and the callback is never invoked, so a caller
    // waiting on it gets no result.
    if (sessionStore == null) {
      return;
    }

    // The runner works in the fragment's lifecycle scope, which AndroidX cancels when the fragment
    // is destroyed.
    NetworkTaskRunner runner = sessionStore.createTaskRunner(LifecycleOwnerKt.getLifecycleScope(this));
    RunningProcessesRequest request = new RunningProcessesRequest();
    request.machineId = id;
    runner.addTask(request);

    // The listener reads its result from this same request object, so it must wrap the request
    // that was added as a task. It is registered before start().
    ScheduleCallback invoke = new ScheduleCallback(request, this, callback);
    runner.addListener(invoke);
    runner.start();
  }

  @Override
  public void reset() {
    if (mScroll != null) {
      // smoothScrollTo animates back to the top-left instead of jumping there.
      mScroll.smoothScrollTo(0, 0);
    }
  }
}
