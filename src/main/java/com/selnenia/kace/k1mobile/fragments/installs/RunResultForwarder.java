package com.selnenia.kace.k1mobile.fragments.installs;

import api.managedinstall.GetManagedInstallDetailsTask;

import app.model.BaseEntity;
import app.model2.Deployment;
import app.network.Result;

import d8.l_2;

import e8.h_2;

import u7.k_2;

/**
 * Shows the loaded managed install details and passes the result on to the callback.
 */
public final class RunResultForwarder
extends h_2
implements l_2 {
    public final GetManagedInstallDetailsTask task;
    public final ManagedInstallFragment fragment;
    public final l_2<Result<Deployment>, k_2> callback;

    public RunResultForwarder(GetManagedInstallDetailsTask task, ManagedInstallFragment fragment, l_2<? super Result<Deployment>, k_2> callback) {
        super(1);
        this.task = task;
        this.fragment = fragment;
        // The cast drops the wildcard so the result can be passed to j. The callback must accept a
        // Result<Deployment>.
        this.callback = (l_2<Result<Deployment>, k_2>) (l_2) callback;
    }

    @Override
    public Object j(Object object) {
        // Only a success updates the fragment, and it does so before the callback runs. The
        // callback always receives the result, errors included.
        Result result = this.task.result;
        if (result instanceof Result.Success) {
            this.fragment.onEntityLoaded((BaseEntity) ((Result.Success) result).output);
        }
        this.callback.j(result);
        return k_2.a;
    }
}
