/*
 * Loads one asset by id through KaceApiClient.fetchAsset and returns it alone. When the stored
 * retries value is 5 or more, the asset type catalog is fetched first and passed along; otherwise
 * null is passed.
 */
package app.api;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.Asset;
import app.model2.AssetTypeCatalog;
import request.ApiRequest;

import org.json.JSONException;

public final class GetAssetRequest extends ApiRequest {
    public final KaceApiClient client;
    public final long assetId;

    @Override
    public Object loadDataFromNetwork() throws Exception {
        AssetTypeCatalog assetTypes = K1MobileApplication.dataStore.retries < 5
                ? null
                : this.client.fetchAssetTypes(false);
        return KaceApiClient.fetchAsset(this.client, this.assetId, assetTypes);
    }

    public GetAssetRequest(RequestCallback<Asset> callback, KaceApiClient client, long assetId, Class<Asset> clazz) {
        super(clazz, callback);
        this.client = client;
        this.assetId = assetId;
    }

    @Override
    public String createCacheKey() {
        // Asset 7 gives the key "getAsset&assetId=7", which differs from the edit-context key.
        String key = this.client.shortenCacheKey("getAsset" + "&assetId=" + this.assetId);
        return key;
    }
}
