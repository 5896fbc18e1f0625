/*
 * Checks that the appliance answers its version endpoint, logging the call, and fails with the
 * client's error text otherwise.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import model.ApplianceInfo;
import request.ApiRequest;

/** Asks the appliance for its version (GET /api/version); fails when the appliance does not answer. */
public final class ApplianceInfoRequest extends ApiRequest<ApplianceInfo> {
    public final KaceApiClient client;

    public ApplianceInfoRequest(RequestCallback<ApplianceInfo> callback, KaceApiClient client, Class<ApplianceInfo> resultClass) {
        super(resultClass, callback);
        this.client = client;
    }

    @Override
    public String createCacheKey() {
        // The key has no parameters, so every instance shares one cache entry.
        return this.client.safeSpiceKey("getApplianceInfo");
    }

    @Override
    public ApplianceInfo loadDataFromNetwork() throws Exception {
        Uri uri = this.client.buildUri2("/api/version");
        // Only status 200 counts as success; the body is not read, and a new ApplianceInfo is
        // returned.
        HttpResponse response = this.client.getHttpClient().getNoTimeout(uri);
        if (response.statusCode == 200) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getApplianceInfo", "get");
            return new ApplianceInfo();
        }
        // Any other status is logged with its full response before the RequestException is thrown.
        RequestLog.instance.logResponse("getApplianceInfo", "get", uri.toString(), response);
        throw new RequestException(this.client.describeResponseError(response));
    }
}
