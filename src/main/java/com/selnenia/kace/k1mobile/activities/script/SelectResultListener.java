/*
 * Handles the loaded page of machines on the select screen. It sizes both the available and
 * selected lists to the number of items loaded. It then rebuilds activity.state.machines from the
 * loaded entities whose ids were passed in, and applies that selection to the activity and the tab
 * fragment. Failures are only logged.
 */
package com.selnenia.kace.k1mobile.activities.script;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.fragments.inventory.SelectMachinesTabFragment;

import app.callback.HostedRequestTask;
import app.model2.InventoryBase;
import app.model2.ObjectList;
import app.paging.Page;
import app.ui.AbstractEntityListFragment;
import app.ui.PagedEntityAdapter;

public class SelectResultListener extends HostedRequestTask {
    public final ScriptMachineSelectActivity activity;

    @Override
    public void onResult(Object data) {
        // The result must be an ObjectList; any other type throws ClassCastException here.
        Page<InventoryBase> objectList = (ObjectList)data;
        SelectMachinesTabFragment tabFragment = activity.tabFragment;
        // Both lists get a page size equal to the item count, so 42 loaded machines give pageSize
        // 42 to each adapter, or to pendingPageSize where an adapter is missing.
        int size = objectList.items.size();
        // Without an adapter yet, the list keeps the size until one is created
        AbstractEntityListFragment availableList = tabFragment.compatibleFragment;
        PagedEntityAdapter availableAdapter = availableList.adapter;
        if (availableAdapter != null) {
            availableAdapter.pageSize = size;
        } else {
            availableList.pendingPageSize = size;
        }
        AbstractEntityListFragment selectedList = tabFragment.selectedFragment;
        PagedEntityAdapter selectedAdapter = selectedList.adapter;
        if (selectedAdapter != null) {
            selectedAdapter.pageSize = size;
        } else {
            selectedList.pendingPageSize = size;
        }
        // Only loaded machines whose ids are in initialIds (those passed in) are kept. Ids that are
        // not on this page drop out of state.machines.
        activity.state.machines.clear();
        for (InventoryBase entity : objectList.items) {
            if (activity.state.initialIds.contains(entity.id)) {
                activity.state.machines.add(entity);
            }
        }

        // applySelection receives the rebuilt list first, and tabFragment.setMachines is then
        // given the same list object.
        activity.applySelection(activity.state.machines);

        activity.tabFragment.setMachines(activity.state.machines);
    }

    @Override
    public void onFailed(Throwable error) {
        // No message is shown to the user; the error goes only to the log together with its stack
        // trace.
        Log.e("SelectResultListener", "Failed to load machines", error);
    }

    public SelectResultListener(ScriptMachineSelectActivity activity, FragmentActivity fragmentManager, int taskId) {
        super(fragmentManager, taskId);
        this.activity = activity;
    }
}
