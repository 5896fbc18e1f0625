/*
 * Fetches the appliance's API version over HTTP during login and reports it as a sorted string
 * map. When it runs, the task reads the connection settings and trusted certificates from the
 * owning login fragment, so those must be set before it executes.
 * LoginBaseFragment.checkApplianceVersion runs it, and that listener picks the next login step
 * from the map's version and statuscode entries.
 */
package app.fragments;

import org.json.JSONException;

/**
 * The initial task in the login workflow.
 * Makes a simple request to get the API version (or an error response);
 * this bootstraps the determination of the next step in the login.
 */
public final class ApiVersionTask extends request.ApiRequest {
    public final app.fragments.AbstractLoginFragment fragment;

    public ApiVersionTask(app.callback.RequestCallback<app.model2.SortedStringMap> callback, app.fragments.AbstractLoginFragment fragment, java.lang.Class<app.model2.SortedStringMap> k1ModelClass) {
        super(k1ModelClass, callback);
        this.fragment = fragment;
    }

    @Override
    public java.lang.Object loadDataFromNetwork() throws Exception {
        // With no credential on the fragment the map comes back empty, which the listener treats
        // as having neither a version nor a 403 status.
        final java.util.TreeMap<java.lang.String, java.lang.String> result = new app.model2.SortedStringMap();
        final app.prefs.Credential credential = this.fragment.credential;
        if (credential != null) {
            final java.lang.String prefix = credential.sslEnabled ? "https" : "http";
            final android.net.Uri uri = android.net.Uri.parse((prefix + "://") + credential.server + "/api/version?kaceGO=1");
            final app.net.DefaultApiClient client = new app.net.DefaultApiClient();
            client.configure(credential.server, credential.user, credential.password, (java.util.Set) this.fragment.trustedCertificates);
            final app.net.HttpResponse response = client.getNoTimeout(uri);
            result.put("statuscode", java.lang.String.valueOf(response.statusCode));
            if (response.json != null && response.json.has("version")) {
                result.put("version", response.json.getString("version"));
            } else {
                // A missing version is stored as an explicit null entry, so the key is present and
                // callers must check the value, not just the key.
                result.put("version", null);
            }
            // Two appliance header names are tried in order; if neither is present, or there is no
            // connection, an empty string is stored instead of null.
            java.lang.String applianceHeader = response.connection == null ? null : response.connection.getHeaderField("x-dellkace-appliance");
            if (applianceHeader == null) {
                applianceHeader = response.connection != null ? response.connection.getHeaderField("x-kace-appliance") : null;
            }
            result.put("x-dellkace-appliance", applianceHeader == null ? "" : applianceHeader);
        }
        return result;
    }

    @Override
    public java.lang.String createCacheKey() {
        // Because the key is constant, all version checks share one cache entry; callers pass the
        // same key explicitly when they execute the task.
        return "getApiVersion";
    }
}
