/*
 * Builds a request for one page of a machine's alerts. The constructor stores the paging, search
 * and sort arguments, and the cache key folds all of them in with the machine and notification
 * ids. loadDataFromNetwork assembles an older-style query, GETs it without a timeout, and hands a
 * 200 JSON answer to JsonParsers.parseAlertPage.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.json.JsonParsers;
import app.model2.RecordCache;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import request.ApiRequest;

/**
 * One page of the monitoring alerts of a machine (GET /api/v2/alerts?deviceId=…, old start/count
 * paging); notificationId, when not -1, keeps the alerts one alert notification reported.
 */
public final class MachineAlertsRequest extends ApiRequest<RecordCache> {
    public final KaceApiClient client;
    public final long machineId;
    public final int offset;
    public final int limit;
    public final String searchDomain;
    public final String searchQuery;
    public final String sortBy;
    public final String sortDir;
    /**
     * -1 means no notification filter; any other value is sent as the notificationId parameter.
     */
    public final long notificationId;

    public MachineAlertsRequest(RequestCallback<RecordCache> callback, KaceApiClient client, long machineId, int offset, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, long notificationId, Class<RecordCache> resultClass) {
        super(resultClass, callback);
        this.client = client;
        this.machineId = machineId;
        this.offset = offset;
        this.limit = limit;
        this.searchDomain = searchDomain;
        this.searchQuery = searchQuery;
        this.sortBy = sortBy;
        this.sortDir = sortDir;
        this.notificationId = notificationId;
    }

    @Override
    public String createCacheKey() {
        // Both ids are in the key, so one machine's page with and without a notification filter is
        // cached separately.
        return this.client.safeSpiceKey("getMachineAlerts&machineId=" + this.machineId + "&notificationId=" + this.notificationId
                + ServerApi.buildListQuery(this.offset, this.limit, this.searchDomain, this.searchQuery, this.sortBy, this.sortDir));
    }

    @Override
    public RecordCache loadDataFromNetwork() throws Exception {
        Uri.Builder builder = this.client.buildPath("/api/v2/alerts");
        // FALSE asks appendPaging for the older paging form, which matches the older sort
        // parameters added below.
        this.client.appendPaging(builder, this.offset, this.limit, Boolean.FALSE);
        this.client.appendParam(builder, "deviceId", String.valueOf(this.machineId));
        // Only a value other than -1 adds the parameter, so the default request lists every alert
        // of the device.
        if (this.notificationId != -1L) {
            this.client.appendParam(builder, "notificationId", String.valueOf(this.notificationId));
        }
        // With FALSE, searchString is never turned into a filtering clause; the key and value go
        // to appendParam unchanged, for example searchString=disk.
        this.client.addShapingParameter(builder, this.searchDomain, this.searchQuery, Boolean.FALSE);
        // addSortParameters sends sortDir only when sortBy was appended.
        this.client.addSortParameters(builder, this.sortBy, this.sortDir);
        Uri uri = builder.build();
        HttpResponse response = this.client.getHttpClient().getNoTimeout(uri);
        // A 200 without a JSON body is treated as a failure too.
        if (response.statusCode == 200 && response.json != null) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getMachineAlerts", "get");
            return JsonParsers.parseAlertPage(response.json);
        }
        RequestLog.instance.logResponse("getMachineAlerts", "get", uri.toString(), response);
        // The exception message is the client's description of the failed response.
        throw new RequestException(this.client.describeResponseError(response));
    }
}
