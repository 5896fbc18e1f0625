package selection;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity;

import java.util.HashMap;

import app.callback.BoundedTask;
import app.model2.InventoryBase;
import request.ApiRequest;

/**
 * Pages the machines of the device picker on servers older than API 6, which take only the
 * search query; the activity's adapter receives each page.
 */
public class LegacySelectionCallback extends BoundedTask<InventoryBase> {
    public final ScriptMachineSelectActivity activity;

    public LegacySelectionCallback(ScriptMachineSelectActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void updateRange(int offset, int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("searchQuery", activity.state.query);
        ApiRequest request = K1MobileApplication.sessionStore.getObjectsFiltered(
                offset, pageSize, params, "name", "", activity.adapter);
        activity.getSpiceManagerIfBound().execute(request,
                request.getCacheKey(), 5000L, activity.adapter);
    }
}
