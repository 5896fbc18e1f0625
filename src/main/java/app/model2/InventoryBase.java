/*
 * Builds a basic inventory record from a server JSON object. parse copies every key into a map
 * under its US-locale lowercased name, and populate reads id, name, OS name, user name, last sync
 * and the first asset location from that map. Values of the wrong type become null, or 0 for the
 * id. manualEntryOf converts the server's manual_entry flag to the value the app stores. empty is
 * one shared instance with id 0 and a blank name.
 */
package app.model2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.locale.compat.JsonMapUtils;
import app.model.Device;
import kotlin.text.StringsKt;

public class InventoryBase extends Device {
    public boolean available;
    public String assetLocation;
    public int manualEntry;
    public String lastSync;
    public String userName;
    public String osName;
    /**
     * Shared placeholder record, built once in the static block with id 0 and an empty display
     * name.
     */
    public static final InventoryBase empty;

    public InventoryBase() {
        super(0L, null, 3);
    }

    static {
        InventoryBase base = new InventoryBase();
        base.displayName = "";
        base.id = 0L;
        empty = base;
    }

    public static final InventoryBase parse(JSONObject json) {
        InventoryBase params = new InventoryBase();
        Map<String, Object> data = new LinkedHashMap<>();
        Iterator<String> i = json.keys();
        while (i.hasNext()) {
            String key = i.next();
            // Locale.US keeps lowercasing independent of the device locale, because the lookups in
            // populate use lowercase names such as "os_name".
            String value = key.toLowerCase(Locale.US);
            JsonMapUtils.putJsonValue(json, key, "item[it]", data, value);
        }
        params.populate(data);
        return params;
    }

    public final void populate(Map<String, ?> data) {
        try {
            Object idVal = data.get("id");
            // The id may arrive as a Long, an Integer or a numeric String: "42" gives 42, while
            // "abc", a Double or a missing key leave it at 0.
            Long value = idVal instanceof Long ? (Long) idVal : null;
            long id = 0L;
            if (value == null) {
                if (idVal instanceof Integer) {
                    id = ((Integer) idVal).intValue();
                } else if (idVal instanceof String) {
                    Long longOrNull = StringsKt.toLongOrNull((String) idVal);
                    if (longOrNull != null) {
                        id = longOrNull;
                    }
                }
            } else {
                id = value;
            }
            this.id = id;
            Object name = data.get("name");
            this.displayName = name instanceof String ? (String) name : null;
            // A missing or non-string name becomes "", so displayName is never null after
            // populate.
            if (this.displayName == null) {
                this.displayName = "";
            }
            Object osName = data.get("os_name");
            this.osName = osName instanceof String ? (String) osName : null;
            Object userName = data.get("user_name");
            this.userName = userName instanceof String ? (String) userName : null;
            Object lastSync = data.get("last_sync");
            this.lastSync = lastSync instanceof String ? (String) lastSync : null;
            Object assetLocation = data.get("asset_location");
            JSONArray assetArray = assetLocation instanceof JSONArray ? (JSONArray) assetLocation : null;
            String location = null;
            if (assetArray != null) {
                // Only the first asset location is read; optJSONObject returns null for an empty
                // array or a non-object element, which leaves assetLocation null.
                JSONObject firstLocation = assetArray.optJSONObject(0);
                if (firstLocation != null) {
                    // getString throws a JSONException when NAME is absent, and the catch below
                    // rethrows it.
                    location = firstLocation.getString("NAME");
                }
            }
            this.assetLocation = location;
        } catch (Throwable thrown) {
            // Every failure, including checked JSONException, leaves populate unchanged even
            // though populate declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The manual_entry flag as the app keeps it: 1 for a machine the agent inventories (0 from the
     * server) and 2 for a manually entered one (1 from the server).
     */
    public static int manualEntryOf(int serverValue) {
        // 1 maps to 2, and 0 or any other value maps to 1.
        return serverValue == 1 ? 2 : 1;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable is thrown;
        // the RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
