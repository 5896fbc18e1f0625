package app.api;
import request.ApiRequest;

import org.json.JSONException;
import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.AssetTypeCatalog;

/**
 * ApiRequest to get the asset types.
 */
public final class AssetTypesRequest extends ApiRequest<AssetTypeCatalog> {
    public final KaceApiClient client;
    public final boolean asCollection;

    public AssetTypesRequest(final RequestCallback<AssetTypeCatalog> requestCallback, final KaceApiClient loginClient, final boolean forCollection, final Class<AssetTypeCatalog> expectedType) {
        super(expectedType, requestCallback);
        this.client = loginClient;
        this.asCollection = forCollection;
    }

    /**
     * Call the actual service and return the data from the call.
     * @return data returned from the service.
     * @throws RequestException error from the service.
     * @throws JSONException error occurred while parsing data from the service.
     */
    @Override
    public AssetTypeCatalog loadDataFromNetwork() throws Exception {
        // asCollection narrows the catalog to types that have barcode tags.
        if (this.asCollection) {
            return client.fetchAssetTypes(false).filterWithBarcodeTags();
        } else {
            return client.fetchAssetTypes(false);
        }
    }

    /**
     * @return key used to cache the data in the Spice framework.
     */
    @Override
    public String createCacheKey() {
        // The key differs by asCollection so the filtered and full catalogs are cached apart.
        String key = this.client.safeSpiceKey(this.asCollection ? "getAssetTypeCollectionBarcode" : "getAssetTypeCollection");

        return key;
    }
}
