package app.api;

import android.net.Uri;

import org.json.JSONObject;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import request.ApiRequest;

/**
 * One page of a list read with GET on the new API: paging, the search (by default the key and
 * value as given, see KaceApiClient.addShapingParameter) and sorting. Subclasses give the
 * operation name (cache key and log), the path and the parsing of the answer.
 */
public abstract class ListPageRequest<T> extends ApiRequest<T> {
    public final KaceApiClient client;
    public final String operation;
    public final String path;
    public final int offset;
    public final int limit;
    public final String searchDomain;
    public final String searchQuery;
    public final String sortBy;
    public final String sortDir;

    protected ListPageRequest(Class<T> resultClass, RequestCallback<T> callback, KaceApiClient client, String operation, String path,
            int offset, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir) {
        super(resultClass, callback);
        this.client = client;
        this.operation = operation;
        this.path = path;
        this.offset = offset;
        this.limit = limit;
        this.searchDomain = searchDomain;
        this.searchQuery = searchQuery;
        this.sortBy = sortBy;
        this.sortDir = sortDir;
    }

    /** The page parsed from the server's answer. */
    protected abstract T parse(JSONObject json) throws Exception;

    /** Adds the search to the query. */
    protected void addSearch(Uri.Builder builder) {
        this.client.addShapingParameter(builder, this.searchDomain, this.searchQuery, Boolean.TRUE);
    }

    @Override
    public String createCacheKey() {
        return this.client.safeSpiceKey(this.operation + ServerApi.buildListQuery(this.offset, this.limit, this.searchDomain, this.searchQuery, this.sortBy, this.sortDir));
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        Uri.Builder builder = this.client.buildPath(this.path);
        this.client.appendPaging(builder, this.offset, this.limit, Boolean.TRUE);
        addSearch(builder);
        this.client.addSortingParameter(builder, this.sortBy, this.sortDir);
        Uri uri = builder.build();
        HttpResponse response = this.client.getHttpClient().getNoTimeout(uri);
        if (response.statusCode == 200 && response.json != null) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, this.operation, "get");
            return parse(response.json);
        }
        RequestLog.instance.logResponse(this.operation, "get", uri.toString(), response);
        throw new RequestException(this.client.describeResponseError(response));
    }
}
