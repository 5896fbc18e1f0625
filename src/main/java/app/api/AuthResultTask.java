/*
 * Fetches the server's authentication result from the shared security endpoint and returns the
 * URI, the verb "get" and the raw response together as a Triple. Any exception from the request is
 * rethrown unchecked, because invoke cannot declare checked exceptions.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Triple;
import android.net.Uri;

import app.net.HttpResponse;
import helpers.Rethrow;

public final class AuthResultTask extends Lambda implements Function0 {
    public final ServerApi api;
    public final app.net.ApiClient authClient;

    public AuthResultTask(ServerApi api, app.net.ApiClient authClient) {
        super(0);
        this.api = api;
        this.authClient = authClient;
    }

    @Override
    public Object invoke() {
        ApiClient client = this.api;
        // The scheme and host come from the server API, but the request goes through the
        // separately supplied authClient.
        final Uri uri = Uri.parse(ApiClient.buildUrl(client.scheme, client.serverHost, "/ams/shared/api/security/authResult"));
        HttpResponse response;
        try {
            response = authClient.getNoTimeout(uri);
        } catch (Exception e) {
            throw Rethrow.unchecked(e);
        }
        return new Triple<>(uri, "get", response);
    }
}
