/*
 * Fetches one page of the machines attached to a managed install, choosing between two server APIs
 * from the application dataStore's retries value. loadDataFromNetwork builds the path and query
 * through the client, sends a GET with no timeout, and on status 200 parses the paged JSON into an
 * ObjectList. Any other status is logged and raised as a RequestException. createCacheKey builds
 * its key from the install id, the machine id when one is set, and the paging, sort and filter
 * values.
 */
package app.api;

import kotlin.jvm.functions.Function1;
import helpers.CacheKeys;
import helpers.RequestLogging;
import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.ObjectList;
import app.net.HttpResponse;
import request.ApiRequest;
import app.ticket.support.RequestLog;
import app.util.UriStreams;
import kotlin.collections.CollectionsKt;

public final class MachineSummariesRequest extends ApiRequest {
    public final ServerApi client;
    public final long managedInstallId;
    public final int offset;
    public final int limit;
    public final String sortKey;
    public final String sortDir;
    public final String filterKey;
    public final String filterValue;
    /**
     * A null or -1 machineId means no single machine is selected; both the query and the cache key
     * then leave it out.
     */
    public final Long machineId;

    @Override
    public Object loadDataFromNetwork() throws Exception {
        Objects.requireNonNull(this.client);
        // Servers from version 17 on use the managed install API with shaping and search filters.
        boolean useNewApi;
        // A null dataStore falls back to the old API; for example, retries 17 selects
        // /api/managed_install/managed_installs/<id>/machines while 16 selects
        // /api/mi/<id>/machines.
        if (K1MobileApplication.dataStore != null && K1MobileApplication.dataStore.retries >= 17) {
            useNewApi = true;
        } else {
            useNewApi = false;
        }

        String path = new StringBuilder().append(
                        useNewApi
                                ? "/api/managed_install/managed_installs/"
                                : "/api/mi/").append(this.managedInstallId).append("/machines").toString();
        Uri.Builder builder = this.client.buildPath(path);
        if (useNewApi) {
            this.client.appendParam(builder, "shaping", "machine regular,asset_location limited,kbsys.smmp_connection limited");
            // On this path filterKey and filterValue go to addSortingParameter, and sortKey and
            // sortDir become the search key and value below.
            this.client.addSortingParameter(builder, this.filterKey, this.filterValue);
            Long machineId = this.machineId;
            List searchTerms;
            // Example: machineId 42 yields the single search term "id eq 42", while null or -1
            // yields an empty term list.
            if (machineId != null && machineId != -1L) {
                StringBuilder term = new StringBuilder();
                term.append("id eq ");
                term.append(this.machineId);
                searchTerms = CollectionsKt.listOf(term.toString());
            } else {
                searchTerms = CollectionsKt.emptyList();
            }

            // Null sort values become empty strings before reaching applySearchFilter.
            String searchKey = this.sortKey != null ? this.sortKey : "";
            String searchValue = this.sortDir != null ? this.sortDir : "";
            // applySearchFilter is a static method on the concrete client class, so the cast
            // throws ClassCastException if the client is any other ServerApi.
            KaceApiClient.applySearchFilter((KaceApiClient) this.client, builder, searchTerms, searchKey, searchValue);
        } else {
            // The old API takes filterKey and filterValue through addSortParameters and adds
            // sortKey with sortDir as a plain query parameter.
            this.client.addSortParameters(builder, this.filterKey, this.filterValue);
            this.client.appendParam(builder, this.sortKey, this.sortDir);
            Long machineId = this.machineId;
            if (machineId != null && machineId != -1L) {
                // The old API selects one machine with a plain id query parameter instead of a
                // search term.
                builder.appendQueryParameter("id", machineId.toString());
            }
        }

        // Paging is appended after all filters, and the flag tells appendPaging which API is in
        // use.
        this.client.appendPaging(builder, this.offset, this.limit, useNewApi);
        HttpResponse response = this.client.getHttpClient().getNoTimeout(builder.build());
        if (response.statusCode == 200) {
            JSONObject json = response.json;
            ObjectList result = new ObjectList();
            // Items sit under "Machines" in the new API's JSON and under "values" in the old one;
            // IncludeDetailsMapper is built only on the old path, so it always receives false.
            UriStreams.JsonParsing.parsePagedResponse(
                    result,
                    json,
                    useNewApi ? "Machines" : "values",
                    this.offset,
                    (Function1) (useNewApi ? ParsedResponseMapper.instance : new IncludeDetailsMapper(useNewApi)));

            RequestLog.Companion companion = RequestLog.Companion;
            RequestLogging.logRequest(builder, "builder.build().toString()", RequestLog.instance, "getManagedInstallMachineSummaries", "get");
            return result;
        } else {
            RequestLog.Companion companion = RequestLog.Companion;
            RequestLog log = RequestLog.instance;
            String url = builder.build().toString();
            log.logResponse("getManagedInstallMachineSummaries", "get", url, response);
            // The response is logged before the exception is raised with the client's description
            // of the error.
            throw new RequestException(this.client.describeResponseError(response));
        }
    }

    /**
     * clazz and callback go to the ApiRequest superclass; every other argument is stored in a
     * final field.
     */
    public MachineSummariesRequest(RequestCallback<ObjectList> callback, ServerApi client, long managedInstallId, int offset, int limit, String sortKey, String sortDir, String filterKey, String filterValue, Long machineId, Class<ObjectList> clazz) {
        super(clazz, callback);
        this.client = client;
        this.managedInstallId = managedInstallId;
        this.offset = offset;
        this.limit = limit;
        this.sortKey = sortKey;
        this.sortDir = sortDir;
        this.filterKey = filterKey;
        this.filterValue = filterValue;
        this.machineId = machineId;
    }

    @Override
    public String createCacheKey() {
        StringBuilder key = new StringBuilder();
        key.append("getManagedInstallMachineSummaries&managedInstallId=");
        key.append(this.managedInstallId);
        // Uses the same null-or-minus-one test as loadDataFromNetwork, so a machine id appears in
        // the key exactly when it filters the query.
        if (this.machineId != null && this.machineId != -1L) {
            key.append("&machineId=");
            key.append(this.machineId);
        }
        return CacheKeys.build(key, ServerApi.buildListQuery(
                        this.offset,
                        this.limit,
                        this.sortKey,
                        this.sortDir,
                        this.filterKey,
                        this.filterValue), this.client, "safeSpiceKey(\n          \u2026ortDir)\n                )");
    }
}
