/*
 * Turns a managed install JSON object into a Deployment. It copies each top-level value into an
 * insertion-ordered map and hands that map to Deployment.parse. GetManagedInstallDetailsTask uses
 * the shared INSTANCE on the newer route.
 */
package api.managedinstall;

import app.locale.compat.JsonMapUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import app.model2.Deployment;

import org.json.JSONObject;

import app.model.TextHelper;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

// Reads every top-level JSON value into a map keyed by the lower-cased key.
public final class LowercaseJsonParser extends Lambda implements Function1 {
    public static final LowercaseJsonParser INSTANCE = new LowercaseJsonParser();

    public LowercaseJsonParser() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        JSONObject json = (JSONObject) obj;
        Deployment deployment = new Deployment();
        LinkedHashMap map = new LinkedHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A fixed Locale.US is passed for lower-casing, so keys do not depend on the device
            // locale. Keys that differ only in case, such as "Name" and "name", land on one map
            // entry, and the one iterated later wins.
            Locale locale = Locale.US;
            JsonMapUtils.putJsonValue(json, key, "item[it]", map,
                    TextHelper.toLowerCaseChecked(locale, "US", key, locale, "this as java.lang.String).toLowerCase(locale)"));
        }
        deployment.parse(map);
        return deployment;
    }
}
