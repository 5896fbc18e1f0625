/*
 * Stores the total machine count from a paged request result on the activity's search state and
 * refreshes the count label; a failed request only logs a warning and leaves the label as it was.
 */
package com.selnenia.kace.k1mobile.activities.installs;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.ObjectList;
import app.paging.Page;

/**
 * Callback that retrieves the total count and refreshes the count label.
 */
public class ManagedInstallBrowseMachinesCallback extends HostedRequestTask {
    public final ManagedInstallBrowseMachinesActivity activity;

    public ManagedInstallBrowseMachinesCallback(ManagedInstallBrowseMachinesActivity activity,
            FragmentActivity fragment, int id) {
        super(fragment, id);
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        Page page = (ObjectList)result;
        activity.searchState.machineCount = page.total;
        // Runs after the count is stored, so the label shows the new total.
        activity.updateCountLabel();
    }

    @Override
    public void onFailed(Throwable error) {
        Log.w(ManagedInstallBrowseMachinesCallback.class.getSimpleName(), "Count request failed", error);
    }
}
