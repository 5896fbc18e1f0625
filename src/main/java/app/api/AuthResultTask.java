package app.api;

import android.net.Uri;

import app.net.HttpClient;
import app.net.HttpResponse;

public final class AuthResultTask extends e8.h_2 implements d8.a_2 {
    public final ApplianceApi api;
    public final HttpClient authClient;

    public AuthResultTask(ApplianceApi api, HttpClient authClient) {
        super(0);
        this.api = api;
        this.authClient = authClient;
    }

    /**
     * Uses the passed client rather than the api's own one, with no timeout, and returns URI,
     * method and response together.
     */
    @Override
    public Object b() {
        ApiClient client = this.api;
        final Uri uri = Uri.parse(ApiClient.buildUrl(client.scheme, client.serverHost, "/ams/shared/api/security/authResult"));
        HttpResponse response = authClient.getNoTimeout(uri);
        return new u7.i_2<>(uri, "get", response);
    }
}
