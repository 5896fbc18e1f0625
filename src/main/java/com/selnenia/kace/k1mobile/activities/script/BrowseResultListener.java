package com.selnenia.kace.k1mobile.activities.script;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.callback.HostedRequestTask;
import app.model2.InventoryBase;
import app.model2.ObjectList;
import app.paging.Page;

/**
 * Picks the selected machines out of a loaded page and shows them.
 */
public class BrowseResultListener extends HostedRequestTask {
    public final ScriptMachineBrowseActivity activity;

    @Override
    public void onResult(Object data) {
        Page<InventoryBase> objectList = (ObjectList)data;
        // Page size becomes the number of loaded items, so the whole result fits on one page.
        activity.machineListFragment.setPageSize(objectList.items.size());

        // Only loaded machines whose ids are in initialIds (those passed in) are kept. An id that
        // is not on this page is left out of machines.
        activity.state.machines.clear();
        for (InventoryBase entity : objectList.items) {
            if (activity.state.initialIds.contains(entity.id)) {
                activity.state.machines.add(entity);
            }
        }

        List<InventoryBase> newList = activity.state.machines;

        // initialIds records the ids shown right after loading. saveItem is null until the menu
        // exists, hence the check.
        activity.state.initialIds.clear();
        for (InventoryBase m : newList) {
            activity.state.initialIds.add(m.id);
        }

        if (activity.saveItem != null) {
            activity.saveItem.setVisible(false);
        }

        activity.machineListFragment.setSelectedMachines(activity.state.machines);
    }

    @Override
    public void onFailed(Throwable error) {
        Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
    }

    public BrowseResultListener(ScriptMachineBrowseActivity activity,
                                FragmentActivity fragmentManager, int taskId) {
        super(fragmentManager, taskId);
        this.activity = activity;
    }
}
