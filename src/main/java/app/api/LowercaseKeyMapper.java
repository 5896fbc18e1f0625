/*
 * Converts one JSON object into an AppItem. Each top-level key is lower-cased and copied with its
 * raw value into an insertion-ordered map, and that map is passed to populate. Key order follows
 * the JSON object's own iteration order.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import app.model2.AppItem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONObject;

public final class LowercaseKeyMapper extends Lambda implements Function1 {
    public static final LowercaseKeyMapper instance = new LowercaseKeyMapper();

    public LowercaseKeyMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        final JSONObject item = (JSONObject) it;
        final AppItem f = new AppItem();
        final LinkedHashMap toMap = new LinkedHashMap<>();

        final Iterator<String> itemKeys = item.keys();
        while (itemKeys.hasNext()) {
            // Locale.US keeps lower-casing stable under locales such as Turkish. Keys that differ
            // only by case collapse into one entry and the later value wins, e.g. "ID" and "id"
            // leave a single "id".
            final String key = itemKeys.next();
            // values are stored under lower-case keys
            toMap.put(key.toLowerCase(Locale.US), item.opt(key));
        }

        f.populate(toMap);
        return f;
    }
}
