/*
 * Fetches one page of assets filtered on asset_type.barcode_tag_values. The builder starts from an
 * asset path carrying shaping=barcode and gets paging. A comma-joined filter then goes under the
 * parameter named by filterParam: the barcode tag filter, an optional search term, and an archive
 * exclusion once retries reaches 6. A 200 response with JSON is parsed into a NodeList against the
 * asset type catalog; other responses are logged and raised as a RequestException.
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

/**
 * Fetch paged summaries of filtered, sorted assets.
 */
public final class GetAssetSummariesWithBarcodeSupportRequest extends ApiRequest {
  // Fields
  public final KaceApiClient client;
  public final int offset;
  public final int limit;
  public final String filterParam;
  public final String search;
  public final String sortBy;
  public final String sortDir;

  // Constructor
  public GetAssetSummariesWithBarcodeSupportRequest(RequestCallback<NodeList> callback,
      KaceApiClient client, int offset, int limit, String filterParam,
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

    Uri.Builder builder = client.buildPath("/api/asset/assets?shaping=barcode");
    client.appendPaging(builder, offset, limit, false);

    List<String> filtering = new ArrayList<String>(3);

    // This filter is always first in the list.
    filtering.add("asset_type.barcode_tag_values ex");
    if (search != null && !search.isEmpty()) {
      filtering.add("* co " + search);
    }

    // K1MobileApplication.dataStore must be non-null here. With search "cam" and retries 6 the
    // value is "asset_type.barcode_tag_values ex,* co cam,archive nin COMPLETED;PENDING".
    if (K1MobileApplication.dataStore.retries >= 6) {
      filtering.add("archive nin COMPLETED;PENDING");
    }

    if (filtering.size() > 0) {
      client.appendParam(builder, filterParam, TextUtils.join(",", filtering));
    }

    if (sortBy != null) {
      // No sort when sortBy is null; a null sortDir defaults to "asc".
      client.addSortingParameter(builder, sortBy, sortDir == null ? "asc" : sortDir);
    }

    final HttpResponse res = client.getHttpClient().getNoTimeout(builder.build());
    if (res.statusCode == 200 && res.json != null) {
      AssetTypeCatalog assetTypes = client.fetchAssetTypes(false);
      NodeList nodes = JsonParsers.parseAssetPage(res.json, offset, assetTypes);

      RequestLogging.logRequest(builder, "builder.build().toString()", RequestLog.instance, "getAssetSummariesWithBarcodeSupport", "get");
      return nodes;
    }

    // The URL is rebuilt from the builder only to log the failure.
    final String requestUrl = builder.build().toString();
    RequestLog.instance.logResponse("getAssetSummariesWithBarcodeSupport", "get", requestUrl, res);
    throw new RequestException(client.describeResponseError(res));
  }

  @Override
  public String createCacheKey() {
    // The key covers paging, filter name, search and sorting; retries is not part of it.
    return client.shortenCacheKey("getAssetSummariesWithBarcodeSupport" +
        ServerApi.buildListQuery(offset, limit, filterParam, search, sortBy, sortDir));
  }
}
