package com.selnenia.kace.k1mobile.activities.installs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.callback.BoundedTask;
import app.model2.InventoryBase;
import app.paging.Page;

/**
 * Filters the loaded machines of the managed install select machines activity by the search text.
 */
public class ManagedInstallSelectMachinesFilterLoader extends BoundedTask<InventoryBase> {
    public final ManagedInstallSelectMachinesActivity activity;

    public ManagedInstallSelectMachinesFilterLoader(ManagedInstallSelectMachinesActivity managedInstallSelectMachinesActivity) {
        activity = managedInstallSelectMachinesActivity;
    }

    @Override
    public void updateRange(int offset, int pageSize) {
        // Filters items already held by the data source, with no server request.
        List<InventoryBase> list = activity.tabFragment.appState.machines;
        final Page<InventoryBase> page = new Page<>();
        page.items = new ArrayList<>();

        String searchText = activity.appState.searchText;
        // Null or empty search text turns filtering off. At most pageSize matches are returned,
        // starting at the offset-th match.
        boolean doUseFilter = searchText != null && searchText.length() > 0;

        int total = 0;
        for (int i = 0; i < list.size(); i++) {
            InventoryBase entry = list.get(i);

            // Case-insensitive substring match in the default locale; every displayName must be
            // non-null.
            if (doUseFilter && !entry.displayName.toLowerCase(Locale.getDefault())
                    .contains(activity.appState.searchText.toLowerCase(Locale.getDefault()))) {
                continue;
            }

            if (total >= offset && total - offset < pageSize) {
                page.items.add(entry);
            }
            total++;
        }

        page.offset = offset;
        // The total counts every match in the whole list.
        page.total = total;

        // The page is delivered on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(page);
            }
        });
    }
}
