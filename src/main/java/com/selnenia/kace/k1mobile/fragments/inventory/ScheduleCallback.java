package com.selnenia.kace.k1mobile.fragments.inventory;

import app.inventory.RunningProcessesRequest;
import app.model.BaseEntity;
import app.model2.RunningProcess;
import app.network.Result;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class ScheduleCallback extends Lambda implements Function1 {
  public final RunningProcessesRequest request;
  public final RunningProcessFragment fragment;
  public final Function1<Result<RunningProcess>, Unit> callback;

  @Override
  public Object invoke(Object networkTaskRunner) {
    Result result = this.request.result;
    if (result instanceof Result.Success) {
      this.fragment.showEntity((BaseEntity) ((Result.Success) result).output);
    }

    this.callback.invoke(result);
    return Unit.INSTANCE;
  }

  public ScheduleCallback(RunningProcessesRequest request, RunningProcessFragment fragment,
      Function1<? super Result<RunningProcess>, Unit> callback) {
    super(1);
    this.request = request;
    this.fragment = fragment;
    // Widened by an unchecked cast. The callback only ever receives the result, never returns one
    // to this class.
    this.callback = (Function1<Result<RunningProcess>, Unit>) (Function1) callback;
  }
}
