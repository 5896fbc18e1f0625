/*
 * Sends an HTTP DELETE for one asset and yields TRUE on status 200; otherwise it logs the response
 * and throws.
 */
package app.api;

import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import request.ApiRequest;

/**
 * Deletes one asset. API 5 and later use /api/asset/assets/{id}, older servers /api/asset/{id}.
 */
public final class DeleteAssetRequest extends ApiRequest<Boolean> {
    public final ServerApi client;
    public final long assetId;

    public DeleteAssetRequest(RequestCallback<Boolean> callback, ServerApi client, long assetId) {
        super(Boolean.class, callback);
        this.client = client;
        this.assetId = assetId;
    }

    @Override
    public String createCacheKey() {
        // Keyed on the asset id, so deletes of different assets never share a cache entry.
        return this.client.safeSpiceKey("deleteAsset&assetId=" + this.assetId);
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        // The path depends on dataStore.retries: at 5 or more, asset 42 goes to
        // /api/asset/assets/42, and below that to /api/asset/42. dataStore must be set.
        boolean newApi = K1MobileApplication.dataStore.retries >= 5;
        Uri uri = this.client.buildUri2((newApi ? "/api/asset/assets/" : "/api/asset/") + this.assetId);
        HttpResponse response = this.client.getHttpClient().delete2(uri);
        // A null response is logged and reported as "No response" instead of being read.
        if (response != null && response.statusCode == 200) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "deleteAsset", "delete");
            return Boolean.TRUE;
        }
        RequestLog.instance.logResponse("deleteAsset", "delete", uri.toString(), response);
        throw new RequestException(response == null ? "No response" : this.client.describeResponseError(response));
    }
}
