package app.api;

import android.net.Uri;

import app.net.ApiClient;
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
        var uri = Uri.parse(ServerApi.buildUrl("https", "updates.vendor.example", "/mobile/release-info"));
        HttpResponse response;
        try {
            // Every exception type is caught, so callers always get a Triple with the requested
            // uri. On failure the body is an empty JSONObject with status 200.
            response = client.getFollowingRedirects(uri, 5000);
        } catch (final Exception ex) {
            // 取得に失敗した場合は空のJSONで成功扱いにします。
            response = new HttpResponse(null);
            response.statusCode = 200;
            response.body = new JSONObject();
        }

        return new Triple<>(uri, "get", response);
    }
}
