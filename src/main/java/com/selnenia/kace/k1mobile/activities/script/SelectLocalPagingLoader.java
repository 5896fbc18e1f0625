/*
 * Serves pages from the machine list the select screen already holds in memory, without a server
 * request. updateRange filters activity.tabFragment.appState.machines by matching the current
 * query against displayName. It then cuts out the requested window and delivers it as one Page on
 * the UI thread.
 */
package com.selnenia.kace.k1mobile.activities.script;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.callback.BoundedTask;
import app.model2.InventoryBase;
import app.paging.Page;

public class SelectLocalPagingLoader extends BoundedTask<InventoryBase> {
    public final ScriptMachineSelectActivity activity;

    @Override
    public void updateRange(final int offset, final int pageSize) {
        List<InventoryBase> devices = activity.tabFragment.appState.machines;
        final Page<InventoryBase> page = new Page<InventoryBase>();
        page.items = new ArrayList<InventoryBase>();
        // A null or empty query turns filtering off, so every device counts as a match.
        boolean filtering = activity.state.query != null && activity.state.query.length() > 0;
        // Takes at most pageSize matches, starting at the offset-th match, and compares
        // case-insensitively in the default locale. total counts every match.
        int total = 0;
        for (int i = 0; i < devices.size(); i++) {
            final InventoryBase device = devices.get(i);
            if (!filtering || device.displayName.toLowerCase(Locale.getDefault())
                    .contains(activity.state.query.toLowerCase(Locale.getDefault())))
            {
                // With offset 20 and pageSize 10, matches numbered 20 to 29 are added, while match
                // 30 fails total - offset < pageSize; counting still runs to the end of the list.
                if (total >= offset && total - offset < pageSize) {
                    page.items.add(device);
                }
                total++;
            }
        }
        page.offset = offset;
        page.total = total;
        // callback.onSuccess is posted through runOnUiThread, so the page is delivered on the main
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(page);
            }
        });
    }

    public SelectLocalPagingLoader(ScriptMachineSelectActivity activity) {
        super();
        this.activity = activity;
    }
}
