/*
 * Fetches one page of asset summaries owned by a given user id. Filters are joined with commas:
 * the owner match always, an archive exclusion once K1MobileApplication.dataStore.retries reaches
 * 6, and an optional search term. Sorting is added only when sortBy is set. A 200 response with
 * JSON is parsed into a NodeList; other responses are logged and raised as a RequestException.
 */
package app.api;

import android.text.TextUtils;

import app.callback.RequestCallback;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import app.error.RequestException;
import app.ticket.support.RequestLog;
import app.model2.AssetTypeCatalog;
import app.model2.NodeList;
import app.net.HttpResponse;
import app.json.JsonParsers;
import request.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import helpers.RequestLogging;
import android.net.Uri;

public final class GetAssetSummariesAssignedToRequest extends ApiRequest {
  // Fields
  public final KaceApiClient client;
  public final int offset;
  public final int limit;
  /**
   * In this class filterParam only feeds the cache key; the query parameter is always named
   * "filtering".
   */
  public final String filterParam;
  public final String search;
  public final String sortBy;
  public final String sortDir;
  public final long ownerId;

  // Constructor
  public GetAssetSummariesAssignedToRequest(RequestCallback<NodeList> callback,
                                            KaceApiClient client, int offset, int limit,
                                            String filterParam,
                                            String search, String sortBy, String sortDir,
                                            long ownerId, Class<NodeList> type) {
    super(type, callback);
    this.client = client;
    this.offset = offset;
    this.limit = limit;
    this.filterParam = filterParam;
    this.search = search;
    this.sortBy = sortBy;
    this.sortDir = sortDir;
    this.ownerId = ownerId;
  }

  @Override
  public Object loadDataFromNetwork() throws Exception {

    Uri.Builder builder = client.buildPath("/api/asset/assets");
    client.appendPaging(builder, offset, limit, false);

    List<String> filtering = new ArrayList<String>();

    filtering.add("owner_id eq " + ownerId);

    // dataStore must be non-null here or this throws NullPointerException. With ownerId 42,
    // retries 6 and search "x" the value is "owner_id eq 42,archive nin COMPLETED;PENDING,* co x";
    // with retries 5 the middle filter is left out.
    if (K1MobileApplication.dataStore.retries >= 6) {
      filtering.add("archive nin COMPLETED;PENDING");
    }

    if (search != null && search.length() > 0) {
      filtering.add("* co " + search);
    }
    client.appendParam(builder, "filtering", TextUtils.join(",", filtering));

    if (sortBy != null) {
      // A null sortDir defaults to "asc".
      client.addSortingParameter(builder, sortBy, sortDir == null ? "asc" : sortDir);
    }

    final HttpResponse res = client.getHttpClient().getNoTimeout(builder.build());
    if (res.statusCode == 200 && res.json != null) {
      // Unlike the archived-summaries request, this passes true to fetchAssetTypes.
      AssetTypeCatalog assetTypes = client.fetchAssetTypes(true);
      NodeList nodes = JsonParsers.parseAssetPage(res.json, offset, assetTypes);

      RequestLogging.logRequest(builder, "builder.build().toString()", RequestLog.instance, "getAssetSummariesAssignedTo", "get");
      return nodes;
    }

    RequestLog.instance.logResponse("getAssetSummariesAssignedTo", "get",
        builder.build().toString(), res);
    // Failure ends in a RequestException whose message comes from describeResponseError.
    throw new RequestException(client.describeResponseError(res));
  }

  @Override
  public String createCacheKey() {
    // ownerId is part of the key, and the prefix differs from GetAssetSummariesOfTypeRequest's
    // keys.
    return client.shortenCacheKey("getAssetsOwnedBy" + ownerId +
        ServerApi.buildListQuery(offset, limit, filterParam, search, sortBy, sortDir));
  }
}
