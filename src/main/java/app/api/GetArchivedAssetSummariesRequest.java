/*
 * Fetches one page of asset summaries limited to the archive states COMPLETED and PENDING. The
 * query is built from paging, a fixed archive filter plus an optional search term, and optional
 * sorting, then sent with getNoTimeout. A 200 response with JSON is parsed into a NodeList against
 * the asset type catalog; anything else is logged and raised as a RequestException.
 */
package app.api;

import android.text.TextUtils;

import app.callback.RequestCallback;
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

/**
 * Fetch paged summaries of possibly archived assets
 */
public final class GetArchivedAssetSummariesRequest extends ApiRequest {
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

  // Constructor
  public GetArchivedAssetSummariesRequest(RequestCallback<NodeList> callback,
                                          KaceApiClient client, int offset, int limit,
                                          String filterParam,
                                          String search, String sortBy, String sortDir,
                                          Class<NodeList> type) {
    super(type, callback);
    this.client = client;
    this.offset = offset;
    this.limit = limit;
    this.filterParam = filterParam;
    this.search = search;
    this.sortBy = sortBy;
    this.sortDir = sortDir;
  }

  @Override
  public Object loadDataFromNetwork() throws Exception {

    Uri.Builder builder = client.buildPath("/api/asset/assets");
    client.appendPaging(builder, offset, limit, false);

    List<String> filtering = new ArrayList<String>();

    filtering.add("archive in COMPLETED;PENDING");
    if (search != null && search.length() > 0) {
      filtering.add("* co " + search);
    }
    // With search "lap" the joined value is "archive in COMPLETED;PENDING,* co lap"; a null or
    // empty search leaves only the archive filter.
    client.appendParam(builder, "filtering", TextUtils.join(",", filtering));

    if (sortBy != null) {
      // No sort parameter is added when sortBy is null; a null sortDir defaults to "asc".
      client.addSortingParameter(builder, sortBy, sortDir == null ? "asc" : sortDir);
    }

    final HttpResponse res = client.getHttpClient().getNoTimeout(builder.build());
    if (res.statusCode == 200 && res.json != null) {
      AssetTypeCatalog assetTypes = client.fetchAssetTypes(false);
      NodeList nodes = JsonParsers.parseAssetPage(res.json, offset, assetTypes);

      RequestLogging.logRequest(builder, "builder.build().toString()", RequestLog.instance, "getArchivedAssetSummaries", "get");
      return nodes;
    }

    RequestLog.instance.logResponse("getArchivedAssetSummaries", "get", builder.build().toString(),
        res);
    // The exception message comes from client.describeResponseError for the failed response.
    throw new RequestException(client.describeResponseError(res));
  }

  @Override
  public String createCacheKey() {
    // Every list parameter, including filterParam, goes into the key, so distinct queries are
    // cached apart.
    return client.shortenCacheKey("getArchivedAssetSummaries" +
        ServerApi.buildListQuery(offset, limit, filterParam, search, sortBy, sortDir));
  }
}
