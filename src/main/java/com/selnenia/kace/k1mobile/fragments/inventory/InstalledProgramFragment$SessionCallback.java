/*
 * Runs when the network task runner reports back on a software-details request. It reads the
 * finished task's result and, on success, hands the AppDetail to the fragment for display. It then
 * passes the same result, success or not, to the caller's callback.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import app.network.Result;

import app.inventory.SoftwareDetailsTask;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.model.BaseEntity;

import app.model2.AppDetail;

import kotlin.Unit;

import app.api.NetworkTaskRunner;

// Shows the loaded details on success and forwards the task result to the caller.
public final class InstalledProgramFragment$SessionCallback extends Lambda<Unit> implements Function1<NetworkTaskRunner, Unit> {
  public final SoftwareDetailsTask task;
  
  public final InstalledProgramFragment fragment;
  
  public final Function1<Result<AppDetail>, Unit> callback;
  
  @SuppressWarnings("unchecked")
  public InstalledProgramFragment$SessionCallback(SoftwareDetailsTask task, InstalledProgramFragment fragment, Function1<? super Result<AppDetail>, Unit> callback) {
    // one-argument callable
    super(1);
    this.task = task;
    this.fragment = fragment;
    // The double cast drops the wildcard so invoke can pass the raw Result; the callback still
    // receives only what the task stored.
    this.callback = (Function1<Result<AppDetail>, Unit>) (Function1) callback;
  }
  
  @Override
  public Unit invoke(NetworkTaskRunner runner) {
    Result result = this.task.result;
    // showEntity runs before the callback, so on success the views are already filled when the
    // caller sees the result; the runner argument is not used.
    if (result instanceof Result.Success)
      this.fragment.showEntity((app.model2.AppDetail) ((Result.Success) result).output); 
    this.callback.invoke(result);
    return Unit.INSTANCE;
  }
}
