/*
 * Maps one JSON object to a new AppItem filled in by JsonParsers.fillProductBasics. The shared
 * instance acts as a one-argument function, and its input must be a JSONObject or the cast fails.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import app.json.JsonParsers;
import app.model2.AppItem;

import org.json.JSONObject;

public final class JsonObjectMapper extends Lambda implements Function1 {
    public static final JsonObjectMapper instance = new JsonObjectMapper();

    public JsonObjectMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        final JSONObject item = (JSONObject) it;
        final AppItem f = new AppItem();
        JsonParsers.fillProductBasics(item, f);
        return f;
    }
}
