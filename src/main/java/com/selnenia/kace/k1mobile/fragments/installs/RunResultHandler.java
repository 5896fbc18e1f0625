/*
 * Completion listener for add and remove requests run by ManagedInstallFragment.runSessionRequest.
 * invoke ignores its argument and reads the task's result. On Success it calls onDataChanged; on
 * Error it passes the exception to onError. The host comes from getListener, looked up when the
 * run finishes. Any other result, null included, leads to no call.
 */
package com.selnenia.kace.k1mobile.fragments.installs;

import app.network.RequestTask;
import app.network.Result;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Notifies the fragment's host once an add/remove machines request has finished.
 */
public final class RunResultHandler
extends Lambda
implements Function1 {
    public final RequestTask<?> task;
    public final ManagedInstallFragment fragment;

    public RunResultHandler(RequestTask<?> task, ManagedInstallFragment fragment) {
        super(1);
        this.task = task;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object object) {
        Result result = this.task.result;
        if (result instanceof Result.Success) {
            ManagedInstallFragment.ManagedInstallListener listener = this.fragment.getListener();
            if (listener != null) {
                listener.onDataChanged();
            }
        } else if (result instanceof Result.Error) {
            ManagedInstallFragment.ManagedInstallListener listener = this.fragment.getListener();
            if (listener != null) {
                listener.onError(((Result.Error) result).exception);
            }
        }
        return Unit.INSTANCE;
    }
}
