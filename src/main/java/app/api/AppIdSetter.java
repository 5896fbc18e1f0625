/*
 * A two-argument callback that ignores its response argument and copies the JSON object's AppID
 * string into the application's static serverName field, with a fixed default used when the key is
 * absent.
 */
package app.api;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import org.json.JSONObject;

/**
 * app idをセットします。
 */
public final class AppIdSetter extends Lambda implements Function2 {
    public static final AppIdSetter INSTANCE = new AppIdSetter();

    @Override
    public Object invoke(final Object json, final Object response) {
        JSONObject json2 = (JSONObject) json;

        K1MobileApplication.serverName = json2.optString("AppID", "com.example.mobileapp");
        return Unit.INSTANCE;
    }

    public AppIdSetter() {
        super(2);
    }
}
