/*
 * Talks to an appliance's REST API: it assembles request URIs from a path plus filtering, shaping,
 * sorting and paging query parameters, sends them through getLoginClient or getHttpClient, and
 * turns the JSON replies into model objects. Most public methods only package their arguments into
 * an ApiRequest subclass, or into a ServiceCallRequest through call with a parser lambda, so the
 * network work happens when that request runs. The static helpers and the fetch methods instead
 * send requests at once and return parsed results. Many branches pick endpoints by the API level
 * kept in K1MobileApplication.dataStore.retries, the value getApiVersion returns, so that shared
 * state must be set before requests run.
 */
package app.api;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.Triple;
import kotlin.Pair;
import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import helpers.JsonArrays;
import helpers.RequestLogging;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.callback.RequestCallback;
import ssl.CertificateInfo;
import app.model.BaseEntity;
import app.model.Device;
import app.model2.EntityList;
import app.model.TextHelper;
import app.error.RequestException;
import kotlin.jvm.internal.Intrinsics;
import app.ticket.support.RequestLog;
import app.model2.AgentSettings;
import model.ApplianceInfo;
import app.model2.Asset;
import app.model2.AssetStatus;
import app.model2.AssetType;
import app.model2.AssetTypeCatalog;
import app.model2.Barcode;
import app.model2.BitmapItem;
import app.model2.CounterStats;
import app.model2.DashboardSummary;
import app.model2.ImageRecord;
import app.model2.InventoryReport;
import app.model2.ItemList;
import model.LinkInfo;
import app.model2.NamedSetting;
import app.model2.NodeList;
import app.api.PageSizeSetter;
import app.model2.AlertSeverities;
import app.model2.PatternCache;
import app.model2.PatternFilter;
import app.model2.ResultHolder;
import model.SettingsParserResult;
import app.model2.Ticket2;
import app.model2.TicketSettings;
import model.TicketStatistics;
import app.model2.UserInfo;
import app.net.HttpResponse;
import app.json.JsonParsers;
import request.ApiRequest;
import kotlinx.coroutines.CoroutineScope;
import app.util.AppUtils;
import app.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.ranges.LongRange;
import kotlin.ranges.LongProgression;
import app.model2.TicketResult;
import app.model2.Ticket;
import app.model2.RecordCache;
import app.model.DeviceList;
import app.model2.MachineInventory;
import app.util.UriStreams;
import app.model2.FilterSettings;

/**
 * Inherits scheme, serverHost, mode, cacheEnabled, loggedIn and the URI and parameter helpers
 * (buildPath, buildUri2, appendParam, appendPaging, addSortingParameter, describeResponseError)
 * from ServerApi; the methods here build on those, and failed replies are logged to
 * RequestLog.instance and raised as RequestException with describeResponseError's text.
 */
public final class KaceApiClient extends ServerApi {
    /**
     * Set only by storeLoginIntent, which keeps the whole login intent here before reading its
     * two-factor extras into new settings.
     */
    public Intent intent;
    /**
     * Each runner made by createTaskRunner is added here through a WeakReference, so this list
     * tracks runners without keeping them reachable.
     */
    public List<WeakReference<NetworkTaskRunner>> weakListeners = new ArrayList<>();

    /**
     * Builds the URI of one page of ticket summaries in one of two shapes chosen by silex. With
     * silex, every restriction becomes a clause of a single comma-joined filtering parameter,
     * followed by shaping and sorting; without it, each restriction is its own query parameter
     * (status_id, status or ticketState, submitter, owner, queue, searchString, sortBy). The
     * session supplies the optional restrictions, and a null session leaves them all out. On the
     * silex path without a status id, statuses may be fetched over the network by
     * getStatusFilterIds.
     */
    public static final Uri buildTicketsUri(KaceApiClient client, boolean silex, SessionData session, int filter,
            int start, int limit, String searchDomain, String searchQuery, String sortBy, String sortDir,
            List statuses) throws JSONException {
        // Every session-derived value is null when session is null, so each check below simply
        // skips its restriction in that case.
        Long l = session != null ? session.statusId : null;
        Integer num = session != null ? session.modifiedWithinHours : null;
        Long l2 = session != null ? session.submitterId : null;
        Long l3 = session != null ? session.ownerId : null;
        long[] jArr = session != null ? session.ticketIds : null;
        String str5 = session != null ? session.submitterName : null;
        String str6 = session != null ? session.ownerName : null;
        Uri.Builder builder;
        if (silex) {
            // The path is "/api" followed by ticketsUrl(true); the clauses gathered in arrayList
            // are only joined into the filtering parameter once all restrictions have been looked
            // at.
            builder = client.buildPath(new StringBuilder("/api")
                    .append(client.ticketsUrl(Boolean.valueOf(silex))).toString());
            Long l4 = session != null ? session.queueId : null;
            Long l5 = session != null ? session.approverId : null;
            ArrayList arrayList = new ArrayList();
            if (l4 != null) {
                // Each clause has the form "<field> <operator> <value>"; for queue 3 this adds
                // "hd_queue_id eq 3".
                arrayList.add("hd_queue_id eq " + l4);
            }
            // A submitter id wins over a submitter name; the name is only used when no id is set
            // and the name is non-empty.
            if (l2 != null) {
                StringBuilder submitterFilter = new StringBuilder();
                submitterFilter.append("submitter.id eq ");
                submitterFilter.append(l2);
                arrayList.add(submitterFilter.toString());
            } else if (str5 != null && str5.length() > 0) {
                arrayList.add(new StringBuilder("submitter.user_name eq ").append(str5).toString());
            }
            if (l5 != null) {
                arrayList.add("approval.id eq " + l5);
            }
            // An explicit status id replaces the filter bits entirely. Without one,
            // buildOpenTicketsFilter turns the bits into a "status.id in" clause over the ids of
            // matching statuses, and it returns null, adding nothing, when filter selects no known
            // state.
            if (l != null) {
                arrayList.add("status.id eq " + l);
            } else {
                // getStatusFilterIds returns the given statuses unchanged; when statuses is null
                // it first reads every queue's statuses from the server.
                String openTicketsFilter = client.buildOpenTicketsFilter(filter, client.getStatusFilterIds(statuses));
                if (openTicketsFilter != null) {
                    arrayList.add(openTicketsFilter);
                }
            }
            // Limits to tickets modified in the last num hours. Calendar field 10 is
            // Calendar.HOUR, so with num 24 at 10:00 the cutoff is 10:00 the day before, sent as
            // "modified gt <server date>" through DateUtils.formatServerDate.
            if (num != null) {
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(10, -num.intValue());
                Date time = calendar.getTime();
                arrayList.add(new StringBuilder("modified gt ").append(DateUtils.formatServerDate(time))
                        .toString());
            }
            // Ticket ids are joined with semicolons, the list separator inside one clause: ids {5,
            // 9} give "id in 5;9". The limit -1 passed to joinToString means the list is never
            // truncated.
            if (jArr != null) {
                ArrayList arrayList2 = new ArrayList(jArr.length);
                int length = jArr.length;
                for (int i = 0; i < length; i++) {
                    arrayList2.add(String.valueOf(jArr[i]));
                }
                arrayList.add("id in " + CollectionsKt.joinToString(arrayList2, ";", "", "", -1, "...", null));
            }
            // The owner name and the owner id can both yield a clause; the name clause is added
            // whenever the name is non-empty.
            if (str6 != null && str6.length() > 0) {
                arrayList.add("owner.user_name eq " + str6);
            }
            // An owner id of 0 asks for tickets without an owner and yields "owner.id nex". A
            // positive id, checked against the range 1..Long.MAX_VALUE, yields "owner.id eq <id>";
            // a null or negative id adds no owner clause.
            if (l3 == null || l3.longValue() != 0L) {
                LongProgression validIds = new LongRange(1L, Long.MAX_VALUE);
                if (l3 != null) {
                    long ownerId = l3;
                    if (1L <= ownerId && ownerId <= validIds.getLast()) {
                        arrayList.add("owner.id eq " + l3);
                    }
                }
            } else {
                arrayList.add("owner.id nex");
            }
            // The search domain picks field and operator: searchDomain "title" with query "vpn"
            // gives "title co vpn", "ticketIDs" gives "id in <query>", and an unknown domain
            // searches all fields with "* co". searchDomain must be non-null whenever a query is
            // given, because a switch on a null String throws NullPointerException.
            if (searchQuery != null && searchQuery.length() > 0) {
                String searchFilter;
                if (searchQuery.length() == 0) {
                    searchFilter = null;
                } else {
                    StringBuilder filterBuilder = new StringBuilder();
                    String fieldPrefix;
                    switch (searchDomain) {
                        case "submitters":
                            fieldPrefix = "submitter.full_name co ";
                            break;
                        case "owners":
                            fieldPrefix = "owner.full_name co ";
                            break;
                        case "ticketIDs":
                            fieldPrefix = "id in ";
                            break;
                        case "title":
                            fieldPrefix = "title co ";
                            break;
                        default:
                            fieldPrefix = "* co ";
                            break;
                    }
                    searchFilter = filterBuilder.append(fieldPrefix).append(searchQuery).toString();
                }
                arrayList.add(searchFilter);
            }
            // All clauses go into one parameter separated by commas, for example "hd_queue_id eq
            // 3,status.id eq 7", in the order they were added above.
            client.appendParam(builder, "filtering", CollectionsKt.joinToString(arrayList, ",", "", "", -1, "...", null));
            AgentSettings agentSettings = K1MobileApplication.dataStore;
            // The API level defaults to 0 when dataStore is null. Shaping asks for "hd_ticket all"
            // only when a queue id is set and the level is at least 14, and for "regular"
            // otherwise; status, owner, submitter, priority and service_status are always
            // requested limited.
            int version = agentSettings != null ? agentSettings.retries : 0;
            client.addShapingParameter(builder, "shaping", "hd_ticket " + ((session != null ? session.queueId : null) != null && version >= 14 ? "all" : "regular ") + ",status limited,owner limited,submitter limited,priority limited,service_status limited", silex);
            client.addSortingParameter(builder, sortBy, sortDir);
        } else {
            // Without silex, a set modifiedWithinHours switches the path to /api/tickets/new
            // instead of adding a time clause; the hour count itself is not sent on this path.
            if (num != null) {
                builder = client.buildPath("/api/tickets/new");
            } else {
                builder = client.buildPath(new StringBuilder("/api")
                        .append(client.ticketsUrl(Boolean.valueOf(silex))).toString());
            }
            // A non-zero status id is sent as status_id; otherwise filter's bits decide the state
            // parameter. Below level 3, read here from sessionStore's cached settings rather than
            // dataStore, the only option is status=excludeClosed, sent when bit 2 (closed) is
            // clear. From level 3, bits 1, 2 and 4 map to opened, closed and stalled, so filter 5
            // sends ticketState=opened,stalled, and no bit sends nothing.
            if (l != null && l.longValue() != 0L) {
                builder.appendQueryParameter("status_id", l.toString());
            } else if (filter != 0) {
                if (K1MobileApplication.sessionStore.getCachedAgentSettings().retries < 3) {
                    if ((filter & 2) != 2) {
                        client.appendParam(builder, "status", "excludeClosed");
                    }
                } else {
                    ArrayList arrayList3 = new ArrayList();
                    if ((filter & 1) == 1) {
                        arrayList3.add("opened");
                    }
                    if ((filter & 2) == 2) {
                        arrayList3.add("closed");
                    }
                    if ((filter & 4) == 4) {
                        arrayList3.add("stalled");
                    }
                    if (!arrayList3.isEmpty()) {
                        client.appendParam(builder, "ticketState", TextUtils.join(",", arrayList3));
                    }
                }
            }
            // When the submitter id is the logged-in user's id (dataStore.credentials.id) the
            // server is sent "me"; otherwise the submitter name is sent if present. dataStore and
            // its credentials must be set whenever a submitter id is given, since they are read
            // without a check.
            if (l2 != null && l2.longValue() == K1MobileApplication.dataStore.credentials.id) {
                builder.appendQueryParameter("submitter", "me");
            } else if (str5 != null) {
                builder.appendQueryParameter("submitter", str5);
            }
            // The same rule holds for the owner: the current user becomes "me", another owner is
            // sent by name, and an owner id alone for someone else sends no owner parameter.
            if (l3 != null && l3.longValue() == K1MobileApplication.dataStore.credentials.id) {
                builder.appendQueryParameter("owner", "me");
            } else if (str6 != null) {
                builder.appendQueryParameter("owner", str6);
            }
            Long queueId;
            // A null session or queue id is sent as queue 0 through setQueueParameter.
            if (session == null || (queueId = session.queueId) == null) {
                queueId = 0L;
            }
            client.setQueueParameter(builder, queueId);
            client.appendPaging(builder, start, limit, Boolean.FALSE);
            client.appendParam(builder, "searchString", searchQuery);
            // sortDir is only appended when appendParam reports that it appended sortBy, so a
            // direction never goes out without a field.
            if (client.appendParam(builder, "sortBy", sortBy)) {
                client.appendParam(builder, "sortDir", sortDir);
            }
        }
        client.appendPaging(builder, start, limit, silex);
        return builder.build();
    }

    /**
     * Fetches one page of assets: it adds paging, an archive clause, a search clause and sorting
     * to the given builder, issues a GET without timeout, and parses the reply together with the
     * asset type catalog. The filters list belongs to the caller and is extended in place. A
     * non-200 status, or a reply without a JSON object, is logged under operation and raised as
     * RequestException.
     */
    public static final NodeList fetchTicketPage(KaceApiClient client, Uri.Builder builder, int start, int limit,
            ArrayList filters, String search, String sortBy, String sortDir, String operation)
            throws RequestException, JSONException {
        // Paging is added with the newApi flag false, before the filter clauses are joined into
        // one parameter.
        client.appendPaging(builder, start, limit, Boolean.FALSE);
        // From API level 6, assets whose archive state is COMPLETED or PENDING are left out; the
        // semicolon separates the two values inside one clause.
        if (K1MobileApplication.dataStore.retries >= 6) {
            filters.add("archive nin COMPLETED;PENDING");
        }
        // A non-empty search becomes a match on any field: with filters ["asset_type_id eq 5"],
        // level 6 and search "hp" the parameter is "asset_type_id eq 5,archive nin
        // COMPLETED;PENDING,* co hp".
        if (search != null && search.length() > 0) {
            filters.add("* co " + search);
        }
        client.appendParam(builder, "filtering", TextUtils.join(",", filters));
        // Sorting is only added when a field is given, and a null direction becomes "asc".
        if (sortBy != null) {
            client.addSortingParameter(builder, sortBy, sortDir == null ? "asc" : sortDir);
        }
        HttpResponse response = client.getLoginClient().getNoTimeout(builder.build());
        if (response.statusCode == 200 && response.json != null) {
            // Parsing needs the asset types, so a successful page triggers more requests through
            // fetchAssetTypes(false), which throws rather than returning an empty catalog when
            // they fail.
            AssetTypeCatalog assetTypeCatalog = client.fetchAssetTypes(false);
            NodeList parseAssetPage = JsonParsers.parseAssetPage(response.json, start, assetTypeCatalog);
            // Success is logged with the request URI only after parsing, so a JSONException from
            // the parser escapes without a log entry.
            RequestLogging.logRequest(builder, "builder.build().toString()", RequestLog.instance, operation, "get");
            return parseAssetPage;
        }
        String uri = builder.build().toString();
        RequestLog.instance.logResponse(operation, "get", uri, response);
        throw new RequestException(client.describeResponseError(response));
    }

    /**
     * Reads one page of list items from the prepared builder into a SettingsParserResult.
     * managedInstalls selects both the reply layout and the per-item mapper: the "MIs" array with
     * its total in "Count" and LowercaseKeysMapper, or the "values" array with "totalCount" and
     * JsonToResultMapper. The offset is the reply's "start" and falls back to the requested start.
     * A missing array makes getJSONArray throw JSONException; a failed status is logged and raised
     * as RequestException.
     */
    public static final SettingsParserResult fetchItemsPage(KaceApiClient client, Uri.Builder builder,
            boolean managedInstalls, int start, String operation) throws RequestException, JSONException {
        HttpResponse response = client.getLoginClient().getNoTimeout(builder.build());
        if (response.statusCode == 200) {
            JSONObject json = response.json;
            if (json != null) {
                SettingsParserResult result = new SettingsParserResult();
                Function1 mapper;
                String key;
                if (managedInstalls) {
                    mapper = LowercaseKeysMapper.INSTANCE;
                    key = "MIs";
                } else {
                    mapper = JsonToResultMapper.INSTANCE;
                    key = "values";
                }
                // countKey is true only for the "MIs" layout and selects "Count" over
                // "totalCount"; a missing count field reads as 0 through optInt.
                boolean countKey = !Intrinsics.areEqual(key, "values");
                result.offset = json.optInt("start", start);
                result.total = json.optInt(countKey ? "Count" : "totalCount");
                JSONArray itemsArray = json.getJSONArray(key);
                ArrayList jsonItems = JsonArrays.newList(itemsArray, "json.getJSONArray(key)");
                int length = itemsArray.length();
                // collects every object of the array into the list
                for (int i = 0; i < length; i = JsonArrays.addNext(itemsArray, i, jsonItems, i, 1)) {}
                // Each collected JSON object is passed through the chosen mapper, so items keeps
                // the reply's order and length.
                ArrayList items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(jsonItems, 10));
                for (Object item : jsonItems) {
                    items.add(mapper.invoke(item));
                }
                result.items = items;
                RequestLogging.logRequest(builder, "builder.build().toString()", RequestLog.instance, operation, "get");
                return result;
            }
        }
        String uri = builder.build().toString();
        RequestLog.instance.logResponse(operation, "get", uri, response);
        throw new RequestException(client.describeResponseError(response));
    }

    /**
     * Writes the filtering parameter from the given clauses plus an optional search clause. A "*
     * co <text>" clause is added only when str is exactly "searchString" and str2 is non-empty;
     * empty strings are then dropped. With list ["a eq 1", ""], str "searchString" and str2 "x"
     * the parameter becomes "a eq 1,* co x". Elements of list must be Strings, and str2 must be
     * non-null whenever str is "searchString".
     */
    public static final void applySearchFilter(KaceApiClient client, Uri.Builder builder, List list, String str,
            String str2) {
        String searchFilter = Intrinsics.areEqual(str, "searchString") && str2.length() > 0
                ? ("* co " + str2) : "";
        ArrayList arrayList = new ArrayList(list.size() + 1);
        arrayList.addAll(list);
        arrayList.add(searchFilter);
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            if (((String) obj).length() > 0) {
                arrayList2.add(obj);
            }
        }
        client.appendParam(builder, "filtering", CollectionsKt.joinToString(arrayList2, ",", "", "", -1, "...", null));
    }

    /**
     * Loads one asset. Below API level 5 it reads the flat /api/asset/<id> reply with upper-case
     * keys; from level 5 it reads the first entry of "Assets" from /api/asset/assets/<id> with a
     * shaping list that grows with the level, and adds the asset's barcodes when its type has
     * barcode tags. Anything but a 200 reply with a JSON object is logged as getAsset and raised
     * as RequestException.
     */
    public static final Asset fetchAsset(KaceApiClient client, long assetId, AssetTypeCatalog assetTypeCatalog)
            throws RequestException, JSONException {
        int version = K1MobileApplication.dataStore.retries;
        Uri uri;
        if (version < 5) {
            uri = client.buildUri2("/api/asset/" + assetId);
        } else {
            // The shaping list depends on the level: at 5 to 7 only "owner limited"; at 8 or 9
            // also "archive_asset_device limited"; from 10 the order is owner, asset_status,
            // archive_asset_device, joined by commas into one parameter.
            ArrayList shaping = new ArrayList(2);
            shaping.add("owner limited");
            if (version >= 10) {
                shaping.add("asset_status limited");
            }
            if (version >= 8) {
                shaping.add("archive_asset_device limited");
            }
            Uri.Builder builder = client.buildPath("/api/asset/assets/" + assetId);
            client.appendParam(builder, "shaping", TextUtils.join(",", shaping));
            uri = builder.build();
        }
        HttpResponse response = client.getLoginClient().get2(uri, null);
        if (response.statusCode == 200) {
            JSONObject json = response.json;
            if (json != null) {
                Asset asset;
                if (version < 5) {
                    // The old reply carries every field at the top level, and getLong or getString
                    // throws JSONException when any of them is missing; created and modified
                    // become display text through formatDisplayDate.
                    asset = new Asset();
                    asset.id = json.getLong("ID");
                    asset.displayName = json.getString("NAME");
                    asset.assetTypeId = json.getLong("ASSET_TYPE_ID");
                    asset.assetTypeName = json.getString("ASSET_TYPE_NAME");
                    asset.modified = DateUtils.formatDisplayDate(json.getString("MODIFIED"), true);
                    asset.created = DateUtils.formatDisplayDate(json.getString("CREATED"), true);
                } else {
                    // Only the first asset of the array is used; an empty array makes
                    // getJSONObject(0) throw JSONException.
                    JSONObject assetJson = json.getJSONArray("Assets").getJSONObject(0);
                    asset = Asset.AssetFactory.fromJson(assetJson, assetTypeCatalog);
                    AssetType assetType = asset.assetType;
                    // A null asset type counts as having no barcode tags. fetchBarcodes is a
                    // separate request whose failure fails the whole asset load.
                    if (assetType != null ? assetType.hasBarcodeTags() : false) {
                        asset.barcodes.addAll(client.fetchBarcodes(asset.id));
                    }
                    RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getAsset", "get");
                }
                return asset;
            }
        }
        String uri2 = uri.toString();
        RequestLog.instance.logResponse("getAsset", "get", uri2, response);
        throw new RequestException(client.describeResponseError(response));
    }

    /**
     * Lists the ticket patterns of a queue, with forCreate adding filterOptions=forCreate to the
     * path string. Each pattern object is read leniently: the id may be a Long, an Integer or a
     * numeric String, the name defaults to "", and is_default counts only as a non-zero Integer. A
     * non-200 reply is logged and thrown; a 200 reply must carry a JSON object with a "Patterns"
     * array.
     */
    public static final List fetchTicketPatterns(KaceApiClient client, long queueId, boolean forCreate)
            throws RequestException, JSONException {
        Uri uri = client.buildUri2(new StringBuilder().append("/api/service_desk/queues/").append(queueId)
                .append("/patterns").append(forCreate ? "?filterOptions=forCreate" : "").toString());
        HttpResponse response = client.getLoginClient().getNoTimeout(uri);
        if (response.statusCode == 200) {
            JSONArray patternsArray = response.json.getJSONArray("Patterns");
            ArrayList jsonPatterns = JsonArrays.newList(patternsArray, "res.getJson().getJSONArray(\"Patterns\")");
            int length = patternsArray.length();
            // collects every object of the array into the list
            for (int i = 0; i < length; i = JsonArrays.addNext(patternsArray, i, jsonPatterns, i, 1)) {}
            ArrayList patterns = new ArrayList();
            for (JSONObject json : (ArrayList<JSONObject>) jsonPatterns) {
                PatternFilter pattern = new PatternFilter();
                LinkedHashMap map = new LinkedHashMap();
                // Copying the keys into a map lets each field be type-checked with instanceof,
                // instead of a typed getter that would throw on a mismatch.
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.get(key);
                    map.put(key, value);
                }
                Object idValue = map.get("id");
                Long longId = idValue instanceof Long ? (Long) idValue : null;
                long id = 0L;
                // The labelled block settles the id in one pass: an Integer or a String value
                // breaks out early, and only a Long reaches the final assignment. "42" gives 42,
                // while "abc", a missing key or any other type leaves 0.
                parseId: {
                    if (longId == null) {
                        Integer intId = idValue instanceof Integer ? (Integer) idValue : null;
                        if (intId != null) {
                            id = intId.intValue();
                            break parseId;
                        }
                        String textId = idValue instanceof String ? (String) idValue : null;
                        if (textId != null) {
                            Long parsedId = StringsKt.toLongOrNull(textId);
                            if (parsedId != null) {
                                id = parsedId;
                            }
                            break parseId;
                        }
                    }
                    if (longId != null) {
                        id = longId;
                    }
                }
                pattern.id = id;
                Object nameValue = map.get("template_name");
                String name = nameValue instanceof String ? (String) nameValue : null;
                if (name == null) {
                    name = "";
                }
                pattern.displayName = name;
                // Only an Integer value is accepted, so 1 reads as default, while a JSON boolean
                // or a missing key reads as false.
                Object defaultValue = map.get("is_default");
                Integer isDefault = defaultValue instanceof Integer ? (Integer) defaultValue : null;
                pattern.isDefault = (isDefault != null ? isDefault.intValue() : 0) != 0;
                patterns.add(pattern);
            }
            return patterns;
        }
        String uri2 = uri.toString();
        RequestLog.instance.logResponse("getTicketPatterns", "get", uri2, response);
        throw new RequestException(client.describeResponseError(response));
    }

    /**
     * Reads a device list from an already built URI. The entries may arrive as a top-level JSON
     * array or under key inside an object, and the top-level array is tried first. total comes
     * from the object's "Count" when there is an object and otherwise from the number of entries,
     * and offset is copied from the caller. With no usable array, or a non-200 reply, the reply is
     * logged and a RequestException is thrown.
     */
    public static final DeviceList fetchInstalledPatches(KaceApiClient client, boolean z, int offset, String key,
            Uri uri) throws RequestException {
        HttpResponse response = client.getLoginClient().get2(uri, null);
        if (response.statusCode == 200) {
            JSONArray entriesArray = response.jsonArray;
            // response.json is dereferenced here, so a 200 reply must carry either a JSON array or
            // a JSON object.
            if (entriesArray == null) {
                entriesArray = response.json.optJSONArray(key);
            }
            if (entriesArray != null) {
                DeviceList entityList = new DeviceList();
                ArrayList jsonDevices = new ArrayList();
                int length = entriesArray.length();
                // collects every object of the array into the list
                for (int i = 0; i < length; i = JsonArrays.addNext(entriesArray, i, jsonDevices, i, 1)) {}
                // Each object becomes a Device through Device.fromJson, keeping the reply's order.
                ArrayList<Device> devices = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(jsonDevices, 10));
                for (JSONObject object : (ArrayList<JSONObject>) jsonDevices) {
                    devices.add(Device.fromJson(object));
                }
                entityList.items = devices;
                JSONObject json = response.json;
                entityList.total = json != null ? json.optInt("Count") : devices.size();
                entityList.offset = offset;
                return entityList;
            }
        }
        String uri2 = uri.toString();
        RequestLog.instance.logResponse("getMachineInstalledPatches", "get", uri2, response);
        throw new RequestException(client.describeResponseError(response));
    }

    /**
     * Reads a page of users in one of three reply layouts. With lowercaseKeys and an object reply,
     * keys are lower-cased first so "Count" and "Users" are found whatever their case; otherwise
     * an object goes to parseUserPage and a bare array to parseUserArray. A reply with neither
     * throws "Invalid response from server" without logging, and a non-200 status is logged under
     * operation and thrown.
     */
    public static final ResultHolder fetchUsers(KaceApiClient client, Uri.Builder builder, String operation,
            boolean lowercaseKeys) throws RequestException, JSONException {
        HttpResponse response = client.getLoginClient().getNoTimeout(builder.build());
        if (response.statusCode == 200) {
            JSONObject json = response.json;
            ResultHolder page;
            if (lowercaseKeys && json != null) {
                page = new ResultHolder();
                LinkedHashMap map = new LinkedHashMap();
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Locale.US is passed so the lower-casing of keys does not follow the device
                    // language, where locale rules can map letters such as "I" differently.
                    Locale locale = Locale.US;
                    map.put(TextHelper.toLowerCaseChecked(locale, "US", key, locale,
                                    "this as java.lang.String).toLowerCase(locale)"), json.get(key));
                }
                int index = 0;
                page.offset = 0;
                Object countValue = map.get("count");
                JSONArray usersArray = null;
                Integer countInt = countValue instanceof Integer ? (Integer) countValue : null;
                int count;
                // The count is accepted as an Integer or a numeric String: 12 or "12" give 12,
                // while "twelve", a missing key or any other type give 0.
                parseCount: {
                    if (countInt == null) {
                        String countText = countValue instanceof String ? (String) countValue : null;
                        if (countText != null) {
                            Integer parsedCount = StringsKt.toIntOrNull(countText);
                            if (parsedCount != null) {
                                count = parsedCount;
                                break parseCount;
                            }
                            count = 0;
                            break parseCount;
                        }
                    }
                    if (countInt != null) {
                        count = countInt;
                    } else {
                        count = 0;
                    }
                }
                page.total = count;
                Object usersValue = map.get("users");
                if (usersValue instanceof JSONArray) {
                    usersArray = (JSONArray) usersValue;
                }
                // Without a "users" array the page keeps its default items; only offset 0 and
                // total are set.
                if (usersArray != null) {
                    ArrayList jsonUsers = new ArrayList();
                    int length = usersArray.length();
                    // collects every object of the array into the list
                    for (; index < length; index = JsonArrays.addNext(usersArray, index, jsonUsers, index, 1)) {}
                    ArrayList<UserInfo> users = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(jsonUsers, 10));
                    for (JSONObject object : (ArrayList<JSONObject>) jsonUsers) {
                        users.add(UserInfo.Parser.parse(object));
                    }
                    page.items = users;
                }
            } else if (json != null) {
                page = JsonParsers.parseUserPage(json);
            } else {
                JSONArray jsonArray = response.jsonArray;
                if (jsonArray == null) {
                    throw new RequestException("Invalid response from server");
                }
                page = JsonParsers.parseUserArray(jsonArray);
            }
            RequestLogging.logRequest(builder, "builder.build().toString()", RequestLog.instance, operation, "get");
            return page;
        }
        String uri = builder.build().toString();
        RequestLog.instance.logResponse(operation, "get", uri, response);
        throw new RequestException(client.describeResponseError(response));
    }

    /**
     * Turns an already received ticket reply into a Ticket2. With silex the ticket is the first of
     * "Tickets", and a second request asks the owned_queues list for the ticket's queue. Without
     * silex, every related ticket id listed in RELATED_IDS costs one more GET, issued one after
     * another before the detail is parsed. A non-200 status or a reply without an object is logged
     * under operation and thrown.
     */
    public static final Ticket2 fetchTicket(KaceApiClient client, HttpResponse response, boolean silex,
            String operation, Uri uri) throws RequestException, JSONException {
        if (response.statusCode == 200) {
            JSONObject json = response.json;
            if (json != null) {
                boolean ownsQueue = true;
                Ticket2 ticket;
                if (silex) {
                    JSONArray array = json.optJSONArray("Tickets");
                    // A missing or empty Tickets array is raised as "Unexpected response" without
                    // logging.
                    if (array == null || array.length() <= 0) {
                        throw new RequestException("Unexpected response");
                    }
                    JSONObject object = array.getJSONObject(0);
                    ticket = Ticket2.TicketParser.fromJson(object);
                    long queueId = ticket.hdQueueId;
                    Uri.Builder buildPath = client.buildPath("/api/service_desk/queues");
                    client.appendParam(buildPath, "filterOptions", "owned_queues");
                    client.appendParam(buildPath, "filtering", "id eq " + queueId);
                    // ownersOnlyEnabled ends up true only when the owned-queues query for this
                    // queue id answers 200 with a non-empty "Queues" array; any failure there
                    // lowers the flag instead of failing the load.
                    HttpResponse queueResponse = client.getLoginClient().getNoTimeout(buildPath.build());
                    JSONObject queueJson;
                    JSONArray queues;
                    if (queueResponse.statusCode != 200 || (queueJson = queueResponse.json) == null
                            || (queues = queueJson.optJSONArray("Queues")) == null || queues.length() <= 0) {
                        ownsQueue = false;
                    }
                    ticket.ownersOnlyEnabled = ownsQueue;
                } else {
                    String string = json.getString("RELATED_IDS");
                    // RELATED_IDS is a comma list: " 12, ,15" splits into three parts, and
                    // trimming and dropping blanks leaves "12" and "15".
                    Iterable parts = StringsKt.split(string, new char[]{','}, false, 0);
                    ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
                    for (String part : (Iterable<String>) parts) {
                        trimmed.add(StringsKt.trim((CharSequence) part).toString());
                    }
                    ArrayList relatedIds = new ArrayList();
                    for (Object element : trimmed) {
                        if (((String) element).length() > 0) {
                            relatedIds.add(element);
                        }
                    }
                    ArrayList responses = new ArrayList(CollectionsKt.collectionSizeOrDefault(relatedIds, 10));
                    // Each related id becomes one request to "/api/" plus ticketsUrl(false) with a
                    // ticket parameter, so n related ids cost n requests.
                    for (String relatedId : (ArrayList<String>) relatedIds) {
                        Uri.Builder builder = client.buildPath(new StringBuilder("/api/")
                                .append(client.ticketsUrl(Boolean.FALSE)).toString());
                        builder.appendQueryParameter("ticket", relatedId);
                        responses.add(client.getLoginClient().getNoTimeout(builder.build()));
                    }
                    // Related tickets whose request fails or returns no array are silently left
                    // out of the related list.
                    ArrayList successful = new ArrayList();
                    for (Object element : responses) {
                        HttpResponse related = (HttpResponse) element;
                        if (related.statusCode == 200 && related.jsonArray != null) {
                            successful.add(element);
                        }
                    }
                    ArrayList summaries = new ArrayList(CollectionsKt.collectionSizeOrDefault(successful, 10));
                    for (HttpResponse related : (ArrayList<HttpResponse>) successful) {
                        // Only the first parsed ticket of each related reply is kept; a 200 reply
                        // with an empty array would make get(0) throw IndexOutOfBoundsException.
                        summaries.add((Ticket) ((ArrayList) JsonParsers.parseTicketList(related.jsonArray)).get(0));
                    }
                    // The related summaries are passed with the main reply to parseTicketDetail,
                    // which fills the new Ticket2.
                    ArrayList relatedTickets = new ArrayList(summaries);
                    JSONObject detailResponse = response.json;
                    ticket = new Ticket2();
                    JsonParsers.parseTicketDetail(detailResponse, relatedTickets, ticket);
                }
                RequestLogging.logRequest(uri, "url.toString()", RequestLog.instance, operation, "get");
                return ticket;
            }
        }
        String uri2 = uri.toString();
        RequestLog.instance.logResponse(operation, "get", uri2, response);
        throw new RequestException(client.describeResponseError(response));
    }

    /**
     * Builds a VIEW intent for the SAML login page of host. Parameters whose value is null are
     * left out, and an empty organization is turned into null first, so organization "org1" yields
     * "?organizationName=org1&kaceGO=2" while "" yields just "?kaceGO=2".
     */
    public static final Intent buildSamlLoginIntent(String host, String organization) {
        String organizationName = Intrinsics.areEqual(organization, "") ? null : organization;
        Iterable pairs = CollectionsKt.listOf(new Pair[]{new Pair<>("organizationName", organizationName),
                new Pair<>("kaceGO", "2")});
        ArrayList params = new ArrayList();
        for (Pair pair : (Iterable<Pair>) pairs) {
            String value = (String) pair.getSecond();
            String param;
            if (value != null) {
                param = (String) pair.getFirst() + "=" + value;
            } else {
                param = null;
            }
            if (param != null) {
                params.add(param);
            }
        }
        String query = CollectionsKt.joinToString(params, "&", "", "", -1, "...", null);
        // The generic VIEW action with an https URI lets Android hand the login page to an app
        // that opens web links, typically a browser.
        return new Intent("android.intent.action.VIEW",
                Uri.parse("https://" + host + "/ams/shared/api/security/samlLogin?" + query));
    }

    /**
     * Unboxing machineId throws NullPointerException when it is null. Like most factories here,
     * this only builds the request object; the network call happens when the request runs.
     */
    @Override
    public ApiRequest getSoftwareOperatingSystems(int start, int limit, Long machineId, RequestCallback listener) {
        long id = machineId;
        return new SoftwareOperatingSystemsTask(listener, this, id, DeviceList.class);
    }

    /**
     * Both ids are unboxed, so neither may be null; secondId is handed to the request after the
     * sort arguments.
     */
    @Override
    public ApiRequest getNotificationAlerts(Long firstId, Long secondId, int start, int limit, String searchDomain,
            String searchQuery, String sortBy, String sortDir, RequestCallback listener) {
        long id = firstId;
        long otherId = secondId;
        return new NotificationAlertsRequest(listener, this, id, start, limit, searchDomain, searchQuery, sortBy,
                sortDir, otherId, app.model2.ScheduledTaskResponse.class);
    }

    /**
     * The result type is the primitive boolean class, while the newer callbacks further down use
     * Boolean.class.
     */
    @Override
    public ApiRequest addMachinesToInstallTask(Long taskId, Long[] machineIds, RequestCallback listener) {
        long id = taskId;
        Class<Boolean> resultClass = boolean.class;
        return new AddMachinesToInstallTask(listener, this, id, machineIds, resultClass);
    }

    /**
     * queueId and forCreate are unboxed here, so a null in either throws NullPointerException
     * before any request exists.
     */
    @Override
    public ApiRequest getTicketPatternsForQueue(RequestCallback listener, Long queueId, Boolean forCreate) {
        long id = queueId;
        boolean create = forCreate;
        return new GetTicketPatternsRequest(listener, this, create, id, PatternCache.class);
    }

    @Override
    public ApiRequest getAsset(Long assetId, RequestCallback listener) {
        long id = assetId;
        return new GetAssetRequest(listener, this, id, Asset.class);
    }

    /**
     * Returns a URL for an image attachment of a knowledge base article, or "" for any other file
     * type. Below API level 17 the URL names the file, URL-encoded, under /mykbarticle/ when
     * dataStore.active is set and /kbarticle/ otherwise; from 17 it names the attachment by its
     * id. UTF-8 is a charset every Java runtime must support, so the catch does not fire in
     * practice and "" comes from the extension check.
     */
    @Override
    public String getAttachmentUrl(Long articleId, BitmapItem attachment) {
        long id = articleId;
        try {
            AgentSettings agentSettings = K1MobileApplication.dataStore;
            int version = agentSettings != null ? agentSettings.retries : 0;
            String fileExtension = AppUtils.fileExtension(attachment.displayName);
            String extension = fileExtension.toLowerCase(Locale.ROOT);
            // The extension is lower-cased with Locale.ROOT, so "photo.PNG" matches "png" on any
            // device locale.
            if (ArraysKt.contains(new String[]{"jpg", "jpeg", "gif", "png"}, extension)) {
                String url;
                if (version < 17) {
                    url = buildUri2(new StringBuilder().append("/api")
                            .append(K1MobileApplication.dataStore.active ? "/mykbarticle/" : "/kbarticle/").append(id)
                            .append("/attachmentPreview/").append(URLEncoder.encode(attachment.displayName, "UTF-8"))
                            .toString()).toString();
                } else {
                    url = buildUri2("/api/knowledge/articles/" + id + "/attachments/" + attachment.id).toString();
                }
                return url;
            }
        } catch (UnsupportedEncodingException e) {
        }
        return "";
    }

    @Override
    public ApiRequest getDevices(int start, int limit, Long machineId, RequestCallback listener) {
        // start and limit are not passed on to MachineCustomFieldsRequest.
        long id = machineId;
        return new MachineCustomFieldsRequest(listener, this, id, DeviceList.class);
    }

    @Override
    public ApiRequest getMachineServices(int start, int limit, Long machineId, RequestCallback listener) {
        // The constructor takes limit before start.
        long id = machineId;
        return new MachineServicesRequest(listener, this, id, limit, start, DeviceList.class);
    }

    @Override
    public ApiRequest getAssetTypes(Boolean lenient, RequestCallback listener) {
        // fetchAssetTypes below takes the same flag, where it means returning an empty catalog
        // instead of throwing when the types request fails.
        boolean lenientValue = lenient;
        return new AssetTypesRequest(listener, this, lenientValue, AssetTypeCatalog.class);
    }

    /**
     * Loads the asset types together with the asset statuses they use. The types request is sent
     * first; from API level 10 a second request reads /api/asset/asset_status. Then the types
     * reply is parsed: each type is built with the status list, and assetTypesById maps id to
     * type. When the types reply fails, lenient returns an empty catalog without logging;
     * otherwise the failure is logged and thrown.
     */
    public final AssetTypeCatalog fetchAssetTypes(boolean lenient) throws RequestException, JSONException {
        // The types URI is built from scheme and serverHost through ApiClient.buildUrl rather than
        // buildPath.
        Uri uri = Uri.parse(ApiClient.buildUrl(scheme, serverHost, "/api/asset/assets/types"));
        HttpResponse response = getLoginClient().getNoTimeout(uri);
        int version = K1MobileApplication.dataStore.retries;
        int index = 0;
        ArrayList<AssetStatus> statuses;
        if (version >= 10) {
            Uri statusUri = Uri.parse(ApiClient.buildUrl(scheme, serverHost, "/api/asset/asset_status"));
            HttpResponse statusResponse = getLoginClient().getNoTimeout(statusUri);
            JSONObject statusJson;
            // The status request ignores lenient: a non-200 reply or a missing object throws even
            // when the caller asked for leniency.
            if (statusResponse.statusCode != 200 || (statusJson = statusResponse.json) == null) {
                String url = statusUri.toString();
                RequestLog.instance.logResponse("getAssetTypesDirect", "get", url, statusResponse);
                throw new RequestException(describeResponseError(statusResponse));
            }
            JSONArray statusArray = statusJson.getJSONArray("AssetStatus");
            ArrayList statusObjects = JsonArrays.newList(statusArray, "array");
            int length = statusArray.length();
            // collects every object of the array into the list
            for (int i = 0; i < length; i = JsonArrays.addNext(statusArray, i, statusObjects, i, 1)) {}
            statuses = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(statusObjects, 10));
            for (JSONObject object : (ArrayList<JSONObject>) statusObjects) {
                // Only id and name are kept for each status; getLong and getString throw
                // JSONException when either is absent.
                AssetStatus status = new AssetStatus();
                status.id = object.getLong("id");
                status.name = object.getString("name");
                object.optInt("is_system", 0);
                object.optString("created");
                object.optString("modified");
                statuses.add(status);
            }
            RequestLogging.logRequest(statusUri, "uri.toString()", RequestLog.instance, "getAssetStatusesDirect", "get");
        } else {
            statuses = new ArrayList<>();
        }
        if (response.statusCode == 200) {
            JSONObject json = response.json;
            if (json != null) {
                AssetTypeCatalog catalog = new AssetTypeCatalog();
                // "count" must be present, since getLong throws JSONException when it is missing.
                json.getLong("count");
                JSONArray typeArray = json.getJSONArray("AssetTypes");
                ArrayList typeObjects = JsonArrays.newList(typeArray, "json.getJSONArray(\"AssetTypes\")");
                int length = typeArray.length();
                // collects every object of the array into the list
                for (; index < length; index = JsonArrays.addNext(typeArray, index, typeObjects, index, 1)) {}
                ArrayList types = new ArrayList(CollectionsKt.collectionSizeOrDefault(typeObjects, 10));
                for (JSONObject object : (ArrayList<JSONObject>) typeObjects) {
                    // Each type is built with the status list, which is empty below level 10.
                    types.add(AssetType.fromJson(object, statuses));
                }
                catalog.assetTypes = types;
                catalog.statuses = statuses;
                // Types with the same id overwrite earlier entries in assetTypesById, so the map
                // holds the last one while assetTypes keeps them all.
                Iterator iterator = types.iterator();
                while (iterator.hasNext()) {
                    BaseEntity type = (AssetType) iterator.next();
                    ((Map) catalog.assetTypesById).put(type.id, type);
                }
                RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getAssetTypesDirect", "get");
                return catalog;
            }
        }
        if (lenient) {
            return new AssetTypeCatalog();
        }
        String url = uri.toString();
        RequestLog.instance.logResponse("getAssetTypesDirect", "get", url, response);
        throw new RequestException(describeResponseError(response));
    }

    @Override
    public ApiRequest putMachineNotes(Long machineId, String notes, RequestCallback listener) {
        long id = machineId;
        Class<Boolean> resultClass = boolean.class;
        return new PutMachineNotesTask(listener, this, id, notes, resultClass);
    }

    /**
     * Reads the barcodes of one asset. The reply's "Barcodes" value is an array whose first
     * element is itself the array handed to Barcode.parseList; a missing key or an empty outer
     * array throws JSONException, and a non-200 reply is logged and thrown.
     */
    public final ArrayList<Barcode> fetchBarcodes(long assetId) throws RequestException, JSONException {
        Uri uri = buildUri2("/api/asset/assets/" + assetId + "/barcodes/");
        HttpResponse res = getLoginClient().getNoTimeout(uri);
        if (res.statusCode == 200) {
            JSONObject json = res.json;
            if (json != null) {
                ArrayList<Barcode> barcodes = Barcode.parseList(json.getJSONArray("Barcodes").getJSONArray(0));
                RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getBarcodesDirect", "get");
                return barcodes;
            }
        }
        String url = uri.toString();
        RequestLog.instance.logResponse("getBarcodesDirect", "get", url, res);
        throw new RequestException(describeResponseError(res));
    }

    /**
     * Collects the settings needed to edit tickets of a queue. Above API level 8 it reads the
     * queue with its statuses, priorities, impacts and categories plus the queue's fields;
     * otherwise it reads only the queue's status_maps. All requests are sent one after another and
     * each is logged, and only then is the first failure thrown, so a failing first request still
     * lets the others run.
     */
    public final TicketSettings fetchEnumerations(long queueId, long patternId) throws RequestException,
            JSONException {
        boolean goApi = K1MobileApplication.dataStore.retries > 8;
        Iterable requests;
        if (goApi) {
            Map params = new LinkedHashMap();
            // The pattern parameter is only sent for a positive pattern id, and from level 15
            // expandMultiselect=1 is added. With queue 4, pattern 0 and level 15 the requests are
            // /api/service_desk/queues/4 with the shaping parameter and
            // /api/service_desk/queues/4/fields?expandMultiselect=1.
            if (patternId > 0L) {
                params.put("pattern", String.valueOf(patternId));
            }
            if (K1MobileApplication.dataStore.retries >= 15) {
                params.put("expandMultiselect", "1");
            }
            // The queue request asks for the queue with its statuses, priorities, impacts and
            // categories through one shaping parameter.
            List list = CollectionsKt.mutableListOf(new Pair[]{new Pair<>("/api/service_desk/queues/" + queueId,
                    MapsKt.mapOf(new Pair<>("shaping", "hd_queue all,statuses all,priorities all,impacts all,categories all"))),
                    new Pair<>("/api/service_desk/queues/" + queueId + "/fields", params)});
            if (K1MobileApplication.dataStore.retries < 9) {
                list.add(new Pair(new StringBuilder("/api")
                        .append(getQueuesPath(false)).append('/').append(queueId).append("/status_maps").toString(), MapsKt.emptyMap()));
            }
            requests = CollectionsKt.toList(list);
        } else {
            requests = CollectionsKt.listOf(new Pair<>(new StringBuilder("/api")
                    .append(getQueuesPath(false)).append('/').append(queueId).append("/status_maps").toString(), MapsKt.emptyMap()));
        }
        // Each pair is a path and its query map, turned into one GET; responses keeps the request
        // order, which the parsing below relies on by index.
        ArrayList responses = new ArrayList(CollectionsKt.collectionSizeOrDefault(requests, 10));
        for (Pair request : (Iterable<Pair>) requests) {
            String path = (String) request.getFirst();
            Map query = (Map) request.getSecond();
            Uri.Builder builder = buildPath(path);
            for (String key : (Set<String>) query.keySet()) {
                builder.appendQueryParameter(key, (String) query.get(key));
            }
            // Every reply is logged under getEnumerations: failures with their response, successes
            // with their URI.
            HttpResponse res = getLoginClient().getNoTimeout(builder.build());
            if (res.statusCode != 200) {
                String uri = builder.build().toString();
                RequestLog.instance.logResponse("getEnumerations", "get", uri, res);
            } else {
                RequestLogging.logRequest(builder, "builder.build().toString()", RequestLog.instance, "getEnumerations", "get");
            }
            responses.add(res);
        }
        ArrayList failed = new ArrayList();
        Iterator iterator = responses.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (((HttpResponse) element).statusCode != 200) {
                failed.add(element);
            }
        }
        // The error text comes from the first failed reply in request order.
        if (failed.size() > 0) {
            throw new RequestException(describeResponseError((HttpResponse) CollectionsKt.first(failed)));
        }
        TicketSettings settings;
        if (goApi) {
            if (K1MobileApplication.dataStore.retries < 9) {
                HttpResponse queueResponse = (HttpResponse) responses.get(0);
                HttpResponse fieldResponse = (HttpResponse) responses.get(1);
                HttpResponse statusMapResponse = (HttpResponse) responses.get(2);
                JSONObject queueJson = queueResponse.json.getJSONArray("Queues").getJSONObject(0);
                JSONArray fieldsArray = fieldResponse.json.getJSONArray("Fields");
                settings = TicketSettings.SettingsParser.INSTANCE.parse(queueJson, fieldsArray,
                        statusMapResponse.json.getJSONArray("fields"));
            } else {
                HttpResponse queueResponse = (HttpResponse) responses.get(0);
                HttpResponse fieldResponse = (HttpResponse) responses.get(1);
                // The queue object is the first of the first reply's "Queues" and the field list
                // is the second reply's "Fields"; no status map is passed to the parser.
                JSONObject queueJson = queueResponse.json.getJSONArray("Queues").getJSONObject(0);
                JSONArray fieldsArray = fieldResponse.json.getJSONArray("Fields");
                settings = TicketSettings.SettingsParser.INSTANCE.parse(queueJson, fieldsArray, null);
            }
        } else {
            // On the older API the single status_maps reply fills an empty TicketSettings through
            // parseTicketMetadata.
            JSONObject mapResponse = ((HttpResponse) CollectionsKt.first(responses)).json;
            settings = new TicketSettings();
            JsonParsers.parseTicketMetadata(mapResponse, settings);
        }
        return settings;
    }

    /**
     * Records the login intent and replaces dataStore with new AgentSettings built from its
     * two-factor extras. A missing extra counts as "0", and any value other than "0", such as "1"
     * or "true", counts as set. The new object keeps defaults apart from verbose (second factor
     * required), enabled (configured), notify and host, so values from an earlier login, such as
     * the API level, are not carried over.
     */
    public void storeLoginIntent(Intent loginIntent) {
        intent = loginIntent;
        String configuredExtra = loginIntent.getStringExtra("twoFAConfigured");
        boolean configured = !Intrinsics.areEqual(configuredExtra == null ? "0" : configuredExtra, "0");
        String requiredExtra = loginIntent.getStringExtra("twoFARequired");
        boolean required = !Intrinsics.areEqual(requiredExtra == null ? "0" : requiredExtra, "0");
        AgentSettings agentSettings = new AgentSettings();
        agentSettings.verbose = required;
        agentSettings.enabled = configured;
        agentSettings.notify = true;
        agentSettings.host = "Unknown";
        K1MobileApplication.dataStore = agentSettings;
    }

    /**
     * Reads every queue with its statuses and returns the raw JSON objects. A non-200 reply yields
     * an empty list without logging or throwing, so callers see no statuses rather than an error.
     */
    public final List<JSONObject> fetchQueues() throws JSONException {
        Uri uri = Uri.parse(ApiClient.buildUrl(scheme, serverHost,
                "/api/service_desk/queues?shaping=hd_queue+all,statuses+all"));
        HttpResponse res = getLoginClient().getNoTimeout(uri);
        if (res.statusCode != 200) {
            return CollectionsKt.emptyList();
        }
        // A 200 reply must hold a JSON object with a "Queues" array, or getJSONArray throws
        // JSONException.
        JSONArray queuesArray = res.json.getJSONArray("Queues");
        ArrayList queues = JsonArrays.newList(queuesArray, "queues");
        int length = queuesArray.length();
        // collects every object of the array into the list
        for (int i = 0; i < length; i = JsonArrays.addNext(queuesArray, i, queues, i, 1)) {}
        return queues;
    }

    /**
     * Returns a thumbnail URL for an image attachment of a ticket, or "" for other file types.
     * From API level 8 the path uses three fields of the record: timestamp fills the tickets
     * segment, sizeBytes the changes segment and id the attachments segment, with
     * max_dimensions=150x150 in the query. Earlier levels use /api/myattachment/preview/<id> when
     * dataStore.active is set and /api/attachment/preview/<id> otherwise. dataStore must be
     * non-null here.
     */
    @Override
    public String getAttachmentPreviewUrl(ImageRecord attachment) {
        List imageExtensions = CollectionsKt.listOf(new String[]{"jpg", "jpeg", "gif", "png"});
        String fileExtension = AppUtils.fileExtension(attachment.name);
        String extension = fileExtension.toLowerCase(Locale.ROOT);
        if (!imageExtensions.contains(extension)) {
            return "";
        }
        AgentSettings agentSettings = K1MobileApplication.dataStore;
        boolean useGoApi = agentSettings.retries >= 8;
        boolean active = agentSettings.active;
        StringBuilder path;
        if (useGoApi) {
            path = new StringBuilder("/api/service_desk/tickets/");
            path.append(attachment.timestamp);
            path.append("/changes/");
            path.append(attachment.sizeBytes);
            path.append("/attachments/");
            path.append(attachment.id);
            path.append("?max_dimensions=150x150");
        } else {
            path = new StringBuilder();
            path.append(!active ? "/api/attachment/preview/" : "/api/myattachment/preview/");
            path.append(attachment.id);
        }
        return buildUri2(path.toString()).toString();
    }

    /**
     * The request built is RemoveMachinesFromInstallTask, and removeMachinesFromInstallTask
     * further down routes to this method.
     */
    @Override
    public ApiRequest setInstallTaskMachines(Long taskId, Long[] machineIds, RequestCallback listener) {
        long id = taskId;
        Class<Boolean> resultClass = boolean.class;
        return new RemoveMachinesFromInstallTask(listener, this, id, machineIds, resultClass);
    }

    /**
     * No listener is given to this request, and its constructor takes limit before start.
     */
    @Override
    public ApiRequest getMachineInstalledPatches(int start, int limit, Long machineId, RequestCallback listener) {
        long id = machineId;
        return new MachineInstalledPatchesRequest(this, id, limit, start, DeviceList.class);
    }

    /**
     * The request built is EditTicketRequest with a boolean result; saveTicket below builds
     * CreateTicketRequest with a long result, and updateTicket and createTicket route to these two
     * respectively.
     */
    @Override
    public ApiRequest createTicketRequest(Ticket2 ticket, TicketSettings enumerations, Boolean notify,
            RequestCallback listener) {
        boolean notifyValue = notify;
        Class<Boolean> resultClass = boolean.class;
        return new EditTicketRequest(listener, this, ticket, enumerations, notifyValue, resultClass);
    }

    @Override
    public ApiRequest getTicketSettings(Long queueId, RequestCallback listener) {
        long id = queueId;
        return new EnumerationsRequest(listener, this, id, TicketSettings.class);
    }

    /**
     * Both flags are unboxed, so a null throws NullPointerException; getEntities below turns nulls
     * into false before calling the same request.
     */
    @Override
    public ApiRequest getTicketTemplates(RequestCallback listener, Boolean firstFlag, Boolean secondFlag) {
        boolean first = firstFlag;
        boolean second = secondFlag;
        return new TicketQueuesRequest(listener, this, first, second, EntityList.class);
    }

    @Override
    public ApiRequest getMachineAlerts(Long firstId, Long secondId, int start, int limit, String searchDomain,
            String searchQuery, String sortBy, String sortDir, RequestCallback listener) {
        // secondId is passed on boxed, so only firstId has to be non-null.
        long id = firstId;
        return new MachineAlertsRequest(listener, this, id, start, limit, searchDomain, searchQuery, sortBy, sortDir,
                secondId, RecordCache.class);
    }

    @Override
    public ApiRequest getTicketSubmitters(int start, int limit, Long queueId, RequestCallback listener) {
        long id = queueId;
        return new TicketSubmittersRequest(listener, this, id, start, limit, ResultHolder.class);
    }

    @Override
    public ApiRequest getTicketOwners(int start, int limit, Long queueId, RequestCallback listener) {
        long id = queueId;
        return new TicketOwnersRequest(listener, this, id, start, limit, ResultHolder.class);
    }

    @Override
    public ApiRequest getMachineSoftware(int start, int limit, Long machineId, RequestCallback listener) {
        long id = machineId;
        return new MachineSoftwareRequest(this, id, limit, start, DeviceList.class);
    }

    /**
     * An empty path gives the bare server address built from scheme and serverHost.
     */
    @Override
    public String getBaseUrl() {
        return ApiClient.buildUrl(scheme, serverHost, "");
    }

    @Override
    public ApiRequest getKnowledgeBaseArticles(int start, int limit, String searchDomain, String searchQuery,
            String sortBy, String sortDir, Boolean flag, RequestCallback listener) {
        boolean flagValue = flag;
        return new KnowledgeBaseArticlesRequest(listener, this, start, limit, searchDomain, searchQuery, sortBy,
                sortDir, flagValue, ItemList.class);
    }

    /**
     * Reached through getTicketHistory and loadTemplate, the first id is a queue and the second a
     * pattern; the request built is TicketTemplateRequest.
     */
    @Override
    public ApiRequest getTicket(Long ticketId, Long otherId, RequestCallback listener) {
        long id = ticketId;
        long secondId = otherId;
        return new TicketTemplateRequest(listener, this, id, secondId, Ticket2.class);
    }

    @Override
    public ApiRequest saveTicket(Ticket2 ticket, TicketSettings enumerations, Boolean notify,
            RequestCallback listener) {
        boolean notifyValue = notify;
        Class<Long> resultClass = long.class;
        return new CreateTicketRequest(listener, this, ticket, enumerations, notifyValue, resultClass);
    }

    @Override
    public ApiRequest<EntityList> getTicketTemplates(RequestCallback<EntityList> listener) {
        return new TicketQueuesRequest(listener, this, false, false, EntityList.class);
    }

    @Override
    public ApiRequest getMachineProcesses(Long machineId, int start, int limit, String searchDomain,
            String searchQuery, String sortBy, String sortDir, RequestCallback listener) {
        long id = machineId;
        return new MachineProcessesRequest(listener, this, id, start, limit, searchDomain, searchQuery, sortBy,
                sortDir, DeviceList.class);
    }

    @Override
    public ApiRequest getTicket(Long ticketId, RequestCallback listener) {
        long id = ticketId;
        return new TicketRequest(listener, this, id, Ticket2.class);
    }

    /**
     * start, limit and listener are not passed on to MachineUploadedFilesRequest.
     */
    @Override
    public ApiRequest getMachineInventory(int start, int limit, Long machineId, RequestCallback listener) {
        long id = machineId;
        return new MachineUploadedFilesRequest(this, id, DeviceList.class);
    }

    @Override
    public ApiRequest getMachineStartupPrograms(int start, int limit, Long machineId, RequestCallback listener) {
        long id = machineId;
        return new GetStartupProgramsTask(listener, this, id, limit, start, DeviceList.class);
    }

    /**
     * Returns the given statuses unchanged, or with null builds the list from the server: every
     * queue from fetchQueues contributes all entries of its "statuses" array, concatenated in
     * queue order. Statuses shared by several queues therefore appear once per queue. A queue
     * without "statuses" makes getJSONArray throw JSONException, and a failed queue request leaves
     * the list empty.
     */
    @Override
    public List<TicketSettings.Status2> getStatusFilterIds(List<TicketSettings.Status2> list) throws JSONException {
        List<TicketSettings.Status2> statuses;
        if (list == null) {
            Iterable queues = fetchQueues();
            statuses = new ArrayList<>();
            for (JSONObject queue : (Iterable<JSONObject>) queues) {
                JSONArray statusArray = queue.getJSONArray("statuses");
                ArrayList statusObjects = JsonArrays.newList(statusArray, "statuses");
                int length = statusArray.length();
                // collects every object of the array into the list
                for (int i = 0; i < length; i = JsonArrays.addNext(statusArray, i, statusObjects, i, 1)) {}
                ArrayList parsed = new ArrayList();
                for (JSONObject object : (ArrayList<JSONObject>) statusObjects) {
                    TicketSettings.Status2 status = null;
                    if (object != null) {
                        status = new TicketSettings.Status2();
                        // Each status keeps its id (0 when missing or unreadable), its name (""
                        // when not a String) and its state (null when not a String).
                        LinkedHashMap map = (LinkedHashMap) UriStreams.JsonParsing.toMap(object);
                        status.id = UriStreams.JsonParsing.toLongOrDefault(map.get("id"), 0L);
                        Object nameValue = map.get("name");
                        String name = nameValue instanceof String ? (String) nameValue : null;
                        if (name == null) {
                            name = "";
                        }
                        status.displayName = name;
                        UriStreams.JsonParsing.toLongOrDefault(map.get("ordinal"), 0L);
                        Object stateValue = map.get("state");
                        status.state = stateValue instanceof String ? (String) stateValue : null;
                    }
                    if (status != null) {
                        parsed.add(status);
                    }
                }
                CollectionsKt.addAll(statuses, parsed);
            }
        } else {
            statuses = list;
        }
        return statuses;
    }

    @Override
    public ApiRequest getUser(Long userId, RequestCallback listener) {
        long id = userId;
        return new UserRequest(listener, this, id, UserInfo.class);
    }

    @Override
    public ApiRequest forceMachineCheckin(Long machineId, RequestCallback listener) {
        long id = machineId;
        Class<Boolean> resultClass = boolean.class;
        return new ForceMachineCheckinRequest(listener, this, id, resultClass);
    }

    /**
     * Returns the semicolon-joined ids of the statuses whose state is in states, in the order of
     * statuses. With statuses 1 opened, 2 closed and 3 stalled and states [opened, stalled] the
     * result is "1;3"; no match gives "".
     */
    @Override
    public String buildStatusFilter(List<String> states, List<TicketSettings.Status2> statuses) {
        ArrayList matching = new ArrayList();
        Iterator<TicketSettings.Status2> iterator = statuses.iterator();
        while (iterator.hasNext()) {
            TicketSettings.Status2 status = iterator.next();
            // contains compares with equals, so a status whose state is null matches only if
            // states holds a null.
            if (states.contains(status.state)) {
                matching.add(status);
            }
        }
        ArrayList ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(matching, 10));
        for (TicketSettings.Status2 status : (ArrayList<TicketSettings.Status2>) matching) {
            ids.add(String.valueOf(status.id));
        }
        return CollectionsKt.joinToString(ids, ";", "", "", -1, "...", null);
    }

    @Override
    public ApiRequest getMachine(Long machineId, RequestCallback listener) {
        long id = machineId;
        return new MachineRequest(listener, this, id, MachineInventory.class);
    }

    @Override
    public ApiRequest changeTicketPattern(Long ticketId, Long patternId, RequestCallback listener) {
        long id = ticketId;
        long pattern = patternId;
        Class<Long> resultClass = long.class;
        return new ChangeTicketPatternTask(listener, this, id, pattern, resultClass);
    }

    public KaceApiClient(boolean secure, String server, String user, String password,
            Set<CertificateInfo.CertificateProblem> features) {
        super(secure, server, user, password, features);
    }

    /**
     * Each runner is tied to this client and the given scope, and recorded in weakListeners before
     * it is returned.
     */
    @Override
    public NetworkTaskRunner createTaskRunner(CoroutineScope context) {
        NetworkTaskRunner runner = new NetworkTaskRunner(context, this);
        weakListeners.add(new WeakReference(runner));
        return runner;
    }

    @Override
    public ApiRequest<NodeList> getLinkedAssetSummaries(int start, int limit, long id, String searchDomain,
            String searchQuery, String sortBy, String sortDir, RequestCallback<NodeList> listener) {
        return new GetAssetSummariesAssignedToRequest(listener, this, start, limit, searchDomain, searchQuery, sortBy,
                sortDir, id, NodeList.class);
    }

    @Override
    public ApiRequest<ApplianceInfo> getApplianceInfo(RequestCallback<ApplianceInfo> listener) {
        return new ApplianceInfoRequest(listener, this, ApplianceInfo.class);
    }

    @Override
    public ApiRequest<FilterSettings> getLookups(List<FilterSettings.FormatValuePair> queries,
            RequestCallback<FilterSettings> listener) {
        return new LookupBarcodesRequest(listener, this, queries, FilterSettings.class);
    }

    /**
     * The FinishLoginRequest gets the token, the flag and the current login client.
     */
    @Override
    public ApiRequest<AgentSettings> refreshSession(String token, Boolean flag,
            RequestCallback<AgentSettings> listener) {
        app.net.ApiClient loginClient = getLoginClient();
        return new FinishLoginRequest(listener, this, flag, token, loginClient, AgentSettings.class);
    }

    @Override
    public ApiRequest<NodeList> getAssetSummariesForId(int start, int limit, String searchDomain,
            String searchQuery, String sortBy, String sortDir, long id, RequestCallback<NodeList> listener) {
        return new GetAssetSummariesOfTypeRequest2(listener, this, start, limit, searchDomain, searchQuery, sortBy,
                sortDir, id, NodeList.class);
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public ApiRequest<AgentSettings> login(String server, String user, String password, String organization,
            int option, RequestCallback<AgentSettings> listener) {
        return new LoginRequest(listener, this, server, user, password, organization, option, AgentSettings.class);
    }

    @Override
    public ApiRequest<DashboardSummary> getDashboardSummary(RequestCallback<DashboardSummary> listener) {
        return new DashboardSummaryRequest(listener, this, DashboardSummary.class);
    }

    @Override
    public ApiRequest<NodeList> getAssetSummariesWithBarcodeSupport(int start, int limit, String searchDomain,
            String searchQuery, String sortBy, String sortDir, RequestCallback<NodeList> listener) {
        return new GetAssetSummariesWithBarcodeSupportRequest(listener, this, start, limit, searchDomain, searchQuery,
                sortBy, sortDir, NodeList.class);
    }

    @Override
    public ApiRequest<TicketResult> getMachineSummaries(Long id, int filter, int start, int limit,
            String searchDomain, String searchQuery, String sortBy, String sortDir,
            List<TicketSettings.Status2> statuses, RequestCallback<TicketResult> listener) {
        // The filter bits go through RelatedTicketsRequest.statesOf before the request is built;
        // getTickets below reaches the same request with a state string instead.
        return new RelatedTicketsRequest(listener, this, "machine.id", id, RelatedTicketsRequest.statesOf(filter), start, limit, searchDomain,
                sortBy, sortDir, searchQuery, statuses);
    }

    @Override
    public ApiRequest<InventoryReport> getUserPage(int start, List<Long> firstIds, List<Long> secondIds,
            RequestCallback<InventoryReport> listener) {
        return new DashboardRequest(listener, this, start, firstIds, secondIds, InventoryReport.class);
    }

    @Override
    public boolean isTwoFactorEnabled() {
        return cacheEnabled;
    }

    @Override
    public ApiRequest<LinkInfo> getLinkInfo(long firstId, long secondId, RequestCallback<LinkInfo> listener) {
        // The request receives secondId before firstId.
        return new LinkInfoRequest(listener, this, secondId, firstId, LinkInfo.class);
    }

    @Override
    public ApiRequest<Asset> findAssetByBarcode(String barcode, boolean firstFlag, boolean secondFlag,
            RequestCallback<Asset> listener) {
        return new FindAssetByBarcodeRequest(listener, this, barcode, firstFlag, secondFlag, Asset.class);
    }

    @Override
    public ApiRequest<NodeList> getManagedInstallRelated(int start, int limit, String searchDomain,
            String searchQuery, String sortBy, String sortDir, RequestCallback<NodeList> listener) {
        return new ManagedInstallRelatedRequest(listener, this, start, limit, searchDomain, searchQuery, sortBy,
                sortDir, NodeList.class);
    }

    @Override
    public ApiRequest<SettingsParserResult> getKnowledgeBaseArticle(int start, int limit, String searchDomain,
            String searchQuery, String sortBy, String sortDir, RequestCallback<SettingsParserResult> listener) {
        return new ItemSearchRequest(listener, this, start, limit, searchDomain, searchQuery, sortBy, sortDir,
                SettingsParserResult.class);
    }

    @Override
    public ApiRequest<NodeList> getAssetSummariesOfType(int start, int limit, String searchDomain,
            String searchQuery, String sortBy, String sortDir, int type, RequestCallback<NodeList> listener) {
        return new GetAssetSummariesOfTypeRequest(listener, this, start, limit, searchDomain, searchQuery, sortBy,
                sortDir, type, NodeList.class);
    }

    @Override
    public ApiRequest<JSONArray> getJsonArray(RequestCallback<JSONArray> listener) {
        return new TroubleshootArrayRequest(listener, this, JSONArray.class);
    }

    @Override
    public ApiRequest<SettingsParserResult> getAssetSummariesByIds(int start, int limit, String searchDomain,
            String searchQuery, String sortBy, String sortDir, RequestCallback<SettingsParserResult> listener) {
        return new ItemsPageRequest(listener, this, start, limit, searchDomain, searchQuery, sortBy, sortDir,
                SettingsParserResult.class);
    }

    @Override
    public ApiRequest<NodeList> getAssetSummariesByType(int start, int limit, String searchDomain,
            String searchQuery, String sortBy, String sortDir, long[] ids, boolean flag,
            RequestCallback<NodeList> listener) {
        return new GetAssetSummariesRequest(listener, this, start, limit, searchDomain, searchQuery, sortBy,
                sortDir, flag, ids, NodeList.class);
    }

    @Override
    public ApiRequest<AgentSettings> getSettings(RequestCallback<AgentSettings> listener) {
        app.net.ApiClient loginClient = getLoginClient();
        return new ValidateSessionRequest(listener, this, loginClient, AgentSettings.class);
    }

    /**
     * Counts tickets per status of a queue and the total outside closed states. Below API level 8
     * one GET returns counts keyed by status id; from 8 the counts are requested by POSTs of stat
     * queries, one per status. Both paths end alike: misses is the sum of counts whose status is
     * not closed, and a status unknown to enumerations or without a state counts as closed. Any
     * failed reply is logged and thrown.
     */
    @Override
    public ApiRequest<CounterStats> getTicketStatisticsForQueue(long queueId, TicketSettings enumerations,
            RequestCallback<CounterStats> listener) {
        return new ApiRequest(CounterStats.class) {
            @Override
            public Object loadDataFromNetwork() throws Exception {
                int version = K1MobileApplication.dataStore.retries;
                CounterStats summary;
                if (version < 8) {
                    KaceApiClient client = KaceApiClient.this;
                    // The path is /api/helpdesk/myqueue/ followed by the queue id and /stats.
                    Uri uri = AlertSeverities.buildUri(new StringBuilder("/api/helpdesk/myqueue/"),
                            queueId, "/stats", client);
                    HttpResponse response = KaceApiClient.this.getLoginClient().getNoTimeout(uri);
                    if (response.statusCode == 200) {
                        JSONObject json = response.json;
                        if (json != null) {
                            summary = new CounterStats();
                            Iterator<String> keys = json.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Each key is a status id as text and each value its count;
                                // Long.decode parses the key, and a non-numeric key throws
                                // NumberFormatException.
                                int count = json.getInt(key);
                                summary.countsByKey.put(Long.decode(key), count);
                            }
                            Map<Long, Integer> stats = summary.countsByKey;
                            LinkedHashMap openStats = new LinkedHashMap();
                            // With counts {1: 4, 2: 3}, status 1 opened and status 2 closed, only
                            // the 4 is kept and misses becomes 4.
                            for (Map.Entry entry : stats.entrySet()) {
                                TicketSettings.Status2 status = enumerations.statuses.get(entry.getKey());
                                String state;
                                if (status == null || (state = status.state) == null) {
                                    state = "closed";
                                }
                                if (!Intrinsics.areEqual(state, "closed")) {
                                    openStats.put(entry.getKey(), entry.getValue());
                                }
                            }
                            ArrayList<Integer> counts = new ArrayList<>(openStats.size());
                            for (Map.Entry entry : (Set<Map.Entry>) openStats.entrySet()) {
                                counts.add((Integer) entry.getValue());
                            }
                            summary.misses = CollectionsKt.sumOfInt(counts);
                            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getEndUserTicketStatisticsForQueue", "get");
                            return summary;
                        }
                    }
                    String url = uri.toString();
                    RequestLog.instance.logResponse("getEndUserTicketStatisticsForQueue", "get", url, response);
                    throw new RequestException(KaceApiClient.this.describeResponseError(response));
                }
                // From level 8, one URI serves every batch posted below.
                Uri uri = KaceApiClient.this.buildPath("/api/service_desk/tickets/stats").build();
                Iterable statuses = enumerations.statuses.values();
                ArrayList statusIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(statuses, 10));
                for (TicketSettings.Status2 status : (Iterable<TicketSettings.Status2>) statuses) {
                    statusIds.add(Long.valueOf(status.id));
                }
                // Each spec is the key sent to the server, its filtering clause and the handler
                // that stores the returned count; the key is the status id as text so replies can
                // be matched back to their spec.
                ArrayList specs = new ArrayList();
                summary = new CounterStats();
                // Without stored credentials the user id is 0, and the Approvals query below is
                // then skipped.
                BaseEntity user = K1MobileApplication.dataStore.credentials;
                long userId;
                if (user != null) {
                    userId = user.id;
                } else {
                    userId = 0L;
                }
                for (Number number : (ArrayList<Number>) statusIds) {
                    long statusId = number.longValue();
                    specs.add(new Triple(String.valueOf(statusId), "status.id eq " + statusId,
                            new StatsMapPutter(summary)));
                }
                // From level 13, and only when credentials give a non-zero user id, an Approvals
                // query with "approval.id eq <user>" is added, stored through SummaryCountSetter.
                if (version >= 13 && userId != 0L) {
                    specs.add(new Triple("Approvals", "approval.id eq " + userId, new SummaryCountSetter(summary)));
                }
                long queue = queueId;
                ArrayList queries = new ArrayList(CollectionsKt.collectionSizeOrDefault(specs, 10));
                for (Triple spec : (ArrayList<Triple>) specs) {
                    String key = (String) spec.getFirst();
                    String filtering = (String) spec.getSecond();
                    // A positive queue id narrows every query to that queue; 0 or less counts
                    // across all queues.
                    if (queue > 0L) {
                        filtering = filtering + ",hd_queue_id eq " + queue;
                    }
                    // Paging "limit 1 offset 0" keeps each reply to one row; only the count is
                    // read from it.
                    queries.add(MapsKt.mapOf(new Pair<>("key", key), new Pair<>("filtering", filtering), new Pair<>("paging", "limit 1 offset 0")));
                }
                // the queries are posted in batches of three
                int size = queries.size();
                // With 8 queries, fullBatches is 2 and partialBatch 1, so batches holds lists of
                // 3, 3 and 2; the last count is cut to what remains and index steps by 3 until it
                // passes size.
                int fullBatches = size / 3;
                int partialBatch = size % 3 == 0 ? 0 : 1;
                ArrayList batches = new ArrayList(fullBatches + partialBatch);
                int index = 0;
                while (index >= 0 && index < size) {
                    int count = size - index;
                    if (3 <= count) {
                        count = 3;
                    }
                    ArrayList batch = new ArrayList(count);
                    for (int i = 0; i < count; i++) {
                        batch.add(queries.get(i + index));
                    }
                    batches.add(batch);
                    index += 3;
                }
                ServerApi api = KaceApiClient.this;
                for (List batch : (ArrayList<List>) batches) {
                    // Each batch is posted as {"Stats": [query, ...]}; a failed batch throws, and
                    // counts gathered from earlier batches are discarded with it.
                    JSONObject body = new JSONObject(MapsKt.mapOf(new Pair<>("Stats", batch)));
                    HttpResponse response = api.getLoginClient().postNoTimeout(uri, body);
                    if (response.statusCode == 200) {
                        JSONArray statsArray = response.json.getJSONArray("Stats");
                        ArrayList records = JsonArrays.newList(statsArray, "statsArray");
                        int length = statsArray.length();
                        // collects every object of the array into the list
                        for (int i = 0; i < length; i = JsonArrays.addNext(statsArray, i, records, i, 1)) {}
                        // Replies are matched to specs by key; unknown or empty keys are skipped,
                        // and a count that is not a number reaches the handler, which takes both
                        // key and count, as 0.
                        for (JSONObject record : (ArrayList<JSONObject>) records) {
                            String key = record.optString("key");
                            Triple match = null;
                            for (Object spec : specs) {
                                if (Intrinsics.areEqual(((Triple) spec).getFirst(), key)) {
                                    match = (Triple) spec;
                                    break;
                                }
                            }
                            if (key.length() > 0 && match != null) {
                                Function2 handler = (Function2) match.getThird();
                                String countText = record.optString("count");
                                Integer count = StringsKt.toIntOrNull(countText);
                                handler.invoke(key, count != null ? count.intValue() : 0);
                            }
                        }
                        continue;
                    }
                    String url = uri.toString();
                    RequestLog.instance.logResponse("getEndUserTicketStatisticsForQueue", "get", url, response);
                    throw new RequestException(api.describeResponseError(response));
                }
                // The same open-count rule as the old path: statuses missing from enumerations
                // count as closed.
                Map<Long, Integer> stats = summary.countsByKey;
                LinkedHashMap openStats = new LinkedHashMap();
                for (Map.Entry entry : stats.entrySet()) {
                    TicketSettings.Status2 status = enumerations.statuses.get(entry.getKey());
                    String state;
                    if (status == null || (state = status.state) == null) {
                        state = "closed";
                    }
                    if (!Intrinsics.areEqual(state, "closed")) {
                        openStats.put(entry.getKey(), entry.getValue());
                    }
                }
                ArrayList<Integer> counts = new ArrayList<>(openStats.size());
                for (Map.Entry entry : (Set<Map.Entry>) openStats.entrySet()) {
                    counts.add((Integer) entry.getValue());
                }
                summary.misses = CollectionsKt.sumOfInt(counts);
                RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getEndUserTicketStatisticsForQueue", "get");
                return summary;
            }

            @Override
            public String createCacheKey() {
                // The cache key holds only the queue id, so calls for the same queue with
                // different enumerations share one cache entry.
                return KaceApiClient.this.safeSpiceKey(new StringBuilder("getEndUserTicketStatisticsForQueue&queueId=").append(queueId).toString());
            }
        };
    }

    @Override
    public ApiRequest<ResultHolder> getUsers(int start, int limit, String searchDomain, String searchQuery,
            String sortBy, String sortDir, RequestCallback<ResultHolder> listener) {
        return new GetUsersRequest(listener, this, start, limit, searchDomain, searchQuery, sortBy, sortDir,
                ResultHolder.class);
    }

    @Override
    public ApiRequest<BitmapItem> getAttachmentImage(ImageRecord attachment,
            RequestCallback<BitmapItem> listener) {
        return new AttachmentImageRequest(listener, this, attachment, BitmapItem.class);
    }

    /** A request that downloads a ticket attachment to a file (ApiService.getNamedSetting). */
    public ApiRequest<NamedSetting> getNamedSetting(ImageRecord record, RequestCallback<NamedSetting> callback) {
        return new AttachmentDocumentRequest(callback, this, record, NamedSetting.class);
    }

    @Override
    public ApiRequest<NodeList> getAssetSummaries(int start, int limit, String searchDomain, String searchQuery,
            String sortBy, String sortDir, RequestCallback<NodeList> listener) {
        // The full asset list: archived assets left out, no id filter.
        return new GetAssetSummariesRequest(listener, this, start, limit, searchDomain, searchQuery, sortBy, sortDir,
                true, null, NodeList.class);
    }

    /**
     * Counts tickets in several views of a queue: mine, my submissions, unassigned, all, recently
     * modified and closed, plus approvals from level 13. From API level 8 every view goes in one
     * POST of stat queries, each limited to non-closed statuses except Closed; before that a
     * single GET of /api/tickets/stats returns fixed fields. Either way a failed reply is logged
     * and thrown.
     */
    @Override
    public ApiRequest<TicketStatistics> getTicketStatisticsByAge(int horizonHours, long queueId,
            RequestCallback<TicketStatistics> listener) {
        return new ApiRequest(TicketStatistics.class) {
            @Override
            public Object loadDataFromNetwork() throws Exception {
                int version = K1MobileApplication.dataStore.retries;
                boolean goApi = version >= 8;
                TicketStatistics statistics = new TicketStatistics();
                ArrayList emptySpecs = new ArrayList();
                Uri uri;
                List specs;
                HttpResponse response;
                String method;
                if (goApi) {
                    uri = KaceApiClient.this.buildPath("/api/service_desk/tickets/stats").build();
                    List closedStates = CollectionsKt.listOf("closed");
                    StringBuilder openFilter = new StringBuilder("status.id nin ");
                    KaceApiClient client = KaceApiClient.this;
                    // notClosed excludes every status whose state is closed in any queue, and
                    // getStatusFilterIds(null) fetches the queues to find them. With closed
                    // statuses 2 and 6 it reads "status.id nin 2;6".
                    String notClosed = openFilter.append(client.buildStatusFilter(closedStates,
                            client.getStatusFilterIds(null))).toString();
                    Calendar calendar = Calendar.getInstance();
                    // Recent means modified within horizonHours hours before now; Calendar field
                    // 10 is Calendar.HOUR.
                    calendar.add(10, -horizonHours);
                    String since = DateUtils.formatServerDate(calendar.getTime());
                    BaseEntity user = K1MobileApplication.dataStore.credentials;
                    long userId;
                    if (user != null) {
                        userId = user.id;
                    } else {
                        userId = 0L;
                    }
                    // With user 15 and queue 3, My Tickets filters "owner.id eq 15,status.id nin
                    // 2;6,hd_queue_id eq 3". Without credentials the id 0 is used in the owner and
                    // submitter clauses.
                    specs = CollectionsKt.mutableListOf(new Triple[]{
                            new Triple<>("My Tickets", "owner.id eq " + userId + "," + notClosed,
                                    new MyTicketsCountSetter(statistics)),
                            new Triple<>("My Submissions", "submitter.id eq " + userId + "," + notClosed,
                                    new MySubmissionsCountSetter(statistics)),
                            new Triple<>("Unassigned", ("owner.id nex," + notClosed),
                                    new UnassignedCountSetter(statistics)),
                            new Triple<>("All", notClosed, new AllTicketsCountSetter(statistics)),
                            new Triple<>("Recent", "modified gt " + since + "," + notClosed,
                                    new RecentCountSetter(statistics)),
                            new Triple<>("Closed", "status.state eq closed", new ClosedCountSetter(statistics))});
                    if (version >= 13 && userId != 0L) {
                        specs.add(new Triple("Approvals", "approval.id eq " + userId + "," + notClosed,
                                new ApprovalsCountSetter(statistics)));
                    }
                    long queue = queueId;
                    ArrayList queries = new ArrayList(CollectionsKt.collectionSizeOrDefault(specs, 10));
                    for (Triple spec : (List<Triple>) specs) {
                        String key = (String) spec.getFirst();
                        String filtering = (String) spec.getSecond();
                        if (queue > 0L) {
                            filtering = filtering + ",hd_queue_id eq " + queue;
                        }
                        queries.add(MapsKt.mapOf(new Pair<>("key", key), new Pair<>("filtering", filtering), new Pair<>("paging", "limit 1 offset 0")));
                    }
                    // Unlike getTicketStatisticsForQueue, every query goes in a single POST
                    // through post2, without batching.
                    JSONObject body = new JSONObject(MapsKt.mapOf(new Pair<>("Stats", queries)));
                    response = KaceApiClient.this.getLoginClient().post2(uri, body, null);
                    method = "post";
                } else {
                    Uri.Builder builder = KaceApiClient.this.buildPath("/api/tickets/stats");
                    KaceApiClient.this.setQueueParameter(builder, queueId);
                    // The old endpoint takes the horizon as createdWithin, in hours, next to the
                    // queue parameter.
                    builder.appendQueryParameter("createdWithin", String.valueOf(horizonHours));
                    uri = builder.build();
                    response = KaceApiClient.this.getLoginClient().get2(uri, null);
                    method = "get";
                    specs = emptySpecs;
                }
                // Both APIs share the success check; goApi then selects how the reply object is
                // read.
                if (response.statusCode == 200) {
                    JSONObject json = response.json;
                    if (json != null) {
                        if (goApi) {
                            JSONArray statsArray = json.getJSONArray("Stats");
                            ArrayList dataPoints = JsonArrays.newList(statsArray, "dataPoints");
                            int length = statsArray.length();
                            // collects every object of the array into the list
                            for (int i = 0; i < length; i = JsonArrays.addNext(statsArray, i, dataPoints, i, 1)) {}
                            for (JSONObject record : (ArrayList<JSONObject>) dataPoints) {
                                String key = record.optString("key");
                                Triple match = null;
                                for (Object spec : specs) {
                                    if (Intrinsics.areEqual(((Triple) spec).getFirst(), key)) {
                                        match = (Triple) spec;
                                        break;
                                    }
                                }
                                if (key.length() > 0 && match != null) {
                                    // Here each handler takes only the count; a count that is not
                                    // a number is stored as 0.
                                    Function1 setter = (Function1) match.getThird();
                                    String countText = record.optString("count");
                                    Integer count = StringsKt.toIntOrNull(countText);
                                    setter.invoke(count != null ? count.intValue() : 0);
                                }
                            }
                        } else {
                            // The four main counts are required and getInt throws JSONException
                            // when any is missing; closed and stalled counts default to 0.
                            statistics.myTicketCount = json.getInt("my_ticket_count");
                            statistics.newTicketCount = json.getInt("new_ticket_count");
                            statistics.unassignedTicketCount = json.getInt("unassigned_ticket_count");
                            statistics.allTicketCount = json.getInt("all_ticket_count");
                            int index = 0;
                            statistics.closedTicketCount = JsonParsers.optIntOr(json, "closed_ticket_count", 0);
                            statistics.stalledTicketCount = JsonParsers.optIntOr(json, "stalled_ticket_count", 0);
                            // A ticket id is only read for a view holding exactly one ticket, and
                            // only when the reply includes it.
                            if (statistics.myTicketCount == 1 && json.has("my_ticket_id")) {
                                statistics.myTicketId = json.getLong("my_ticket_id");
                            }
                            if (statistics.newTicketCount == 1 && json.has("new_ticket_id")) {
                                statistics.newTicketId = json.getLong("new_ticket_id");
                            }
                            if (statistics.unassignedTicketCount == 1 && json.has("unassigned_ticket_id")) {
                                statistics.unassignedTicketId = json.getLong("unassigned_ticket_id");
                            }
                            if (statistics.closedTicketCount == 1 && json.has("closed_ticket_id")) {
                                statistics.closedTicketId = json.getLong("closed_ticket_id");
                            }
                            if (statistics.stalledTicketCount == 1 && json.has("stalled_ticket_id")) {
                                json.getLong("stalled_ticket_id");
                            }
                            // recentTickets is cleared first so it holds exactly the reply's
                            // recent_tickets, each filled into a new Ticket by fillTicketSummary;
                            // a missing array throws JSONException.
                            statistics.recentTickets.clear();
                            JSONArray recentArray = json.getJSONArray("recent_tickets");
                            for (; index < recentArray.length(); index++) {
                                List<Ticket> recentTickets = statistics.recentTickets;
                                JSONObject ticketJson = recentArray.getJSONObject(index);
                                Ticket ticketSummary = new Ticket();
                                JsonParsers.fillTicketSummary(ticketJson, ticketSummary);
                                recentTickets.add(ticketSummary);
                            }
                        }
                        RequestLogging.logRequest(uri, "url.toString()", RequestLog.instance, "getTicketStatisticsForQueue", method);
                        return statistics;
                    }
                }
                String url = uri.toString();
                RequestLog.instance.logResponse("getTicketStatisticsForQueue", "op", url, response);
                throw new RequestException(KaceApiClient.this.describeResponseError(response));
            }

            @Override
            public String createCacheKey() {
                // The cache key combines the horizon and the queue id.
                return KaceApiClient.this.safeSpiceKey(new StringBuilder("getTicketStatisticsForQueue&newTicketHorizonHours=").append(horizonHours)
                        .append("&queueId=").append(queueId).toString());
            }
        };
    }

    /**
     * Maps filter bits to states (1 opened, 2 closed, 4 stalled) and returns "status.id in <ids>"
     * for the statuses in those states. filter 3 with statuses 1 opened, 2 closed and 3 stalled
     * gives "status.id in 1;2"; filter 0 or no known bit returns null, and buildTicketsUri then
     * adds no status clause.
     */
    @Override
    public String buildOpenTicketsFilter(int filter, List<TicketSettings.Status2> statuses) {
        ArrayList<String> states = new ArrayList<>();
        if (filter != 0) {
            if ((filter & 1) == 1) {
                states.add("opened");
            }
            if ((filter & 2) == 2) {
                states.add("closed");
            }
            if ((filter & 4) == 4) {
                states.add("stalled");
            }
        }
        return states.isEmpty() ? null
                : new StringBuilder("status.id in ").append(buildStatusFilter(states, statuses)).toString();
    }

    @Override
    public ApiRequest<TicketResult> getTicketSummaries(SessionData session, int filter, int start, int limit,
            String searchDomain, String searchQuery, String sortBy, String sortDir,
            List<TicketSettings.Status2> statuses, RequestCallback<TicketResult> listener) {
        return new GetTicketSummariesRequest(listener, session, this, filter, start, limit, searchDomain, searchQuery,
                sortBy, sortDir, statuses, TicketResult.class);
    }

    @Override
    public ApiRequest<app.model2.AppSettings> getTicketQueues(RequestCallback<app.model2.AppSettings> listener) {
        return new GetQueuesSettingsRequest(listener, this, app.model2.AppSettings.class);
    }

    // ---- ApiService: the session calls the screens make through K1MobileApplication.sessionStore ----

    private Uri.Builder listBuilder(String path, int offset, int limit, String filterKey, String filterValue, String sortBy, String sortDir, boolean newApi) {
        // Builds a list URI in a fixed order: path, paging, then filterKey and filterValue handed
        // to addShapingParameter, then sorting through appendSorting; newApi is passed to each
        // helper.
        Uri.Builder builder = buildPath(path);
        appendPaging(builder, offset, limit, newApi);
        addShapingParameter(builder, filterKey, filterValue, newApi);
        appendSorting(builder, sortBy, sortDir, newApi);
        return builder;
    }

    /**
     * Returns the first object of the named array; a missing or empty array throws JSONException,
     * and response.json must be non-null.
     */
    private static JSONObject firstOf(HttpResponse response, String arrayName) throws JSONException {
        return response.json.getJSONArray(arrayName).getJSONObject(0);
    }

    /**
     * ServiceCallRequest receives the result type, method, URI, optional body and the parser that
     * turns the reply into a T.
     */
    private <T> ApiRequest<T> call(Class<T> type, RequestCallback<T> callback, String operation, String method, Uri uri, JSONObject body, ServiceCallRequest.Parser<T> parser) {
        return new ServiceCallRequest<>(type, callback, this, operation, method, uri, body, parser);
    }

    /**
     * Wraps one ticket object as {"Tickets": [ticket]}, the body layout the ticket PUTs below
     * send.
     */
    private static JSONObject ticketBody(JSONObject ticket) throws JSONException {
        return new JSONObject().put("Tickets", new JSONArray().put(ticket));
    }

    /**
     * Picks the created id: the reply's "ID" first, then the first entry of "IDs", then fallback.
     * {"IDs": [31]} gives 31, while {} or a missing object gives fallback.
     */
    private static Long createdId(HttpResponse response, long fallback) {
        if (response.json == null) {
            return fallback;
        }
        JSONArray ids = response.json.optJSONArray("IDs");
        return response.json.optLong("ID", ids != null && ids.length() > 0 ? ids.optLong(0, fallback) : fallback);
    }

    /** The services of a machine. */
    public ApiRequest<DeviceList> getDeviceList(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback) {
        return getMachineServices(offset, limit, machineId, callback);
    }

    /** The startup programs of a machine. */
    public ApiRequest<DeviceList> getDevicePage(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback) {
        return getMachineStartupPrograms(offset, limit, machineId, callback);
    }

    /** The processes running on a machine. */
    public ApiRequest<DeviceList> fetchDevices(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback) {
        // The request is built directly with the callback first and limit before offset.
        return new MachineProcessesRequest(callback, this, machineId, limit, offset, DeviceList.class);
    }

    /** The patches installed on a machine. */
    public ApiRequest<DeviceList> loadDevices(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback) {
        return getMachineInstalledPatches(offset, limit, machineId, callback);
    }

    /** The files uploaded from a machine. */
    public ApiRequest<DeviceList> listDevices(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback) {
        return getMachineInventory(offset, limit, machineId, callback);
    }

    /** The operating systems a software title is installed on. */
    public ApiRequest<DeviceList> getDevicesForMachine(int offset, int limit, Long softwareId, RequestCallback<DeviceList> callback) {
        return getSoftwareOperatingSystems(offset, limit, softwareId, callback);
    }

    /** The alert notifications of a user (one page). */
    public ApiRequest<app.model2.ScheduledTaskResponse> getScheduledTasks(Long userId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<app.model2.ScheduledTaskResponse> callback) {
        // A null alert id leaves out the alertId parameter, so every notification of the user is
        // listed.
        return getScheduledTasksForAlert(userId, null, offset, limit, filterKey, filterValue, sortKey, sortDir, callback);
    }

    /** The alert notifications of a user that report one alert (one page). */
    public ApiRequest<app.model2.ScheduledTaskResponse> getScheduledTasksForAlert(Long userId, Long alertId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<app.model2.ScheduledTaskResponse> callback) {
        Uri.Builder builder = listBuilder("/api/v2/alertnotification", offset, limit, filterKey, filterValue, sortKey, sortDir, false);
        // A null user id or -1 sends no userId parameter.
        if (userId != null && userId != -1L) {
            appendParam(builder, "userId", String.valueOf(userId));
        }
        if (alertId != null) {
            appendParam(builder, "alertId", String.valueOf(alertId));
        }
        // parseNotificationPage reads the whole reply object.
        return call(app.model2.ScheduledTaskResponse.class, callback, "getScheduledTasks", "GET", builder.build(), null, r -> JsonParsers.parseNotificationPage(r.json));
    }

    /** One alert notification as a user sees it. */
    public ApiRequest<app.model2.ScheduledTask> getScheduledTask(long userId, long notificationId, RequestCallback<app.model2.ScheduledTask> callback) {
        return new NotificationRequest(callback, this, notificationId, userId, app.model2.ScheduledTask.class);
    }

    /** Subscribes a user to an alert notification. */
    public ApiRequest<Boolean> updateUserAlert(long userId, long notificationId, RequestCallback<Boolean> callback) {
        // The reply body is not read; the parser yields true.
        return call(Boolean.class, callback, "updateUserAlert", "PUT", buildUri2("/api/v2/alertnotification/" + notificationId + "/users/" + userId), null, r -> Boolean.TRUE);
    }

    /** Unsubscribes a user from an alert notification. */
    public ApiRequest<Boolean> removeUserAlert(long userId, long notificationId, RequestCallback<Boolean> callback) {
        return call(Boolean.class, callback, "removeUserAlert", "DELETE", buildUri2("/api/v2/alertnotification/" + notificationId + "/users/" + userId), null, r -> Boolean.TRUE);
    }

    /** One page of the monitoring alerts. */
    public ApiRequest<RecordCache> getRecords(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<RecordCache> callback) {
        return alertPage("getRecords", null, null, offset, limit, filterKey, filterValue, sortKey, sortDir, callback);
    }

    /** One page of the alerts of a device. */
    public ApiRequest<RecordCache> getDeviceRecords(Long deviceId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<RecordCache> callback) {
        return alertPage("getDeviceRecords", "deviceId", deviceId, offset, limit, filterKey, filterValue, sortKey, sortDir, callback);
    }

    /** One page of the alerts an alert notification reported. */
    public ApiRequest<RecordCache> fetchDeviceRecords(Long notificationId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<RecordCache> callback) {
        return alertPage("fetchDeviceRecords", "notificationId", notificationId, offset, limit, filterKey, filterValue, sortKey, sortDir, callback);
    }

    /**
     * Shared by the three alert lists: idName and id add one narrowing parameter only when both
     * are given, and operation names the call.
     */
    private ApiRequest<RecordCache> alertPage(String operation, String idName, Long id, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<RecordCache> callback) {
        Uri.Builder builder = listBuilder("/api/v2/alerts", offset, limit, filterKey, filterValue, sortKey, sortDir, false);
        if (idName != null && id != null) {
            appendParam(builder, idName, String.valueOf(id));
        }
        return call(RecordCache.class, callback, operation, "GET", builder.build(), null, r -> JsonParsers.parseAlertPage(r.json));
    }

    /** One monitoring alert. */
    public ApiRequest<app.model2.ConnectionInfo> getConnectionInfo(Long alertId, RequestCallback<app.model2.ConnectionInfo> callback) {
        // The reply may wrap the alert in a "values" array or be the alert itself; either form is
        // handed to alertDetail.
        return call(app.model2.ConnectionInfo.class, callback, "getConnectionInfo", "GET", buildUri2("/api/v2/alerts/" + alertId), null,
                r -> alertDetail(r.json.has("values") ? r.json.getJSONArray("values").getJSONObject(0) : r.json));
    }

    /** The alert with what only its detail screen shows: the latest occurrence and the state (0 = open, offering dismiss / ticket). */
    static app.model2.ConnectionInfo alertDetail(JSONObject json) {
        app.model2.ConnectionInfo alert = JsonParsers.parseAlert(json, new app.model2.ConnectionInfo());
        // SERVER_UPDATE_TIME falls back to the notes the parser filled, and a missing DISMISSED
        // field reads as 0.
        alert.password = json.optString("SERVER_UPDATE_TIME", alert.notes);
        alert.port = json.optInt("DISMISSED", 0);
        return alert;
    }

    /** Dismisses a monitoring alert. */
    public ApiRequest<Boolean> dismissAlert(Long alertId, RequestCallback<Boolean> callback) {
        return call(Boolean.class, callback, "dismissAlert", "DELETE", buildUri2("/api/v2/alerts/" + alertId), null, r -> Boolean.TRUE);
    }

    /** One page of the scripts. */
    public ApiRequest<app.model2.ListingCache> getListings(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<app.model2.ListingCache> callback) {
        return getDeviceListings(null, offset, limit, filterKey, filterValue, sortKey, sortDir, callback);
    }

    /** One page of the scripts that can run on a machine (all scripts without a machine). */
    public ApiRequest<app.model2.ListingCache> getDeviceListings(Long machineId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<app.model2.ListingCache> callback) {
        // A null machineId sends no machineId parameter. A reply without "values" gives an empty
        // list, and start and totalCount default to the requested offset and 0.
        Uri.Builder builder = listBuilder("/api/scripts", offset, limit, filterKey, filterValue, sortKey, sortDir, false);
        if (machineId != null) {
            appendParam(builder, "machineId", String.valueOf(machineId));
        }
        return call(app.model2.ListingCache.class, callback, "getListings", "GET", builder.build(), null,
                r -> JsonParsers.parseDeploymentArray(r.json.optJSONArray("values") == null ? new JSONArray() : r.json.getJSONArray("values"), r.json.optInt("start", offset), r.json.optInt("totalCount", 0)));
    }

    /**
     * One script (the detail screen): status in title, description in summary, notes in subtitle,
     * the machines it runs on in ids, dependencies, operating systems, schedule and tasks.
     */
    public ApiRequest<app.model2.ListingBundle> getListingBundle(Long scriptId, RequestCallback<app.model2.ListingBundle> callback) {
        // The reply may hold the script in a "values" array or at the top level. Each list field
        // is optional and becomes an empty list when absent, and the id falls back to scriptId.
        return call(app.model2.ListingBundle.class, callback, "getListingBundle", "GET", buildUri2("/api/script/" + scriptId), null, r -> {
            JSONObject json = r.json.has("values") ? r.json.getJSONArray("values").getJSONObject(0) : r.json;
            app.model2.ListingBundle bundle = new app.model2.ListingBundle();
            bundle.id = json.optLong("id", scriptId);
            bundle.displayName = json.optString("name", "");
            bundle.title = json.optString("status", "");
            bundle.summary = json.optString("description", "");
            bundle.subtitle = json.optString("notes", "");
            bundle.ids = json.has("machines") ? JsonParsers.parseLongList(json, "machines") : new ArrayList<>();
            bundle.items = json.has("dependencies") ? JsonParsers.parseFileEntries(json, "dependencies") : new ArrayList<>();
            bundle.tags = json.has("osTypes") ? JsonParsers.parseStringList(json, "osTypes") : new ArrayList<>();
            bundle.labels = json.has("schedule") ? JsonParsers.parseStringList(json, "schedule") : new ArrayList<>();
            bundle.groups = json.has("tasks") ? JsonParsers.parseTaskEntries(json, "tasks") : new ArrayList<>();
            return bundle;
        });
    }

    /** One page of all machines. */
    public ApiRequest<app.model2.ObjectList> getObjects(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<app.model2.ObjectList> callback) {
        return machinePage("getObjects", "/api/inventory/machines", offset, limit, filterKey, filterValue, sortKey, sortDir, callback);
    }

    /** One page of the machines; each entry of filters is one filtering clause ("<field> <op> <value>"), joined by commas. */
    public ApiRequest<app.model2.ObjectList> getObjectsFiltered(int offset, int limit, Map<String, String> filters, String sortKey, String sortDir, RequestCallback<app.model2.ObjectList> callback) {
        // The filters become filtering clauses: {searchQuery: "dell", agentManaged: "1"} gives "*
        // co dell,manual_entry eq 0", since agentManaged adds its clause whatever its value. Any
        // other key is used as the field and operator prefix, so key "os_name co" with value "win"
        // gives "os_name co win". Clause order follows the map's iteration order, and no filtering
        // parameter is sent when no clause results.
        Uri.Builder builder = buildPath("/api/inventory/machines");
        builder.appendQueryParameter("shaping", "machine regular,asset_location limited,kbsys.smmp_connection limited");
        appendPaging(builder, offset, limit, true);
        List<String> clauses = new ArrayList<>();
        if (filters != null) {
            for (Map.Entry<String, String> entry : filters.entrySet()) {
                // The screens' own keys: searchQuery = the search text, scoped = only the user's device
                // scope, agentManaged = only machines with an agent (not manual entries).
                String key = entry.getKey();
                if (entry.getValue() == null) {
                    continue; // no search typed
                }
                clauses.add("searchString".equals(key) || "searchQuery".equals(key) ? "* co " + entry.getValue()
                        : "scoped".equals(key) ? "in_user_scope eq " + entry.getValue()
                        : "agentManaged".equals(key) ? "manual_entry eq 0" : key + " " + entry.getValue());
            }
        }
        if (!clauses.isEmpty()) {
            builder.appendQueryParameter("filtering", TextUtils.join(",", clauses));
        }
        addSortingParameter(builder, sortKey, sortDir);
        return call(app.model2.ObjectList.class, callback, "getObjectsFiltered", "GET", builder.build(), null, r -> JsonParsers.parseComputerPage(r.json, Boolean.TRUE, "Machines"));
    }

    private ApiRequest<app.model2.ObjectList> machinePage(String operation, String path, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<app.model2.ObjectList> callback) {
        // Every machine list built here shares the same shaping and is parsed from the "Machines"
        // array.
        Uri.Builder builder = listBuilder(path, offset, limit, filterKey, filterValue, sortKey, sortDir, true);
        builder.appendQueryParameter("shaping", "machine regular,asset_location limited,kbsys.smmp_connection limited");
        return call(app.model2.ObjectList.class, callback, operation, "GET", builder.build(), null, r -> JsonParsers.parseComputerPage(r.json, Boolean.TRUE, "Machines"));
    }

    /**
     * One page of the machines a managed install can be given (the select and browse lists; the
     * install's own machines are getChildObjects): the machine list, as the new API sends no OS
     * filter for compatible installs either.
     */
    public ApiRequest<app.model2.ObjectList> getDeviceObjects(Long installId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<app.model2.ObjectList> callback) {
        return getObjects(offset, limit, filterKey, filterValue, sortKey, sortDir, callback);
    }

    /** One page of the machines a script runs on; machineId (not -1) picks one machine. */
    public ApiRequest<app.model2.ObjectList> requestScriptMachines(Long scriptId, Long machineId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<app.model2.ObjectList> callback) {
        // Script machines are read from the "values" array with the first flag false, unlike the
        // machine lists above.
        Uri.Builder builder = listBuilder("/api/script/" + scriptId + "/machines", offset, limit, filterKey, filterValue, sortKey, sortDir, false);
        if (machineId != null && machineId != -1L) {
            appendParam(builder, "machineId", String.valueOf(machineId));
        }
        return call(app.model2.ObjectList.class, callback, "requestScriptMachines", "GET", builder.build(), null, r -> JsonParsers.parseComputerPage(r.json, Boolean.FALSE, "values"));
    }

    /** Runs a script on machines; the result is the number of machines it was started on. */
    public ApiRequest<Integer> createRequest(Long scriptId, List<Long> machineIds, RequestCallback<Integer> callback) {
        // The body is {"machines": [ids]}; a JSON failure surfaces at once as
        // IllegalArgumentException, before any request. The result counts the reply's machines
        // array, or the ids sent when the reply has none.
        JSONObject body;
        try {
            body = new JSONObject().put("machines", new JSONArray(machineIds));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return call(Integer.class, callback, "runScript", "POST", buildUri2("/api/script/" + scriptId + "/run"), body,
                r -> r.json != null && r.json.optJSONArray("machines") != null ? r.json.getJSONArray("machines").length() : machineIds.size());
    }

    /** One page of the machines of a managed install; machineId (not -1) picks one machine. */
    public ApiRequest<app.model2.ObjectList> getChildObjects(Long installId, Long machineId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<app.model2.ObjectList> callback) {
        // Clauses come only from machineId and filterValue; filterKey is not used. Machine 7 with
        // filter "win" gives "id eq 7,* co win".
        Uri.Builder builder = buildPath("/api/managed_install/managed_installs/" + installId + "/machines");
        builder.appendQueryParameter("shaping", "machine regular,asset_location limited,kbsys.smmp_connection limited");
        addSortingParameter(builder, sortKey, sortDir);
        List<String> clauses = new ArrayList<>();
        if (machineId != null && machineId != -1L) {
            clauses.add("id eq " + machineId);
        }
        if (filterValue != null && !filterValue.isEmpty()) {
            clauses.add("* co " + filterValue);
        }
        if (!clauses.isEmpty()) {
            builder.appendQueryParameter("filtering", TextUtils.join(",", clauses));
        }
        appendPaging(builder, offset, limit, true);
        return call(app.model2.ObjectList.class, callback, "getChildObjects", "GET", builder.build(), null, r -> JsonParsers.parseComputerPage(r.json, Boolean.TRUE, "Machines"));
    }

    /** One page of the managed installs. */
    public ApiRequest<app.model2.SoftwareResponse> getSoftware(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<app.model2.SoftwareResponse> callback) {
        return new ManagedInstallRequest(callback, this, offset, limit, filterKey, filterValue, sortKey, sortDir, app.model2.SoftwareResponse.class);
    }

    /** One page of the managed installs compatible with a machine (filterValue is the machine's OS name, sent as os_name on the old API). */
    public ApiRequest<app.model2.SoftwareResponse> fetchSoftware(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<app.model2.SoftwareResponse> callback) {
        return new CompatibleManagedInstallRequest(callback, this, offset, limit, filterKey, filterValue, sortKey, sortDir, app.model2.SoftwareResponse.class);
    }

    /** One managed install. */
    public ApiRequest<app.model2.Deployment> getDeployment(Long installId, RequestCallback<app.model2.Deployment> callback) {
        Uri.Builder builder = buildPath("/api/managed_install/managed_installs/" + installId);
        builder.appendQueryParameter("shaping", "managed_install all,software extended");
        // The install is the first of "MIs", filled into a new Deployment by fillInstallTask.
        return call(app.model2.Deployment.class, callback, "getDeployment", "GET", builder.build(), null, r -> JsonParsers.fillInstallTask(firstOf(r, "MIs"), new app.model2.Deployment()));
    }

    /** One page of the software installed on a machine. */
    public ApiRequest<app.model2.AppItemList> getAppItems(Long machineId, int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<app.model2.AppItemList> callback) {
        return new GetMachineSoftwareRequest(callback, this, machineId, offset, limit, filterKey, filterValue, sortKey, sortDir, app.model2.AppItemList.class);
    }

    /** One software title. */
    public ApiRequest<app.model2.AppDetail> getAppDetail(Long softwareId, RequestCallback<app.model2.AppDetail> callback) {
        Uri.Builder builder = buildPath("/api/inventory/softwares/" + softwareId);
        builder.appendQueryParameter("shaping", "software all,label limited,operating_systems limited");
        return call(app.model2.AppDetail.class, callback, "getAppDetail", "GET", builder.build(), null, r -> JsonParsers.fillAppDetail(firstOf(r, "Software"), new app.model2.AppDetail()));
    }

    public ApiRequest<app.model2.Service> getService(Long id, RequestCallback<app.model2.Service> callback) {
        return call(app.model2.Service.class, callback, "getService", "GET", buildUri2("/api/inventory/services/" + id), null, r -> JsonParsers.fillServiceInfo(firstOf(r, "Services"), new app.model2.Service()));
    }

    public ApiRequest<app.model2.StartupProgram> getStartupProgram(Long id, RequestCallback<app.model2.StartupProgram> callback) {
        return call(app.model2.StartupProgram.class, callback, "getStartupProgram", "GET", buildUri2("/api/inventory/startup_programs/" + id), null, r -> JsonParsers.fillSoftwareFileInfo(firstOf(r, "StartupPrograms"), new app.model2.StartupProgram()));
    }

    public ApiRequest<app.model2.RunningProcess> getRunningProcess(Long id, RequestCallback<app.model2.RunningProcess> callback) {
        return call(app.model2.RunningProcess.class, callback, "getRunningProcess", "GET", buildUri2("/api/inventory/processes/" + id), null, r -> JsonParsers.fillSoftwareInfo(firstOf(r, "Processes"), new app.model2.RunningProcess()));
    }

    /** One page of the assets. */
    public ApiRequest<NodeList> getNodes(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<NodeList> callback) {
        return getAssetSummaries(offset, limit, filterKey, filterValue, sortKey, sortDir, callback);
    }

    /** One page of the archived assets. */
    public ApiRequest<NodeList> listNodes(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<NodeList> callback) {
        return new GetArchivedAssetSummariesRequest(callback, this, offset, limit, filterKey, filterValue, sortKey, sortDir, NodeList.class);
    }

    /** One page of the location assets. */
    public ApiRequest<NodeList> fetchNodes(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, RequestCallback<NodeList> callback) {
        return new LocationAssetsRequest(callback, this, offset, limit, filterKey, filterValue, sortKey, sortDir, NodeList.class);
    }

    /** The ticket queues: those a ticket can be submitted to (refresh) with the names resolved (archived). */
    public ApiRequest<EntityList> getEntities(RequestCallback<EntityList> callback, Boolean refresh, Boolean archived) {
        // Null flags count as false, so getEntities(callback, null, null) asks for neither.
        return new TicketQueuesRequest(callback, this, refresh != null && refresh, archived != null && archived, EntityList.class);
    }

    public ApiRequest<EntityList> loadEntities(RequestCallback<EntityList> callback) {
        return getEntities(callback, Boolean.FALSE, Boolean.TRUE);
    }

    public ApiRequest<PatternCache> getPatternCache(RequestCallback<PatternCache> callback, Long queueId, Boolean forCreate) {
        return getTicketPatternsForQueue(callback, queueId, forCreate);
    }

    public ApiRequest<app.model2.AssetTypeList> getAssetTypes(RequestCallback<app.model2.AssetTypeList> callback) {
        return new GetAssetTypesRequest(callback, this, app.model2.AssetTypeList.class);
    }

    public ApiRequest<app.model2.AssetTypeList> fetchAssetTypes(RequestCallback<app.model2.AssetTypeList> callback) {
        return new GetAssetTypesWithBarcodeSupportRequest(callback, this, app.model2.AssetTypeList.class);
    }

    public ApiRequest<AssetTypeCatalog> getAssetTypeCatalog(Boolean lenient, RequestCallback<AssetTypeCatalog> callback) {
        return getAssetTypes(lenient, callback);
    }

    /** An asset together with the asset types it is read with (for editing). */
    public ApiRequest<app.model2.ConditionPair> getConditionPair(Long assetId, RequestCallback<app.model2.ConditionPair> callback) {
        return new GetAssetEditContextRequest(callback, this, assetId, app.model2.ConditionPair.class);
    }

    public ApiRequest<LongList> getTicketIds(Long queueId, int offset, int limit, int filter, String filterKey, String filterValue, String sortKey, String sortDir, List<TicketSettings.Status2> statuses, RequestCallback<LongList> callback) {
        return new GetTicketSummaryIdsRequest(callback, this, queueId, offset, limit, filter, filterKey, filterValue, sortKey, sortDir, statuses, LongList.class);
    }

    /** Tickets related to a machine, one page: state ("opened", "closed", "stalled" or empty), queue id, chosen statuses, search text. */
    public ApiRequest<TicketResult> getTickets(Long machineId, String state, int offset, int limit, String queueId, String sortKey, String sortDir, String search, List<TicketSettings.Status2> statuses, RequestCallback<TicketResult> callback) {
        // A null or empty state sends no state restriction; any other value is passed as a
        // one-element list.
        return new RelatedTicketsRequest(callback, this, "machine.id", machineId, state == null || state.isEmpty() ? null : CollectionsKt.listOf(state), offset, limit, queueId, sortKey, sortDir, search, statuses);
    }

    /**
     * Tickets related to an asset, one page, read in the order the asset's ticket lists hand them
     * (search key, search text, sort field, sort direction); the asset screens ask for its open
     * tickets with an empty state (those not closed) and for its history with "all".
     */
    public ApiRequest<TicketResult> getAssetTickets(Long assetId, String state, int offset, int limit, String queueId, String search, String sortKey, String sortDir, List<TicketSettings.Status2> statuses, RequestCallback<TicketResult> callback) {
        // "all" lifts the state restriction, null or "" asks for opened and stalled, and any other
        // value is used as the only state.
        List<String> states = "all".equals(state) ? null : state == null || state.isEmpty() ? CollectionsKt.listOf("opened", "stalled") : CollectionsKt.listOf(state);
        return new RelatedTicketsRequest(callback, this, "asset.id", assetId, states, offset, limit, queueId, sortKey, sortDir, search, statuses);
    }

    /** Ticket owners of a queue. */
    public ApiRequest<ResultHolder> getResults(int offset, int limit, Long queueId, RequestCallback<ResultHolder> callback) {
        return getTicketOwners(offset, limit, queueId, callback);
    }

    /** Ticket submitters of a queue. */
    public ApiRequest<ResultHolder> fetchResults(int offset, int limit, Long queueId, RequestCallback<ResultHolder> callback) {
        return getTicketSubmitters(offset, limit, queueId, callback);
    }

    /** Approvers of a queue. */
    public ApiRequest<ResultHolder> getResultsForTicket(int offset, int limit, Long queueId, RequestCallback<ResultHolder> callback) {
        // Only paging is added; the reply may carry a "users" array, parsed as a bare array, or a
        // whole page for parseUserPage.
        Uri.Builder builder = buildPath("/api/service_desk/queues/" + queueId + "/approvers/");
        appendPaging(builder, offset, limit, false);
        return call(ResultHolder.class, callback, "getApprovers", "GET", builder.build(), null,
                r -> r.json.has("users") ? JsonParsers.parseUserArray(r.json.getJSONArray("users")) : JsonParsers.parseUserPage(r.json));
    }

    public ApiRequest<UserInfo> getUserInfo(Long userId, RequestCallback<UserInfo> callback) {
        return getUser(userId, callback);
    }

    /** A new ticket of a queue filled from the queue's template (with the given pattern). */
    public ApiRequest<Ticket2> getTicketHistory(Long queueId, Long patternId, RequestCallback<Ticket2> callback) {
        return getTicket(queueId, patternId, callback);
    }

    public ApiRequest<Long> createTicket(Ticket2 ticket, TicketSettings settings, Boolean notify, RequestCallback<Long> callback) {
        return saveTicket(ticket, settings, notify, callback);
    }

    public ApiRequest<Boolean> updateTicket(Ticket2 ticket, TicketSettings settings, Boolean notify, RequestCallback<Boolean> callback) {
        return createTicketRequest(ticket, settings, notify, callback);
    }

    /** Moves a ticket to another queue; the result is the ticket's id. */
    public ApiRequest<Long> moveTicketToQueue(Long ticketId, Long queueId, RequestCallback<Long> callback) {
        // The reply is not read; the parser yields queueId.
        return call(Long.class, callback, "moveTicketToQueue", "PUT", buildUri2("/api/service_desk/tickets/" + ticketId + "/change_queue/" + queueId), null, r -> queueId);
    }

    /** Links tickets to a ticket; the result is the number linked. */
    public ApiRequest<Integer> linkTickets(Long ticketId, List<Long> ids, RequestCallback<Integer> callback) {
        // The body is {"Tickets": [{"related_ticket_ids": [...]}]}; the result is the number of
        // ids sent, not a value read from the reply.
        JSONObject body;
        try {
            body = ticketBody(new JSONObject().put("related_ticket_ids", new JSONArray(ids)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return call(Integer.class, callback, "linkTickets", "PUT", buildUri2("/api/service_desk/tickets/" + ticketId), body, r -> ids.size());
    }

    /** Sets the machine of a ticket; the result is the ticket's id. */
    public ApiRequest<Long> attachToTicket(Long ticketId, Long machineId, RequestCallback<Long> callback) {
        JSONObject body;
        try {
            // JSONObject.put with a null value removes the key, so a null machineId sends a ticket
            // object without machine_id.
            body = ticketBody(new JSONObject().put("machine_id", machineId));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return call(Long.class, callback, "attachToTicket", "PUT", buildUri2("/api/service_desk/tickets/" + ticketId), body, r -> ticketId);
    }

    /** Links the given tickets to a ticket. */
    public ApiRequest<Boolean> addTicketItems(Long ticketId, Long[] ids, RequestCallback<Boolean> callback) {
        return ticketItems("addTicketItems", ticketId, ids, "add_related_tickets", callback);
    }

    /** Unlinks the given tickets from a ticket. */
    public ApiRequest<Boolean> removeTicketItems(Long ticketId, Long[] ids, RequestCallback<Boolean> callback) {
        return ticketItems("removeTicketItems", ticketId, ids, "remove_related_tickets", callback);
    }

    /**
     * Sends the ids as a bare "Tickets" array to the action path, for example PUT
     * .../tickets/5/add_related_tickets with {"Tickets": [7, 9]}.
     */
    private ApiRequest<Boolean> ticketItems(String operation, Long ticketId, Long[] ids, String action, RequestCallback<Boolean> callback) {
        JSONObject body;
        try {
            body = new JSONObject().put("Tickets", new JSONArray(java.util.Arrays.asList(ids)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return call(Boolean.class, callback, operation, "PUT", buildUri2("/api/service_desk/tickets/" + ticketId + "/" + action), body, r -> Boolean.TRUE);
    }

    /** Closes a ticket (its status becomes the queue's closed state). */
    public ApiRequest<Boolean> closeTicket(Long ticketId, RequestCallback<Boolean> callback) {
        JSONObject body;
        try {
            // The body is {"Tickets": [{"status": {"state": "closed"}}]}; no status id is sent.
            body = ticketBody(new JSONObject().put("status", new JSONObject().put("state", "closed")));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return call(Boolean.class, callback, "closeTicket", "PUT", buildUri2("/api/service_desk/tickets/" + ticketId), body, r -> Boolean.TRUE);
    }

    /** The work entries of a ticket. */
    public ApiRequest<app.model2.NodeListRemote> getRemoteNodes(Long ticketId, RequestCallback<app.model2.NodeListRemote> callback) {
        // Reads the "Work" array into schedule items; a missing array gives an empty page. An
        // entry's start fills both startDate and startTime, stop fills only endTime, a user object
        // becomes the assigned item, and total uses "Count" with the entry count as fallback.
        return call(app.model2.NodeListRemote.class, callback, "getRemoteNodes", "GET", buildUri2("/api/service_desk/tickets/" + ticketId + "/work"), null, r -> {
            app.model2.NodeListRemote page = new app.model2.NodeListRemote();
            JSONArray array = r.json.optJSONArray("Work");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                app.model2.ScheduleItem item = new app.model2.ScheduleItem();
                item.id = entry.optLong("id", -1);
                item.label = entry.optString("note", "");
                item.durationHours = entry.optDouble("hours", 0.0);
                // start/stop as saveTicketWorkflow sends them (server dates); the user who did the work.
                if (!entry.optString("start").isEmpty()) {
                    // The same start text is read both as a server date and as a time of day.
                    item.startDate = DateUtils.parseServerDate(entry.optString("start"));
                    item.startTime = new app.model2.TimeOfDay(entry.optString("start"));
                }
                if (!entry.optString("stop").isEmpty()) item.endTime = new app.model2.TimeOfDay(entry.optString("stop"));
                if (entry.optJSONObject("user") != null) item.assignedItem = UserInfo.Parser.parse(entry.getJSONObject("user"));
                page.items.add(item);
            }
            page.total = r.json.optInt("Count", page.items.size());
            return page;
        });
    }

    /** Adds a work entry to a ticket. */
    public ApiRequest<Void> addScheduleItem(long ticketId, app.model2.ScheduleItem item, RequestCallback<Void> callback) {
        // Sends one work entry with its note, hours, user id (JSON null when no user) and start
        // date; unlike saveTicketWorkflow it sends no stop time.
        JSONObject body;
        try {
            body = new JSONObject().put("Work", new JSONArray().put(new JSONObject()
                    .put("note", item.label).put("hours", item.durationHours)
                    .put("user_id", item.assignedItem == null ? JSONObject.NULL : item.assignedItem.id)
                    .put("start", DateUtils.formatServerDate(item.startDate))));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return call(Void.class, callback, "addScheduleItem", "POST", buildUri2("/api/service_desk/tickets/" + ticketId + "/work"), body, r -> null);
    }

    /** Adds an existing work entry to a ticket; the result is the entry's id. */
    public ApiRequest<Long> addWorkToTicket(Long ticketId, Long workId, RequestCallback<Long> callback) {
        return call(Long.class, callback, "addWorkToTicket", "PUT", buildUri2("/api/service_desk/tickets/" + ticketId + "/work/" + workId), null, r -> createdId(r, workId));
    }

    /** Writes one field of an asset (form "column=value"). */
    public ApiRequest<Boolean> updateAssetField(Long assetId, String field, RequestCallback<Boolean> callback) {
        // The field is split at the first '=': "location=Room 4" sends {"location": "Room 4"}
        // inside "Assets", "a=b=c" sends value "b=c", and text without '=' sends that column with
        // "".
        int split = field.indexOf('=');
        JSONObject body;
        try {
            body = new JSONObject().put("Assets", new JSONArray().put(new JSONObject().put(split < 0 ? field : field.substring(0, split), split < 0 ? "" : field.substring(split + 1))));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return call(Boolean.class, callback, "updateAssetField", "PUT", buildUri2("/api/asset/assets/" + assetId), body, r -> Boolean.TRUE);
    }

    public ApiRequest<app.model2.KnowledgeBaseArticle> getKnowledgeBaseArticle(Long articleId, RequestCallback<app.model2.KnowledgeBaseArticle> callback) {
        // The article is the first of "Articles"; missing fields become "", the id falls back to
        // articleId, and displayName repeats the title. Each attachment keeps only its id (-1 when
        // missing) and file name.
        return call(app.model2.KnowledgeBaseArticle.class, callback, "getKnowledgeBaseArticle", "GET", buildUri2("/api/knowledge/articles/" + articleId), null, r -> {
            JSONObject json = firstOf(r, "Articles");
            app.model2.KnowledgeBaseArticle article = new app.model2.KnowledgeBaseArticle();
            article.id = json.optLong("id", articleId);
            article.title = json.optString("title", "");
            article.displayName = article.title;
            article.category = json.optString("category", "");
            article.platform = json.optString("platform", "");
            article.note = json.optString("note", "");
            article.preferredNote = json.optString("preferredNote", "");
            article.created = json.optString("created", "");
            article.modified = json.optString("modified", "");
            JSONArray files = json.optJSONArray("attachments");
            for (int i = 0; files != null && i < files.length(); i++) {
                app.model2.KnowledgeBaseArticle.Attachment attachment = new app.model2.KnowledgeBaseArticle.Attachment();
                attachment.id = files.getJSONObject(i).optLong("id", -1);
                attachment.fileName = files.getJSONObject(i).optString("file_name", "");
                article.attachments.add(attachment);
            }
            return article;
        });
    }

    public ApiRequest<app.model2.AppSettings> getAppSettings(RequestCallback<app.model2.AppSettings> callback) {
        return new GetQueuesSettingsRequest(callback, this, app.model2.AppSettings.class);
    }

    public ApiRequest<DashboardSummary> getDashboardSummary(int offset, long queueId, RequestCallback<DashboardSummary> callback) {
        // offset and queueId are not used; the result is the same as the one-argument call.
        return getDashboardSummary(callback);
    }

    /** True when the server answers the version probe. */
    public ApiRequest<Boolean> checkConnection(RequestCallback<Boolean> callback) {
        // The reply body is not read; the parser yields true.
        return call(Boolean.class, callback, "checkConnection", "GET", buildUri2("/api/version"), null, r -> Boolean.TRUE);
    }

    /** The REST API version of the logged-in server. */
    public int getApiVersion() {
        AgentSettings settings = K1MobileApplication.dataStore;
        // 0 until login has stored settings in dataStore.
        return settings == null ? 0 : settings.retries;
    }

    /**
     * False only while the session waits for its second factor: the login asked for one (verbose,
     * the step FinishLoginRequest runs on) and it was not given yet (loggedIn, set by that step).
     */
    public boolean isReady() {
        // dataStore must be non-null, since its verbose flag is read whenever loggedIn is false.
        return this.loggedIn || !K1MobileApplication.dataStore.verbose;
    }

    /** One page of the knowledge base articles; refresh picks the popular articles. */
    public ApiRequest<ItemList> getItems(int offset, int limit, String filterKey, String filterValue, String sortKey, String sortDir, Boolean refresh, RequestCallback<ItemList> callback) {
        // A null refresh counts as false.
        return getKnowledgeBaseArticles(offset, limit, filterKey, filterValue, sortKey, sortDir, refresh != null && refresh, callback);
    }

    /** The files associated with a software title. */
    public ApiRequest<app.model2.LabelledIdResponse> getLabelledIds(Long softwareId, RequestCallback<app.model2.LabelledIdResponse> callback) {
        // Entries default to id -1 and name ""; identifier and id hold the same value, and total
        // falls back to the entry count.
        return call(app.model2.LabelledIdResponse.class, callback, "getAssociatedFiles", "GET", buildUri2("/api/inventory/softwares/" + softwareId + "/associated_files"), null, r -> {
            app.model2.LabelledIdResponse page = new app.model2.LabelledIdResponse();
            JSONArray array = r.json.optJSONArray("AssociatedFiles");
            for (int i = 0; array != null && i < array.length(); i++) {
                app.model2.LabelledId item = new app.model2.LabelledId();
                item.identifier = array.getJSONObject(i).optLong("id", -1);
                item.id = item.identifier;
                item.label = array.getJSONObject(i).optString("name", "");
                page.items.add(item);
            }
            page.total = r.json.optInt("Count", page.items.size());
            return page;
        });
    }

    /** The license assets of a software title. */
    public ApiRequest<app.model2.IdOnlyList> getIdList(Long softwareId, RequestCallback<app.model2.IdOnlyList> callback) {
        Uri.Builder builder = buildPath("/api/asset/licenses");
        // Licenses are found through the appliesToSoftware parameter and shaped as limited assets;
        // entries default to id -1 and name "".
        appendParam(builder, "appliesToSoftware", String.valueOf(softwareId));
        builder.appendQueryParameter("shaping", "asset limited");
        return call(app.model2.IdOnlyList.class, callback, "getSoftwareLicenses", "GET", builder.build(), null, r -> {
            app.model2.IdOnlyList page = new app.model2.IdOnlyList();
            JSONArray array = r.json.optJSONArray("Assets");
            for (int i = 0; array != null && i < array.length(); i++) {
                app.model2.IdOnly item = new app.model2.IdOnly();
                item.idValue = array.getJSONObject(i).optLong("id", -1);
                item.id = item.idValue;
                item.displayName = array.getJSONObject(i).optString("name", "");
                page.items.add(item);
            }
            page.total = r.json.optInt("Count", page.items.size());
            return page;
        });
    }

    /** The server's text strings for a locale, sorted by key. */
    public ApiRequest<app.model2.SortedStringMap> getLocalizedStrings(String locale, Boolean refresh, RequestCallback<app.model2.SortedStringMap> callback) {
        Uri.Builder builder = buildPath("/api/strings");
        appendParam(builder, "locale", locale);
        // Each top-level key of the reply becomes one entry, read with optString and "" as
        // default.
        return call(app.model2.SortedStringMap.class, callback, "getLocalizedStrings", "GET", builder.build(), null, r -> {
            app.model2.SortedStringMap strings = new app.model2.SortedStringMap();
            Iterator<String> keys = r.json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                strings.put(key, r.json.optString(key, ""));
            }
            return strings;
        });
    }

    /**
     * The global search: the machines (added, their count in sinceTime) and the tickets (removed,
     * their count in untilTime) that contain the text; the first 25 of each.
     */
    public ApiRequest<app.model2.SyncState> getSyncState(String query, RequestCallback<app.model2.SyncState> callback) {
        Uri.Builder machines = buildPath("/api/inventory/machines");
        builder25(machines, query);
        // Runs two searches: the machine search is the request's own call, and its parser sends
        // the ticket search synchronously through getHttpClient. A failed ticket search throws, so
        // the machine hits are lost with it. Each count falls back to the number of hits.
        return call(app.model2.SyncState.class, callback, "search", "GET", machines.build(), null, r -> {
            app.model2.SyncState state = new app.model2.SyncState();
            state.added = searchHits(r.json, "Machines");
            state.sinceTime = (long) r.json.optInt("Count", state.added.size());
            // The ticket search uses "/api" plus ticketsUrl(true).
            Uri.Builder tickets = buildPath("/api" + ticketsUrl(Boolean.TRUE));
            builder25(tickets, query);
            HttpResponse ticketResponse = getHttpClient().getNoTimeout(tickets.build());
            if (ticketResponse.statusCode != 200 || ticketResponse.json == null) {
                throw new RequestException(describeResponseError(ticketResponse));
            }
            state.removed = searchHits(ticketResponse.json, "Tickets");
            state.untilTime = (long) ticketResponse.json.optInt("Count", state.removed.size());
            return state;
        });
    }

    /**
     * Both searches use the same clause and first page of 25: query "dell" gives filtering "* co
     * dell" and paging "limit 25 offset 0".
     */
    private static void builder25(Uri.Builder builder, String query) {
        builder.appendQueryParameter("filtering", "* co " + query);
        builder.appendQueryParameter("paging", "limit 25 offset 0");
    }

    /**
     * Builds one app.model.Asset per entry of the named array, labelled with that array's name so
     * machines and tickets can be told apart; a missing array gives an empty list and an entry
     * without an id gets -1.
     */
    private static List<app.model.Asset> searchHits(JSONObject json, String arrayName) throws JSONException {
        List<app.model.Asset> hits = new ArrayList<>();
        JSONArray array = json.optJSONArray(arrayName);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            app.model.Asset hit = new app.model.Asset();
            hit.id = item.optLong("id", -1);
            // Tickets carry "title"; machines "Name", as the machine parser reads them.
            hit.displayName = item.has("title") ? item.optString("title", "") : item.optString("name", item.optString("Name", ""));
            hit.label = arrayName;
            hits.add(hit);
        }
        return hits;
    }

    public ApiRequest<Ticket2> cloneTicket(Long ticketId, RequestCallback<Ticket2> callback) {
        return new CloneTicketRequest(callback, this, ticketId, Ticket2.class);
    }

    /** The screens' name for the removal the client has as setInstallTaskMachines. */
    @SuppressWarnings("unchecked")
    public ApiRequest<Boolean> removeMachinesFromInstallTask(Long installId, Long[] machineIds, RequestCallback<Boolean> callback) {
        // Routes to setInstallTaskMachines, which builds RemoveMachinesFromInstallTask.
        return setInstallTaskMachines(installId, machineIds, callback);
    }

    public ApiRequest<DeviceList> getRunningProcesses(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback) {
        return fetchDevices(offset, limit, machineId, callback);
    }

    public ApiRequest<DeviceList> getCustomFields(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback) {
        return getDevices(offset, limit, machineId, callback);
    }

    public ApiRequest<DeviceList> getUploadedFiles(int offset, int limit, Long machineId, RequestCallback<DeviceList> callback) {
        return listDevices(offset, limit, machineId, callback);
    }

    public ApiRequest<Boolean> addManagedInstallMachines(Long installId, Long[] machineIds, RequestCallback<Boolean> callback) {
        // Adding goes through AddMachinesToInstallTask; removeManagedInstallMachines below ends in
        // RemoveMachinesFromInstallTask.
        return addMachinesToInstallTask(installId, machineIds, callback);
    }

    public ApiRequest<Boolean> removeManagedInstallMachines(Long installId, Long[] machineIds, RequestCallback<Boolean> callback) {
        return removeMachinesFromInstallTask(installId, machineIds, callback);
    }

    /** A new ticket of a queue, filled from the queue's template for the pattern. */
    public ApiRequest<Ticket2> loadTemplate(Long queueId, Long patternId, RequestCallback<Ticket2> callback) {
        return getTicket(queueId, patternId, callback);
    }

    /** Links another ticket to a ticket (PUT related_ticket_ids); the result is the linked ticket's id. */
    public ApiRequest<Long> linkTicket(Long ticketId, Long linkedTicketId, RequestCallback<Long> callback) {
        Uri uri = buildUri2("/api/service_desk/tickets/" + ticketId);
        // Overrides the single-call default: it reads the ticket's current links first, then sends
        // them along with the new one. The new id comes first and each existing link follows once,
        // so current links [4, 9] plus 9 send [9, 4], and plus 7 send [7, 4, 9]. If the read
        // fails, only the new id is sent.
        return new ServiceCallRequest<Long>(Long.class, callback, this, "linkTicket&" + linkedTicketId, "PUT", uri, null, r -> linkedTicketId) {
            @Override
            public Long loadDataFromNetwork() throws Exception {
                // related_ticket_ids replaces the ticket's links, so the links it has are sent along.
                HttpResponse current = getHttpClient().getNoTimeout(buildPath("/api/service_desk/tickets/" + ticketId).appendQueryParameter("shaping", "hd_ticket all,related_tickets limited").build());
                JSONArray related = current != null && current.statusCode == 200 && current.json != null ? firstOf(current, "Tickets").optJSONArray("related_tickets") : null;
                JSONArray ids = new JSONArray().put(linkedTicketId);
                for (int i = 0; related != null && i < related.length(); i++) {
                    if (related.getJSONObject(i).getLong("id") != linkedTicketId) ids.put(related.getJSONObject(i).getLong("id"));
                }
                HttpResponse response = getHttpClient().put2(uri, ticketBody(new JSONObject().put("related_ticket_ids", ids)));
                // Any 2xx status of the PUT counts as success; its body is not read.
                if (response != null && response.statusCode >= 200 && response.statusCode < 300) {
                    return linkedTicketId;
                }
                throw new RequestException(response == null ? "No response" : describeResponseError(response));
            }
        };
    }

    /** Adds the pending work item to the ticket's work (the list getRemoteNodes reads). */
    public ApiRequest<Void> saveTicketWorkflow(long ticketId, Object workflow, RequestCallback<Void> callback) {
        // workflow must be a ScheduleItem; anything else throws ClassCastException before a
        // request is built.
        app.model2.ScheduleItem item = (app.model2.ScheduleItem) workflow;
        JSONObject body;
        try {
            // Without an assigned user the entry is sent with user_id 0, and start and stop come
            // from the item's own formatters.
            body = new JSONObject().put("Work", new JSONArray().put(new JSONObject().put("user_id", item.assignedItem != null ? item.assignedItem.id : 0L)
                    .put("start", item.formatStartTime()).put("stop", item.formatEndTime()).put("hours", item.durationHours).put("note", item.label)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return call(Void.class, callback, "saveTicketWorkflow", "POST", buildUri2("/api/service_desk/tickets/" + ticketId + "/work"), body, r -> null);
    }

    public ApiRequest<app.model2.NodeListRemote> fetchWorkItems(Long ticketId, RequestCallback<app.model2.NodeListRemote> callback) {
        return getRemoteNodes(ticketId, callback);
    }

    public ApiRequest<ResultHolder> ownersRequest(int offset, int limit, Long queueId, RequestCallback<ResultHolder> callback) {
        return getResults(offset, limit, queueId, callback);
    }

    public ApiRequest<ResultHolder> submittersRequest(int offset, int limit, Long queueId, RequestCallback<ResultHolder> callback) {
        return fetchResults(offset, limit, queueId, callback);
    }

    public ApiRequest<ResultHolder> approversRequest(int offset, int limit, Long queueId, RequestCallback<ResultHolder> callback) {
        return getResultsForTicket(offset, limit, queueId, callback);
    }

    /** The URL of a knowledge base article attachment (images only, else ""), as getAttachmentUrl. */
    public String getAttachmentPreviewUrl(Long articleId, app.model2.KnowledgeBaseArticle.Attachment attachment) {
        // Copies the attachment's id and file name into a BitmapItem so the image check and the
        // level-dependent URL rules of getAttachmentUrl apply unchanged.
        BitmapItem item = new BitmapItem();
        item.id = attachment.id;
        item.idValue = attachment.id;
        item.displayName = attachment.fileName;
        return getAttachmentUrl(articleId, item);
    }
}
