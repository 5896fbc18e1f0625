/*
 * Detail screen for one StartupProgram. createContentView inflates fragment_startup_program, binds
 * the fields through ButterKnife and registers the loading layout. scheduleCallback queues a
 * StartupProgramDetailsTask for the given id on a runner tied to the fragment's lifecycle scope.
 * Its DetailsCallback listener shows a successful result and forwards every result to the caller's
 * callback. bindEntity copies the program's fields into the ValueItemViews.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.lifecycle.LifecycleOwnerKt;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.api.ApiService;
import app.api.NetworkTaskRunner;
import app.inventory.StartupProgramDetailsTask;
import app.model.BaseEntity;
import app.model2.StartupProgram;
import app.ui.AbstractEntityFragment;
import app.ui.DelayedCallback;
import app.ui.ViewUtils;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Implements DelayedCallback, so a load is started through scheduleCallback with an id and a
 * completion callback.
 */
public final class StartupProgramFragment extends AbstractEntityFragment<StartupProgram, AbstractEntityFragment.EntityHost> implements DelayedCallback {
    /**
     * ButterKnife.bind in createContentView fills each of these fields from the inflated layout,
     * and each one is null before that.
     */
    @BindView(com.kace.k1mobile.R.id.assignToLabel)
    public ValueItemView mAssignToLabel;
    @BindView(com.kace.k1mobile.R.id.category)
    public ValueItemView mCategory;
    @BindView(com.kace.k1mobile.R.id.commandArgs)
    public ValueItemView mCommandArgs;
    @BindView(com.kace.k1mobile.R.id.commandExe)
    public ValueItemView mCommandExe;
    @BindView(com.kace.k1mobile.R.id.companyName)
    public ValueItemView mCompanyName;
    @BindView(com.kace.k1mobile.R.id.createdDate)
    public ValueItemView mCreatedDate;
    @BindView(com.kace.k1mobile.R.id.fileDescription)
    public ValueItemView mFileDescription;
    @BindView(com.kace.k1mobile.R.id.fileName)
    public ValueItemView mFileName;
    @BindView(com.kace.k1mobile.R.id.fileVersion)
    public ValueItemView mFileVersion;
    @BindView(com.kace.k1mobile.R.id.idValue)
    public ValueItemView mID;
    @BindView(com.kace.k1mobile.R.id.modifiedDate)
    public ValueItemView mModifiedDate;
    @BindView(com.kace.k1mobile.R.id.name)
    public ValueItemView mName;
    @BindView(com.kace.k1mobile.R.id.notes)
    public ValueItemView mNotes;
    @BindView(com.kace.k1mobile.R.id.productName)
    public ValueItemView mProductName;
    @BindView(com.kace.k1mobile.R.id.productVersion)
    public ValueItemView mProductVersion;
    @BindView(com.kace.k1mobile.R.id.scroll)
    public ScrollView mScroll;
    @BindView(com.kace.k1mobile.R.id.threat)
    public ValueItemView mThreat;

    @Override
    public void bindEntity(StartupProgram baseEntity) {
        StartupProgram startupProgram = (StartupProgram) baseEntity;
        Intrinsics.checkNotNullParameter(startupProgram, "result");
        ValueItemView mID = this.mID;
        if (mID != null) {
            // The numeric id becomes text through String.valueOf; for example, 42 becomes "42".
            mID.setValue(String.valueOf(startupProgram.id));
        }
        ValueItemView mCreatedDate = this.mCreatedDate;
        if (mCreatedDate != null) {
            // The text fields from here on go to setValue without conversion; only id and threat
            // are converted.
            mCreatedDate.setValue(startupProgram.created);
        }
        ValueItemView mModifiedDate = this.mModifiedDate;
        if (mModifiedDate != null) {
            mModifiedDate.setValue(startupProgram.modified);
        }
        ValueItemView mName = this.mName;
        if (mName != null) {
            mName.setValue(startupProgram.name);
        }
        ValueItemView mCommandExe = this.mCommandExe;
        if (mCommandExe != null) {
            mCommandExe.setValue(startupProgram.commandExe);
        }
        ValueItemView mCommandArgs = this.mCommandArgs;
        if (mCommandArgs != null) {
            mCommandArgs.setValue(startupProgram.commandArgs);
        }
        ValueItemView mFileName = this.mFileName;
        if (mFileName != null) {
            mFileName.setValue(startupProgram.fileName);
        }
        ValueItemView mFileDescription = this.mFileDescription;
        if (mFileDescription != null) {
            mFileDescription.setValue(startupProgram.fileDescription);
        }
        ValueItemView mFileVersion = this.mFileVersion;
        if (mFileVersion != null) {
            mFileVersion.setValue(startupProgram.fileVersion);
        }
        ValueItemView mProductName = this.mProductName;
        if (mProductName != null) {
            mProductName.setValue(startupProgram.productName);
        }
        ValueItemView mProductVersion = this.mProductVersion;
        if (mProductVersion != null) {
            mProductVersion.setValue(startupProgram.productVersion);
        }
        ValueItemView mCompanyName = this.mCompanyName;
        if (mCompanyName != null) {
            mCompanyName.setValue(startupProgram.companyName);
        }
        ValueItemView mAssignToLabel = this.mAssignToLabel;
        if (mAssignToLabel != null) {
            mAssignToLabel.setValue(startupProgram.labelName);
        }
        ValueItemView mNotes = this.mNotes;
        if (mNotes != null) {
            mNotes.setValue(startupProgram.notes);
        }
        ValueItemView mCategory = this.mCategory;
        if (mCategory != null) {
            mCategory.setValue(startupProgram.category);
        }
        ValueItemView mThreat = this.mThreat;
        if (mThreat != null) {
            // threat goes through String.valueOf, like the id.
            mThreat.setValue(String.valueOf(startupProgram.threat));
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The light background is applied to the container viewGroup, not to the inflated view.
        ViewUtils.setBackgroundDrawable(viewGroup, getActivity(), com.kace.k1mobile.R.color.light_background);
        // With attachToRoot false, inflate returns the new layout itself rather than the
        // container, and that layout is what this method returns.
        View inflate = layoutInflater.inflate(com.kace.k1mobile.R.layout.fragment_startup_program, viewGroup, false);
        // Binding here is what lets bindEntity and reset reach the views.
        ButterKnife.bind(this, inflate);
        this.setEmptyLayoutId(com.kace.k1mobile.R.layout.view_loading);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return inflate;
    }

    @Override
    public void scheduleCallback(long startupProgramId, Function1 callback) {
        ApiService apiService = K1MobileApplication.sessionStore;
        if (apiService != null) {
            NetworkTaskRunner networkTaskRunner = apiService.createTaskRunner(LifecycleOwnerKt.getLifecycleScope(this));
            Intrinsics.checkNotNullExpressionValue(networkTaskRunner, "session.createTaskRunner(lifecycleScope)");
            StartupProgramDetailsTask startupProgramDetailsTask = new StartupProgramDetailsTask();
            // The id passed in selects which program the task fetches.
            startupProgramDetailsTask.startupProgramId = startupProgramId;
            networkTaskRunner.addTask(startupProgramDetailsTask);
            networkTaskRunner.addListener(new StartupProgramFragment$DetailsCallback(startupProgramDetailsTask, this, callback));
            networkTaskRunner.start();
        }
    }

    @Override
    public void reset() {
        ScrollView scrollView = this.mScroll;
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }
}
