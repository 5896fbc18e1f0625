/*
 * Small static helpers: putJsonValue copies one JSON value into a map under a key the caller
 * chooses, and concat joins a string, an int and a string, so ("a", 3, "b") gives "a3b". The class
 * also acts as a Firebase ComponentFactory whose create returns -1 whatever container it gets.
 */
package app.locale.compat;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class JsonMapUtils implements ComponentFactory<Object> {
    public static final JsonMapUtils INSTANCE = new JsonMapUtils();

    @Override
    public Object create(ComponentContainer container) {
        return -1;
    }

    public static String concat(String a, int b, String c) {
        return a + b + c;
    }

    /**
     * JSONObject.get throws JSONException for a missing key, and the catch rethrows it unchecked,
     * so callers such as LowercaseJsonParser need no throws clause. A JSON null is stored as
     * JSONObject.NULL.
     */
    public static void putJsonValue(JSONObject jsonObject, String key, String msg, Map targetMap, String lowerKey) {
        try {
            Object value = jsonObject.get(key);
            targetMap.put(lowerKey, value);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
