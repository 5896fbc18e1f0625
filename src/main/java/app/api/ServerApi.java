package app.api;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.RequestCallback;
import app.model2.AgentSettings;
import app.model2.Asset;
import app.model2.Barcode;
import app.model2.BitmapItem;
import app.model2.CounterStats;
import app.model2.DashboardSummary;
import app.model2.ImageRecord;
import app.model2.InventoryReport;
import app.model2.NodeList;
import app.model2.ResultHolder;
import app.model2.Ticket2;
import app.model2.TicketSettings;
import app.error.RequestException;
import app.json.JsonParsers;
import app.model2.RecordCache;
import app.model2.ScheduledTaskResponse;
import app.net.DefaultApiClient;
import app.net.HttpDownloader;
import app.net.HttpResponse;
import model.ApplianceInfo;
import model.LinkInfo;
import model.SettingsParserResult;
import model.TicketStatistics;
import request.ApiRequest;
import ssl.CertificateInfo;
import app.model2.TicketResult;
import app.model2.FilterSettings;

/**
 * Base of the server session client: the HTTP client with the session's cookies, CSRF token and
 * accepted certificate problems, the session state, and the URL / query / cache-key building
 * shared by the requests. KaceApiClient implements the requests.
 */
public abstract class ServerApi extends ApiClient implements ApiService {
    /** The session's HTTP client (also used for the login calls). */
    public final app.net.HttpClient httpClient;
    /** Set by the login when the server asks for a second factor. */
    public boolean cacheEnabled;
    /** Session restores / login attempts made so far. */
    public int retryCount;
    /** True once the login (and second factor, when asked) has finished. */
    public boolean loggedIn;
    /** The session's mode, as getMode() reports it. */
    public int mode;
    /** Queue configurations ("enumerations") read in this session, by queue id. */
    public final Map<Long, Object> enumerations = new HashMap<>();

    public ServerApi(boolean secure, String serverHost, String user, String password, Set<CertificateInfo.CertificateProblem> trustedProblems) {
        super(secure, serverHost, user, password, trustedProblems);
        this.httpClient = new app.net.HttpClient();
        this.httpClient.configure(serverHost, user, password, trustedProblems);
        this.client = this.httpClient;
        // Images of this session load through its client (accepted certificate problems apply).
        HttpDownloader.sessionClient = this.httpClient;
    }

    @Override
    public app.net.ApiClient getHttpClient() {
        return httpClient;
    }

    /** The client the session's requests (login included) go through. */
    public app.net.HttpClient getLoginClient() {
        return httpClient;
    }

    /** The logged-in settings of this session (the application's data store). */
    public AgentSettings getCachedAgentSettings() {
        return com.selnenia.kace.k1mobile.K1MobileApplication.dataStore;
    }

    /** The alert notifications of a user (-1: of the logged-in user), read at once. */
    public ScheduledTaskResponse getUserNotifications(long userId) throws Exception {
        Uri.Builder builder = buildPath("/api/v2/alertnotification");
        if (userId != -1L) {
            appendParam(builder, "userId", String.valueOf(userId));
        }
        HttpResponse response = getHttpClient().getNoTimeout(builder.build());
        if (response.statusCode == 200 && response.json != null) {
            return JsonParsers.parseNotificationPage(response.json);
        }
        throw new RequestException(describeResponseError(response));
    }

    /** One page of the alerts of an alert notification, read at once; limit -1 reads all. */
    public RecordCache getAlertsForNotification(long notificationId, int offset, int limit, String filterKey, String filterValue, String sortBy, String sortDir) throws Exception {
        Uri.Builder builder = buildPath("/api/v2/alertnotification/" + notificationId + "/alerts");
        appendPaging(builder, offset, limit, Boolean.FALSE);
        addShapingParameter(builder, filterKey, filterValue, Boolean.FALSE);
        addSortParameters(builder, sortBy, sortDir);
        HttpResponse response = getHttpClient().getNoTimeout(builder.build());
        if (response.statusCode == 200 && response.json != null) {
            return JsonParsers.parseAlertPage(response.json);
        }
        throw new RequestException(describeResponseError(response));
    }

    /** Sends one barcode of an asset (with its last scan) to the server. */
    public void updateBarcode(Barcode barcode, long assetId) throws Exception {
        Uri uri = buildUri2("/api/asset/assets/" + assetId + "/barcodes");
        JSONObject body = new JSONObject();
        body.put("Barcodes", new JSONArray().put(barcode.toJson(assetId)));
        HttpResponse response = getHttpClient().postNoTimeout(uri, body);
        if (response.statusCode != 200) {
            throw new RequestException(describeResponseError(response));
        }
    }

    /** A request that deletes one ticket. */
    public ApiRequest<Boolean> deleteTicket(Long ticketId, RequestCallback<Boolean> callback) {
        return new DeleteTicketRequest(callback, this, ticketId);
    }

    /** A request that deletes one asset. */
    public ApiRequest<Boolean> deleteAsset(Long assetId, RequestCallback<Boolean> callback) {
        return new DeleteAssetRequest(callback, this, assetId);
    }

    /** A request that creates an asset; its result is the new asset's id. */
    public ApiRequest<Long> createAsset(Asset asset, RequestCallback<Long> callback) {
        return new SaveAssetRequest<>(callback, this, asset, true, Long.class);
    }

    /** A request that writes the changes of an existing asset. */
    public ApiRequest<Boolean> updateAsset(Asset asset, RequestCallback<Boolean> callback) {
        return new SaveAssetRequest<>(callback, this, asset, false, Boolean.class);
    }

    /** A request that archives an asset. */
    public ApiRequest<Boolean> archiveAsset(Long assetId, RequestCallback<Boolean> callback) {
        return new ArchiveAssetRequest(callback, this, assetId, null);
    }

    /** A request that archives an asset with the given reason. */
    public ApiRequest<Boolean> setAssetReason(Long assetId, String reason, RequestCallback<Boolean> callback) {
        return new ArchiveAssetRequest(callback, this, assetId, reason);
    }

    /** A request that cancels the archiving of an asset. */
    public ApiRequest<Boolean> unarchive(Long assetId, RequestCallback<Boolean> callback) {
        return new ArchiveAssetRequest(callback, this, assetId, null, "unarchive");
    }

    /** A request that ends this session on the server (run it through RoboSpice). */
    public ApiRequest<Boolean> createLogoutRequest(RequestCallback<Boolean> callback) {
        return new LogoutRequest(callback, this);
    }

    /**
     * Ends this session on the server in the background; the callback, when given, hears the
     * result on the main thread.
     */
    public void logout(final RequestCallback<Boolean> callback) {
        final LogoutRequest request = new LogoutRequest(callback, this);
        pendingLogout = new Thread(new Runnable() {
            @Override
            public void run() {
                Boolean result = null;
                Exception error = null;
                try {
                    result = request.loadDataFromNetwork();
                } catch (Exception e) {
                    error = e;
                }
                if (callback != null) {
                    final Boolean finalResult = result;
                    final Exception finalError = error;
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (finalError != null) {
                                callback.onFailure(finalError);
                            } else {
                                callback.onSuccess(finalResult);
                            }
                        }
                    });
                }
            }
        }, "logout");
        pendingLogout.start();
    }

    /**
     * The logout last started by {@link #logout}. The cookie store is shared, so the next
     * session's requests wait for it, up to 10 s (DefaultApiClient.createConnection): its
     * clean-up would otherwise drop the cookie a new login had just received.
     */
    public static volatile Thread pendingLogout;

    public abstract String getBaseUrl();

    /**
     * A request cache key that belongs to this session: user and server come first, so two
     * sessions never share cached results.
     */
    public String safeSpiceKey(String key) {
        return this.authToken + "@" + this.serverHost + "/" + key;
    }

    /** The list arguments of a request, for its cache key. */
    public static String buildListQuery(int offset, int limit, String filterKey, String filterValue, String sortBy, String sortDir) {
        return buildPagingQuery(offset, limit) + "&filterKey=" + filterKey + "&filterValue=" + filterValue + "&sortBy=" + sortBy + "&sortDir=" + sortDir;
    }

    /** The paging arguments of a request, for its cache key. */
    public static String buildPagingQuery(int offset, int limit) {
        return "&offset=" + offset + "&limit=" + limit;
    }

    /** Newer API: "sorting=<field> <dir>" (dir "asc" when not given); nothing without a field. */
    public void addSortingParameter(Uri.Builder builder, String sortBy, String sortDir) {
        if (sortBy == null || sortBy.isEmpty()) {
            return;
        }
        builder.appendQueryParameter("sorting", sortBy + " " + (sortDir == null || sortDir.isEmpty() ? "asc" : sortDir));
    }

    /** Older API: "sortBy=<field>&sortDir=<dir>"; the direction only with a field. */
    public void addSortParameters(Uri.Builder builder, String sortBy, String sortDir) {
        if (appendParam(builder, "sortBy", sortBy)) {
            appendParam(builder, "sortDir", sortDir);
        }
    }

    public void appendSorting(Uri.Builder builder, String sortBy, String sortDir, boolean newApi) {
        if (newApi) {
            addSortingParameter(builder, sortBy, sortDir);
        } else {
            addSortParameters(builder, sortBy, sortDir);
        }
    }

    /**
     * A search or filter value: on the newer API the search box text ("searchString") becomes
     * "filtering=* co <text>"; otherwise the key and value are sent as they are.
     */
    public void addShapingParameter(Uri.Builder builder, String key, String value, Boolean newApi) {
        if (newApi != null && newApi && "searchString".equals(key)) {
            if (value != null && !value.isEmpty()) {
                builder.appendQueryParameter("filtering", "* co " + value);
            }
            return;
        }
        appendParam(builder, key, value);
    }

    /** The queue selection of the older ticket lists; 0 means all queues and sends nothing. */
    public void setQueueParameter(Uri.Builder builder, Long queueId) {
        if (queueId != null && queueId > 0) {
            builder.appendQueryParameter("queueID", String.valueOf(queueId));
        }
    }

    /** Path of the queues after "/api". */
    public String getQueuesPath(boolean newApi) {
        return newApi ? "/service_desk/queues" : "/queue";
    }

    /** Path of one ticket (create / edit) after "/api". */
    public String getTicketPath(boolean newApi) {
        return newApi ? "/service_desk/tickets" : "/ticket";
    }

    /** Path of the ticket list after "/api". */
    public String ticketsUrl(Boolean newApi) {
        return newApi != null && newApi ? "/service_desk/tickets" : "/tickets";
    }

    public String getTicketsPath(Boolean newApi) {
        return ticketsUrl(newApi);
    }

    public abstract ApiRequest getSoftwareOperatingSystems(int start, int limit, Long machineId, RequestCallback listener);

    public abstract ApiRequest getNotificationAlerts(Long firstId, Long secondId, int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, RequestCallback listener);

    public abstract ApiRequest addMachinesToInstallTask(Long taskId, Long[] machineIds, RequestCallback listener);

    public abstract ApiRequest getTicketPatternsForQueue(RequestCallback listener, Long queueId, Boolean forCreate);

    public abstract ApiRequest getAsset(Long assetId, RequestCallback listener);

    public abstract String getAttachmentUrl(Long articleId, BitmapItem attachment);

    public abstract ApiRequest getDevices(int start, int limit, Long machineId, RequestCallback listener);

    public abstract ApiRequest getMachineServices(int start, int limit, Long machineId, RequestCallback listener);

    public abstract ApiRequest getAssetTypes(Boolean lenient, RequestCallback listener);

    public abstract ApiRequest putMachineNotes(Long machineId, String notes, RequestCallback listener);

    public abstract String getAttachmentPreviewUrl(ImageRecord attachment);

    public abstract ApiRequest setInstallTaskMachines(Long taskId, Long[] machineIds, RequestCallback listener);

    public abstract ApiRequest getMachineInstalledPatches(int start, int limit, Long machineId, RequestCallback listener);

    public abstract ApiRequest createTicketRequest(Ticket2 ticket, TicketSettings enumerations, Boolean notify, RequestCallback listener);

    public abstract ApiRequest getTicketSettings(Long queueId, RequestCallback listener);

    public abstract ApiRequest getTicketTemplates(RequestCallback listener, Boolean firstFlag, Boolean secondFlag);

    public abstract ApiRequest getMachineAlerts(Long firstId, Long secondId, int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, RequestCallback listener);

    public abstract ApiRequest getTicketSubmitters(int start, int limit, Long queueId, RequestCallback listener);

    public abstract ApiRequest getTicketOwners(int start, int limit, Long queueId, RequestCallback listener);

    public abstract ApiRequest getMachineSoftware(int start, int limit, Long machineId, RequestCallback listener);

    public abstract ApiRequest getKnowledgeBaseArticles(int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, Boolean flag, RequestCallback listener);

    public abstract ApiRequest getTicket(Long ticketId, Long otherId, RequestCallback listener);

    public abstract ApiRequest saveTicket(Ticket2 ticket, TicketSettings enumerations, Boolean notify, RequestCallback listener);

    public abstract ApiRequest<app.model2.EntityList> getTicketTemplates(RequestCallback<app.model2.EntityList> listener);

    public abstract ApiRequest getMachineProcesses(Long machineId, int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, RequestCallback listener);

    public abstract ApiRequest getTicket(Long ticketId, RequestCallback listener);

    public abstract ApiRequest getMachineInventory(int start, int limit, Long machineId, RequestCallback listener);

    public abstract ApiRequest getMachineStartupPrograms(int start, int limit, Long machineId, RequestCallback listener);

    public abstract List<TicketSettings.Status2> getStatusFilterIds(List<TicketSettings.Status2> list) throws JSONException;

    public abstract ApiRequest getUser(Long userId, RequestCallback listener);

    public abstract ApiRequest forceMachineCheckin(Long machineId, RequestCallback listener);

    public abstract String buildStatusFilter(List<String> states, List<TicketSettings.Status2> statuses);

    public abstract ApiRequest getMachine(Long machineId, RequestCallback listener);

    public abstract ApiRequest changeTicketPattern(Long ticketId, Long patternId, RequestCallback listener);

    public abstract NetworkTaskRunner createTaskRunner(CoroutineScope context);

    public abstract ApiRequest<NodeList> getLinkedAssetSummaries(int start, int limit, long id, String searchDomain, String searchQuery, String sortBy, String sortDir, RequestCallback<NodeList> listener);

    public abstract ApiRequest<ApplianceInfo> getApplianceInfo(RequestCallback<ApplianceInfo> listener);

    public abstract ApiRequest<FilterSettings> getLookups(List<FilterSettings.FormatValuePair> queries, RequestCallback<FilterSettings> listener);

    public abstract ApiRequest<AgentSettings> refreshSession(String token, Boolean flag, RequestCallback<AgentSettings> listener);

    public abstract ApiRequest<NodeList> getAssetSummariesForId(int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, long id, RequestCallback<NodeList> listener);

    public abstract int getMode();

    public abstract ApiRequest<AgentSettings> login(String server, String user, String password, String organization, int option, RequestCallback<AgentSettings> listener);

    public abstract ApiRequest<DashboardSummary> getDashboardSummary(RequestCallback<DashboardSummary> listener);

    public abstract ApiRequest<NodeList> getAssetSummariesWithBarcodeSupport(int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, RequestCallback<NodeList> listener);

    public abstract ApiRequest<TicketResult> getMachineSummaries(Long id, int filter, int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, List<TicketSettings.Status2> statuses, RequestCallback<TicketResult> listener);

    public abstract ApiRequest<InventoryReport> getUserPage(int start, List<Long> firstIds, List<Long> secondIds, RequestCallback<InventoryReport> listener);

    public abstract boolean isTwoFactorEnabled();

    public abstract ApiRequest<LinkInfo> getLinkInfo(long firstId, long secondId, RequestCallback<LinkInfo> listener);

    public abstract ApiRequest<Asset> findAssetByBarcode(String barcode, boolean firstFlag, boolean secondFlag, RequestCallback<Asset> listener);

    public abstract ApiRequest<NodeList> getManagedInstallRelated(int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, RequestCallback<NodeList> listener);

    public abstract ApiRequest<SettingsParserResult> getKnowledgeBaseArticle(int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, RequestCallback<SettingsParserResult> listener);

    public abstract ApiRequest<NodeList> getAssetSummariesOfType(int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, int type, RequestCallback<NodeList> listener);

    public abstract ApiRequest<JSONArray> getJsonArray(RequestCallback<JSONArray> listener);

    public abstract ApiRequest<SettingsParserResult> getAssetSummariesByIds(int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, RequestCallback<SettingsParserResult> listener);

    public abstract ApiRequest<NodeList> getAssetSummariesByType(int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, long[] ids, boolean flag, RequestCallback<NodeList> listener);

    public abstract ApiRequest<AgentSettings> getSettings(RequestCallback<AgentSettings> listener);

    public abstract ApiRequest<CounterStats> getTicketStatisticsForQueue(long queueId, TicketSettings enumerations, RequestCallback<CounterStats> listener);

    public abstract ApiRequest<ResultHolder> getUsers(int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, RequestCallback<ResultHolder> listener);

    public abstract ApiRequest<BitmapItem> getAttachmentImage(ImageRecord attachment, RequestCallback<BitmapItem> listener);

    public abstract ApiRequest<NodeList> getAssetSummaries(int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, RequestCallback<NodeList> listener);

    public abstract ApiRequest<TicketStatistics> getTicketStatisticsByAge(int horizonHours, long queueId, RequestCallback<TicketStatistics> listener);

    public abstract String buildOpenTicketsFilter(int filter, List<TicketSettings.Status2> statuses);

    public abstract ApiRequest<TicketResult> getTicketSummaries(SessionData session, int filter, int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir, List<TicketSettings.Status2> statuses, RequestCallback<TicketResult> listener);

    public abstract ApiRequest<app.model2.AppSettings> getTicketQueues(RequestCallback<app.model2.AppSettings> listener);
}
