/*
 * Fetches one page of asset summaries with optional archive exclusion, search and id filters.
 * Shaping always limits owner data. Both shaping and filtering depend on thresholds of
 * K1MobileApplication.dataStore.retries, so dataStore must be non-null when the request runs.
 * Filters go under the query parameter named by filterParam, and only when at least one exists. A
 * 200 response with JSON is parsed into a NodeList; other responses are logged and raised as a
 * RequestException.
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
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import helpers.RequestLogging;
import android.net.Uri;

/**
 * Fetch paged summaries of filtered, sorted assets.
 */
public final class GetAssetSummariesRequest extends ApiRequest {
  // Fields
  public final KaceApiClient client;
  public final int offset;
  public final int limit;
  public final String filterParam;
  public final String search;
  public final String sortBy;
  public final String sortDir;
  /**
   * Set from the constructor's archived argument; it excludes archived assets only when retries is
   * 8 or more.
   */
  public final boolean excludeArchived;
  /**
   * Optional ids to restrict the page to; null leaves the id filter out.
   */
  public final long[] ids;

  // Constructor
  public GetAssetSummariesRequest(RequestCallback<NodeList> callback, KaceApiClient client,
                                  int offset, int limit, String filterParam,
                                  String search, String sortBy, String sortDir,
                                  boolean archived, long[] ids,
                                  Class<NodeList> type) {
    super(type, callback);
    this.client = client;
    this.offset = offset;
    this.limit = limit;
    this.filterParam = filterParam;
    this.search = search;
    this.sortBy = sortBy;
    this.sortDir = sortDir;
    this.excludeArchived = archived;
    this.ids = ids;
  }

  @Override
  public Object loadDataFromNetwork() throws Exception {

    Uri.Builder builder = client.buildPath("/api/asset/assets");
    client.appendPaging(builder, offset, limit, true);

    List<String> filtering = new ArrayList<String>(3);
    List<String> shaping = new ArrayList<String>(2);

    shaping.add("owner limited");

    // At retries 10 or more asset_status is also shaped, giving "owner limited,asset_status
    // limited".
    if (K1MobileApplication.dataStore.retries >= 10) {
      shaping.add("asset_status limited");
    }

    // For retries 6 or 7 the archive exclusion is always added; from 8 on only when
    // excludeArchived is true; below 6 never. For example, retries 9 with excludeArchived false
    // adds no archive filter.
    if (K1MobileApplication.dataStore.retries >= 6 && K1MobileApplication.dataStore.retries < 8) {
      filtering.add("archive nin COMPLETED;PENDING");
    } else {
      if (excludeArchived && K1MobileApplication.dataStore.retries >= 8) {
        filtering.add("archive nin COMPLETED;PENDING");
      }
    }

    if (search != null && search.length() > 0) {
      filtering.add("* co " + search);
    }

    if (ids != null) {
      List<String> idValues = new ArrayList<String>(10);
      for (long id : ids) {
        idValues.add(String.valueOf(id));
      }

      // ids {3, 7} give "id in 3;7"; an empty array still adds "id in " with no values.
      filtering.add("id in " + TextUtils.join(";", idValues));
    }

    client.appendParam(builder, "shaping", TextUtils.join(",", shaping));

    // With no filters the filterParam parameter is omitted entirely.
    if (filtering.size() > 0) {
      client.appendParam(builder, filterParam, TextUtils.join(",", filtering));
    }

    if (sortBy != null) {
      client.addSortingParameter(builder, sortBy, sortDir == null ? "asc" : sortDir);
    }

    final HttpResponse res = client.getHttpClient().getNoTimeout(builder.build());
    if (res.statusCode == 200 && res.json != null) {
      AssetTypeCatalog assetTypes = client.fetchAssetTypes(true);
      NodeList nodes = JsonParsers.parseAssetPage(res.json, offset, assetTypes);

      RequestLogging.logRequest(builder, "builder.build().toString()", RequestLog.instance, "getAssetSummaries", "get");
      return nodes;
    }

    RequestLog.instance.logResponse("getAssetSummaries", "get", builder.build().toString(), res);
    throw new RequestException(client.describeResponseError(res));
  }

  @Override
  public String createCacheKey() {
    // ids and excludeArchived are part of the key, so requests differing only in them use
    // separate cache entries.
    return client.shortenCacheKey("getAssetSummaries" + (excludeArchived ? "X" : "") + Arrays.hashCode(ids) +
        ServerApi.buildListQuery(offset, limit, filterParam, search, sortBy, sortDir));
  }
}
