/*
 * Checks that the stored session still works by calling a user endpoint and requiring a 200
 * response with a body. On success it returns the application's shared data store object itself.
 * Otherwise it logs the response and throws RequestException with the error description built from
 * that response.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.AgentSettings;
import app.net.ApiClient;
import app.net.HttpResponse;
import request.ApiRequest;
import app.ticket.support.RequestLog;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import helpers.RequestLogging;

/**
 * セッションが有効か確認するRequestです。
 */
public final class ValidateSessionRequest extends ApiRequest {
    public final ServerApi api;
    public final ApiClient client;

    /**
     * Spiceのキャッシュキーです。{@link AgentSettings#host}ごとにキーが設定されます。
     */
    @Override
    public String createCacheKey() {
        var key = api.shortenCacheKey("validateSession&server=" + K1MobileApplication.dataStore.host);
        return key;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        final var info = K1MobileApplication.dataStore;
        var apiLevel = K1MobileApplication.dataStore.retries;
        Uri uri;
        HttpResponse httpResponse;
        // A retries value of 5 or more selects /api/users/me. Lower values query /api/users, paged
        // to a single entry.
        if (apiLevel >= 5) {
            ServerApi base = api;
            final var apiPath = ServerApi.buildUrl(
                base.scheme,
                base.serverHost,
                "/api/users/me");
            uri = Uri.parse(apiPath);
            // Both branches pass null as the second argument to get2.
            httpResponse = client.get2(uri, null);
        } else {
            var builder = api.buildPath("/api/users");
            builder.appendQueryParameter("paging", "limit 1 offset 0");
            uri = builder.build();
            httpResponse = client.get2(uri, null);
        }

        // A 200 with a null body also counts as a failure, and so does any other status code.
        if (httpResponse.statusCode != 200 || httpResponse.body == null) {
            var log = RequestLog.instance;
            var uriString = uri.toString();
            log.logResponse("validateSession", "get", uriString, httpResponse);
            throw new RequestException(api.describeResponseError(httpResponse));
        }

        RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "validateSession", "get");

        // This is the same object read at the start; nothing from the response is copied into it.
        return info;
    }

    public ValidateSessionRequest(final RequestCallback<AgentSettings> requestListener, final ServerApi apiClient, final ApiClient client, final Class<AgentSettings> clazz) {
        super(clazz, requestListener);
        this.api = apiClient;
        this.client = client;
    }
}
