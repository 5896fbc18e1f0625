/*
 * Builds a GET to the service desk queues path, filtered to owned queues with a page size of one,
 * and returns the URI, the method name and the response as a Triple. A checked exception from get2
 * is rethrown unchecked through Rethrow.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Triple;
import android.net.Uri;

import app.net.HttpResponse;
import helpers.Rethrow;

public final class OwnedQueuesCallable extends Lambda implements Function0 {
    public final KaceApiClient client;
    public final app.net.ApiClient fetcher;

    public OwnedQueuesCallable(KaceApiClient kaceApiClient, app.net.ApiClient httpClient) {
        super(0);
        this.client = kaceApiClient;
        this.fetcher = httpClient;
    }

    @Override
    public Object invoke() {
        Uri.Builder buildPath = this.client.buildPath("/api/service_desk/queues");
        buildPath.appendQueryParameter("filterOptions", "owned_queues");
        // One queue at offset 0 is enough for the response to show whether any owned queue exists.
        buildPath.appendQueryParameter("paging", "limit 1 offset 0");
        Uri build = buildPath.build();
        app.net.ApiClient httpClient = this.fetcher;
        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.get2(build, null);
        } catch (Exception e) {
            throw Rethrow.unchecked(e);
        }
        // The status is not checked here. The caller gets the URI and method name with the
        // response so it can log and judge the result.
        return new Triple<>(build, "get", httpResponse);
    }
}
