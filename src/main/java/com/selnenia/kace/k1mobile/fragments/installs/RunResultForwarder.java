package com.selnenia.kace.k1mobile.fragments.installs;

import api.managedinstall.GetManagedInstallDetailsTask;

import app.model.BaseEntity;
import app.model2.Deployment;
import app.network.Result;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Shows the loaded managed install details and passes the result on to the callback.
 */
public final class RunResultForwarder
extends Lambda
implements Function1 {
    public final GetManagedInstallDetailsTask task;
    public final ManagedInstallFragment fragment;
    public final Function1<Result<Deployment>, Unit> callback;

    public RunResultForwarder(GetManagedInstallDetailsTask task, ManagedInstallFragment fragment, Function1<? super Result<Deployment>, Unit> callback) {
        super(1);
        this.task = task;
        this.fragment = fragment;
        // The cast drops the wildcard so the result can be passed to j. The callback must accept a
        // Result<Deployment>.
        this.callback = (Function1<Result<Deployment>, Unit>) (Function1) callback;
    }

    @Override
    public Object invoke(Object object) {
        // Only a success updates the fragment, and it does so before the callback runs. The
        // callback always receives the result, errors included.
        Result result = this.task.result;
        if (result instanceof Result.Success) {
            this.fragment.showEntity((BaseEntity) ((Result.Success) result).output);
        }
        this.callback.invoke(result);
        return Unit.INSTANCE;
    }
}
