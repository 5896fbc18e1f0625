/*
 * Loads the operating systems linked to one software title as a DeviceList that starts at offset
 * 0. When the stored REST API version is 16 or more, it queries the inventory endpoint with a
 * software.id filter and reads an object holding Count and an OperatingSystems array. Older
 * servers return a bare array of ID and NAME objects from a per-software path. A 200 is logged and
 * returned; any other status is logged and thrown as a RequestException.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.json.JsonParsers;
import app.model.Device;
import app.model.DeviceList;
import app.model2.AgentSettings;
import app.net.HttpResponse;
import request.ApiRequest;
import app.ticket.support.RequestLog;
import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SoftwareOperatingSystemsTask extends ApiRequest<DeviceList> {
    public final ServerApi api;
    public final long softwareId;

    public SoftwareOperatingSystemsTask(RequestCallback<DeviceList> cb, ServerApi api, long softwareId, Class<DeviceList> clazz) {
        super(clazz, cb);
        this.api = api;
        this.softwareId = softwareId;
    }

    @Override
    public String createCacheKey() {
        return api.shortenCacheKey("getSoftwareOperatingSystems&softwareId=" + this.softwareId);
    }

    @Override
    public DeviceList loadDataFromNetwork() throws Exception {
        // A null data store counts as version 0, which picks the older path.
        final AgentSettings settings = K1MobileApplication.dataStore;
        // REST API version 16 and later lists operating systems through the inventory endpoints
        boolean k1000V15 = (settings != null ? settings.retries : 0) >= 16;
        final Uri.Builder builder = api.buildPath(k1000V15 ? "/api/inventory/operating_systems"
                : "/api/software/" + this.softwareId + "/operatingsystems");
        if (k1000V15) {
            // Example: software 42 adds filtering=software.id eq 42 to the query.
            this.api.appendParam(builder, "filtering", "software.id eq " + this.softwareId);
        }

        final Uri uri = builder.build();
        final HttpResponse res = api.getHttpClient().getNoTimeout(uri);
        if (res.statusCode == 200) {
            DeviceList page;
            if (k1000V15) {
                page = new DeviceList();
                page.offset = 0;
                // total is taken from the server's Count, not from the length of the array.
                page.total = res.json.getInt("Count");
                final JSONArray osArray = res.json.getJSONArray("OperatingSystems");
                final ArrayList<JSONObject> entries = new ArrayList<>();
                final int length = osArray.length();
                for (int i = 0; i < length; i++) {
                    entries.add(osArray.getJSONObject(i));
                }
                // Each entry becomes a Device through Device.fromJson, keeping the server's order.
                final List os = new ArrayList<>(entries.size());
                for (JSONObject entry : entries) {
                    os.add(Device.fromJson(entry));
                }
                page.items = os;
            } else {
                // Older servers return a top-level array, so the body is read from jsonArray
                // instead of json.
                final JSONArray os = res.jsonArray;
                page = new DeviceList();
                page.offset = 0;
                page.total = 0;

                for (int i = 0; i < os.length(); i++) {
                    // This relies on a new DeviceList already holding an items list; each element
                    // gives a Device built from its ID and NAME.
                    page.items.add(new Device(os.getJSONObject(i).getLong("ID"), os.getJSONObject(i).getString("NAME")));
                }
                // total was just set to 0, so it always ends up as the item count, e.g. 3 entries
                // give total 3.
                if (page.total == 0) {
                    page.total = page.items.size();
                }
            }
            RequestLog.instance.logRequest("getSoftwareOperatingSystems", "get", uri.toString());
            return page;
        } else {
            RequestLog.instance.logResponse("getSoftwareOperatingSystems", "get", uri.toString(), res);
            throw new RequestException(api.describeResponseError(res));
        }
    }
}
