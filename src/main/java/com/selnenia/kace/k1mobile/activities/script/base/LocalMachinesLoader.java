/*
 * Serves pages of the fragment's current machine list from memory, keeping only machines whose
 * display name contains the search query, both lower-cased with the default locale. Each call
 * builds one page for the given offset and limit and hands it to the callback on the UI thread.
 */
package com.selnenia.kace.k1mobile.activities.script.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.callback.BoundedTask;
import app.model2.InventoryBase;
import app.paging.Page;

public class LocalMachinesLoader extends BoundedTask<InventoryBase> {

    public final AbstractScriptMachinesActivity activity;

    public LocalMachinesLoader(AbstractScriptMachinesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void updateRange(int offset, int limit) {
        final List<InventoryBase> machines = activity.fragment.appState.machines;
        final Page<InventoryBase> page = new Page<InventoryBase>();

        page.items = new ArrayList<InventoryBase>();

        boolean filterPresent = activity.state.searchQuery != null && activity.state.searchQuery.length() > 0;

        // Filter the selected machines by the search query
        int i;
        // At most limit matches are taken, starting at the offset-th match; total counts every match.
        int total = 0;
        for (i = 0; i < machines.size(); i++) {
            final InventoryBase p = machines.get(i);

            // A machine matches when no filter is set or when its name contains the query.
            if (!(filterPresent && !p.displayName.toLowerCase(Locale.getDefault()).contains(
                    activity.state.searchQuery.toLowerCase(Locale.getDefault())))) {
                // Example: offset 10, limit 5 and 23 matches add matches 10 to 14 and report a
                // total of 23.
                if (total >= offset && total - offset < limit) {
                    page.items.add(p);
                }
                total++;
            }
        }
        // Keeps the requested offset even when the page is short or empty.
        page.offset = offset;
        page.total = total;

        // Posted through runOnUiThread so the callback runs on the main thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                callback.onSuccess(page);
            }
        });
    }
}
