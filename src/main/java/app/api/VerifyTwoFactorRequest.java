/*
 * A no-argument function that posts a two-factor verification body to a fixed path on the client's
 * scheme and host. It returns the URI, the method name "post" and the response as a Triple. Each
 * invocation first increments the client's retryCount, even when the post then fails.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Triple;
import android.net.Uri;

import app.net.ApiClient;
import app.net.HttpResponse;

import java.util.Map;

import org.json.JSONObject;

import kotlin.Triple;
import helpers.Rethrow;

public final class VerifyTwoFactorRequest extends Lambda implements Function0 {
    public final ServerApi client;
    public final ApiClient request;
    public final Map<String, Object> body;

    @Override
    public Object invoke() {
        ServerApi apiClient = this.client;
        ++apiClient.retryCount;
        Uri uri = Uri.parse(
                ServerApi.buildUrl(
                        client.scheme,
                        client.serverHost,
                        "/ams/shared/api/security/verify_2factor"));

        HttpResponse response;
        try {
            // The body map becomes a JSONObject here; any exception from the post is rethrown
            // unchecked through Rethrow, since invoke declares no checked exceptions.
            response = this.request.postNoTimeout(uri, new JSONObject(this.body));
        } catch (Exception e) {
            throw Rethrow.unchecked(e);
        }
        return new Triple<>(uri, "post", response);
    }

    public VerifyTwoFactorRequest(ServerApi client, ApiClient request, Map<String, Object> body) {
        super(0);
        this.client = client;
        this.request = request;
        this.body = body;
    }
}
