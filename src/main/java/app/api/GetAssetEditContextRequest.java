/*
 * Loads one asset together with the asset type catalog and returns both as a ConditionPair. The
 * catalog is fetched only when the stored retries value is 5 or more. Below that it is null, both
 * in the pair and in the call to fetchAsset.
 */
package app.api;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.Asset;
import app.model2.AssetTypeCatalog;
import app.model2.ConditionPair;
import request.ApiRequest;

import org.json.JSONException;

public final class GetAssetEditContextRequest extends ApiRequest {
    public final KaceApiClient client;
    public final long assetId;

    @Override
    public Object loadDataFromNetwork() throws Exception {
        // The catalog is fetched before the asset so that it can be handed to fetchAsset.
        AssetTypeCatalog assetTypes = K1MobileApplication.dataStore.retries < 5
                ? null
                : this.client.fetchAssetTypes(false);
        Asset asset = KaceApiClient.fetchAsset(this.client, this.assetId, assetTypes);
        return new ConditionPair(asset, assetTypes);
    }

    public GetAssetEditContextRequest(RequestCallback<ConditionPair> callback, KaceApiClient client, long assetId, Class<ConditionPair> clazz) {
        super(clazz, callback);
        this.client = client;
        this.assetId = assetId;
    }

    @Override
    public String createCacheKey() {
        // Asset 7 gives the key "getAssetEditContext&assetID=7".
        String key = this.client.shortenCacheKey("getAssetEditContext" + "&assetID=" + this.assetId);
        return key;
    }
}
