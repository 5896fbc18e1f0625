package app.api;

import app.base.BaseCallable;
import app.functional.Callback;
import app.json.JsonParsers;
import app.model2.SoftwareInfo;

import org.json.JSONObject;

/**
 * Stateless mapper from one JSON row to SoftwareInfo that fills only the basic fields, shared
 * through INSTANCE.
 */
public final class JsonToResultMapper extends BaseCallable implements Callback {
    public static final JsonToResultMapper INSTANCE = new JsonToResultMapper();

    public JsonToResultMapper() {
        super(1);
    }

    @Override
    public Object map(Object obj) {
        JSONObject it = (JSONObject) obj;
        SoftwareInfo softwareInfo = new SoftwareInfo();
        JsonParsers.fillSoftwareBasics(it, softwareInfo);
        return softwareInfo;
    }
}
