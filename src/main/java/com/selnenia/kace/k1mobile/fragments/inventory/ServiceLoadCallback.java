package com.selnenia.kace.k1mobile.fragments.inventory;

import app.model2.Service;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.model.BaseEntity;

import app.network.Result;

import app.inventory.ServiceDetailsTask;

import kotlin.Unit;

/**
 * Runs when the service details task reports back. It shows the service on success, then always
 * passes the result on to the caller's callback.
 */
public final class ServiceLoadCallback extends Lambda implements Function1 {
    public final ServiceDetailsTask task;
    public final ServiceFragment fragment;
    public final Function1<Result<Service>, Unit> callback;

    public ServiceLoadCallback(ServiceDetailsTask serviceDetailsTask, ServiceFragment serviceFragment, Function1<? super Result<Service>, Unit> callback) {
        super(1);
        this.task = serviceDetailsTask;
        this.fragment = serviceFragment;
        this.callback = (Function1<Result<Service>, Unit>) (Function1) callback;
    }

    @Override
    public Object invoke(Object obj) {
        Result result = this.task.result;
        if (result instanceof Result.Success) {
            // Only Result.Success updates the screen. Any other result reaches the callback alone.
            this.fragment.showEntity((BaseEntity) ((Result.Success) result).output);
        }
        this.callback.invoke(result);
        return Unit.INSTANCE;
    }
}
