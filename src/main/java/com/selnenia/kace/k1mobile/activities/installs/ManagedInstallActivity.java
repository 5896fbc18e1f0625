package com.selnenia.kace.k1mobile.activities.installs;

import android.os.Bundle;

import activity.EntityActivity;
import request.ApiRequest;
import app.callback.FragmentRequestCallback;
import app.callback.RequestCallback;
import app.install.ManagedInstallDetailsCallback;
import app.install.ManagedInstallSingleResultCallback;
import app.model2.Deployment;
import app.ui.AbstractEntityFragment;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.installs.ManagedInstallFragment;
import com.kace.k1mobile.R;

/**
 * Displays detailed information about a managed installation.
 * Creates the fragment and then loads the data via the network.
 */
public class ManagedInstallActivity extends EntityActivity<Deployment, ManagedInstallFragment.ManagedInstallListener> implements ManagedInstallFragment.ManagedInstallListener {
  public ManagedInstallFragment fragment;
  public Long machineId = -1L;
  public String machineName = "";
  public boolean pendingReload = false;

  @Override
  public void loadEntity(Long id, RequestCallback<Deployment> callback) {
    // A machine id other than -1 means the screen was opened for one machine. The installation's
    // machine list is then also queried for that machine alone.
    if (-1 != machineId) {
      Long mid = machineId;
      fragment.removeMode = false;
      ManagedInstallSingleResultCallback specificMachineCallback = new ManagedInstallSingleResultCallback(this, this, 2, null);
      // Offset 0 and limit -1, sorted by name. The machine id narrows the result.
      ApiRequest request = K1MobileApplication.sessionStore.getManagedInstallMachines(id, mid, 0, -1, "", "", "name", "", null);
      getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, specificMachineCallback);
    }
    FragmentRequestCallback<Deployment> cb = new FragmentRequestCallback<Deployment>(this, 2, callback);
    ApiRequest<Deployment> loader = K1MobileApplication.sessionStore.getManagedInstall(id, cb);
    // The details request is sent on every call, with or without a machine id. The per-machine
    // request above uses -1 where this one uses 500.
    getSpiceManagerIfBound().execute(loader, loader.getCacheKey(), 500, cb);
  }

  /**
   * If we are currently active, refresh the data from the server.
   * Otherwise, just make a note that we need to refresh when we get made active again.
   */
  @Override
  public void onDataChanged() {
    // While not resumed, only a flag is set, so no load starts for a screen the user cannot see.
    if (resumed) {
      loadEntity(getManagedInstallId(), new ManagedInstallDetailsCallback(this, this, 2));
    } else {
      // We'll reload the data in onResume, if needed.
      pendingReload = true;
    }
  }

  /**
   * If a reload was requested while we were not active, do it now.
  */
  @Override
  public void onResume() {
    super.onResume();
    if (pendingReload) {
      loadEntity(getManagedInstallId(), new ManagedInstallDetailsCallback(this, this, 2));
      // Cleared once the load has started, so a later onResume does not load again.
      pendingReload = false;
    }
  }

  /**
   * Do the standard, but also pass the machine to the fragment.
   */
  @Override
  public void onDeferredStart() {
    super.onDeferredStart();
    fragment = (ManagedInstallFragment) listFragment;
    // Null falls back to -1 and "". machineName comes from getStringExtra, which gives null when
    // the "MachineName" extra is absent.
    fragment.machineId = machineId != null ? machineId : -1L;
    fragment.machineName = machineName == null ? "" : machineName;
  }

  /**
   * Create a fragment instance.
   */
  @Override
  public AbstractEntityFragment<Deployment, ManagedInstallFragment.ManagedInstallListener> createFragment() {
    return new ManagedInstallFragment();
  }

  @Override
  public boolean handleError(Throwable throwable) {
    showErrorDialog(R.string.error, R.string.error_loading_mi,
        android.R.string.ok, throwable, false);
    return false;
  }

  @Override
  public void onError(Throwable throwable) {
    handleError(throwable);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getIntent().getStringExtra("OSName");
    // -1 is the value loadEntity checks to skip the per-machine request.
    machineId = getIntent().getLongExtra("MachineId", -1L);
    machineName = getIntent().getStringExtra("MachineName");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The reference to the fragment is dropped so it is not held after the activity is destroyed.
    fragment = null;
  }
}
