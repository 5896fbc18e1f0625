package com.selnenia.kace.k1mobile.activities.script;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.InventoryBase;
import app.model2.ObjectList;
import app.paging.Page;

/**
 * Forwards the browse request's lifecycle events to the selection callback.
 */
public class BrowseRequestListener extends HostedRequestTask {
    public final ScriptMachineBrowseActivity activity;

    @Override
    public void onCancelled() {
        activity.selectionListener.callback.cancel();
    }

    @Override
    public void onFailed(Throwable error) {
        error.toString();
        activity.selectionListener.callback.failure(error);
    }

    @Override
    public void onStarted() {
        activity.selectionListener.callback.startProgress();
    }

    @Override
    public void onResult(Object data) {
        Page<InventoryBase> objectList = (ObjectList)data;
        // The total is stored before updateSubtitle runs, so the subtitle shows it. The data must
        // be an ObjectList or the cast throws.
        activity.state.totalCount = (long) objectList.total;
        activity.updateSubtitle();
        activity.selectionListener.callback.success(objectList);
    }

    public BrowseRequestListener(ScriptMachineBrowseActivity activity,
                                 FragmentActivity fragmentManager, int taskId) {
        super(fragmentManager, taskId);
        this.activity = activity;
    }
}
