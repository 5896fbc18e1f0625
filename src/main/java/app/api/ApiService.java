/*
 * Declares the asynchronous server calls the app makes: each call method returns an ApiRequest
 * typed by its result and takes a RequestCallback of the same type, so the parsed model reaches
 * the caller through the callback rather than as a return value. List calls share one shape, an
 * offset and limit for paging followed by a filter key and value and a sort key and direction.
 * Several groups of methods have identical signatures under different names. A few members work
 * synchronously instead: the attachment URL builders, the base URL, the API version, readiness and
 * the cached agent settings. The default methods at the end add no logic; they rename or reorder
 * arguments and pass them to one abstract call, so their results and failures are whatever that
 * call gives.
 */
package app.api;
import java.util.Map;

import app.callback.RequestCallback;
import app.model.DeviceList;
import app.model2.AgentSettings;
import app.model2.Asset;
import app.model2.AssetTypeCatalog;
import app.model2.AssetTypeList;
import app.model2.AppDetail;
import app.model2.AppItemList;
import app.model2.AppSettings;
import app.model2.BitmapItem;
import app.model2.ConditionPair;
import app.model2.ConnectionInfo;
import app.model2.CounterStats;
import app.model2.DashboardSummary;
import app.model2.Deployment;
import app.model2.EntityList;
import app.model2.FilterSettings;
import app.model2.IdOnlyList;
import app.model2.ImageRecord;
import app.model2.InventoryReport;
import app.model2.ItemList;
import app.model2.KnowledgeBaseArticle;
import app.model2.LabelledIdResponse;
import app.model2.ListingBundle;
import app.model2.ListingCache;
import app.model2.NamedSetting;
import app.model2.NodeList;
import app.model2.NodeListRemote;
import app.model2.ObjectList;
import app.model2.PatternCache;
import app.model2.RecordCache;
import app.model2.ResultHolder;
import app.model2.RunningProcess;
import app.model2.ScheduleItem;
import app.model2.ScheduledTask;
import app.model2.ScheduledTaskResponse;
import app.model2.Service;
import app.model2.SoftwareResponse;
import app.model2.SortedStringMap;
import app.model2.StartupProgram;
import app.model2.SyncState;
import app.model2.Ticket2;
import app.model2.TicketResult;
import app.model2.TicketSettings;
import app.model2.UserInfo;
import org.json.JSONArray;

import request.ApiRequest;
import kotlinx.coroutines.CoroutineScope;
import java.util.List;

/**
 * Extending RequestUrlBuilder means any implementation can also turn a path into a Uri.Builder,
 * append query parameters and hand out its ApiClient.
 */
public interface ApiService extends RequestUrlBuilder {
    /**
     * groupId is a boxed Long, so null can be passed here where a primitive would not allow it;
     * getDeviceList, getDevicePage, fetchDevices, loadDevices and listDevices have exactly this
     * parameter list and result type.
     */
    ApiRequest<DeviceList> getDevices(int offset, int limit, Long groupId, RequestCallback<DeviceList> callback);

    /**
     * Same paging, filter and sort parameters as getScheduledTasks, with an alertId inserted after
     * deviceId.
     */
    ApiRequest<ScheduledTaskResponse> getScheduledTasksForAlert(Long deviceId, Long alertId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<ScheduledTaskResponse> callback);

    /**
     * Returns a NetworkTaskRunner bound to the given coroutine scope rather than an ApiRequest,
     * and takes no callback.
     */
    NetworkTaskRunner createTaskRunner(CoroutineScope scope);

    /**
     * groupId sits third and is a primitive long, so a group must always be given. getAssetSummariesForId
     * takes the same values with groupId moved after sortDir.
     */
    ApiRequest<NodeList> getLinkedAssetSummaries(int offset, int limit, long groupId, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<NodeList> callback);

    /**
     * userId and alertId are primitive longs, so both must be supplied; removeUserAlert takes the
     * same pair and also reports a Boolean.
     */
    ApiRequest<Boolean> updateUserAlert(long userId, long alertId, RequestCallback<Boolean> callback);

    /**
     * addWorkToTicket, moveTicketToQueue, attachToTicket, changeTicketPattern and linkTicket all
     * take a ticket id plus one other id and report a Long through the callback.
     */
    ApiRequest<Long> addWorkToTicket(Long ticketId, Long workId, RequestCallback<Long> callback);

    /**
     * The ids travel as a Long[] array; removeTicketItems takes the same arguments, and both
     * report only a Boolean.
     */
    ApiRequest<Boolean> addTicketItems(Long ticketId, Long[] ids, RequestCallback<Boolean> callback);

    ApiRequest<AppSettings> getAppSettings(RequestCallback<AppSettings> callback);

    /**
     * Unlike most calls the callback comes first and the id and force flag follow it, so argument
     * order must be checked at each call site; getEntities uses the same callback-first order.
     */
    ApiRequest<PatternCache> getPatternCache(RequestCallback<PatternCache> callback, Long id, Boolean force);

    ApiRequest<Asset> getAsset(Long assetId, RequestCallback<Asset> callback);

    /**
     * Takes a list of FilterSettings.FormatValuePair and yields a single FilterSettings.
     */
    ApiRequest<FilterSettings> getLookups(List<FilterSettings.FormatValuePair> formats, RequestCallback<FilterSettings> callback);

    /**
     * Builds a URL string directly, with no request or callback; getAttachmentPreviewUrl has two
     * such forms, one taking an ImageRecord and one taking an article id plus attachment.
     */
    String getAttachmentUrl(Long id, BitmapItem item);

    ApiRequest<DeviceList> getDeviceList(int offset, int limit, Long groupId, RequestCallback<DeviceList> callback);

    ApiRequest<DeviceList> getDevicePage(int offset, int limit, Long groupId, RequestCallback<DeviceList> callback);

    ApiRequest<AgentSettings> refreshSession(String path, Boolean verbose, RequestCallback<AgentSettings> callback);

    /**
     * groupId is the seventh argument here, after the four filter and sort strings;
     * fetchSoftwareAssets passes a software id in this slot.
     */
    ApiRequest<NodeList> getAssetSummariesForId(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, long groupId, RequestCallback<NodeList> callback);

    ApiRequest<ScheduledTaskResponse> getScheduledTasks(Long deviceId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<ScheduledTaskResponse> callback);

    /**
     * Returned synchronously as a plain int.
     */
    int getApiVersion();

    ApiRequest<AssetTypeCatalog> getAssetTypeCatalog(Boolean force, RequestCallback<AssetTypeCatalog> callback);

    ApiRequest<NodeListRemote> getRemoteNodes(Long id, RequestCallback<NodeListRemote> callback);

    /**
     * interval is a primitive int and so must be given; the AgentSettings result arrives through
     * the callback, the same type that refreshSession and getSettings report.
     */
    ApiRequest<AgentSettings> login(String name, String description, String path, String credentials, int interval, RequestCallback<AgentSettings> callback);

    ApiRequest<Boolean> updateAssetField(Long assetId, String field, RequestCallback<Boolean> callback);

    ApiRequest<Service> getService(Long id, RequestCallback<Service> callback);

    ApiRequest<AssetTypeList> getAssetTypes(RequestCallback<AssetTypeList> callback);

    ApiRequest<ListingBundle> getListingBundle(Long id, RequestCallback<ListingBundle> callback);

    ApiRequest<ListingCache> getListings(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<ListingCache> callback);

    ApiRequest<AppDetail> getAppDetail(Long id, RequestCallback<AppDetail> callback);

    ApiRequest<NodeList> getNodes(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<NodeList> callback);

    ApiRequest<RecordCache> getDeviceRecords(Long deviceId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<RecordCache> callback);

    ApiRequest<ListingCache> getDeviceListings(Long deviceId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<ListingCache> callback);

    ApiRequest<ConnectionInfo> getConnectionInfo(Long alertId, RequestCallback<ConnectionInfo> callback);

    ApiRequest<Long> createAsset(Asset asset, RequestCallback<Long> callback);

    ApiRequest<RecordCache> getRecords(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<RecordCache> callback);

    /**
     * Carries both an offset and a sortOffset plus a list of TicketSettings.Status2 values, and
     * yields a LongList of ids rather than ticket objects; getTicketSummaries takes the same
     * trailing parameters after a SessionData.
     */
    ApiRequest<LongList> getTicketIds(Long id, int offset, int limit, int sortOffset, String filterKey, String filterValue, String sortKey, String sortDir, List<TicketSettings.Status2> statuses, RequestCallback<LongList> callback);

    /**
     * Here filterKey comes before offset and limit, unlike the list calls above, and a separate
     * search string follows sortDir; getTickets uses this order with a generic id in place of
     * assetId.
     */
    ApiRequest<TicketResult> getAssetTickets(Long assetId, String filterKey, int offset, int limit, String filterValue, String sortKey, String sortDir, String search, List<TicketSettings.Status2> statuses, RequestCallback<TicketResult> callback);

    String getAttachmentPreviewUrl(ImageRecord image);

    ApiRequest<StartupProgram> getStartupProgram(Long id, RequestCallback<StartupProgram> callback);

    /**
     * Paging here is an offset alone, with no limit; ids and excludedIds are both lists of Long.
     */
    ApiRequest<InventoryReport> getUserPage(int offset, List<Long> ids, List<Long> excludedIds, RequestCallback<InventoryReport> callback);

    ApiRequest<Boolean> removeTicketItems(Long ticketId, Long[] ids, RequestCallback<Boolean> callback);

    /**
     * Synchronous check; hasValidSession returns exactly this value.
     */
    boolean isReady();

    /**
     * Both ids are primitive longs and the result is a single ScheduledTask.
     */
    ApiRequest<ScheduledTask> getScheduledTask(long userId, long alertId, RequestCallback<ScheduledTask> callback);

    ApiRequest<Boolean> dismissAlert(Long alertId, RequestCallback<Boolean> callback);

    ApiRequest<Boolean> updateAsset(Asset asset, RequestCallback<Boolean> callback);

    ApiRequest<DeviceList> fetchDevices(int offset, int limit, Long groupId, RequestCallback<DeviceList> callback);

    /**
     * The two booleans are named exact and archived; createBarcodeQuery fills them by position
     * with its prependZeros and finalRetry flags.
     */
    ApiRequest<Asset> findAssetByBarcode(String name, boolean exact, boolean archived, RequestCallback<Asset> callback);

    ApiRequest<NodeList> listNodes(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<NodeList> callback);

    ApiRequest<RunningProcess> getRunningProcess(Long id, RequestCallback<RunningProcess> callback);

    /**
     * A Void result means the callback only signals completion or failure; saveTicketWorkflow has
     * the same shape but takes an untyped Object.
     */
    ApiRequest<Void> addScheduleItem(long ticketId, ScheduleItem item, RequestCallback<Void> callback);

    ApiRequest<Long> moveTicketToQueue(Long ticketId, Long queueId, RequestCallback<Long> callback);

    ApiRequest<SyncState> getSyncState(String since, RequestCallback<SyncState> callback);

    ApiRequest<SoftwareResponse> getSoftware(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<SoftwareResponse> callback);

    ApiRequest<Boolean> removeUserAlert(long userId, long alertId, RequestCallback<Boolean> callback);

    ApiRequest<Boolean> setAssetReason(Long assetId, String reason, RequestCallback<Boolean> callback);

    /**
     * Adds a page int after sortDir on top of offset and limit.
     */
    ApiRequest<NodeList> getAssetSummariesOfType(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, int page, RequestCallback<NodeList> callback);

    ApiRequest<KnowledgeBaseArticle> getKnowledgeBaseArticle(Long id, RequestCallback<KnowledgeBaseArticle> callback);

    ApiRequest<Boolean> checkConnection(RequestCallback<Boolean> callback);

    ApiRequest<LabelledIdResponse> getLabelledIds(Long id, RequestCallback<LabelledIdResponse> callback);

    /**
     * createTicket takes the same ticket, settings and notify arguments; this call reports a
     * Boolean where createTicket reports a Long.
     */
    ApiRequest<Boolean> updateTicket(Ticket2 ticket, TicketSettings settings, Boolean notify, RequestCallback<Boolean> callback);

    ApiRequest<ResultHolder> getResultsForTicket(int offset, int limit, Long ticketId, RequestCallback<ResultHolder> callback);

    /**
     * The raw org.json JSONArray is handed to the callback without mapping to a model class.
     */
    ApiRequest<JSONArray> getJsonArray(RequestCallback<JSONArray> callback);

    ApiRequest<SoftwareResponse> fetchSoftware(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<SoftwareResponse> callback);

    ApiRequest<Integer> linkTickets(Long ticketId, List<Long> ids, RequestCallback<Integer> callback);

    /**
     * Type ids arrive as a primitive long[] with an expand flag, both placed after the sort
     * arguments.
     */
    ApiRequest<NodeList> getAssetSummariesByType(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, long[] ids, boolean expand, RequestCallback<NodeList> callback);

    ApiRequest<TicketSettings> getTicketSettings(Long ticketId, RequestCallback<TicketSettings> callback);

    /**
     * Callback first, then refresh and archived; loadEntities yields the same EntityList with no
     * flags.
     */
    ApiRequest<EntityList> getEntities(RequestCallback<EntityList> callback, Boolean refresh, Boolean archived);

    ApiRequest<ObjectList> getChildObjects(Long id, Long parentId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<ObjectList> callback);

    ApiRequest<SortedStringMap> getLocalizedStrings(String locale, Boolean refresh, RequestCallback<SortedStringMap> callback);

    /**
     * getResults and fetchResults share this signature, and getResultsForTicket has it too with
     * the id named ticketId.
     */
    ApiRequest<ResultHolder> getResults(int offset, int limit, Long id, RequestCallback<ResultHolder> callback);

    ApiRequest<ResultHolder> fetchResults(int offset, int limit, Long id, RequestCallback<ResultHolder> callback);

    ApiRequest<AgentSettings> getSettings(RequestCallback<AgentSettings> callback);

    ApiRequest<RecordCache> fetchDeviceRecords(Long deviceId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<RecordCache> callback);

    ApiRequest<DeviceList> loadDevices(int offset, int limit, Long groupId, RequestCallback<DeviceList> callback);

    ApiRequest<Deployment> getDeployment(Long id, RequestCallback<Deployment> callback);

    /**
     * Needs the TicketSettings as well as a primitive ticket id and yields CounterStats, unlike
     * getTicketStatisticsByAge, which is keyed by hours and queue.
     */
    ApiRequest<CounterStats> getTicketStatisticsForQueue(long ticketId, TicketSettings settings, RequestCallback<CounterStats> callback);

    /**
     * Synchronous, like the attachment URL builders.
     */
    String getBaseUrl();

    ApiRequest<ItemList> getItems(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, Boolean refresh, RequestCallback<ItemList> callback);

    ApiRequest<Ticket2> getTicketHistory(Long ticketId, Long historyId, RequestCallback<Ticket2> callback);

    ApiRequest<TicketResult> getTickets(Long id, String filterKey, int offset, int limit, String filterValue, String sortKey, String sortDir, String search, List<TicketSettings.Status2> statuses, RequestCallback<TicketResult> callback);

    ApiRequest<Boolean> deleteAsset(Long assetId, RequestCallback<Boolean> callback);

    /**
     * Filters arrive as a String-to-String map instead of one key/value pair; listMachines
     * forwards here unchanged.
     */
    ApiRequest<ObjectList> getObjectsFiltered(int offset, int limit, Map<String, String> filters, String sortKey, String sortDir, RequestCallback<ObjectList> callback);

    ApiRequest<ResultHolder> getUsers(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<ResultHolder> callback);

    ApiRequest<Long> createTicket(Ticket2 ticket, TicketSettings settings, Boolean notify, RequestCallback<Long> callback);

    ApiRequest<EntityList> loadEntities(RequestCallback<EntityList> callback);

    ApiRequest<AppItemList> getAppItems(Long id, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<AppItemList> callback);

    ApiRequest<NamedSetting> getNamedSetting(ImageRecord image, RequestCallback<NamedSetting> callback);

    ApiRequest<NodeList> fetchNodes(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<NodeList> callback);

    ApiRequest<Ticket2> getTicket(Long ticketId, RequestCallback<Ticket2> callback);

    /**
     * Takes an offset and a primitive groupId but no limit.
     */
    ApiRequest<DashboardSummary> getDashboardSummary(int offset, long groupId, RequestCallback<DashboardSummary> callback);

    /**
     * Synchronous; no request or callback is involved.
     */
    AgentSettings getCachedAgentSettings();

    ApiRequest<DeviceList> getDevicesForMachine(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback);

    ApiRequest<IdOnlyList> getIdList(Long id, RequestCallback<IdOnlyList> callback);

    ApiRequest<DeviceList> listDevices(int offset, int limit, Long groupId, RequestCallback<DeviceList> callback);

    ApiRequest<Boolean> deleteTicket(Long ticketId, RequestCallback<Boolean> callback);

    ApiRequest<UserInfo> getUserInfo(Long userId, RequestCallback<UserInfo> callback);

    ApiRequest<Boolean> closeTicket(Long ticketId, RequestCallback<Boolean> callback);

    ApiRequest<ConditionPair> getConditionPair(Long id, RequestCallback<ConditionPair> callback);

    ApiRequest<ObjectList> getObjects(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<ObjectList> callback);

    ApiRequest<ObjectList> getDeviceObjects(Long deviceId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<ObjectList> callback);

    /**
     * This two-argument form takes no reason; the three-argument default overload below goes to
     * setAssetReason instead.
     */
    ApiRequest<Boolean> archiveAsset(Long assetId, RequestCallback<Boolean> callback);

    ApiRequest<Boolean> unarchive(Long assetId, RequestCallback<Boolean> callback);

    /**
     * SessionData comes first; ticketListRequest forwards all ten arguments in this same order.
     */
    ApiRequest<TicketResult> getTicketSummaries(SessionData session, int offset, int limit, int sortOffset, String filterKey, String filterValue, String sortKey, String sortDir, List<TicketSettings.Status2> statuses, RequestCallback<TicketResult> callback);

    ApiRequest<Long> attachToTicket(Long ticketId, Long id, RequestCallback<Long> callback);

    ApiRequest<AssetTypeList> fetchAssetTypes(RequestCallback<AssetTypeList> callback);

    /** A request that ends the session on the server. */
    ApiRequest<Boolean> createLogoutRequest(RequestCallback<Boolean> callback);

    /** Ends the session on the server in the background. */
    void logout(RequestCallback<Boolean> callback);

    // Calls the screens make under the session client's own names.

    ApiRequest<DeviceList> getMachineServices(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback);

    /**
     * Same offset, limit and machineId shape as getMachineServices; getRunningProcesses,
     * getCustomFields and getUploadedFiles share it, and all report a DeviceList.
     */
    ApiRequest<DeviceList> getMachineStartupPrograms(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback);

    ApiRequest<DeviceList> getMachineInstalledPatches(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback);

    ApiRequest<DeviceList> getSoftwareOperatingSystems(int offset, int limit, Long softwareId, RequestCallback<DeviceList> callback);

    ApiRequest<Boolean> forceMachineCheckin(Long machineId, RequestCallback<Boolean> callback);

    ApiRequest<Long> changeTicketPattern(Long ticketId, Long patternId, RequestCallback<Long> callback);

    ApiRequest<UserInfo> getUser(Long userId, RequestCallback<UserInfo> callback);

    /** A copy of a ticket, created on the server; the result is the new ticket. */
    ApiRequest<Ticket2> cloneTicket(Long ticketId, RequestCallback<Ticket2> callback);

    /**
     * Takes an install id and a Long[] of machine ids; removeMachinesFromInstallTask,
     * setInstallTaskMachines and the two managed-install variants share this shape and report a
     * Boolean.
     */
    ApiRequest<Boolean> addMachinesToInstallTask(Long installId, Long[] machineIds, RequestCallback<Boolean> callback);

    ApiRequest<Boolean> removeMachinesFromInstallTask(Long installId, Long[] machineIds, RequestCallback<Boolean> callback);

    ApiRequest<Boolean> setInstallTaskMachines(Long installId, Long[] machineIds, RequestCallback<Boolean> callback);

    ApiRequest<Boolean> putMachineNotes(Long machineId, String notes, RequestCallback<Boolean> callback);

    ApiRequest<DeviceList> getRunningProcesses(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback);

    ApiRequest<DeviceList> getCustomFields(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback);

    ApiRequest<DeviceList> getUploadedFiles(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback);

    ApiRequest<Boolean> addManagedInstallMachines(Long installId, Long[] machineIds, RequestCallback<Boolean> callback);

    ApiRequest<Boolean> removeManagedInstallMachines(Long installId, Long[] machineIds, RequestCallback<Boolean> callback);

    /** Machines a script runs on; machineId -1 = all. */
    ApiRequest<ObjectList> requestScriptMachines(Long scriptId, Long machineId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<ObjectList> callback);

    /** Runs a script on the machines; the result is the number of machines. */
    ApiRequest<Integer> createRequest(Long scriptId, List<Long> machineIds, RequestCallback<Integer> callback);

    /** A new ticket of a queue from the queue's template for the pattern. */
    ApiRequest<Ticket2> loadTemplate(Long queueId, Long patternId, RequestCallback<Ticket2> callback);

    /** Links another ticket to a ticket; the result is the linked ticket's id. */
    ApiRequest<Long> linkTicket(Long ticketId, Long linkedTicketId, RequestCallback<Long> callback);

    /** Saves the ticket's pending work item (app.model2.ScheduleItem). */
    ApiRequest<Void> saveTicketWorkflow(long ticketId, Object workflow, RequestCallback<Void> callback);

    /**
     * Only a second name: forwards the same three arguments to saveTicketWorkflow and returns its
     * request as is.
     */
    default ApiRequest<Void> updateTicketWorkflow(long ticketId, Object workflow, RequestCallback<Void> callback) {
        return saveTicketWorkflow(ticketId, workflow, callback);
    }

    ApiRequest<NodeListRemote> fetchWorkItems(Long ticketId, RequestCallback<NodeListRemote> callback);

    /**
     * ownersRequest, submittersRequest and approversRequest share this signature, each paging a
     * ResultHolder for one queue id.
     */
    ApiRequest<ResultHolder> ownersRequest(int offset, int limit, Long queueId, RequestCallback<ResultHolder> callback);

    ApiRequest<ResultHolder> submittersRequest(int offset, int limit, Long queueId, RequestCallback<ResultHolder> callback);

    ApiRequest<ResultHolder> approversRequest(int offset, int limit, Long queueId, RequestCallback<ResultHolder> callback);

    /**
     * Overload resolution picks this form when an article id and a KnowledgeBaseArticle.Attachment
     * are passed.
     */
    String getAttachmentPreviewUrl(Long articleId, KnowledgeBaseArticle.Attachment attachment);

    /** Ticket counts (my tickets, submissions, unassigned, all, recent within the hours, closed, approvals) of a queue (0 = all). */
    ApiRequest<model.TicketStatistics> getTicketStatisticsByAge(int horizonHours, long queueId, RequestCallback<model.TicketStatistics> callback);

    /** getTicketStatisticsByAge for the home screen (TicketStatistics is a DashboardTicketSummary). */
    default ApiRequest<app.model2.DashboardTicketSummary> requestTicketCounts(int horizonHours, long queueId, RequestCallback<app.model2.DashboardTicketSummary> callback) {
        // The raw casts check nothing at run time because generic types are erased; the callback
        // receives whatever getTicketStatisticsByAge produces, typed as a DashboardTicketSummary.
        return (ApiRequest) getTicketStatisticsByAge(horizonHours, queueId, (RequestCallback) callback);
    }

    /** Whether the session is still logged in (isReady). */
    default boolean hasValidSession() {
        // Holds no state of its own, so it is exactly as current as isReady.
        return isReady();
    }

    /** The HTTP client of the logged-in session (cookies, CSRF token). */
    app.net.HttpClient getLoginClient();

    /** Assets whose type has barcode tags. */
    ApiRequest<NodeList> getAssetSummariesWithBarcodeSupport(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<NodeList> callback);

    /** License assets of a software title (getAssetSummariesForId). */
    default ApiRequest<NodeList> fetchSoftwareAssets(int offset, int limit, long softwareId, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<NodeList> callback) {
        // Moves softwareId from third position into the groupId slot after sortDir; the other
        // arguments keep their meaning.
        return getAssetSummariesForId(offset, limit, filterKey, filterValue, sortKey, sortDir, softwareId, callback);
    }

    /** Assets assigned to a user (getLinkedAssetSummaries). */
    default ApiRequest<NodeList> getAssetsByAssignedUser(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, long userId, RequestCallback<NodeList> callback) {
        // userId fills the third, groupId slot of getLinkedAssetSummaries, so the filter and sort
        // strings shift to follow it.
        return getLinkedAssetSummaries(offset, limit, userId, filterKey, filterValue, sortKey, sortDir, callback);
    }

    /** Archives an asset with the reason (setAssetReason). */
    default ApiRequest<Boolean> archiveAsset(Long assetId, String reason, RequestCallback<Boolean> callback) {
        // Does not call the two-argument archiveAsset; the reason reaches the server only through
        // setAssetReason.
        return setAssetReason(assetId, reason, callback);
    }

    /** The asset of a scanned barcode (findAssetByBarcode; prependZeros also matches "0" + barcode). */
    default ApiRequest<Asset> createBarcodeQuery(String barcode, boolean prependZeros, boolean finalRetry, RequestCallback<Asset> callback) {
        // Fills the target by position: prependZeros becomes exact and finalRetry becomes
        // archived.
        return findAssetByBarcode(barcode, prependZeros, finalRetry, callback);
    }

    /** Machines by the screens' parameters (getObjectsFiltered). */
    default ApiRequest<ObjectList> listMachines(int offset, int limit, Map<String, String> filters, String sortKey, String sortDir, RequestCallback<ObjectList> callback) {
        // The filters map and sort pair pass through with no change.
        return getObjectsFiltered(offset, limit, filters, sortKey, sortDir, callback);
    }

    /** A page of ticket summaries (getTicketSummaries). */
    default ApiRequest<TicketResult> ticketListRequest(SessionData session, int offset, int limit, int sortOffset, String filterKey, String filterValue, String sortKey, String sortDir, List<TicketSettings.Status2> statuses, RequestCallback<TicketResult> callback) {
        // Argument order matches getTicketSummaries exactly, so this adds only a name.
        return getTicketSummaries(session, offset, limit, sortOffset, filterKey, filterValue, sortKey, sortDir, statuses, callback);
    }
}
