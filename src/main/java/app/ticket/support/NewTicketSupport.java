/*
 * Drives the first step of creating a ticket: it loads the queues the user may choose from, then
 * either opens the ticket form directly or shows a queue and pattern chooser. onStart sets the
 * access level and, unless a load is already running, sends a queue request through the activity's
 * bound request manager. The callback stores the queues, clears the fetching flag, runs the
 * optional onDone action and posts this object as a sticky event. prepareForAsset packs machine
 * and asset details into extras, which reach the form either directly or through onSelected once
 * the dialog reports a choice.
 */
package app.ticket.support;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.servicedesk.NewTicketActivity;
import com.kace.k1mobile.R;

import app.api.ApiService;
import app.callback.HostedRequestTask;
import app.fragments.ApplianceFragment;
import app.model2.AccessPermissions;
import app.model2.AgentSettings;
import app.model2.AlertSeverities;
import app.model2.Asset;
import app.model2.EntityList;
import app.model2.MachineInventory;
import app.model2.NamedPatternSet;
import app.model2.AppSettings;
import app.model2.PatternFilter;
import app.model2.Ticket;
import request.ApiRequest;
import app.servicedesk.ui.QueuePatternDialogFragment;
import app.ui.AbstractBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NewTicketSupport extends SupportBase implements QueuePatternDialogFragment.OnPatternSelectedListener {
    /**
     * Extras handed to the ticket form; prepareForAsset replaces them with a new bundle.
     */
    public Bundle extras;
    /**
     * True only while a queue request is in flight; it stops onStart from sending a second one,
     * and each callback outcome clears it.
     */
    public boolean fetching;
    public HostedRequestTask<EntityList> queuesCallback;
    /**
     * Null until onStart runs, so the write-access checks fail before that.
     */
    public AccessPermissions.AccessLevel queueType;
    /**
     * Starts as an empty list, so the isEmpty checks work before the first load.
     */
    public List<NamedPatternSet> queues;
    public String requestKey;
    public Runnable onDone;

    @Override
    public final void onStart() {
        ApiService apiService = K1MobileApplication.sessionStore;
        AgentSettings s = apiService != null ? apiService.getCachedAgentSettings() : null;
        // Only cached settings are read; a missing store or settings counts as inactive.
        boolean z = s != null && s.active;
        Ticket.Companion companion = Ticket.Companion;
        // Active agent settings select the user-portal permission, otherwise the queues
        // permission.
        this.queueType = AccessPermissions.getInstance().getAccess(z ? "helpdesk_USERPORTAL" : "queues");
        if (!this.fetching) {
            ApiRequest createRequest = apiService != null ? apiService.getEntities(this.queuesCallback, true, true) : null;
            if (createRequest != null) {
                this.requestKey = createRequest.getCacheKey();
                com.octo.android.robospice.SpiceManager navigator = getNavigator();
                if (navigator != null) {
                    // The flag is set only once a manager accepts the request, so a missing
                    // manager lets the next onStart try again.
                    this.fetching = true;
                    // 60000 ms is the cache expiry for this key, so queues cached within the last
                    // minute can be reused.
                    navigator.execute(createRequest, this.requestKey, 60000L, this.queuesCallback);
                }
            }
        }
    }

    @Override
    public void onResume() {
        ApiService apiService = K1MobileApplication.sessionStore;
    }

    public final String buildTitle() {
        AppSettings navigationTitles = K1MobileApplication.navigationTitles;
        String string = this.activity.getString(R.string.home_create_ticket);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "createTicketFormat");
        // The ticket navigation title is the single argument filled into the create-ticket format.
        return AlertSeverities.formatString(new Object[]{navigationTitles.ticket}, 1, string, "format(format, *args)");
    }

    /**
     * Does nothing until queues are loaded. A nonzero j looks up that queue; j of 0 picks the only
     * queue when exactly one exists. A found queue with no patterns opens the form at once, and
     * every other case shows the chooser dialog.
     */
    public final void showQueueChoice(Bundle bundle, long j) {
        NamedPatternSet namedPatternSet;
        if (!this.queues.isEmpty()) {
            this.fetching = false;
            if (j != 0) {
                Iterator it = this.queues.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        namedPatternSet = null;
                        break;
                    }
                    Object next = it.next();
                    if (((NamedPatternSet) next).id == j) {
                        namedPatternSet = (NamedPatternSet) next;
                        break;
                    }
                }
            } else {
                // With two queues and j of 0 this gives null, so the dialog lists both.
                namedPatternSet = this.queues.size() == 1 ? (NamedPatternSet) kotlin.collections.CollectionsKt.firstOrNull(this.queues) : null;
            }
            // A null queue, meaning the id was not found or there were several to choose from, or
            // a queue that has patterns, goes to the dialog.
            if (namedPatternSet == null || !namedPatternSet.patterns.isEmpty()) {
                QueuePatternDialogFragment queuePatternDialogFragment = new QueuePatternDialogFragment();
                List<NamedPatternSet> list = this.queues;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "queues");
                queuePatternDialogFragment.queues = list;
                NamedPatternSet findQueueById = queuePatternDialogFragment.findQueueById(j);
                // When j names a loaded queue, the dialog is narrowed to that queue alone.
                if (findQueueById != null) {
                    ArrayList arrayList = new ArrayList();
                    for (Object obj : list) {
                        if (((NamedPatternSet) obj).id == j) {
                            arrayList.add(obj);
                        }
                    }
                    queuePatternDialogFragment.queues = arrayList;
                }
                ArrayList arrayList2 = new ArrayList();
                // This loops over list, which still holds all loaded queues, so pattern mode turns
                // on when any queue has a pattern, not just the narrowed one.
                for (NamedPatternSet patterns : list) {
                    kotlin.collections.CollectionsKt.addAll(arrayList2, patterns.patterns);
                }
                queuePatternDialogFragment.isPatternMode = arrayList2.size() > 0;
                queuePatternDialogFragment.selectedQueue = findQueueById;
                queuePatternDialogFragment.refreshItems();
                queuePatternDialogFragment.selectedPattern = null;
                ApplianceFragment applianceFragment = this.callbacks;
                if (applianceFragment != null) {
                    // The fragment, when given, becomes the dialog's target under request code
                    // 19530.
                    queuePatternDialogFragment.setTargetFragment(applianceFragment, 19530);
                }
                queuePatternDialogFragment.show(this.activity.getSupportFragmentManager(), "com.selnenia.kace.k1mobile.utilities.TicketCreateSupport.ChoiceDialog");
            } else {
                AbstractBaseActivity abstractBaseActivity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(abstractBaseActivity, "activity");
                // Pattern id 0 goes with the form because this queue has no patterns.
                NewTicketActivity.launch(abstractBaseActivity, namedPatternSet.id, namedPatternSet.displayName, 0L, bundle);
            }
        }
    }

    @Override
    public final void onSelected(NamedPatternSet namedPatternSet, PatternFilter patternFilter) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(namedPatternSet, "queue");
        AbstractBaseActivity abstractBaseActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(abstractBaseActivity, "activity");
        // No chosen pattern maps to pattern id 0, and the extras from the last prepareForAsset, or
        // an empty bundle, go with it.
        NewTicketActivity.launch(abstractBaseActivity, namedPatternSet.id, namedPatternSet.displayName, patternFilter != null ? patternFilter.id : 0L, this.extras);
    }

    public NewTicketSupport(AbstractBaseActivity abstractBaseActivity, ApplianceFragment applianceFragment, Runnable runnable) {
        super(abstractBaseActivity, null);
        this.queuesCallback = new HostedRequestTask<EntityList>(abstractBaseActivity, 2) {
            @Override
            public void onResult(EntityList entityList) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entityList, "result");
                NewTicketSupport newTicketSupport = NewTicketSupport.this;
                // The items are copied into a new list, so the stored queues are independent of
                // the result's list object.
                newTicketSupport.queues = new ArrayList(entityList.items);
                NewTicketSupport.this.fetching = false;
                if (NewTicketSupport.this.onDone != null) {
                    NewTicketSupport.this.onDone.run();
                }
                de.greenrobot.event.EventBus.getDefault().removeStickyEvent(NewTicketSupport.class);
                // The sticky post lets subscribers that register later read the loaded queues from
                // this object.
                de.greenrobot.event.EventBus.getDefault().postSticky(NewTicketSupport.this);
            }

            @Override
            public void onFailed(Throwable th) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(th, "error");
                // Failure, not-found and cancel only clear the flag and keep any queues loaded
                // earlier.
                NewTicketSupport.this.fetching = false;
            }

            @Override
            public void onNotFound() {
                NewTicketSupport.this.fetching = false;
            }

            @Override
            public void onCancelled() {
                NewTicketSupport.this.fetching = false;
            }
        };
        this.queues = kotlin.collections.CollectionsKt.emptyList();
        this.extras = new Bundle();
        // Optional action run after each successful load; it may be null.
        this.onDone = runnable;
    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onSaveState(Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "outState");
        String str = this.requestKey;
        if (str != null) {
            bundle.putCharSequence("com.selnenia.kace.k1mobile.utilities.TicketCreateSupport.CreateTicketRetrieveTicketQueuesNetworkRequestKey", str);
        }
    }

    /**
     * Stays false until both the access level is set in onStart and at least one queue has loaded.
     */
    public final boolean hasWritableQueues() {
        return this.queueType == AccessPermissions.AccessLevel.Write && !this.queues.isEmpty();
    }

    public final boolean hasQueue(long j) {
        Object obj;
        // Returns false before queues load or without write access; otherwise true when any queue
        // has id j.
        if (this.queues.isEmpty() || this.queueType != AccessPermissions.AccessLevel.Write) {
            return false;
        }
        Iterator<NamedPatternSet> it = this.queues.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((NamedPatternSet) obj).id == j) {
                break;
            }
        }
        return obj != null;
    }

    public final void prepareForAsset(MachineInventory machineInventory, Asset asset, long j) {
        // A fresh bundle on each call keeps details from an earlier machine or asset from carrying
        // over.
        this.extras = new Bundle();
        if (machineInventory != null) {
            this.extras.putLong("MACHINE_ID", machineInventory.id);
            this.extras.putString("MACHINE_NAME", machineInventory.displayName);
        }
        if (asset != null) {
            this.extras.putLong("ASSET_ID", asset.id);
            this.extras.putString("ASSET_NAME", asset.displayName);
        }
        showQueueChoice(this.extras, j);
    }
}
