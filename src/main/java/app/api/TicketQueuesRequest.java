/*
 * Loads the ticket queues by running a TicketQueuePageLoader through a RequestQueue, then returns
 * the collected queues as an EntityList. Before returning, it checks that the user's saved queue
 * selection still exists. The endpoint and filter parameter depend on whether dataStore.retries is
 * 8 or more and on dataStore.active, and forSubmit narrows the list to submission queues. If the
 * saved queue's id and name pair is no longer present, the selection is reset to id 0 with an "all
 * queues" label.
 */
package app.api;

import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.callback.RequestCallback;
import app.model2.EntityList;
import app.model2.NamedPatternSet;
import app.model2.ErrorMessages;
import app.net.ConfigReader;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import request.ApiRequest;
import app.ticket.support.RequestLog;
import app.util.RequestQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Ref;

/**
 * ApiRequest to get ticket queues.
 */
public final class TicketQueuesRequest extends ApiRequest<EntityList> {

    public final KaceApiClient client;
    public final boolean forSubmit;
    /**
     * Passed to the page loader as resolveNames, which enables the per-queue pattern lookup.
     */
    public final boolean flag;

    public TicketQueuesRequest(
            final RequestCallback<EntityList> requestCallback,
            final KaceApiClient loginClient,
            final boolean forSubmission,
            final boolean resolveNames, final Class<EntityList> expectedType) {
        super(expectedType, requestCallback);
        this.client = loginClient;
        this.forSubmit = forSubmission;
        this.flag = resolveNames;
    }

    @Override
    public EntityList loadDataFromNetwork() throws Exception {
        boolean isKBAEnabled = K1MobileApplication.dataStore.retries >= 8;

        RequestQueue requestQueue = new RequestQueue(this.client.getLoginClient(), this.client.scheme, this.client.serverHost, K1MobileApplication.dataStore.retries);
        List<NamedPatternSet> queues = new ArrayList<>();

        // Path choice: retries 8 or more use /service_desk/queues; otherwise /helpdesk/myqueues
        // when active is set and /queues when it is not.
        final String uri = "/api" + (isKBAEnabled ? "/service_desk/queues" : K1MobileApplication.dataStore.active ? "/helpdesk/myqueues" : "/queues");
        // When submitting, only ask for the queues that allow ticket submission.
        final Map params = this.forSubmit ? MapsKt.mapOf(isKBAEnabled ? new Pair<>("filterOptions", "ticket_submit") : new Pair<>("filter", "ticketSubmit")) : MapsKt.emptyMap();
        Ref.ObjectRef<Function1<RequestQueue.CallResult, Unit>> continuation = new Ref.ObjectRef<>();

        // The loader needs a reference to itself as the follow-up handler; the no-op fills the
        // slot until the loader is built and is replaced two lines below.
        continuation.element = NoOpResultHandler.INSTANCE;
        // forSubmit also serves as the loader's ownerOnly argument for the pattern lookup.
        TicketQueuePageLoader queueCall = new TicketQueuePageLoader(this.client, isKBAEnabled, this.flag, queues, params, requestQueue, uri, continuation, this.forSubmit);
        continuation.element = queueCall;

        RequestQueue.enqueueWithDefaults(requestQueue, uri, queueCall, params, 0, 8);
        // The loader fills the queues list as these calls run, so the list is read only after
        // runAll returns.
        requestQueue.runAll(null);

        AccountManager manager = AccountManager.instance;
        // When no AccountManager exists yet, preference defaults are loaded and one is created. It
        // becomes the shared instance only if none has appeared meanwhile, but this call uses its
        // own either way.
        if (manager == null) {
            Context context = K1MobileApplication.appContext;
            AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(context, "getAppContext()", R.integer.recent_ticket_age_default);
            AppPreferences.fallbackText = ConfigReader.getConfigString(context, R.bool.debug_notification_server_default, R.string.debug_token_default);
            AppPreferences.fallbackNumber = context.getResources().getInteger(R.integer.debug_delay_default);
            manager = new AccountManager(context);
            if (AccountManager.instance == null) {
                AccountManager.instance = manager;
            }
        }

        Long id;
        String name;
        id = manager.getSelectedTicketQueueId();
        name = manager.getSelectedTicketQueueName();

        // Check whether the saved queue is still in the list.
        boolean selectQueue = false;
        if (!queues.isEmpty()) {
            Iterator<NamedPatternSet> iterator = queues.iterator();
            do {
                if (iterator.hasNext()) {
                    NamedPatternSet namedPatternSet = iterator.next();
                    // A match needs both the same id and the same display name, so a renamed queue
                    // counts as gone; a null id never matches.
                    if (id != null && namedPatternSet.id == id.longValue() && Intrinsics.areEqual(namedPatternSet.displayName, name)) {
                        selectQueue = true;
                        break;
                    }
                } else {
                    break;
                }
            } while (!selectQueue);
        }

        if (!selectQueue) {
            String tempName = manager.context.getString(R.string.all_queues_default);
            if (K1MobileApplication.navigationTitles != null) {
                // The label is formatted with the plural queue title when navigation titles are
                // known; otherwise the default string is used.
                tempName = String.format(manager.context.getString(R.string.all_queues), K1MobileApplication.navigationTitles.queuePlural);
            }
            manager.saveSelectedTicketQueue(0L, tempName);
        }

        EntityList result = new EntityList();

        result.items = queues;
        result.offset = 0;
        // The whole list is returned at once, so offset is 0 and total is its size.
        result.total = queues.size();
        RequestLog.instance.logRequest("getTicketQueues", "get", uri);
        return result;
    }

    /**
     * @return key used to cache the data in the Spice framework.
     */
    @Override
    public String createCacheKey() {
        // Submission and full queue lists are cached under separate keys.
        String cacheKey = this.client.safeSpiceKey(this.forSubmit ? "getTicketQueuesSubmit" : "getTicketQueues");
        return cacheKey;
    }
}
