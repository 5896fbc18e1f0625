/*
 * Shows the details of one managed-install deployment and lets the user add or remove a single
 * machine from it. scheduleCallback loads the details through a session task runner;
 * RunResultForwarder then passes a successful result to showEntity and passes every result to the
 * caller. bindEntity copies the Deployment into the bound views and keeps it in selectedEntity.
 * The add/remove row uses selectedEntity's id together with machineId, machineName and removeMode,
 * which must be set before bindEntity for the row to show. Request outcomes reach the hosting
 * ManagedInstallListener through onDataChanged or onError.
 */
package com.selnenia.kace.k1mobile.fragments.installs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.installs.ManagedInstallBrowseMachinesActivity;
import com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity;
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.IntegerCountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import androidx.lifecycle.LifecycleOwnerKt;

import api.managedinstall.AddMachinesToManagedInstallTask;
import api.managedinstall.GetManagedInstallDetailsTask;
import api.managedinstall.RemoveMachinesFromManagedInstallTask;

import app.api.ApiService;
import app.api.NetworkTaskRunner;
import app.model.BaseEntity;
import app.model2.AccessPermissions;
import app.model2.Deployment;
import app.network.RequestTask;
import app.ui.AbstractEntityFragment;
import app.ui.DelayedCallback;
import app.ui.ViewUtils;
import app.util.AppUtils;

import kotlin.jvm.functions.Function1;

import util.ColorUtils;

/**
 * This class displays a {@link Deployment} to the user.
 */
public final class ManagedInstallFragment extends AbstractEntityFragment<Deployment, ManagedInstallFragment.ManagedInstallListener> implements DelayedCallback {
  @BindView(R.id.deployment_machines) public CountValueItemView deployment_machines;
  @BindView(R.id.install_using) public ValueItemView install_using;
  @BindView(R.id.install_params) public ValueItemView install_params;
  @BindView(R.id.install_full_command_line) public ValueItemView install_full_command_line;
  @BindView(R.id.uninstall) public ValueItemView uninstall;
  @BindView(R.id.run_only) public ValueItemView run_only;
  @BindView(R.id.target_all_machines) public ValueItemView target_all_machines;
  @BindView(R.id.dont_prepend_msi) public ValueItemView dont_prepend_msi;
  @BindView(R.id.notes) public ValueItemView notes;

  @BindView(R.id.managed_action) public ValueItemView managed_action;
  @BindView(R.id.alternate_location) public ValueItemView alternate_location;
  @BindView(R.id.alter_location_checksum) public ValueItemView alter_location_checksum;
  @BindView(R.id.alter_location_username) public ValueItemView alter_location_username;
  @BindView(R.id.post_install_message) public ValueItemView post_install_message;
  @BindView(R.id.pre_install_message) public ValueItemView pre_install_message;
  @BindView(R.id.snooze_message) public ValueItemView snooze_message;
  @BindView(R.id.pre_install_message_timeout_action) public ValueItemView pre_install_message_timeout_action;
  @BindView(R.id.snooze_action) public ValueItemView snooze_action;
  @BindView(R.id.remove_downloaded_files) public ValueItemView remove_downloaded_files;
  @BindView(R.id.allow_snooze) public ValueItemView allow_snooze;

  @BindView(R.id.deploy_order) public CountValueItemView deploy_order;
  @BindView(R.id.max_attempts) public CountValueItemView max_attempts;
  @BindView(R.id.snooze_timeout) public CountValueItemView snooze_timeout;
  @BindView(R.id.pre_install_message_timeout) public CountValueItemView pre_install_message_timeout;
  @BindView(R.id.open_window) public CountValueItemView open_window;
  @BindView(R.id.close_window) public CountValueItemView close_window;
  @BindView(R.id.post_install_message_timeout) public CountValueItemView post_install_message_timeout;
  @BindView(R.id.total_machines) public CountValueItemView total_machines;
  @BindView(R.id.failed_machines) public CountValueItemView failed_machines;

  @BindView(R.id.remaining_machines) public IntegerCountValueItemView remaining_machines;

  @BindView(R.id.add_remove_machine) public ItemView add_remove_machine;
  /**
   * Request code for the select-machines screen; onActivityResult reacts only to results that
   * carry this code.
   */
  public final int requestCode = 10000;

  /**
   * machineId, machineName and removeMode describe one machine to add or remove. With the defaults
   * of -1 and an empty name, the add/remove row stays hidden.
   */
  public long machineId = -1;
  public String machineName = "";
  public boolean removeMode;

  /**
   * The deployment last passed to bindEntity; its id is the target of add/remove requests, and no
   * request is sent while it is null.
   */
  public Deployment selectedEntity;
  @BindView(R.id.scroll) public ScrollView mScroll;

  @Override
  public void bindEntity(Deployment entity) {
    Deployment deployment = (Deployment) entity;
    selectedEntity = deployment;

    // Each view is written only if it is bound; boolean flags are shown as the localized yes or no
    // string.
    if (deployment_machines != null) deployment_machines.setValue(deployment.deployMachinesCount);
    if (deployment_machines != null) deployment_machines.setActive(true);
    if (install_using != null) install_using.setValue(deployment.installUsing);
    if (install_params != null) install_params.setValue(deployment.installParams);
    if (install_full_command_line != null) install_full_command_line.setValue(deployment.installCommandLine);
    if (uninstall != null) uninstall.setValue(deployment.uninstall ? getString(R.string.yes) : getString(R.string.no));
    if (run_only != null) run_only.setValue(deployment.runOnly ? getString(R.string.yes) : getString(R.string.no));
    if (dont_prepend_msi != null) dont_prepend_msi.setValue(deployment.dontPrependMsi ? getString(R.string.yes) : getString(R.string.no));
    if (notes != null) notes.setValue(deployment.notes);
    
    if (managed_action != null) managed_action.setValue(getManagedActionString(deployment.managedAction));
    if (remove_downloaded_files != null) remove_downloaded_files.setValue(deployment.removeFiles ? getString(R.string.yes) : getString(R.string.no));
    if (target_all_machines != null) target_all_machines.setValue(deployment.targetAllMachines ? getString(R.string.yes) : getString(R.string.no));
    if (deploy_order != null) deploy_order.setValue(deployment.deployOrder);
    if (max_attempts != null) max_attempts.setValue(deployment.maxAttemptCount);
    if (alternate_location != null) alternate_location.setValue(deployment.alternateLocation);
    if (alter_location_checksum != null) alter_location_checksum.setValue(deployment.alternateLocationChecksum);
    if (alter_location_username != null) alter_location_username.setValue(deployment.alternateLocationUser);
    if (allow_snooze != null) allow_snooze.setValue(deployment.allowSnooze ? getString(R.string.yes) : getString(R.string.no));
    if (snooze_message != null) snooze_message.setValue(deployment.snoozeMessage);
    if (snooze_timeout != null) snooze_timeout.setValue(deployment.snoozeTimeout);
    if (snooze_action != null) snooze_action.setValue(deployment.snoozeTimeoutAction);
    if (pre_install_message != null) pre_install_message.setValue(deployment.preinstallMessage);
    if (pre_install_message_timeout != null) pre_install_message_timeout.setValue(deployment.preinstallMessageTimeout);
    if (pre_install_message_timeout_action != null) pre_install_message_timeout_action.setValue(deployment.preinstallMessageTimeoutAction);
    if (post_install_message != null) post_install_message.setValue(deployment.postinstallMessage);
    if (post_install_message_timeout != null) post_install_message_timeout.setValue(deployment.postinstallMessageTimeout);
    if (open_window != null) open_window.setValue(deployment.openWindow);
    if (close_window != null) close_window.setValue(deployment.closeWindow);
    if (total_machines != null) total_machines.setValue(deployment.deployShouldCount);
    if (remaining_machines != null) remaining_machines.setValue(deployment.deployRemainCount);
    if (failed_machines != null) failed_machines.setValue(deployment.deployFailedCount);


    // The row appears only when a machine name is set. Its label is the add or remove text, chosen
    // by removeMode, followed by a space and the name, e.g. the add text + " PC-1".
    if (machineName != null && machineName.length() > 0){
      String labelString = getString(R.string.miDetailDeployToAddComputer);
      if(removeMode)
        labelString = getString(R.string.miDetailDeployToRemoveComputer);

      labelString = labelString + " " + machineName;

      if (add_remove_machine != null) {
        add_remove_machine.setVisibility(View.VISIBLE);
        // This also re-enables the row after onClickAddRemoveMachine disabled it, but only for
        // Write access to "mi"; any other level leaves it inactive.
        add_remove_machine.setActive(AccessPermissions.getInstance().getAccess("mi") == AccessPermissions.AccessLevel.Write);
        add_remove_machine.setLabel(labelString);
      }
    }
    else {
      if (add_remove_machine != null) {
        add_remove_machine.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Null and 0 give the value_0 string, and 10, 20, 30, 60 and 80 each give their own string. Any
   * other code, e.g. 40, matches no branch and keeps the initial value_0 string.
   */
  String getManagedActionString(Integer managedAction) {
    String rv = getString(R.string.mi_disabled_value_0);
    if (managedAction == null || managedAction == 0)
      rv = getString(R.string.mi_disabled_value_0);
    else if (managedAction == 10)
      rv = getString(R.string.mi_disabled_value_10);
    else if (managedAction == 20)
      rv = getString(R.string.mi_disabled_value_20);
    else if (managedAction == 30)
      rv = getString(R.string.mi_disabled_value_30);
    else if (managedAction == 60)
      rv = getString(R.string.mi_disabled_value_60);
    else if (managedAction == 80)
      rv = getString(R.string.mi_disabled_value_80);
    return rv;
  }

  public ManagedInstallFragment() {
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The background is applied to the container, not to the inflated view.
    ViewUtils.setBackgroundDrawable(container, getActivity(), R.color.light_background);
    View theView = inflater.inflate(R.layout.fragment_managed_install, container, false);
    // Fills every @BindView field and hooks up the @OnClick methods for this layout; the null
    // checks below depend on it running first.
    ButterKnife.bind(this, theView);

    setEmptyLayoutId(R.layout.view_loading);

    
    // Hides the add/remove row when no machine is set; bindEntity shows or hides it again on every
    // bind.
    if (machineName == null || machineName.length() == 0){
      add_remove_machine.setVisibility(View.GONE);
    }

    // Each label is picked between the machine and device wording by AppUtils.selectString, with 2
    // as its third argument.
    if (target_all_machines != null)
      target_all_machines.setLabel(AppUtils.selectString(R.string.miDetailTargetAllMachines, R.string.miDetailTargetAllDevices, 2));
    if (deployment_machines != null)
      deployment_machines.setLabel(AppUtils.selectString(R.string.miDetailComputers, R.string.miDetailDevices, 2));
    if (total_machines != null)
      total_machines.setLabel(AppUtils.selectString(R.string.miTotalMachines, R.string.miTotalDevices, 2));
    if (remaining_machines != null)
      remaining_machines.setLabel(AppUtils.selectString(R.string.miRemainingMachines, R.string.miRemainingDevices, 2));
    if (failed_machines != null)
      failed_machines.setLabel(AppUtils.selectString(R.string.miFailedMachines, R.string.miFailedDevices, 2));
    if (notes != null)
      notes.setLabel(AppUtils.selectString(R.string.miDetailNotes, R.string.miDetailName, 2));

    return theView;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only the select-machines screen triggers this. The host is told that data changed whatever
    // resultCode is, and the call still goes on to super.
    if (requestCode == this.requestCode)
    {
      ManagedInstallListener listener = (ManagedInstallListener) getEntityHost();
      if (listener != null)
      {
        listener.onDataChanged();
      }
    }

    super.onActivityResult(requestCode, resultCode, data);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A retained fragment is not recreated on configuration changes, so machineId, machineName,
    // removeMode and selectedEntity keep their values.
    setRetainInstance(true);
  }

  /**
   * Runs an add or remove request on a runner from the session, tied to this fragment's lifecycle
   * scope. With no session it returns without running the task or telling the host.
   * RunResultHandler reads the task's result when the runner reports back.
   */
  public final void runSessionRequest(RequestTask<?> getDetails) {
    ApiService session = K1MobileApplication.sessionStore;
    if (session == null) return;
    NetworkTaskRunner runner = session.createTaskRunner(LifecycleOwnerKt.getLifecycleScope(this));
    runner.addTask(getDetails);
    runner.addListener(new RunResultHandler(getDetails, this));
    runner.start();
  }

  @Override
  public void scheduleCallback(long entityId, Function1 callback) {
    ApiService session = K1MobileApplication.sessionStore;
    if (session == null) return;
    NetworkTaskRunner runner = session.createTaskRunner(LifecycleOwnerKt.getLifecycleScope(this));
    GetManagedInstallDetailsTask getDetails = new GetManagedInstallDetailsTask();
    getDetails.managedInstallId = entityId;
    runner.addTask(getDetails);
    runner.addListener(new RunResultForwarder(getDetails, this, callback));
    runner.start();
  }

  /**
   * The host returned by getEntityHost is cast to this type, so it must supply the managed install
   * id and accept change and error notices.
   */
  public interface ManagedInstallListener extends AbstractEntityFragment.EntityHost {
    void onDataChanged();
    void onError(Throwable reason);
    long getManagedInstallId();
  }

  /**
   * The hosting activity as a ManagedInstallListener, for the request callbacks.
   */
  public ManagedInstallListener getListener() {
    return (ManagedInstallListener) getEntityHost();
  }

  @OnClick(R.id.deployment_machines)
  public final void onClickDeploymentMachines(View view)
  {
    ManagedInstallListener listener = (ManagedInstallListener) getEntityHost();
    if (listener != null)
    {
      // The id comes from the host rather than from selectedEntity, so it does not depend on
      // bindEntity having run.
      Long managedInstallId = listener.getManagedInstallId();

      // Decide what UI we want.
      if (AccessPermissions.getInstance().getAccess("mi") == AccessPermissions.AccessLevel.Write)
      {
        Intent intent = new Intent(getActivity(), ManagedInstallSelectMachinesActivity.class);
        intent.putExtra("ManagedInstallID", managedInstallId);
        startActivityForResult(intent, requestCode);
      }
      else
      {
        Intent intent = new Intent(getActivity(), ManagedInstallBrowseMachinesActivity.class);
        intent.putExtra("ManagedInstallID", managedInstallId);
        startActivity(intent);
      }
    }
  }

  @OnClick(R.id.add_remove_machine)
  public final void onClickAddRemoveMachine(View view)
  {

    // Disabled before the request is sent so further taps are ignored while it runs; bindEntity
    // activates it again for Write access on the next bind.
    if (add_remove_machine != null) {
      add_remove_machine.setActive(false);
    }

    if(removeMode){
      if (selectedEntity != null) {
        long entityId = selectedEntity.id;

        RemoveMachinesFromManagedInstallTask removeMachines = new RemoveMachinesFromManagedInstallTask();
        removeMachines.managedInstallId = entityId;
        // The request carries a one-element list holding the stored machineId.
        removeMachines.machineIds = ColorUtils.listOf(machineId);
        runSessionRequest(removeMachines);

      }
    } else {
      if (selectedEntity != null) {
        long entityId = selectedEntity.id;

        AddMachinesToManagedInstallTask addMachines = new AddMachinesToManagedInstallTask();
        addMachines.managedInstallId = entityId;
        addMachines.machineIds = ColorUtils.listOf(machineId);
        runSessionRequest(addMachines);

      }
    }

  }

  @Override
  public void scrollToTop() {
    // Skipped until the view has been bound.
    if(mScroll != null){
      mScroll.smoothScrollTo(0,0);
    }
  }
}
