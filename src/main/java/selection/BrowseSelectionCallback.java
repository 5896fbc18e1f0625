/*
 * Runs one server request per updateRange call, reading the activity's current query each time so
 * a changed search applies to the next page fetched; the session store builds the request, and the
 * activity's spice manager runs it with machineAdapter as listener.
 */
package selection;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.script.ScriptMachineBrowseActivity;

import java.util.HashMap;

import app.callback.BoundedTask;
import app.model2.InventoryBase;
import request.ApiRequest;

/**
 * Pages the machines of the browse screen from the server, scoped and sorted by name; the
 * activity's machineAdapter receives each page.
 */
public class BrowseSelectionCallback extends BoundedTask<InventoryBase> {
    public final ScriptMachineBrowseActivity activity;

    public BrowseSelectionCallback(ScriptMachineBrowseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void updateRange(int offset, int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("searchQuery", activity.state.query);
        params.put("scoped", "1");
        ApiRequest request = K1MobileApplication.sessionStore.getObjectsFiltered(
                offset, pageSize, params, "name", "", activity.machineAdapter);
        // RoboSpice may answer from a result cached under this key for up to 5000 ms.
        activity.getSpiceManagerIfBound().execute(request,
                request.getCacheKey(), 5000L, activity.machineAdapter);
    }
}
