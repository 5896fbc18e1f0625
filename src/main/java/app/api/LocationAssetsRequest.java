/*
 * Requests one page of assets whose type name is Location, with an optional contains search and
 * sort, and parses the JSON into a NodeList using the client's asset type catalog. The cache key
 * is built from all the list arguments. The network call adds paging, a comma-joined filtering
 * parameter and an optional sorting parameter, then makes a single GET.
 */
package app.api;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.RequestCallback;
import app.json.JsonParsers;
import app.model2.AssetTypeCatalog;
import app.model2.NodeList;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import app.error.RequestException;
import request.ApiRequest;
import helpers.RequestLogging;
import android.net.Uri;

/**
 * Retrieves a page of location assets, optionally filtered by a search text and sorted.
 */
public final class LocationAssetsRequest extends ApiRequest {
  public final KaceApiClient apiClient;
  public final String filter;
  public final int page;
  public final int pageSize;
  public final String searchText;
  public final String sortBy;
  public final String sortDir;

  public LocationAssetsRequest(RequestCallback<NodeList> callback, KaceApiClient apiClient, int pageNumber, int pageSize, String filter, String searchQuery, String sortBy, String sortDir, Class<NodeList> requestClass) {
    super(requestClass, callback);
    this.apiClient = apiClient;
 this.page = pageNumber;
    this.pageSize = pageSize;
    this.filter = filter;
    this.searchText = searchQuery;
    this.sortBy = sortBy;
    this.sortDir = sortDir;
  }

  @Override
  public String createCacheKey() {
    StringBuilder builder = new StringBuilder();
    String part = "getLocationAssetSummaries";
    StringBuilder appended = builder.append(part);
    // The list query includes page, size, filter, search text and sort, so each combination caches
    // separately.
    part =  ServerApi.buildListQuery(this.page, this.pageSize, this.filter, this.searchText, this.sortBy, this.sortDir);
    appended.append(part);

    part = builder.toString();
    return this.apiClient.shortenCacheKey(part);
  }

  @Override
  public Object loadDataFromNetwork() throws Exception {
    KaceApiClient client = this.apiClient;
    String path = "/api/asset/assets";
    Uri.Builder builder = client.buildPath(path);
    client = this.apiClient;
    // Paging is appended with the flag set to false.
    client.appendPaging(builder, this.page, this.pageSize, (Boolean)Boolean.FALSE);
    ArrayList<String> filters = new ArrayList<>();
    StringBuilder filterBuilder = new StringBuilder();
    String typeFilter = "asset_type.asset_type_name eq ";
    String typeName = "Location";
    // The type filter always comes first; search text lab gives asset_type.asset_type_name eq
    // Location,* co lab, while null or empty text leaves only the type filter.
    filters.add(filterBuilder.append(typeFilter).append(typeName).toString());
    String search=this.searchText;
    if (search!=null&&search.length()>0) {
      filters.add("* co "+this.searchText);
    }

    this.apiClient.appendParam(builder, "filtering", TextUtils.join(",", filters));
    // Sorting is added only when sortBy is set, with the direction defaulting to asc when sortDir
    // is null.
    if (this.sortBy != null) {
      String sortField = this.sortBy;
      String direction;
      if (this.sortDir == null) {
        direction = "asc";
      } else {
        direction = this.sortDir;
      }

      this.apiClient.addSortingParameter(builder, sortField, direction);
    }

    HttpResponse response = this.apiClient.getHttpClient().getNoTimeout(builder.build());
    // Success needs both status 200 and parsed JSON; a 200 without JSON falls through to the error
    // path below.
    if (response.statusCode == 200) {
      JSONObject json = response.json;
      if (json != null) {
        boolean refresh = false;
        // Asset types are fetched with refresh false before parsing, and the parser receives them
        // together with the page number.
        AssetTypeCatalog assettypes = this.apiClient.fetchAssetTypes(refresh);
        NodeList nodes = JsonParsers.parseAssetPage(response.json,this.page,assettypes);
        RequestLogging.logRequest(builder, "builder.build().toString()", RequestLog.instance, "getLocationAssetSummaries", "get");
        return (Object)nodes;
      }
    }

    // Logs the failed call with its full URL, then throws a RequestException whose message is
    // derived from the response.
    RequestLog requestLog = RequestLog.instance;
    String url = builder.build().toString();

    requestLog.logResponse("getLocationAssetSummaries", "get", url, response);
    throw new RequestException(this.apiClient.describeResponseError(response));
  }
}
