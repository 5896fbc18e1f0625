/*
 * URL-building and HTTP-client access that request classes call on their client.
 */
package app.api;

import android.net.Uri;

import app.net.ApiClient;

public interface RequestUrlBuilder {
    Uri.Builder buildPath(String path);

    boolean appendParam(Uri.Builder builder, String key, String defaultValue);

    ApiClient getHttpClient();

    Uri buildUri2(String path);
}
