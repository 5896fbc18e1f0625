/*
 * Returns the full asset type list from the catalog the client provides, cached under a fixed
 * name.
 */
package app.api;
import request.ApiRequest;

import org.json.JSONException;
import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.AssetTypeCatalog;
import app.model2.AssetTypeList;

/**
 * Fetches the list of Asset Types
 */
public final class GetAssetTypesRequest extends ApiRequest {

  public final KaceApiClient client;

  @Override
  public Object loadDataFromNetwork() throws Exception {

    // Passes false to fetchAssetTypes and converts the whole catalog with toListResult.
    AssetTypeCatalog assetTypes = client.fetchAssetTypes(false);
    return assetTypes.toListResult();
  }

  // Constructor
  public GetAssetTypesRequest(RequestCallback<AssetTypeList> callback, KaceApiClient client,
                              Class<AssetTypeList> resultClass) {
    super(resultClass, callback);
    this.client = client;
  }

  @Override
  public String createCacheKey() {
    // The key is constant, so every instance shares one cache entry.
    return client.shortenCacheKey("getAssetTypes");
  }
}
