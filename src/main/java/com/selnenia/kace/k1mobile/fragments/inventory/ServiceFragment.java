/*
 * Shows one Service record as a scrolling page of labeled value rows. createContentView inflates
 * the layout and binds the value views. scheduleCallback queues a ServiceDetailsTask for the given
 * id on a network runner, and ServiceLoadCallback hands a successful result to the inherited
 * showEntity before passing it on to the caller. bindEntity copies each Service field into its
 * row, and reset scrolls back to the top.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;

import app.model2.Service;

import kotlin.jvm.functions.Function1;

import androidx.lifecycle.LifecycleOwnerKt;

import app.model.BaseEntity;

import app.api.ApiService;
import app.api.NetworkTaskRunner;

import app.inventory.ServiceDetailsTask;

import app.ui.AbstractEntityFragment;
import app.ui.DelayedCallback;
import app.ui.ViewUtils;

public final class ServiceFragment extends AbstractEntityFragment<Service, AbstractEntityFragment.EntityHost> implements DelayedCallback {

    @BindView(com.kace.k1mobile.R.id.assignToLabel)
    public ValueItemView mAssignToLabel;

    @BindView(com.kace.k1mobile.R.id.canInteractWithDesktop)
    public ValueItemView mCanInteractWithDesktop;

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

    @BindView(com.kace.k1mobile.R.id.description)
    public ValueItemView mDescription;

    @BindView(com.kace.k1mobile.R.id.displayName)
    public ValueItemView mDisplayName;

    @BindView(com.kace.k1mobile.R.id.fileDescription)
    public ValueItemView mFileDescription;

    @BindView(com.kace.k1mobile.R.id.fileName)
    public ValueItemView mFileName;

    @BindView(com.kace.k1mobile.R.id.fileVersion)
    public ValueItemView mFileVersion;

    @BindView(com.kace.k1mobile.R.id.id)
    public ValueItemView mID;

    @BindView(com.kace.k1mobile.R.id.logonAsUser)
    public ValueItemView mLogonAsUser;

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

    /**
     * The scroll container that reset moves to the top; the other bound fields are the value rows
     * that bindEntity fills.
     */
    @BindView(com.kace.k1mobile.R.id.scroll)
    public ScrollView mScroll;

    @BindView(com.kace.k1mobile.R.id.startupType)
    public ValueItemView mStartupType;

    @BindView(com.kace.k1mobile.R.id.status)
    public ValueItemView mStatus;

    @BindView(com.kace.k1mobile.R.id.threat)
    public ValueItemView mThreat;

    /**
     * Each row is written only if its field is bound. The fields stay null until createContentView
     * runs ButterKnife.bind, so a call before the view exists changes nothing.
     */
    @Override
    public void bindEntity(Service baseEntity) {
        Service service = (Service) baseEntity;
        ValueItemView idView = this.mID;
        if (idView != null) {
            // The numeric id is turned into text with String.valueOf, and threat at the end is
            // handled the same way.
            idView.setValue(String.valueOf(service.id));
        }
        ValueItemView createdDateView = this.mCreatedDate;
        if (createdDateView != null) {
            createdDateView.setValue(service.created);
        }
        ValueItemView modifiedDateView = this.mModifiedDate;
        if (modifiedDateView != null) {
            modifiedDateView.setValue(service.modified);
        }
        ValueItemView nameView = this.mName;
        if (nameView != null) {
            nameView.setValue(service.name);
        }
        ValueItemView displayNameView = this.mDisplayName;
        if (displayNameView != null) {
            displayNameView.setValue(service.name);
        }
        ValueItemView startupTypeView = this.mStartupType;
        if (startupTypeView != null) {
            startupTypeView.setValue(service.startupType);
        }
        ValueItemView statusView = this.mStatus;
        if (statusView != null) {
            statusView.setValue(service.status);
        }
        ValueItemView descriptionView = this.mDescription;
        if (descriptionView != null) {
            descriptionView.setValue(service.description);
        }
        ValueItemView logonAsUserView = this.mLogonAsUser;
        if (logonAsUserView != null) {
            logonAsUserView.setValue(service.logonAsUser);
        }
        ValueItemView canInteractWithDesktopView = this.mCanInteractWithDesktop;
        if (canInteractWithDesktopView != null) {
            canInteractWithDesktopView.setValue(service.canInteractWithDesktop);
        }
        ValueItemView commandExeView = this.mCommandExe;
        if (commandExeView != null) {
            commandExeView.setValue(service.commandExe);
        }
        ValueItemView commandArgsView = this.mCommandArgs;
        if (commandArgsView != null) {
            commandArgsView.setValue(service.commandArgs);
        }
        ValueItemView fileNameView = this.mFileName;
        if (fileNameView != null) {
            fileNameView.setValue(service.fileName);
        }
        ValueItemView fileDescriptionView = this.mFileDescription;
        if (fileDescriptionView != null) {
            fileDescriptionView.setValue(service.fileDescription);
        }
        ValueItemView fileVersionView = this.mFileVersion;
        if (fileVersionView != null) {
            fileVersionView.setValue(service.fileVersion);
        }
        ValueItemView productNameView = this.mProductName;
        if (productNameView != null) {
            productNameView.setValue(service.productName);
        }
        ValueItemView productVersionView = this.mProductVersion;
        if (productVersionView != null) {
            productVersionView.setValue(service.productVersion);
        }
        ValueItemView companyNameView = this.mCompanyName;
        if (companyNameView != null) {
            companyNameView.setValue(service.companyName);
        }
        ValueItemView assignToLabelView = this.mAssignToLabel;
        if (assignToLabelView != null) {
            assignToLabelView.setValue(service.labelName);
        }
        ValueItemView notesView = this.mNotes;
        if (notesView != null) {
            notesView.setValue(service.notes);
        }
        ValueItemView categoryView = this.mCategory;
        if (categoryView != null) {
            categoryView.setValue(service.category);
        }
        ValueItemView threatView = this.mThreat;
        if (threatView != null) {
            threatView.setValue(String.valueOf(service.threat));
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Applies light_background to the container viewGroup passed in, before the content is
        // inflated into it.
        ViewUtils.setBackgroundDrawable(viewGroup, getActivity(), com.kace.k1mobile.R.color.light_background);
        // attachToRoot is false, so the inflated view is returned without being added to
        // viewGroup.
        View view = layoutInflater.inflate(com.kace.k1mobile.R.layout.fragment_service, viewGroup, false);
        // This binding is what makes the null checks in bindEntity and reset pass; a layout
        // missing any bound id makes ButterKnife throw here.
        ButterKnife.bind(this, view);
        this.setEmptyLayoutId(com.kace.k1mobile.R.layout.view_loading);
        return view;
    }

    /**
     * Starts the fetch for serviceId and returns at once; the outcome reaches callback later
     * through ServiceLoadCallback.
     */
    @Override
    public void scheduleCallback(long serviceId, Function1 callback) {
        ApiService apiService = K1MobileApplication.sessionStore;
        // With no session store nothing is started and callback is never invoked, so the caller
        // receives no result at all.
        if (apiService == null) {
            return;
        }
        // The runner is given this fragment's lifecycleScope, which Android cancels when the
        // fragment's lifecycle is destroyed.
        NetworkTaskRunner runner = apiService.createTaskRunner(LifecycleOwnerKt.getLifecycleScope(this));
        ServiceDetailsTask serviceDetailsTask = new ServiceDetailsTask();
        // The id must be set before the task is queued; the task keeps its own result, which
        // ServiceLoadCallback reads after the run.
        serviceDetailsTask.serviceId = serviceId;
        runner.addTask(serviceDetailsTask);
        // Both task and listener are registered before start(), so they are in place when the run
        // begins.
        runner.addListener(new ServiceLoadCallback(serviceDetailsTask, this, callback));
        runner.start();
    }

    /**
     * Scrolls smoothly back to the top, and does nothing while the scroll view is unbound.
     */
    @Override
    public void reset() {
        ScrollView scrollView = this.mScroll;
        if (scrollView == null) {
            return;
        }
        scrollView.smoothScrollTo(0, 0);
    }
}
