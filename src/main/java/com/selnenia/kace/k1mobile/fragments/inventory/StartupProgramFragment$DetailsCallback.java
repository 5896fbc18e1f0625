/*
 * A listener added to the task runner for a StartupProgramDetailsTask. When invoked, it shows a
 * successful result's StartupProgram in the fragment and then hands the result, success or not, to
 * the callback given to scheduleCallback.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import app.api.NetworkTaskRunner;
import app.inventory.StartupProgramDetailsTask;
import app.model.BaseEntity;
import app.model2.StartupProgram;
import app.network.Result;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StartupProgramFragment$DetailsCallback extends Lambda implements Function1 {
    public final StartupProgramDetailsTask task;
    public final StartupProgramFragment fragment;
    public final Function1<? super Result<StartupProgram>, Unit> callback;

    public StartupProgramFragment$DetailsCallback(StartupProgramDetailsTask startupProgramDetailsTask, StartupProgramFragment startupProgramFragment, Function1<? super Result<StartupProgram>, Unit> callback) {
        super(1);
        this.task = startupProgramDetailsTask;
        this.fragment = startupProgramFragment;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object obj) {
        invoke((NetworkTaskRunner) obj);
        return Unit.INSTANCE;
    }

    public void invoke(NetworkTaskRunner networkTaskRunner) {
        Intrinsics.checkNotNullParameter(networkTaskRunner, "it");
        Result<StartupProgram> result = this.task.result;
        // Only a Success carries an entity; any other result skips the display but still reaches
        // the callback.
        if (result instanceof Result.Success) {
            this.fragment.showEntity((app.model2.StartupProgram) ((Result.Success) result).output);
        }
        // This runs after showEntity, so the callback sees the fragment already updated.
        this.callback.invoke(result);
    }
}
