package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.json.JsonParsers;
import app.model2.NodeList;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import model.SettingsParserResult;
import request.ApiRequest;

/** One page of assets as plain items; the search key and value go as given (for example filtering = "id in 1;2", or searchString = text). */
public final class ItemsPageRequest extends ApiRequest<SettingsParserResult> {
    public final KaceApiClient client;
    public final int offset;
    public final int limit;
    public final String searchDomain;
    public final String searchQuery;
    public final String sortBy;
    public final String sortDir;

    public ItemsPageRequest(RequestCallback<SettingsParserResult> callback, KaceApiClient client, int offset, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, Class<SettingsParserResult> resultClass) {
        super(resultClass, callback);
        this.client = client;
        this.offset = offset;
        this.limit = limit;
        this.searchDomain = searchDomain;
        this.searchQuery = searchQuery;
        this.sortBy = sortBy;
        this.sortDir = sortDir;
    }

    @Override
    public String createCacheKey() {
        return this.client.safeSpiceKey("getAssetsPage" + ServerApi.buildListQuery(this.offset, this.limit, this.searchDomain, this.searchQuery, this.sortBy, this.sortDir));
    }

    @Override
    public SettingsParserResult loadDataFromNetwork() throws Exception {
        Uri.Builder builder = this.client.buildPath("/api/asset/assets");
        this.client.appendPaging(builder, this.offset, this.limit, Boolean.TRUE);
        this.client.addShapingParameter(builder, this.searchDomain, this.searchQuery, Boolean.TRUE);
        this.client.addSortingParameter(builder, this.sortBy, this.sortDir);
        Uri uri = builder.build();
        HttpResponse response = this.client.getHttpClient().getNoTimeout(uri);
        if (response.statusCode == 200 && response.json != null) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getAssetsPage", "get");
            NodeList assets = JsonParsers.parseAssetPage(response.json, this.offset, this.client.fetchAssetTypes(false));
            SettingsParserResult page = new SettingsParserResult();
            page.offset = assets.offset;
            page.total = assets.total;
            page.items.addAll(assets.items);
            return page;
        }
        RequestLog.instance.logResponse("getAssetsPage", "get", uri.toString(), response);
        throw new RequestException(this.client.describeResponseError(response));
    }
}
