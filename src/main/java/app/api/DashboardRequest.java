/*
 * Assembles an InventoryReport for the dashboard by building a list of requests and running them
 * one after another. Each request is a Triple of URI, optional JSON body and processor function.
 * When the shared dataStore's retries value is 8 or more, the code reads ticket queues, checks
 * access permissions and queues up to three requests: recent tickets, recent machines and ticket
 * statistics. Otherwise it queues a single call to the meta dashboard endpoint. Each processor
 * takes the report returned by the previous one plus the response JSON and returns the next
 * report, so list order is the order in which data is folded in.
 */
package app.api;

import android.text.TextUtils;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.callback.RequestCallback;
import app.model2.AccessPermissions;
import app.model2.InventoryReport;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import app.util.DateUtils;
import app.error.RequestException;
import kotlin.jvm.functions.Function2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import request.ApiRequest;
import util.ColorUtils;
import helpers.RequestLogging;
import android.net.Uri;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Triple;
import app.model2.AgentSettings;
import app.model2.UserInfo;

/*
 * Builds the dashboard summary by gathering results from several endpoints and folding them into one object.
 */
public final class DashboardRequest extends ApiRequest {
  public final KaceApiClient apiClient;
  public final int hours;
  public final List<Long> machineIds;
  /**
   * Filled from the queue list before any request runs, mapping each queue id to its ticket
   * prefix; every processor is given this request object.
   */
  public Map<Long, String> ticketPrefixes = new LinkedHashMap<>();
  public final List<Long> ticketIds;

  public DashboardRequest(RequestCallback<InventoryReport> callback, KaceApiClient apiClient, int hours, List<Long> ticketIdList, List<Long> machineIdList, Class<InventoryReport> resultClass) {
    super(resultClass, callback);

    this.apiClient = apiClient;
    this.hours = hours;
    this.ticketIds = ticketIdList;
    this.machineIds = machineIdList;

  }

  @Override
  public String createCacheKey() {
    StringBuilder builder = new StringBuilder();
    String prefix = "getDashboardInformation&newTicketHorizonHours=";
    // Lists are appended in their toString form; for example, hours 24, ticket ids 5 and 9 and no
    // machines give getDashboardInformation&newTicketHorizonHours=24&ticketIdList=[5,
    // 9]&machineIdList=[].
    builder.append(prefix).append(this.hours).append("&ticketIdList=").append(this.ticketIds).append("&machineIdList=").append(this.machineIds);
    String key = builder.toString();
    return this.apiClient.shortenCacheKey(key);
  }

  @Override
  public Object loadDataFromNetwork() throws Exception {
    AccessPermissions.AccessLevel hidden = AccessPermissions.AccessLevel.Hide;
    boolean serviceDeskApi;
    if (K1MobileApplication.dataStore.retries >= 8) {
      serviceDeskApi = true;
    } else {
      serviceDeskApi = false;
    }

    List<Triple> reqs = new ArrayList<>();
    if (serviceDeskApi) {
      // On this path queues are fetched whatever the permissions. A queue without ticket_prefix
      // gets TICK:, and a repeated queue id keeps the last prefix put.
      for (JSONObject queue : (Iterable<JSONObject>) this.apiClient.fetchQueues()) {
        Long queueId = queue.getLong("id");
        String prefix = queue.optString("ticket_prefix", null);
        if (prefix == null) {
          prefix = "TICK:";
        }

        this.ticketPrefixes.put(queueId, prefix);
      }

      AccessPermissions permissions = AccessPermissions.getInstance();
      Iterable<String> accessKeys = ColorUtils.listOf(new String[]{"queues", "helpdesk_USERPORTAL"});
      ArrayList<AccessPermissions.AccessLevel> levels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(accessKeys, 10));
      for (String key : accessKeys) {
        levels.add(permissions.getAccess(key));
      }

      // ticket access levels that are not hidden
      ArrayList<AccessPermissions.AccessLevel> visibleLevels = new ArrayList<>();
      for (AccessPermissions.AccessLevel level : levels) {
        if (level != hidden) {
          visibleLevels.add(level);
        }
      }

      AccessPermissions.AccessLevel machinesRights = permissions.getAccess("machines");

      // Tickets are requested only when there are ids and at least one of the two ticket access
      // levels is not Hide; for example, ids 5 and 9 give the filter id in 5;9.
      if (!this.ticketIds.isEmpty() && !visibleLevels.isEmpty()) {
        Uri.Builder url = this.apiClient.buildPath("/api/service_desk/tickets");
        ArrayList<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.ticketIds, 10));
        for (Number id : this.ticketIds) {
          ids.add(String.valueOf(id.longValue()));
        }
        url.appendQueryParameter("filtering", "id in " + CollectionsKt.joinToString(ids, ";", "", "", -1, "...", null));
        url.appendQueryParameter("shaping", "hd_ticket regular,status limited,owner limited,submitter limited,priority limited");
        reqs.add(new Triple(url.build(), null, new DashboardTicketsProcessor(this)));
      }

      // Machines need a non-empty id list and machines access other than Hide; their ids are
      // joined with semicolons in the same way.
      if (!this.machineIds.isEmpty() && machinesRights != hidden) {
        Uri.Builder url = this.apiClient.buildPath("/api/inventory/machines");
        ArrayList<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.machineIds, 10));
        for (Number id : this.machineIds) {
          ids.add(String.valueOf(id.longValue()));
        }
        url.appendQueryParameter("filtering", "id in " + CollectionsKt.joinToString(ids, ";", "", "", -1, "...", null));
        url.appendQueryParameter("shaping", "machine regular,asset_location limited,kbsys.smmp_connection limited");
        reqs.add(new Triple(url.build(), null, new SilexMachinesProcessor(this)));
      }

      // Statistics are requested whenever some ticket access is visible, even when there are no
      // recent ticket ids.
      if (!visibleLevels.isEmpty()) {
        AgentSettings session = K1MobileApplication.dataStore;
        UserInfo credentials;
        long userId;
        // Without a session or credentials, the owner and submitter filters use user id 0.
        if (session != null && (credentials = session.credentials) != null) {
          userId = credentials.id;
        } else {
          userId = 0L;
        }

        List<String> closedStates = ColorUtils.listOf("closed");
        // inclStates excludes the status ids the client builds for the closed state, and it is
        // appended to five of the six filters; Closed uses its own state test instead.
        String inclStates = "status.id nin " + this.apiClient.buildStatusFilter(closedStates, this.apiClient.getStatusFilterIds(null));
        Calendar since = Calendar.getInstance();
        // For hours 24, the Recent filter covers tickets modified after the current time minus 24
        // hours, formatted by the server date formatter.
        since.add(Calendar.HOUR, -this.hours);
        String sinceText = DateUtils.formatServerDate(since.getTime());

        Pair[] filterPairs = new Pair[6];
        filterPairs[0] = new Pair("My Tickets", "owner.id eq " + userId + "," + inclStates);
        filterPairs[1] = new Pair("My Submissions", "submitter.id eq " + userId + "," + inclStates);
        filterPairs[2] = new Pair("Unassigned", "owner.id nex," + inclStates);
        filterPairs[3] = new Pair("All", inclStates);
        filterPairs[4] = new Pair("Recent", "modified gt " + sinceText + "," + inclStates);
        filterPairs[5] = new Pair("Closed", "status.state eq closed");
        // mapOf keeps insertion order, so the Stats array lists the six labelled filters in the
        // order written here.
        Map<?, ?> filters = MapsKt.mapOf(filterPairs);

        ArrayList<JSONObject> stats = new ArrayList<>(filters.size());
        for (Map.Entry<?, ?> entry : filters.entrySet()) {
          Pair[] statPairs = new Pair[3];
          statPairs[0] = new Pair("key", entry.getKey());
          statPairs[1] = new Pair("filtering", entry.getValue());
          // Each entry pairs its label with its filter and a paging clause of limit 1 from offset
          // 0.
          statPairs[2] = new Pair("paging", "limit 1 offset 0");
          stats.add(new JSONObject(MapsKt.mapOf(statPairs)));
        }

        JSONObject body = new JSONObject();
        body.put("Stats", new JSONArray(stats));
        Uri.Builder statsUrl = this.apiClient.buildPath("/api/service_desk/tickets/stats");
        // This request carries a JSON body, which makes the loop below send it as a POST.
        statsUrl.appendQueryParameter("createdWithin", String.valueOf(this.hours));
        reqs.add(new Triple(statsUrl.build(), body, new SilexTicketStatsProcessor(this)));
      }
    } else {
      // A single combined call is made on this path. Recent id lists are comma-joined and added
      // only when non-empty, while the horizon is always sent.
      Uri.Builder dashboardUrl = this.apiClient.buildPath("/api/meta/dashboard");
      if (!this.ticketIds.isEmpty()) {
        dashboardUrl.appendQueryParameter("recentTickets", TextUtils.join(",", this.ticketIds));
      }

      if (!this.machineIds.isEmpty()) {
        dashboardUrl.appendQueryParameter("recentMachines", TextUtils.join(",", this.machineIds));
      }

      dashboardUrl.appendQueryParameter("newTicketHorizon", String.valueOf(this.hours));
      SlimDashboardProcessor processor = new SlimDashboardProcessor(this);
      reqs.add(new Triple(dashboardUrl.build(), null, processor));
    }

    // If the newer path queued nothing, the loop is skipped and this empty report is returned.
    Object report = new InventoryReport();

    for (Triple req : reqs) {
      HttpResponse response;
      // A non-null body selects POST and a null body selects GET; both use the client's no-timeout
      // calls.
      if (req.getSecond() != null) {
        response = apiClient.getHttpClient().postNoTimeout((Uri) req.getFirst(), (JSONObject) req.getSecond());
      } else {
        response = apiClient.getHttpClient().getNoTimeout((Uri) req.getFirst());
      }

      // A 200 with parsed JSON passes the current report and the JSON to the processor, whose
      // return value replaces the report. Any other response is logged and thrown, so later
      // requests never run and the partial report is not returned.
      if (response.statusCode == 200 && response.json != null) {
        report = ((Function2) req.getThird()).invoke(report, response.json);
        RequestLogging.logRequest((Uri) req.getFirst(), "it.first.toString()", RequestLog.instance, "getDashboardInformation", "get");
      } else {
        RequestLog requestLog = RequestLog.instance;
        String url = ((Uri) req.getFirst()).toString();
        requestLog.logResponse("getDashboardInformation", "get", url, response);
        throw new RequestException(this.apiClient.describeResponseError(response));
      }
    }

    return (InventoryReport) report;
  }
}
