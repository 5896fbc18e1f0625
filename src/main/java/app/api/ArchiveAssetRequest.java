/*
 * Posts an archive or unarchive action for one asset, with an optional reason in the JSON body,
 * and yields TRUE on status 200.
 */
package app.api;

import android.net.Uri;

import org.json.JSONObject;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import request.ApiRequest;

/**
 * Archives an asset ("POST /api/asset/assets/{id}/archive", body {"archiveReason": reason} when
 * a reason is given).
 */
public final class ArchiveAssetRequest extends ApiRequest<Boolean> {
    public final ServerApi client;
    public final long assetId;
    public final String reason;
    /** "archive", or "unarchive" to cancel the archiving. */
    public final String action;

    public ArchiveAssetRequest(RequestCallback<Boolean> callback, ServerApi client, long assetId, String reason) {
        // Without an explicit action, the request archives.
        this(callback, client, assetId, reason, "archive");
    }

    public ArchiveAssetRequest(RequestCallback<Boolean> callback, ServerApi client, long assetId, String reason,
            String action) {
        super(Boolean.class, callback);
        this.client = client;
        this.assetId = assetId;
        this.reason = reason;
        this.action = action;
    }

    @Override
    public String createCacheKey() {
        // For action "unarchive", id 42 and no reason, the key text is
        // "unarchiveAsset&assetId=42&reason=null", so requests that differ in any of the three
        // never share a cache entry.
        return this.client.safeSpiceKey(this.action + "Asset&assetId=" + this.assetId + "&reason=" + this.reason);
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        // The action is the last path segment, for example /api/asset/assets/42/unarchive.
        Uri uri = this.client.buildUri2("/api/asset/assets/" + this.assetId + "/" + this.action);
        JSONObject body = new JSONObject();
        // A null reason sends an empty object, {}.
        if (this.reason != null) {
            body.put("archiveReason", this.reason);
        }
        HttpResponse response = this.client.getHttpClient().postNoTimeout(uri, body);
        // A missing response is also treated as failure; it is logged and reported as "No
        // response".
        if (response != null && response.statusCode == 200) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, this.action + "Asset", "post");
            return Boolean.TRUE;
        }
        RequestLog.instance.logResponse(this.action + "Asset", "post", uri.toString(), response);
        throw new RequestException(response == null ? "No response" : this.client.describeResponseError(response));
    }
}
