package com.selnenia.kace.k1mobile.fragments.inventory;

import app.model2.Service;

import functions.Callback;

import lambdas.BaseCallable;

import app.model.BaseEntity;

import app.network.Result;

import app.inventory.ServiceDetailsTask;

import u7.k_2;

/**
 * Runs when the service details task reports back. It shows the service on success, then always
 * passes the result on to the caller's callback.
 */
public final class ServiceLoadCallback extends BaseCallable implements Callback {
    public final ServiceDetailsTask task;
    public final ServiceFragment fragment;
    public final Callback<Result<Service>, k_2> callback;

    public ServiceLoadCallback(ServiceDetailsTask serviceDetailsTask, ServiceFragment serviceFragment, Callback<? super Result<Service>, k_2> callback) {
        super(1);
        this.task = serviceDetailsTask;
        this.fragment = serviceFragment;
        this.callback = (Callback<Result<Service>, k_2>) (Callback) callback;
    }

    @Override
    public Object invoke(Object obj) {
        Result result = this.task.result;
        if (result instanceof Result.Success) {
            // Only Result.Success updates the screen. Any other result reaches the callback alone.
            this.fragment.showEntity((BaseEntity) ((Result.Success) result).output);
        }
        this.callback.invoke(result);
        return k_2.a;
    }
}
