/*
 * Fills a software entry from a map whose details sit in the first object of a "software" JSON
 * array. That object's keys are lower-cased with the US locale into a new map. Display name,
 * version and publisher are then read from that map. The outer map's "name" is a second source for
 * the name, and empty strings are the last fallback. The id comes from the outer map.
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
import app.model.TextHelper;
import app.util.UriStreams.JsonParsing;
import kotlin.collections.MapsKt;

public class SoftwareInfo extends Device {

    public String version = "";
    public String publisher = "";

    public void parse(Map<String, ? extends Object> map) {
        // Starts empty so that a missing array or missing first element still flows through the
        // fallbacks below.
        Map<String, Object> m = MapsKt.emptyMap();
        JSONArray jsonArray = map.get("software") instanceof JSONArray ? (JSONArray) map.get("software") : null;
        if (jsonArray != null) {
            // optJSONObject gives null for an empty array or a first element that is not an
            // object, instead of throwing. Elements after the first are ignored.
            JSONObject jsonObject = jsonArray.optJSONObject(0);
            if (jsonObject != null) {
                Map<String, Object> linkedHashMap = new LinkedHashMap();
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String str = (String) keys.next();
                    Locale locale = Locale.US;
                    // Lower-casing with Locale.US keeps key matching independent of the device's
                    // default locale.
                    JsonMapUtils.putJsonValue(jsonObject, str, "item[it]", linkedHashMap, TextHelper.toLowerCaseChecked(locale, "US", str, locale, "this as java.lang.String).toLowerCase(locale)"));
                }
                m = linkedHashMap;
            }
        }
        this.id = JsonParsing.toLongOrDefault(map.get("id"), 0L);
        JsonParsing.toLongOrDefault(m.get("id"), 0L);
        // The inner display_name wins. The outer "name" is used only when display_name is absent
        // or not a string.
        this.displayName = m.get("display_name") instanceof String ? (String) m.get("display_name") : null;
        if (this.displayName == null) {
            this.displayName = map.get("name") instanceof String ? (String) map.get("name") : null;
            if (this.displayName == null) {
                this.displayName = "";
            }
        }
        this.version = m.get("version") instanceof String ? (String) m.get("version") : null;
        if (this.version == null) {
            this.version = "";
        }
        this.publisher = m.get("publisher") instanceof String ? (String) m.get("publisher") : null;
        if (this.publisher == null) {
            this.publisher = "";
        }
    }
}
