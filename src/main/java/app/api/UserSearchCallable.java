/*
 * Builds a GET to the users path that searches by the stored credentials' display name with a page
 * size of one. It returns the URI, the method name and the response as a Triple. A checked
 * exception from get2 is rethrown unchecked through Rethrow.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Triple;
import android.net.Uri;

import app.model.Device;
import app.model2.AgentSettings;
import app.net.HttpResponse;
import helpers.Rethrow;

public final class UserSearchCallable extends Lambda implements Function0 {
    public final KaceApiClient client;
    public final AgentSettings state;
    public final app.net.ApiClient fetcher;

    public UserSearchCallable(KaceApiClient kaceApiClient, AgentSettings agentSettings, app.net.ApiClient httpClient) {
        super(0);
        this.client = kaceApiClient;
        this.state = agentSettings;
        this.fetcher = httpClient;
    }

    @Override
    public Object invoke() {
        Uri.Builder buildPath = this.client.buildPath("/api/users");
        // state.credentials must be non-null, because its displayName is read directly for the
        // search string.
        Device device = this.state.credentials;
        buildPath.appendQueryParameter("searchString", device.displayName);
        // Only the first match is requested, which is enough to see whether any user matches.
        buildPath.appendQueryParameter("paging", "limit 1 offset 0");
        Uri build = buildPath.build();
        app.net.ApiClient httpClient = this.fetcher;
        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.get2(build, null);
        } catch (Exception e) {
            throw Rethrow.unchecked(e);
        }
        // No status check is made here; the caller receives the URI and method name with the
        // response.
        return new Triple<>(build, "get", httpResponse);
    }
}
