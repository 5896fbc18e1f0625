package com.selnenia.kace.k1mobile.fragments.inventory;

import app.network.Result;

import app.inventory.SoftwareDetailsTask;

import d8.Callback;

import e8.BaseCallable;

import app.model.BaseEntity;

import app.model2.AppDetail;

import u7.k_2;

import app.api.NetworkTaskRunner;

// Shows the loaded details on success and forwards the task result to the caller.
public final class InstalledProgramFragment$SessionCallback extends BaseCallable implements Callback<NetworkTaskRunner, k_2> {
  public final SoftwareDetailsTask task;
  
  public final InstalledProgramFragment fragment;
  
  public final Callback<Result<AppDetail>, k_2> callback;
  
  @SuppressWarnings("unchecked")
  public InstalledProgramFragment$SessionCallback(SoftwareDetailsTask task, InstalledProgramFragment fragment, Callback<? super Result<AppDetail>, k_2> callback) {
    // one-argument callable
    super(1);
    this.task = task;
    this.fragment = fragment;
    // Unchecked cast of the wildcard. A callback that accepts a supertype of Result<AppDetail>
    // also accepts a Result<AppDetail>.
    this.callback = (Callback<Result<AppDetail>, k_2>) (Callback) callback;
  }
  
  @Override
  public k_2 invoke(NetworkTaskRunner runner) {
    Result result = this.task.result;
    // Only a Success result is shown in the fragment.
    if (result instanceof Result.Success)
      this.fragment.showEntity((BaseEntity) ((Result.Success) result).output); 
    // The caller's callback runs for every result, failures included, and after the fragment has
    // been updated.
    this.callback.invoke(result);
    return k_2.a;
  }
}
