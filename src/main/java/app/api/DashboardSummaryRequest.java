/*
 * Builds a DashboardSummary from five or six count queries run one after another on the calling
 * thread. The first failing query throws, and no partial summary is returned.
 */
package app.api;

import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.Calendar;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.DashboardSummary;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import app.util.DateUtils;
import helpers.RequestLogging;
import kotlin.jvm.functions.Function1;
import request.ApiRequest;

/**
 * The counts of the home dashboard: tickets, open, stalled and recent (48 h) tickets, queues and
 * machines. Each count is one list request of one entry ("paging=limit 1 offset 0") whose
 * "Count" goes to the summary through its setter.
 */
public final class DashboardSummaryRequest extends ApiRequest<DashboardSummary> {
    public final KaceApiClient client;

    public DashboardSummaryRequest(RequestCallback<DashboardSummary> callback, KaceApiClient client, Class<DashboardSummary> resultClass) {
        super(resultClass, callback);
        this.client = client;
    }

    @Override
    public String createCacheKey() {
        // One fixed key, so all dashboard summaries share a cache entry.
        return this.client.safeSpiceKey("getDashboardSummary");
    }

    @Override
    public DashboardSummary loadDataFromNetwork() throws Exception {
        DashboardSummary summary = new DashboardSummary();
        String tickets = "/api" + this.client.ticketsUrl(Boolean.TRUE);
        Calendar calendar = Calendar.getInstance();
        // The recent window starts 48 hours before now; DateUtils.formatServerDate formats that
        // time for the "modified gt" filter.
        calendar.add(Calendar.HOUR, -48);
        count(tickets, null, new SummaryTicketCountSetter(summary));
        count(tickets, "status.state neq closed", new SummaryOpenCountSetter(summary));
        count(tickets, "status.state eq stalled", new SummaryStalledCountSetter(summary));
        count(tickets, "modified gt " + DateUtils.formatServerDate(calendar.getTime()), new SummaryRecentCountSetter(summary));
        count("/api" + this.client.getQueuesPath(true), null, new SummaryQueueCountSetter(summary));
        // The machine count is requested only when dataStore is null or not active; otherwise no
        // machine count is set.
        if (K1MobileApplication.dataStore == null || !K1MobileApplication.dataStore.active) {
            count("/api/inventory/machines", null, new SummaryMachineCountSetter(summary));
        }
        return summary;
    }

    /**
     * Shared by every count: the client resolves the path, and the optional filter is added as the
     * filtering parameter.
     */
    private void count(String path, String filtering, Function1 setter) throws Exception {
        Uri.Builder builder = this.client.buildPath(path);
        // A page of one entry keeps each response small; only the total in Count is used.
        builder.appendQueryParameter("paging", "limit 1 offset 0");
        if (filtering != null) {
            builder.appendQueryParameter("filtering", filtering);
        }
        Uri uri = builder.build();
        HttpResponse response = this.client.getHttpClient().getNoTimeout(uri);
        // A 200 response without a JSON body fails like any other error.
        if (response.statusCode == 200 && response.json != null) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getDashboardSummary", "get");
            // A body without Count gives 0. The boxed int goes to the setter, which stores it in
            // its summary field.
            setter.invoke(response.json.optInt("Count", 0));
            return;
        }
        RequestLog.instance.logResponse("getDashboardSummary", "get", uri.toString(), response);
        throw new RequestException(this.client.describeResponseError(response));
    }
}
