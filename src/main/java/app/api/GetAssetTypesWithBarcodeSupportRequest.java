/*
 * Returns only the asset types that filterWithBarcodeTags keeps, taken from the catalog
 * fetchAssetTypes(false) supplies, under a fixed cache key.
 */
package app.api;
import request.ApiRequest;

import org.json.JSONException;
import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.AssetTypeCatalog;
import app.model2.AssetTypeList;

/**
 * Fetches the list of Asset Types with barcode support
 */
public final class GetAssetTypesWithBarcodeSupportRequest extends ApiRequest {

  public final KaceApiClient client;

  @Override
  public Object loadDataFromNetwork() throws Exception {

    AssetTypeCatalog assetTypes = client.fetchAssetTypes(false);
    // Filtering happens after the fetch, on the client side, before conversion to the list result.
    return assetTypes.filterWithBarcodeTags().toListResult();
  }

  // Constructor
  public GetAssetTypesWithBarcodeSupportRequest(RequestCallback<AssetTypeList> callback,
      KaceApiClient client,
      Class<AssetTypeList> resultClass) {
    super(resultClass, callback);
    this.client = client;
  }

  @Override
  public String createCacheKey() {
    // Constant key, shared by every instance and distinct from getAssetTypes.
    return client.shortenCacheKey("getAssetTypesWithBarcodeSupport");
  }
}
