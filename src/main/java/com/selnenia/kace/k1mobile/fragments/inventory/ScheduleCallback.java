package com.selnenia.kace.k1mobile.fragments.inventory;

import requests.RunningProcessRequest;
import app.model.BaseEntity;
import app.model2.RunningProcess;
import app.network.Result;

import d8.l_2;

import e8.h_2;

import u7.k_2;

public final class ScheduleCallback extends h_2 implements l_2 {
  public final RunningProcessRequest request;
  public final RunningProcessFragment fragment;
  public final l_2<Result<RunningProcess>, k_2> callback;

  @Override
  public Object j(Object networkTaskRunner) {
    Result result = this.request.result;
    if (result instanceof Result.Success) {
      this.fragment.showEntity((BaseEntity) ((Result.Success) result).output);
    }

    this.callback.j(result);
    return k_2.a;
  }

  public ScheduleCallback(RunningProcessRequest request, RunningProcessFragment fragment,
      l_2<? super Result<RunningProcess>, k_2> callback) {
    super(1);
    this.request = request;
    this.fragment = fragment;
    // Widened by an unchecked cast. The callback only ever receives the result, never returns one
    // to this class.
    this.callback = (l_2<Result<RunningProcess>, k_2>) (l_2) callback;
  }
}
