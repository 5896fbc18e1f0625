/*
 * Loads one ticket with everything the detail screen needs, running a chain of blocking HTTP
 * requests through the given runner. The session settings first choose an endpoint family and API
 * version. The main ticket is then fetched and parsed, either from the service desk JSON shape or
 * from the legacy shape, where related tickets are fetched one by one. The same Ticket2 object is
 * then enriched in a fixed order: approver users, the parent queue prefix, queue details, the
 * service and finally the change history. A failed request on the main path is logged with its own
 * tag and rethrown, which stops every later step.
 */
package app.push;

import app.api.NetworkTaskRunner;
import app.error.RequestException;
import app.json.JsonParsers;
import app.model2.AgentSettings;
import app.model2.AppSettings;
import app.model2.EntryContainer;
import app.model2.ImageRecord;
import app.model2.IsNotEmpty;
import app.model2.NonEmptyPredicate;
import app.model2.UserInfo;
import app.model2.SearchCriteria;
import app.model2.Ticket;
import app.model2.Ticket2;
import app.model2.TicketApproval;
import app.model2.TicketEntry;
import app.model2.TrimString;
import app.model2.TrimmedStringMapper;
import app.net.HttpResponse;
import app.network.HttpException;
import app.network.MalformedRequestException;
import app.network.RequestTask;
import app.util.UriStreams.JsonParsing;
import app.ticket.support.RequestLog;

import android.net.Uri;
import android.provider.Settings;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import util.ColorUtils;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

/**
 * Loads a ticket together with its approvers, parent queue prefix, service and change history.
 */
public final class GetTicketTask extends RequestTask {

    /**
     * Id of the requested ticket, put into both the main ticket URL and the changes URL.
     */
    public final long ticketId;

    /**
     * Set only inside parse, true when the API version is 8 or more. It selects the service desk
     * URLs, query parameters and JSON key casing for both the ticket and its changes, so it means
     * nothing before parse runs.
     */
    public boolean serviceDesk;

    /**
     * Copied from the settings at the start of parse and then used as a threshold for optional
     * data: 12 adds applyPattern, 13 adds approval and service fields, 14 adds unpackSelects and
     * the parent queue lookup, and 16 adds the service lookup.
     */
    public int apiVersion;

    /**
     * The constructor only records the id; apiPath stays empty until parse picks the real endpoint
     * from the session settings.
     */
    public GetTicketTask(long ticketId) {
        super(null, 1);
        this.ticketId = ticketId;
        this.apiPath = "";
    }

    /**
     * Endpoint segment placed after "/api/". It is reused for the main ticket, the legacy
     * related-ticket queries and the changes request, so all three always hit the same endpoint
     * family.
     */
    public String apiPath;

    /**
     * Every request is made synchronously on the caller's thread and in a fixed order. The result
     * is the filled Ticket2, and any error escapes as an unchecked throw.
     */
    @Override
    public Object parse(NetworkTaskRunner runner) {
        try {
            Intrinsics.checkNotNullParameter(runner, "runner");
            // With no settings stored there is no session, and control falls through to the
            // MalformedRequestException at the end.
            AgentSettings appSettings2 = K1MobileApplication.dataStore;
            if (appSettings2 != null) {
                // The active flag only matters below version 8, where it switches the endpoint
                // from the generic ticket API to the helpdesk one.
                boolean isValuePack = appSettings2.active;
                int version = appSettings2.retries;
                this.apiVersion = version;
                // Example: version 8 gives "service_desk/tickets"; version 7 with active set gives
                // "helpdesk/myticket"; version 7 without it gives "ticket". For ticket 42 on
                // version 8 the URL becomes /api/service_desk/tickets/42.
                boolean z = version >= 8;
                this.serviceDesk = z;
                if (z) {
                    this.apiPath = "service_desk/tickets";
                } else if (!z && isValuePack) {
                    this.apiPath = "helpdesk/myticket";
                } else {
                    this.apiPath = "ticket";
                }
                Uri.Builder builder = runner.getUriBuilder("/api/" + this.apiPath + "/" + this.ticketId);
                if (this.serviceDesk) {
                    // Relations requested in a single service desk call, each written as a name
                    // plus a detail level. Version 13 and above also asks for approval, parent,
                    // approver and service data.
                    List arrayList = ColorUtils.arrayListOf("hd_ticket all", "owner regular", "submitter regular", "category limited", "changes limited", "machine limited", "related_tickets limited", "referring_tickets limited", "impact limited", "priority limited", "status limited", "asset limited");
                    if (this.apiVersion >= 13) {
                        arrayList.addAll(ColorUtils.listOf("service_status all", "ticket_approval_stage limited", "ticket_approval_parent limited", "ticket_approval all", "parent limited", "approver limited", "service all"));
                    }
                    // The list is joined with commas and no length limit, so every entry is sent,
                    // for example "hd_ticket all,owner regular,...".
                    String queryParam = CollectionsKt.joinToString(arrayList, ",", "", "", -1, "...", null);
                    String tName = "shaping";
                    if (this.serviceDesk && Intrinsics.areEqual("shaping", "searchString")) {
                        tName = "filtering";
                        queryParam = "* co " + queryParam;
                    }
                    runner.addQueryParam(builder, tName, queryParam);
                    if (this.apiVersion >= 14) {
                        runner.addQueryParam(builder, "unpackSelects", "1");
                    }
                    if (this.apiVersion >= 12) {
                        runner.addQueryParam(builder, "applyPattern", "1");
                    }
                }
                Uri build = builder.build();
                Intrinsics.checkNotNullExpressionValue(build, "uri");
                // Main ticket request. Its URL is logged on success only after parsing finishes,
                // and on failure in the block at the end of the method.
                HttpResponse httpResponse = runner.getLoginClient().get2(build, null);
                Intrinsics.checkNotNullExpressionValue(httpResponse, "client.get(uri)");
                // A null result means the response is usable. Otherwise control jumps to the
                // logging and rethrow at the end of the method.
                HttpException exception = toException(httpResponse, true);
                if (exception == null) {
                    Ticket2 ticket2;
                    if (this.serviceDesk) {
                        Ticket2.TicketParser ticketParser = Ticket2.NO_PARSER;
                        // The service desk wraps the ticket in a "Tickets" array. A missing or
                        // empty array is treated as a bad response, and only the first element is
                        // parsed.
                        JSONArray ticketsArray = httpResponse.json.optJSONArray("Tickets");
                        if (ticketsArray == null || ticketsArray.length() <= 0) {
                            throw new RequestException("Unexpected response");
                        }
                        JSONObject ticketJson = ticketsArray.getJSONObject(0);
                        Intrinsics.checkNotNullExpressionValue(ticketJson, "array.getJSONObject(0)");
                        ticket2 = Ticket2.TicketParser.fromJson(ticketJson);
                        long j = ticket2.hdQueueId;
                        // Checks whether the ticket's queue is among the user's owned queues.
                        // Example: queue 7 sends filtering "id eq 7".
                        Uri.Builder builder2 = runner.getUriBuilder("/api/service_desk/queues");
                        runner.addQueryParam(builder2, "filterOptions", "owned_queues");
                        runner.addQueryParam(builder2, "filtering", "id eq " + j);
                        Uri build3 = builder2.build();
                        Intrinsics.checkNotNullExpressionValue(build3, "builder.build()");
                        HttpResponse httpResponse3 = runner.getLoginClient().get2(build3, null);
                        Intrinsics.checkNotNullExpressionValue(httpResponse3, "client.get(uri)");
                        JSONObject queuesJson;
                        JSONArray queuesArray;
                        // True only for a 200 reply whose "Queues" array has at least one entry. A
                        // failed call here just yields false and is not thrown.
                        ticket2.ownersOnlyEnabled = httpResponse3.statusCode == 200 && (queuesJson = httpResponse3.json) != null && (queuesArray = queuesJson.optJSONArray("Queues")) != null && queuesArray.length() > 0;
                    } else {
                        // The legacy reply lists related ticket ids as one comma-separated string.
                        // Example: "12, 15,,20" becomes "12", "15", "20" after trimming and
                        // dropping empty pieces.
                        String string = httpResponse.json.getString("RELATED_IDS");
                        Intrinsics.checkNotNullExpressionValue(string, "json.getString(\"RELATED_IDS\")");
                        Iterable<String> iterable = StringsKt.split(string, new char[]{','}, false, 0);
                        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                        for (String string1 : iterable) {
                            arrayList2.add(StringsKt.trim((CharSequence) string1).toString());
                        }
                        ArrayList arrayList3 = new ArrayList();
                        for (Object element : arrayList2) {
                            if (((String) element).length() > 0) {
                                arrayList3.add(element);
                            }
                        }
                        List list = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
                        for (String i3 : (Iterable<String>) arrayList3) {
                            // One extra request per related id, passed as the "ticket" query
                            // parameter on the same endpoint.
                            Uri.Builder builder5 = runner.getUriBuilder("/api/" + this.apiPath);
                            builder5.appendQueryParameter("ticket", i3);
                            Uri build5 = builder5.build();
                            Intrinsics.checkNotNullExpressionValue(build5, "builder.build()");
                            HttpResponse httpResponse5 = runner.getLoginClient().get2(build5, null);
                            Intrinsics.checkNotNullExpressionValue(httpResponse5, "client.get(uri)");
                            list.add(httpResponse5);
                        }
                        ArrayList arrayList5 = new ArrayList();
                        for (Object element7 : list) {
                            HttpResponse httpResponse2 = (HttpResponse) element7;
                            // Related tickets whose request failed or returned no array are
                            // dropped without error, so the list may be shorter than the id list.
                            if (httpResponse2.statusCode == 200 && httpResponse2.jsonArray != null) {
                                arrayList5.add(element7);
                            }
                        }
                        ArrayList arrayList6 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList5, 10));
                        Iterator it2 = arrayList5.iterator();
                        while (it2.hasNext()) {
                            // Each surviving response contributes only the first ticket its array
                            // parses to.
                            arrayList6.add((Ticket) ((ArrayList) JsonParsers.parseTicketList(((HttpResponse) it2.next()).jsonArray)).get(0));
                        }
                        ArrayList arrayList7 = new ArrayList(arrayList6);
                        JSONObject jSONObject2 = httpResponse.json;
                        ticket2 = new Ticket2();
                        // The main JSON and the related tickets are combined into the new Ticket2.
                        JsonParsers.parseTicketDetail(jSONObject2, arrayList7, ticket2);
                    }
                    RequestLog requestLog = RequestLog.instance;
                    helpers.RequestLogging.logRequest(build, "uri.toString()", requestLog, "getTicket", "get");
                    // Each approval needs a separate user request. The first failing lookup is
                    // logged and rethrown, which aborts the whole load instead of skipping that
                    // approver.
                    Iterator it3 = ticket2.approvals.iterator();
                    while (it3.hasNext()) {
                        TicketApproval ticketApproval = (TicketApproval) it3.next();
                        // This URL comes from the session rather than the runner's URI builder
                        // used elsewhere.
                        Uri build7 = runner.getSession().buildUri2("/api/user/" + ticketApproval.userId);
                        Intrinsics.checkNotNullExpressionValue(build7, "session.buildUri(api)");
                        HttpResponse httpResponse4 = runner.getLoginClient().get2(build7, null);
                        Intrinsics.checkNotNullExpressionValue(httpResponse4, "client.get(uri)");
                        HttpException exception3 = toException(httpResponse4, true);
                        if (exception3 == null) {
                            JSONObject jSONObject3 = httpResponse4.json;
                            UserInfo person = new UserInfo();
                            JsonParsers.fillUserDetails(jSONObject3, person);
                            // The parsed user details are stored on the approval itself, so the
                            // approvals list is updated in place.
                            ticketApproval.ticket = person;
                            RequestLog.Companion companion2 = RequestLog.Companion;
                            helpers.RequestLogging.logRequest(build7, "uri.toString()", requestLog, "getTicket/User", "get");
                        } else {
                            RequestLog requestLog2 = RequestLog.instance;
                            String uri = build7.toString();
                            Intrinsics.checkNotNullExpressionValue(uri, "uri.toString()");
                            requestLog2.logResponse("getTicket/user", "get", uri, exception3.response);
                            throw exception3;
                        }
                    }
                    Ticket ticket = ticket2.parent;
                    if (ticket != null) {
                        // The parent is only set when the ticket has one. Its queue is fetched
                        // only from version 14, and only to copy that queue's ticket prefix onto
                        // the parent.
                        long j3 = ticket.hdQueueId;
                        if (this.apiVersion >= 14) {
                            Uri.Builder builder8 = runner.getUriBuilder("/api/service_desk/queues/" + j3);
                            builder8.appendQueryParameter("shaping", "hd_queue all");
                            Uri build9 = builder8.build();
                            Intrinsics.checkNotNullExpressionValue(build9, "uri");
                            HttpResponse httpResponse6 = runner.getLoginClient().get2(build9, null);
                            Intrinsics.checkNotNullExpressionValue(httpResponse6, "client.get(uri)");
                            HttpException exception6 = toException(httpResponse6, true);
                            if (exception6 == null) {
                                JSONArray optJSONArray = httpResponse6.json.optJSONArray("Queues");
                                String idPrefix;
                                // An empty or missing "Queues" array counts as a bad response,
                                // just like a failed request.
                                if (optJSONArray != null && optJSONArray.length() > 0) {
                                    JSONObject queueJson = optJSONArray.getJSONObject(0);
                                    Intrinsics.checkNotNullExpressionValue(queueJson, "array.getJSONObject(0)");
                                    idPrefix = queueJson.getString("ticket_prefix");
                                    Ticket ticket3 = ticket2.parent;
                                    if (ticket3 != null) {
                                        Intrinsics.checkNotNullExpressionValue(idPrefix, "ticketPrefix");
                                        ticket3.idPrefix = idPrefix;
                                    }
                                } else {
                                    throw new RequestException("Unexpected response");
                                }
                            } else {
                                RequestLog.Companion companion3 = RequestLog.Companion;
                                RequestLog requestLog3 = RequestLog.instance;
                                String uri2 = build9.toString();
                                Intrinsics.checkNotNullExpressionValue(uri2, "uri.toString()");
                                requestLog3.logResponse("getTicket/parentQueue", "get", uri2, exception6.response);
                                throw exception6;
                            }
                        }
                    }
                    // Queue details are loaded for the ticket's own queue and pattern in both
                    // branches, by running another task's parse on the same runner, and the result
                    // is merged into the ticket.
                    QueueDetailsLoader queueDetailsLoader = new QueueDetailsLoader(ticket2.hdQueueId, ticket2.pattern);
                    ticket2.loadFrom(queueDetailsLoader.parse(runner));
                    // Service data is only requested from version 16 and only when the ticket
                    // names a service. The service id comes from the entryId of the ticket's
                    // service entry.
                    if (this.apiVersion >= 16) {
                        TicketEntry ticketEntry = ticket2.service;
                        if (ticketEntry != null) {
                            Uri.Builder builder10 = runner.getUriBuilder("/api/service_desk/services/" + ticketEntry.entryId);
                            builder10.appendQueryParameter("shaping", "hd_service all,hd_service_ticket all");
                            Uri build10 = builder10.build();
                            Intrinsics.checkNotNullExpressionValue(build10, "uri");
                            HttpResponse httpResponse7 = runner.getLoginClient().get2(build10, null);
                            Intrinsics.checkNotNullExpressionValue(httpResponse7, "client.get(uri)");
                            HttpException exception7 = toException(httpResponse7, true);
                            if (exception7 == null) {
                                JSONObject firstObject = JsonParsing.getFirstObject(httpResponse7, "Services");

                                // The first service object is turned into a container read through
                                // a map with lowercase keys. A missing id becomes 0 and a missing
                                // or non-string name becomes "".
                                EntryContainer entryContainer = new EntryContainer();
                                LinkedHashMap linkedHashMap3 = (LinkedHashMap) JsonParsing.toLowerCaseKeyMap(firstObject);
                                entryContainer.id = JsonParsing.toLongOrDefault(linkedHashMap3.get("id"), 0L);
                                Object name = linkedHashMap3.get("name");
                                String str6 = name instanceof String ? (String) name : null;
                                if (str6 == null) {
                                    str6 = "";
                                }
                                entryContainer.displayName = str6;
                                Object obj13 = linkedHashMap3.get("title");
                                if (!(obj13 instanceof String)) {
                                    obj13 = null;
                                }
                                JsonParsing.toIntOrDefault(linkedHashMap3.get("hd_use_process_status"), 0);
                                JsonParsing.toIntOrDefault("enabled", 0);
                                Object jSONArray3 = linkedHashMap3.get("service_tickets");
                                // A missing or non-array "service_tickets" value leaves the
                                // entries as an empty list rather than null.
                                JSONArray jSONArray4 = jSONArray3 instanceof JSONArray ? (JSONArray) jSONArray3 : null;

                                List list4 = CollectionsKt.emptyList();
                                if (jSONArray4 != null) {
                                    ArrayList arrayList9 = new ArrayList();
                                    int i4 = jSONArray4.length();
                                    for (int i5 = 0; i5 < i4; i5 = i5 + 1) {
                                        // Each service ticket is parsed on its own so that one bad
                                        // element does not lose the others. For example, 3
                                        // elements with the second malformed yield 2 entries.
                                        try {
                                            JSONObject jSONObject5 = jSONArray4.getJSONObject(i5);
                                            Intrinsics.checkNotNullExpressionValue(jSONObject5, "json.getJSONObject(x)");
                                            TicketEntry entrySummary = new TicketEntry();
                                            LinkedHashMap linkedHashMap4 = (LinkedHashMap) JsonParsing.toLowerCaseKeyMap(jSONObject5);
                                            entrySummary.id = JsonParsing.toLongOrDefault(linkedHashMap4.get("id"), 0L);
                                            Object obj3 = linkedHashMap4.get("title");
                                            if (!(obj3 instanceof String)) {
                                                obj3 = null;
                                            }
                                            String str8 = (String) obj3;
                                            if (str8 == null) {
                                                str8 = "";
                                            }
                                            entrySummary.entryName = str8;
                                            // The flag is true only for a positive
                                            // hd_use_process_status value; 0, a missing value or a
                                            // negative value give false.
                                            entrySummary.entryFlag = JsonParsing.toIntOrDefault(linkedHashMap4.get("hd_use_process_status"), 0) > 0;
                                            entrySummary.entryId = JsonParsing.toLongOrDefault(linkedHashMap4.get("hd_service_id"), 0L);
                                            arrayList9.add(entrySummary);
                                        } catch (Exception e2) {
                                            // a malformed service ticket is skipped
                                            e2.toString();
                                        }
                                    }
                                    list4 = arrayList9;
                                }
                                entryContainer.entries = list4;
                                // The service is stored on the ticket's escalation field.
                                ticket2.escalation = entryContainer;
                            } else {
                                RequestLog.Companion companion5 = RequestLog.Companion;
                                RequestLog requestLog5 = RequestLog.instance;
                                String uri3 = build10.toString();
                                Intrinsics.checkNotNullExpressionValue(uri3, "uri.toString()");
                                requestLog5.logResponse("getTicket/service", "get", uri3, exception7.response);
                                throw exception7;
                            }
                        }
                    }
                    // Change history for the same endpoint and ticket. Example:
                    // /api/service_desk/tickets/42/changes, sorted newest first and with
                    // attachment and user data on the service desk.
                    Uri.Builder builder12 = runner.getUriBuilder("/api/" + this.apiPath + '/' + this.ticketId + "/changes");
                    if (this.serviceDesk) {
                        builder12.appendQueryParameter("shaping", "hd_attachment all,user limited");
                        builder12.appendQueryParameter("sorting", "timestamp desc");
                    }
                    Uri build12 = builder12.build();
                    Intrinsics.checkNotNullExpressionValue(build12, "url");
                    HttpResponse httpResponse8 = runner.getLoginClient().get2(build12, null);
                    Intrinsics.checkNotNullExpressionValue(httpResponse8, "client.get(uri)");
                    HttpException exception8 = toException(httpResponse8, true);
                    if (exception8 == null) {
                        List list5 = new ArrayList();
                        // The array key is "Changes" on the service desk and "changes" on legacy
                        // servers. A missing key throws and ends the load.
                        JSONArray jSONArray4 = httpResponse8.json.getJSONArray(this.serviceDesk ? "Changes" : "changes");
                        int i = 0;
                        // The length is read once before the loop, and i is advanced at the bottom
                        // through i7, so each change is visited exactly once.
                        for (int length2 = jSONArray4.length(); i < length2; length2 = length2) {
                            int i7 = i + 1;
                            if (this.serviceDesk) {
                                JSONObject jSONObject7 = jSONArray4.getJSONObject(i);
                                Intrinsics.checkNotNullExpressionValue(jSONObject7, "array.getJSONObject(i)");
                                SearchCriteria searchCriteria = new SearchCriteria();
                                LinkedHashMap linkedHashMap5 = (LinkedHashMap) JsonParsing.toLowerCaseKeyMap(jSONObject7);
                                searchCriteria.id = JsonParsing.toLongOrDefault(linkedHashMap5.get("id"), 0L);
                                // The owning ticket id of the change is kept here and later copied
                                // onto each of its attachments.
                                searchCriteria.rowLimit = JsonParsing.toLongOrDefault(linkedHashMap5.get("hd_ticket_id"), 0L);
                                Object obj17 = linkedHashMap5.get("user");
                                if (!(obj17 instanceof JSONObject)) {
                                    obj17 = null;
                                }
                                JSONObject jSONObject8 = (JSONObject) obj17;
                                if (jSONObject8 != null) {
                                    // User details are parsed only when "user" is a JSON object,
                                    // so a missing user leaves the field unset.
                                    searchCriteria.filter = UserInfo.Parser.parse(jSONObject8);
                                }
                                Object obj18 = linkedHashMap5.get("timestamp");
                                if (!(obj18 instanceof String)) {
                                    obj18 = null;
                                }
                                String str12 = (String) obj18;
                                if (str12 == null) {
                                    str12 = "";
                                }
                                searchCriteria.searchText = str12;
                                // Both flags use non-zero as true, so 1 or 2 means true and a
                                // missing value means false.
                                searchCriteria.includeArchived = JsonParsing.toIntOrDefault(linkedHashMap5.get("owners_only"), 0) != 0;
                                searchCriteria.ascending = JsonParsing.toIntOrDefault(linkedHashMap5.get("resolution_changed"), 0) != 0;
                                Object obj20 = linkedHashMap5.get("comment");
                                if (!(obj20 instanceof String)) {
                                    obj20 = null;
                                }
                                String str13 = (String) obj20;
                                if (str13 == null) {
                                    str13 = "";
                                }
                                searchCriteria.sortField = str13;
                                Object obj21 = linkedHashMap5.get("attachments");
                                if (!(obj21 instanceof JSONArray)) {
                                    obj21 = null;
                                }
                                JSONArray jSONArray5 = (JSONArray) obj21;
                                if (jSONArray5 != null) {
                                    List jSONArray6 = JsonParsing.toList(jSONArray5);
                                    ArrayList arrayList10 = new ArrayList(CollectionsKt.collectionSizeOrDefault(jSONArray6, 10));
                                    Iterator it4 = jSONArray6.iterator();
                                    while (it4.hasNext()) {
                                        // Attachments are mapped in order, and each one is read
                                        // from a lowercase-keyed map of its JSON.
                                        JSONObject attachmentJson = (JSONObject) it4.next();
                                        long j4 = searchCriteria.rowLimit;
                                        Intrinsics.checkNotNullParameter(attachmentJson, "json");
                                        ImageRecord imageRecord = new ImageRecord();
                                        LinkedHashMap linkedHashMap6 = (LinkedHashMap) JsonParsing.toLowerCaseKeyMap(attachmentJson);
                                        imageRecord.id = JsonParsing.toLongOrDefault(linkedHashMap6.get("id"), 0L);
                                        Object fileName = linkedHashMap6.get("file_name");
                                        String str15 = fileName instanceof String ? (String) fileName : null;
                                        if (str15 == null) {
                                            str15 = "";
                                        }
                                        imageRecord.name = str15;
                                        Object fileName2 = linkedHashMap6.get("file_name");
                                        String str14 = fileName2 instanceof String ? (String) fileName2 : null;
                                        imageRecord.name = str14;
                                        imageRecord.ownerId = JsonParsing.toLongOrDefault(linkedHashMap6.get("file_size"), 0L);
                                        imageRecord.sizeBytes = JsonParsing.toLongOrDefault(linkedHashMap6.get("hd_ticket_change_id"), 0L);
                                        // Every attachment of a change gets the same value: the
                                        // change's hd_ticket_id read above.
                                        imageRecord.timestamp = j4;
                                        arrayList10.add(imageRecord);
                                    }
                                    searchCriteria.columns = arrayList10;
                                }
                                Object obj24 = linkedHashMap5.get("description");
                                if (!(obj24 instanceof String)) {
                                    obj24 = null;
                                }
                                String str16 = (String) obj24;
                                if (str16 == null) {
                                    str16 = "";
                                }
                                // split into trimmed, non-empty lines
                                Sequence asSequence = CollectionsKt.asSequence(StringsKt.split(str16, new String[]{"\n"}, false, 0));
                                TrimString trimString = TrimString.INSTANCE;
                                searchCriteria.tags = SequencesKt.toList(SequencesKt.filter(SequencesKt.map(asSequence, trimString), IsNotEmpty.INSTANCE));
                                Object obj25 = linkedHashMap5.get("owners_only_description");
                                if (!(obj25 instanceof String)) {
                                    obj25 = null;
                                }
                                String str17 = (String) obj25;
                                if (str17 == null) {
                                    str17 = "";
                                }

                                // The owners-only description gets the same line splitting as the
                                // public one, but with its own mapper and predicate, and ends up
                                // in excludedTags.
                                Sequence asSequence2 = CollectionsKt.asSequence(StringsKt.split(str17, new String[]{"\n"}, false, 0));
                                TrimmedStringMapper trimmedStringMapper = TrimmedStringMapper.INSTANCE;
                                List t = SequencesKt.toList(SequencesKt.filter(SequencesKt.map(asSequence2, trimmedStringMapper), NonEmptyPredicate.INSTANCE));
                                searchCriteria.excludedTags = t;
                                list5.add(searchCriteria);
                            } else {
                                // Legacy changes use uppercase keys read with strict getters, so a
                                // missing ID, USER_ID, USER_NAME, COMMENT, TIMESTAMP,
                                // CHANGES_LOCALIZED, RESOLUTION_CHANGED or OWNERS_ONLY throws and
                                // ends the load.
                                JSONObject jSONObject9 = jSONArray4.getJSONObject(i);
                                SearchCriteria searchCriteria2 = new SearchCriteria();
                                searchCriteria2.id = jSONObject9.getLong("ID");
                                searchCriteria2.filter = new UserInfo();
                                searchCriteria2.filter.id = jSONObject9.getLong("USER_ID");
                                searchCriteria2.filter.displayName = jSONObject9.getString("USER_NAME");
                                searchCriteria2.sortField = jSONObject9.getString("COMMENT");
                                String string6 = jSONObject9.getString("TIMESTAMP");
                                // The server timestamp is parsed with this fixed pattern and the
                                // English locale. The date part is then rewritten in the device's
                                // chosen format and the time is appended after a leading space.
                                DateFormat simpleDateFormat = new SimpleDateFormat("MMM dd yyyy HH:mm:ss", Locale.ENGLISH);
                                DateFormat simpleDateFormat2 = new SimpleDateFormat(" HH:mm:ss");
                                // A null or empty system date_format setting falls back to the
                                // device's long date format.
                                String string7 = Settings.System.getString(K1MobileApplication.appContext.getContentResolver(), "date_format");
                                DateFormat simpleDateFormat3 = string7 != null && !string7.isEmpty() ? new SimpleDateFormat(string7)
                                        : android.text.format.DateFormat.getLongDateFormat(K1MobileApplication.appContext.getApplicationContext());
                                try {
                                    // If parsing fails, string6 still holds the raw text. If
                                    // formatting fails after parsing, it may already hold only the
                                    // date part.
                                    Date date = simpleDateFormat.parse(string6);
                                    string6 = simpleDateFormat3.format(date);
                                    string6 = string6 + simpleDateFormat2.format(date);
                                } catch (Exception e17) {
                                    // keep the raw timestamp when it cannot be reformatted
                                }
                                searchCriteria2.searchText = string6;
                                JSONArray jSONArray7 = jSONObject9.getJSONArray("CHANGES_LOCALIZED");
                                List arrayList12 = new ArrayList();
                                for (int i8 = 0; i8 < jSONArray7.length(); i8++) {
                                    // Backslashes are removed from each localized line. Example:
                                    // Status set to \"Open\" becomes Status set to "Open".
                                    arrayList12.add(jSONArray7.getString(i8).replace("\\", ""));
                                }
                                searchCriteria2.tags = arrayList12;
                                searchCriteria2.ascending = jSONObject9.getInt("RESOLUTION_CHANGED") != 0;
                                searchCriteria2.includeArchived = jSONObject9.getInt("OWNERS_ONLY") != 0;
                                // Attachments are the only optional part of a legacy change; when
                                // the key is absent the change keeps its default columns.
                                if (jSONObject9.has("ATTACHMENTS")) {
                                    ArrayList arrayList13 = new ArrayList();
                                    JSONArray jSONArray8 = jSONObject9.getJSONArray("ATTACHMENTS");
                                    for (int i9 = 0; i9 < jSONArray8.length(); i9++) {
                                        JSONObject jSONObject10 = jSONArray8.getJSONObject(i9);
                                        ImageRecord imageRecord2 = new ImageRecord();
                                        imageRecord2.id = jSONObject10.getLong("ID");
                                        imageRecord2.name = jSONObject10.getString("NAME");
                                        imageRecord2.path = jSONObject10.getString("CHECKSUM");
                                        imageRecord2.name = jSONObject10.getString("FILE_NAME");
                                        imageRecord2.ownerId = jSONObject10.getLong("FILE_SIZE");
                                        arrayList13.add(imageRecord2);
                                    }
                                    searchCriteria2.columns = arrayList13;
                                }
                                list5.add(searchCriteria2);
                            }
                            i = i7;
                        }
                        // Changes are kept in the server's order, which on the service desk is
                        // newest first.
                        ticket2.checklist = list5;
                        // The service desk count comes from the reply's "Count" field; legacy
                        // servers use the number of parsed changes.
                        ticket2.timestamp = this.serviceDesk ? httpResponse8.json.getLong("Count") : list5.size();
                        RequestLog.Companion companion7 = RequestLog.Companion;
                        helpers.RequestLogging.logRequest(build12, "url.toString()", RequestLog.instance, "getTicket/getTicketComments", "get");
                        // Success is logged only after every step has passed, and the same Ticket2
                        // built above is returned.
                        return ticket2;
                    }
                    // A failed changes request is logged under its own tag and rethrown, so the
                    // partly filled ticket is discarded.
                    RequestLog.Companion companion8 = RequestLog.Companion;
                    RequestLog requestLog6 = RequestLog.instance;
                    String uri5 = build12.toString();
                    Intrinsics.checkNotNullExpressionValue(uri5, "url.toString()");
                    requestLog6.logResponse("getTicket/getTicketComments", "get", uri5, exception8.response);
                    throw exception8;
                }
                // Reached when the main ticket request failed. It is logged under the top-level
                // tag before rethrowing.
                RequestLog.Companion companion10 = RequestLog.Companion;
                RequestLog requestLog7 = RequestLog.instance;
                String uri6 = build.toString();
                Intrinsics.checkNotNullExpressionValue(uri6, "uri.toString()");
                requestLog7.logResponse("getTicket", "get", uri6, exception.response);
                throw exception;
            }
            // Thrown when no session settings are stored, before any request is made.
            throw new MalformedRequestException("Session info not defined");
        } catch (Throwable thrown) {
            // Every failure, including checked JSON errors, leaves parse through this catch. The
            // original throwable is rethrown unchanged, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of type erasure the cast is not checked at runtime, so the original throwable is
        // thrown as is. The RuntimeException return type only lets callers write "throw", and the
        // method never returns normally.
        throw (T) thrown;
    }
}
