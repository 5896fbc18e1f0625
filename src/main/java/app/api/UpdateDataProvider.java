/*
 * A supplier that fetches release information over https, following redirects with a timeout
 * argument of 5000. It returns the uri, the method name get and the response as a Triple. No
 * exception from the fetch reaches the caller.
 */
package app.api;

import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.net.ApiClient;
import app.net.ConfigReader;
import app.net.HttpResponse;
import kotlin.Triple;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.json.JSONObject;

/**
 * アップデート情報を取得して結果を返します。
 */
public final class UpdateDataProvider extends Lambda implements Function0 {
    public final ApiClient client;

    public UpdateDataProvider(final ApiClient client2) {
        super(0);
        client = client2;
    }

    @Override
    public Object invoke() {
        // The test server setting, when set, stands in for the release-info host.
        var uri = Uri.parse(ServerApi.buildUrl("https", ConfigReader.hostOr(K1MobileApplication.appContext, "updates.vendor.example"), "/mobile/release-info"));
        HttpResponse response;
        try {
            response = client.getFollowingRedirects(uri, 5000);
        } catch (final Exception ex) {
            // 取得に失敗した場合は空のJSONで成功扱いにします。
            response = new HttpResponse(null);
            response.statusCode = 200;
            response.json = new JSONObject();
        }

        // The same uri is returned whether the real response or the fallback was used.
        return new Triple<>(uri, "get", response);
    }
}
