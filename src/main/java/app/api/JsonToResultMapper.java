/*
 * A one-argument function that turns a JSON object into a SoftwareInfo, letting
 * JsonParsers.fillSoftwareBasics copy the fields. INSTANCE is a shared, stateless instance.
 */
package app.api;

import app.json.JsonParsers;
import app.model2.SoftwareInfo;

import org.json.JSONObject;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class JsonToResultMapper extends Lambda implements Function1 {
    public static final JsonToResultMapper INSTANCE = new JsonToResultMapper();

    public JsonToResultMapper() {
        // The 1 is the function's arity.
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        JSONObject it = (JSONObject) obj;
        SoftwareInfo softwareInfo = new SoftwareInfo();
        JsonParsers.fillSoftwareBasics(it, softwareInfo);
        return softwareInfo;
    }
}
