/*
 * Base model for an application row. populate copies the id, display name, version and publisher
 * out of a parsed key/value map, using 0 or empty-string defaults so that no field it sets is
 * null. Subclasses such as AppDetail call it first and then read their own keys.
 */
package app.model2;

import app.model.Device;
import kotlin.text.StringsKt;

import java.util.Map;

public class AppItem extends Device {
    public String version;
    public String publisher;

    public AppItem() {
        this.version = "";
        this.publisher = "";
    }

    public void populate(Map<String, ? extends Object> map) {
        // The id accepts a Long, an Integer or a numeric String, so 42L, 42 and "42" all give 42.
        // "abc" or a missing key gives 0.
        Object object = map.get("id");
        Long l = object instanceof Long ? (Long) object : null;
        long id = 0;
        if (l != null) {
            id = l;
        } else {
            Integer integer = object instanceof Integer ? (Integer) object : null;
            if (integer != null) {
                id = integer;
            } else {
                String string = object instanceof String ? (String) object : null;
                if (string != null) {
                    Long parseLong = StringsKt.toLongOrNull(string);
                    id = parseLong != null ? parseLong : 0;
                } else if (l != null) {
                    id = l;
                }
            }
        }
        this.id = id;
        // display_name wins and name is the fallback, so a row with only name "Editor" still gets
        // a display name; with neither key it is "".
        Object name = map.get("display_name");
        String displayName = name instanceof String ? (String) name : null;
        if (displayName == null) {
            displayName = map.get("name") instanceof String ? (String) map.get("name") : null;
            if (displayName == null) {
                displayName = "";
            }
        }
        this.displayName = displayName;
        Object obj3 = map.get("version");
        String str4 = obj3 instanceof String ? (String) obj3 : null;
        if (str4 == null) {
            str4 = "";
        }

        this.version = str4;
        Object obj4 = map.get("publisher");
        String str5 = obj4 instanceof String ? (String) obj4 : null;
        if (str5 == null) {
            str5 = "";
        }

        this.publisher = str5;
    }
}
