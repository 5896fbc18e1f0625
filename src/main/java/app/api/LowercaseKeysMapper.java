/*
 * A one-argument function that turns a JSON object into a SoftwareInfo. It copies the object's
 * entries into a map with lowercased keys and hands that map to SoftwareInfo.parse. INSTANCE is a
 * shared, stateless instance.
 */
package app.api;

import app.model2.SoftwareInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONObject;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class LowercaseKeysMapper extends Lambda implements Function1 {
    public static final LowercaseKeysMapper INSTANCE = new LowercaseKeysMapper();

    public LowercaseKeysMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        JSONObject item = (JSONObject) obj;
        SoftwareInfo softwareInfo = new SoftwareInfo();
        // A LinkedHashMap keeps the JSON iteration order. Keys that differ only in case collide,
        // and the later one wins.
        LinkedHashMap map = new LinkedHashMap<>();
        Iterator<String> keys = item.keys();
        while (keys.hasNext()) {
            String str = keys.next();
            // Keys are stored in lower case so lookups do not depend on the server's casing.
            String lowerKey = str.toLowerCase(Locale.US);
            map.put(lowerKey, item.opt(str));
        }
        softwareInfo.parse(map);
        return softwareInfo;
    }
}
