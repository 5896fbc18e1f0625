/*
 * Fetches one page of asset summaries of a single asset type. loadDataFromNetwork seeds the filter
 * list with the asset type id. It then hands the builder, paging, search and sorting to
 * KaceApiClient.fetchTicketPage, which performs the request under the label
 * "getAssetSummariesOfType".
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.NodeList;
import request.ApiRequest;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Fetch paged summaries of filtered, sorted assets.
 */
public final class GetAssetSummariesOfTypeRequest extends ApiRequest {
  // Fields
  public final KaceApiClient client;
  public final int offset;
  public final int limit;
  /**
   * filterParam is not passed to fetchTicketPage; here it only feeds the cache key.
   */
  public final String filterParam;
  public final String search;
  public final String sortBy;
  public final String sortDir;
  public final int assetTypeId;

  // Constructor
  public GetAssetSummariesOfTypeRequest(RequestCallback<NodeList> callback,
                                        KaceApiClient client, int offset, int limit,
                                        String filterParam, String search, String sortBy,
                                        String sortDir, int assetTypeId,
                                        Class<NodeList> type) {
    super(type, callback);
    this.client = client;
    this.offset = offset;
    this.limit = limit;
    this.filterParam = filterParam;
    this.search = search;
    this.sortBy = sortBy;
    this.sortDir = sortDir;
    this.assetTypeId = assetTypeId;
  }

  @Override
  public Object loadDataFromNetwork() throws Exception {

    Uri.Builder builder = client.buildPath("/api/asset/assets");

    ArrayList<String> filtering = new ArrayList<String>();

    // For assetTypeId 5 the seed filter is "asset_type_id eq 5"; search is passed separately, not
    // added to this list.
    filtering.add("asset_type_id eq " + assetTypeId);

    // Paging is not appended to the builder here; offset and limit go to fetchTicketPage instead.
    return KaceApiClient.fetchTicketPage(client, builder, offset, limit, filtering, search,
        sortBy, sortDir, "getAssetSummariesOfType");
  }

  @Override
  public String createCacheKey() {
    // assetTypeId is part of the key, so pages of different asset types with the same query
    // are cached separately.
    return client.shortenCacheKey("getAssetSummariesOfType" + assetTypeId + ":" +
        ServerApi.buildListQuery(offset, limit, filterParam, search,
            sortBy, sortDir));
  }
}
