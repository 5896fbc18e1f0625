/*
 * Fetches the server version when invoked: it builds the /api/version URL from the client's scheme
 * and host, issues a GET with no timeout and returns a Triple of the URI, the verb "get" and the
 * response.
 */
package app.api;

import android.net.Uri;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Triple;
import helpers.Rethrow;
import app.net.HttpResponse;

public final class FetchVersionTask extends Lambda implements Function0 {
    public final KaceApiClient client;
    public final app.net.ApiClient requester;

    public FetchVersionTask(KaceApiClient kaceApiClient, app.net.ApiClient httpClient) {
        super(0);
        this.client = kaceApiClient;
        this.requester = httpClient;
    }

    @Override
    public final Object invoke() {
        KaceApiClient kaceApiClient = this.client;
        Uri uriParse = Uri.parse(ApiClient.buildUrl(kaceApiClient.scheme, kaceApiClient.serverHost, "/api/version"));
        HttpResponse response;
        try {
            response = this.requester.getNoTimeout(uriParse);
        } catch (Exception e) {
            // invoke declares no checked exceptions, so a failed request is rethrown through
            // Rethrow.unchecked.
            throw Rethrow.unchecked(e);
        }
        return new Triple(uriParse, "get", response);
    }
}
