package app.api;

import android.net.Uri;

import app.net.ApiClient;
import app.net.HttpResponse;

import java.util.Map;

import org.json.JSONObject;

import d8.a_2;
import e8.h_2;
import u7.i_2;

/**
 * Posts the body map as JSON to the two-factor verification endpoint. It returns the URI, the
 * method and the response together and checks no status.
 */
public final class VerifyTwoFactorRequest extends h_2 implements a_2 {
    public final ApplianceClient client;
    public final ApiClient request;
    public final Map<String, Object> body;

    @Override
    public Object b() {
        ApplianceClient apiClient = this.client;
        // The count is incremented before the post, so a call that throws is still counted.
        ++apiClient.requestCount;
        Uri uri = Uri.parse(
                UrlBuilder.buildUrl(
                        client.scheme,
                        client.serverHost,
                        "/ams/shared/api/security/verify_2factor"));

        HttpResponse response = this.request.postNoTimeout(uri, new JSONObject(this.body));
        return new i_2<>(uri, "post", response);
    }

    public VerifyTwoFactorRequest(ApplianceClient client, ApiClient request, Map<String, Object> body) {
        super(0);
        this.client = client;
        this.request = request;
        this.body = body;
    }
}
