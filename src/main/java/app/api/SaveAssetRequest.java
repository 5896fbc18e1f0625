package app.api;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.Asset;
import app.model2.Barcode;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import request.ApiRequest;

/**
 * Creates an asset ("POST /api/asset/assets") or writes the changes of an existing one
 * ("PUT /api/asset/assets/{id}"); the body is {"Assets":[asset]}. A new asset's id is read from
 * "ID", else from the first of "IDs".
 */
public final class SaveAssetRequest<T> extends ApiRequest<T> {
    public final ServerApi client;
    public final Asset asset;
    public final boolean create;

    public SaveAssetRequest(RequestCallback<T> callback, ServerApi client, Asset asset, boolean create, Class<T> resultType) {
        super(resultType, callback);
        this.client = client;
        this.asset = asset;
        this.create = create;
    }

    @Override
    public String createCacheKey() {
        return this.client.safeSpiceKey((this.create ? "createAsset" : "updateAsset&assetId=" + this.asset.id) + "&hash=" + System.identityHashCode(this.asset));
    }

    @Override
    @SuppressWarnings("unchecked")
    public T loadDataFromNetwork() throws Exception {
        JSONObject body = new JSONObject();
        body.put("Assets", new JSONArray().put(this.asset.toJson(this.create)));
        Uri uri = this.client.buildUri2("/api/asset/assets" + (this.create ? "" : "/" + this.asset.id));
        HttpResponse response = this.create ? this.client.getHttpClient().postNoTimeout(uri, body) : this.client.getHttpClient().put2(uri, body);
        String operation = this.create ? "createAsset" : "updateAsset";
        if (response != null && response.statusCode == 200) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, operation, this.create ? "post" : "put");
            if (!this.create) {
                saveBarcodes(this.asset.id);
                return (T) Boolean.TRUE;
            }
            JSONObject json = response.json;
            long id = json == null ? 0L : json.optLong("ID", 0L);
            if (id <= 0 && json != null && json.optJSONArray("IDs") != null) {
                id = json.optJSONArray("IDs").optLong(0, 0L);
            }
            saveBarcodes(id);
            return (T) Long.valueOf(id);
        }
        RequestLog.instance.logResponse(operation, this.create ? "post" : "put", uri.toString(), response);
        throw new RequestException(response == null ? "No response" : this.client.describeResponseError(response));
    }

    /**
     * The asset's barcode changes go with it: the barcodes taken off (removedBarcodes, which also
     * holds a replaced one) are deleted, and the unsaved ones (id -1: added to the asset, or its
     * scanned barcode) are sent.
     */
    private void saveBarcodes(long assetId) throws Exception {
        for (Barcode removed : this.asset.removedBarcodes) {
            if (removed.id == -1L) continue;
            Uri uri = this.client.buildUri2("/api/asset/assets/" + assetId + "/barcodes/" + removed.id);
            HttpResponse response = this.client.getHttpClient().delete2(uri);
            if (response == null || response.statusCode != 200) {
                throw new RequestException(response == null ? "No response" : this.client.describeResponseError(response));
            }
        }
        for (Barcode barcode : this.asset.barcodes) {
            if (barcode.id == -1L) this.client.updateBarcode(barcode, assetId);
        }
    }
}
