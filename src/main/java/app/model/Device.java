/*
 * Named entity holding an id and a display name, built either from arguments or from a JSON
 * object. fromJson walks the object's keys and hands each key, with its Locale.US lower-cased
 * form, to JsonMapUtils.putJsonValue to fill a map. It then reads the id and name from that map
 * with type-tolerant fallbacks. Equality and hashing extend BaseEntity's id with the display name.
 */
package app.model;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.locale.compat.JsonMapUtils;

public class Device extends BaseEntity {

    public String displayName;

    public Device() {
        this(0, null, 3);
    }

    public Device(long id, String name) {
        super(id);
        Intrinsics.checkNotNullParameter(name, "name");
        this.displayName = name;
    }

    // Bits of mask select the default id (1) and the default empty name (2)
    public Device(long id, String name, int mask) {
        // The name default is applied before the two-argument constructor's null check, so new
        // Device(0, null, 3) yields id 0 and name "" instead of failing.
        this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? "" : name);
    }

    public Object clone() {
        try {
            // super.clone already copies every field shallowly; the two assignments then carry the
            // same id and name reference over explicitly.
            Device device = (Device) super.clone();
            device.id = this.id;
            device.displayName = this.displayName;
            return device;
        } catch (Exception ex) {
            throw new Error(ex.getMessage() != null ? ex.getMessage() : "CloneNotSupportedException");
        }
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || !Intrinsics.areEqual(obj.getClass(), getClass()))
            return false;

        boolean result = true;
        if (!super.equals(obj) || !Intrinsics.areEqual(this.displayName, ((Device) obj).displayName))
            result = false;

        return result;
    }

    public int hashCode() {
        return (super.hashCode() * 31) + hashString(this.displayName);
    }

    public static Device fromJson(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");

        Map item = new LinkedHashMap();
        Iterator<String> keysIterator = data.keys();
        Intrinsics.checkNotNullExpressionValue(keysIterator, "item.keys()");
        while (keysIterator.hasNext()) {
            String key = keysIterator.next();
            Intrinsics.checkNotNullExpressionValue(key, "it");
            Locale locale = Locale.US;
            // Lower-casing with Locale.US avoids locale-specific case rules, and keys that differ
            // only in case produce the same lower-cased form.
            String lowerCase = TextHelper.toLowerCaseChecked(locale, "US", key, locale, "this as java.lang.String).toLowerCase(locale)");
            JsonMapUtils.putJsonValue(data, key, "item[it]", item, lowerCase);
        }

        long id = 0L;
        // Starting from the mask-3 defaults leaves id 0 and name "" until the values read below
        // are set.
        Device device = new Device(0, null, 3);

        // The id may arrive as a Long, an Integer or a numeric String
        Object idValue = item.get("id");
        // Example: 42L or 42 gives 42 and "42" parses to 42, while "abc", a missing id or any
        // other type leaves 0.
        Long longId = idValue instanceof Long ? (Long) idValue : null;
        if (longId == null) {
            Integer intId = idValue instanceof Integer ? (Integer) idValue : null;
            if (intId != null) {
                id = intId.intValue();
            } else {
                String stringId = idValue instanceof String ? (String) idValue : null;
                if (stringId != null) {
                    Long parsedId = StringsKt.toLongOrNull(stringId);
                    id = parsedId != null ? parsedId : 0L;
                }
            }
        } else {
            id = longId;
        }

        device.id = id;

        Object itemEntry = item.get("display_name");
        // A display_name string wins and a name string is the fallback; if neither key holds a
        // string, the name stays empty rather than null.
        String name = itemEntry instanceof String ? (String) itemEntry : null;
        if (name == null) {
            itemEntry = item.get("name");
            String fallbackName = itemEntry instanceof String ? (String) itemEntry : null;
            name = fallbackName != null ? fallbackName : "";
        }
        device.displayName = name;
        return device;
    }
}
