/*
 * Processes one page of a ticket-queue listing and, when more remain, enqueues the next page on
 * the same RequestQueue with itself as the handler. The caller shares the queues list with it and
 * reads that list after the queue has run. The caller must also set continuation.element to this
 * loader so that follow-up pages reach it. The private fetched counter persists across those calls
 * and drives the paging offset. Pages are parsed either from a "Count"/"Queues" object or from a
 * bare array of ID/NAME objects, chosen by useCount.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import helpers.JsonArrays;
import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.error.RequestException;
import app.model2.NamedPatternSet;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import app.util.RequestQueue;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Ref;

/**
 * Handles one page of ticket queues returned by the Web API and then, if more pages remain, re-enqueues
 * the continuation with an updated `paging` query parameter.
 */
public final class TicketQueuePageLoader extends Lambda implements Function1 {
    public final KaceApiClient client;
    /**
     * Selects the response shape: a JSON object with "Count" and "Queues" when true, a top-level
     * array otherwise.
     */
    public final boolean useCount;
    public final boolean resolveNames;
    public final List<NamedPatternSet> queues;
    /**
     * Base query parameters; they are copied for each follow-up page and never modified here.
     */
    public final Map<String, String> params;
    public final RequestQueue requestor;
    public final String path;
    /**
     * Read at enqueue time, so it must hold this loader by the time the first page arrives;
     * otherwise follow-up pages go to whatever handler it holds.
     */
    public final Ref.ObjectRef<Function1<RequestQueue.CallResult, Unit>> continuation;
    public final boolean ownerOnly;
    /**
     * Running total of queue entries returned so far across pages, including entries skipped
     * because they failed to parse; used as the next offset.
     */
    private int fetched;

    /**
     * Handles one page: on success appends the parsed queues to the shared list and requests the
     * next page while fewer than the total are held and the page was not empty; on failure logs
     * and rethrows.
     */
    @Override
    public Object invoke(Object variable) {
        try {
            final RequestQueue.CallResult res = (RequestQueue.CallResult) variable;
            if (res instanceof RequestQueue.CallResult.Success) {
                final RequestQueue.CallResult.Success success = (RequestQueue.CallResult.Success) res;
                HttpResponse response = success.response;
                // A success result with a non-200 status is treated as an error: the response is
                // logged and a RequestException is thrown.
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    RequestLog logResponse = RequestLog.instance;
                    logResponse.logResponse("getTicketQueues", "get", res.url, response);
                    throw new RequestException(this.client.describeResponseError(success.response));
                }
                int i = 0;
                int total;
                int pageLength;
                ArrayList<NamedPatternSet> list;
                if (useCount) {
                    // getInt throws when "Count" is missing, which fails the whole page.
                    total = response.json.getInt("Count");
                    JSONArray queuesJson = success.response.json.getJSONArray("Queues");
                    list = JsonArrays.newList(queuesJson, "result.response.getJson().getJSONArray(\"Queues\")");
                    int length = queuesJson.length();
                    pageLength = length;
                    while (i < length) {
                        try {
                            final NamedPatternSet queue = NamedPatternSet.fromJson(queuesJson.getJSONObject(i));
                            if (queue != null) {
                                list.add(queue);
                            }
                        } catch (final Exception exception) {
                            // A queue that cannot be parsed is skipped.
                            exception.toString();
                        }
                        i++;
                    }
                } else {
                    // In this shape a malformed entry throws and fails the page, unlike the Count
                    // branch, which skips it.
                    JSONArray jsonArray = response.jsonArray;
                    list = new ArrayList<>();
                    while (i < jsonArray.length()) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        NamedPatternSet queue = new NamedPatternSet();
                        queue.id = jsonObject.getLong("ID");
                        queue.displayName = jsonObject.getString("NAME");
                        list.add(queue);
                        i++;
                    }
                    // Here total equals the page size, so after the first page fetched reaches
                    // total and no further page is requested.
                    total = list.size();
                    pageLength = jsonArray.length();
                }
                Objects.requireNonNull(this.client);
                // With dataStore present, retries at 12 or more and resolveNames set, patterns are
                // fetched for every queue on the page, one extra call per queue, before the queues
                // are added.
                if (K1MobileApplication.dataStore != null && K1MobileApplication.dataStore.retries >= 12 && resolveNames) {
                    KaceApiClient kaceApiClient = client;
                    boolean ownerOnly = this.ownerOnly;
                    for (NamedPatternSet namedPatternSet : list) {
                        namedPatternSet.patterns = KaceApiClient.fetchTicketPatterns(kaceApiClient, namedPatternSet.id, ownerOnly);
                    }
                }
                List list2 = queues;
                list2.addAll(list);

                // The limit is this page's size and the offset is the count the server has returned so far. For
                // example, with 50 returned and Count 120 the next request sends "limit 50 offset
                // 50".
                fetched += pageLength;
                // An empty page stops paging even when the server's Count says more exist, so the
                // same offset is never requested again.
                if (fetched < total && pageLength > 0) {
                    Map params = this.params;
                    // Copying keeps the shared params map unchanged while replacing any earlier
                    // paging value.
                    Map linkedHashMap = new LinkedHashMap(params);
                    String canonicalName2 = new StringBuilder("limit ").append(pageLength).append(" offset ").append(fetched).toString();
                    linkedHashMap.put("paging", canonicalName2);
                    RequestQueue.enqueueWithDefaults(this.requestor, this.path, continuation.element, linkedHashMap, 0, 8);
                }
            } else if (res instanceof RequestQueue.CallResult.Failure) {
                RequestLog.instance.logError("getTicketQueues", "get", res.url, ((RequestQueue.CallResult.Failure) res).error);
                // The failure's own error is rethrown after logging, so it propagates out of
                // invoke.
                throw ((RequestQueue.CallResult.Failure) res).error;
            } else if (res instanceof RequestQueue.CallResult.Unsupported) {
                // Nothing to do for an unsupported call.
            }

            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions such as RequestException leave invoke, which
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    public TicketQueuePageLoader(final KaceApiClient client, final boolean zAlsoResolveNames, final boolean zAlsoResolve, final List<NamedPatternSet> namedPatternSetList, final Map<String, String> map, final RequestQueue requestQueue, final String string, final Ref.ObjectRef<Function1<RequestQueue.CallResult, Unit>> objectRef, boolean ownerOnly) {
        super(1);
        this.client = client;
        this.useCount = zAlsoResolveNames;
        this.resolveNames = zAlsoResolve;
        this.queues = namedPatternSetList;
        this.params = map;
        this.requestor = requestQueue;
        this.path = string;
        this.continuation = objectRef;
        this.ownerOnly = ownerOnly;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
