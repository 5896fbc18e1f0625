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

/** One page of the software license assets (the assets a managed install's software is licensed by); searchString filters by text. */
public final class ManagedInstallRelatedRequest extends ApiRequest<NodeList> {
    public final KaceApiClient client;
    public final int offset;
    public final int limit;
    public final String searchDomain;
    public final String searchQuery;
    public final String sortBy;
    public final String sortDir;

    public ManagedInstallRelatedRequest(RequestCallback<NodeList> callback, KaceApiClient client, int offset, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, Class<NodeList> resultClass) {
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
        return this.client.safeSpiceKey("getSoftwareLicenseAssets" + ServerApi.buildListQuery(this.offset, this.limit, this.searchDomain, this.searchQuery, this.sortBy, this.sortDir));
    }

    @Override
    public NodeList loadDataFromNetwork() throws Exception {
        Uri.Builder builder = this.client.buildPath("/api/asset/assets");
        this.client.appendPaging(builder, this.offset, this.limit, Boolean.TRUE);
        String filtering = "asset_type.asset_type_name eq Software License";
        if ("searchString".equals(this.searchDomain) && this.searchQuery != null && !this.searchQuery.isEmpty()) {
            filtering = filtering + ",* co " + this.searchQuery;
        }
        builder.appendQueryParameter("filtering", filtering);
        this.client.addSortingParameter(builder, this.sortBy, this.sortDir);
        Uri uri = builder.build();
        HttpResponse response = this.client.getHttpClient().getNoTimeout(uri);
        if (response.statusCode == 200 && response.json != null) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getSoftwareLicenseAssets", "get");
            return JsonParsers.parseAssetPage(response.json, this.offset, this.client.fetchAssetTypes(false));
        }
        RequestLog.instance.logResponse("getSoftwareLicenseAssets", "get", uri.toString(), response);
        throw new RequestException(this.client.describeResponseError(response));
    }
}
