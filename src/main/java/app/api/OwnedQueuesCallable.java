package app.api;

import android.net.Uri;

import app.net.HttpClient;
import app.net.HttpResponse;

/**
 * Probes the owned service desk queues with one row at most. The status is not checked here.
 */
public final class OwnedQueuesCallable extends e8.h_2 implements d8.a_2 {
    public final KaceApiClient client;
    public final HttpClient fetcher;

    public OwnedQueuesCallable(KaceApiClient kaceApiClient, HttpClient httpClient) {
        super(0);
        this.client = kaceApiClient;
        this.fetcher = httpClient;
    }

    @Override
    public Object b() {
        Uri.Builder buildPath = this.client.buildPath("/api/service_desk/queues");
        buildPath.appendQueryParameter("filterOptions", "owned_queues");
        // Only the first row is asked for: limit 1 offset 0.
        buildPath.appendQueryParameter("paging", "limit 1 offset 0");
        Uri build = buildPath.build();
        HttpClient httpClient = this.fetcher;
        HttpResponse httpResponse = httpClient.get2(build, null);
        // Returns the built Uri, the method name and the raw response together, so the caller can
        // log and judge them.
        return new u7.i_2<>(build, "get", httpResponse);
    }
}
