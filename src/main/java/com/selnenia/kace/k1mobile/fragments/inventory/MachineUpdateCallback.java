/*
 * The task runner calls this completion callback for a force-checkin request, passing itself, and
 * the callback reads the outcome stored on the request. A Success shows a long toast with the
 * force_update_requested message. An Error opens the error dialog with the exception, but only
 * when the host activity is an AbstractBaseActivity. Any other outcome is ignored.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.api.NetworkTaskRunner;
import app.inventory.ForceCheckinRequest;
import app.network.Result;
import app.ui.AbstractBaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MachineUpdateCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final ForceCheckinRequest result;
    public final MachineFragment fragment;

    public MachineUpdateCallback(ForceCheckinRequest forceCheckinRequest, MachineFragment machineFragment) {
        super(1);
        this.result = forceCheckinRequest;
        this.fragment = machineFragment;
    }

    /**
     * This is Kotlin's generic entry point, so the argument must be a NetworkTaskRunner or the
     * cast throws.
     */
    @Override
    public Unit invoke(Object obj) {
        invoke((NetworkTaskRunner) obj);
        return Unit.INSTANCE;
    }

    public void invoke(NetworkTaskRunner networkTaskRunner) {
        // Throws when the runner is null, which keeps the Kotlin non-null contract.
        Intrinsics.checkNotNullParameter(networkTaskRunner, "it");
        Result<?> result = this.result.result;
        if (result instanceof Result.Success) {
            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(com.kace.k1mobile.R.string.force_update_requested), Toast.LENGTH_LONG).show();
        } else if (result instanceof Result.Error) {
            FragmentActivity activity = this.fragment.getActivity();
            AbstractBaseActivity abstractBaseActivity = activity instanceof AbstractBaseActivity ? (AbstractBaseActivity) activity : null;
            if (abstractBaseActivity != null) {
                abstractBaseActivity.showErrorDialog(com.kace.k1mobile.R.string.error, com.kace.k1mobile.R.string.error_bad_server, android.R.string.ok, ((Result.Error) result).exception, false);
            }
        }
    }
}
