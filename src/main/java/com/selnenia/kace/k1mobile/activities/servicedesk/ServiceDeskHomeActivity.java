/*
 * Drives the Service Desk home screen: it labels the ticket rows from the server's navigation
 * titles and loads ticket counts, the knowledge base article count and, when the stored retries
 * value is 14 or more, the owned queues. Each row shows either its count or a loading state.
 * onCreate binds views, sets feature flags from the server version and builds the callbacks, and
 * onStart reads the selected queue from the account preferences before calling reloadData.
 * reloadData clears old counts, sends the ticket-count request and starts a task runner whose
 * listeners write results into this activity's fields and call the matching update method. Tapping
 * a count opens either the single ticket or a list filtered by queue and owned queue ids, and
 * tapping the queue row fetches the queue list for a selection dialog.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import androidx.lifecycle.LifecycleOwnerKt;

import activity.DrawerMenuActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.ApiService;
import app.api.NetworkTaskRunner;
import app.callback.HostedRequestTask;
import app.servicedesk.callbacks.HomeRunnable;
import app.servicedesk.callbacks.QueueListCallback;
import app.servicedesk.callbacks.ServiceDeskSummaryCallback;
import app.norralio.GetKnowledgeBaseStatsTask;
import app.model.Device;
import app.model2.AgentSettings;
import app.model2.AppSettings;
import app.model2.DashboardTicketSummary;
import app.model2.EntityList;
import app.model2.IdHolder;
import app.model2.NamedPatternSet;
import app.model2.PatternFilter;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import app.push.QueueListLoader;
import request.ApiRequest;
import app.servicedesk.ui.QueuePatternDialogFragment;
import app.ticket.support.NewTicketSupport;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Activity that shows the Service Desk portion of the app's home screen.
 */
public final class ServiceDeskHomeActivity extends DrawerMenuActivity
        implements QueuePatternDialogFragment.OnPatternSelectedListener {
    /**
     * Threshold compared with queueId: an id above it names a specific queue, while 0 falls back
     * to asking for any writable queue.
     */
    public static final int DEFAULT_FLAG = 0;

    /** Saved-state key for the key of a pending ticket queue request. */
    private static final String STATE_TICKET_QUEUES_KEY = "com.selnenia.kace.k1mobile.activities.servicedesk.ServiceDeskHomeActivity.TicketQueuesNetworkRequestKey";

    /** Bundle key holding the request code of the request that the bundle belongs to. */
    private static final String EXTRA_TICKET_QUEUES_REQUEST_CODE = "com.selnenia.kace.k1mobile.activities.servicedesk.ServiceDeskHomeActivity.RequestCode";

    /** Bundle key holding the list of ticket queues offered for selection. */
    private static final String EXTRA_TICKET_QUEUES_LIST = "com.selnenia.kace.k1mobile.activities.servicedesk.ServiceDeskHomeActivity.TicketQueues";

    // Current user-selected queue
    public long queueId;

    // Network status trackers and listeners
    public boolean requestInFlight;
    /**
     * Created in onCreate; onRestoreInstanceState attaches it again to a queue request that is
     * still pending.
     */
    public HostedRequestTask<EntityList> ticketQueuesCallback;
    /** The key used when requesting the ticket queues. */
    public String ticketQueuesRequestKey;
    /**
     * Runs the article-count and owned-queue tasks. It is kept across reloads while setIsActive()
     * returns true and rebuilt otherwise.
     */
    public NetworkTaskRunner ticketCountsRequest;
    /**
     * The callback that receives the ticket counts.
     * @see #updateTicketCounts()
     */
    public HostedRequestTask<DashboardTicketSummary> ticketCountsCallback;

    // Data holders
    /** Null until the article count has been loaded. */
    @Nullable
    public IdHolder articleCounts;
    /** Null until the ticket counts have been loaded. */
    @Nullable
    public DashboardTicketSummary ticketCounts;
    /**
     * Starts as an empty list so the loops over it in the click handlers and the visibility check
     * can run before any load. reloadData empties it again and QueueListListener replaces it.
     */
    public List<? extends Device> ownedQueues = Collections.emptyList();

    // Feature flags
    public boolean closedTicketsEnabled;
    /**
     * Set in onCreate when the server version is 13 or more; it only controls whether the
     * approvals row is visible.
     */
    public boolean approvalsEnabled;
    /**
     * Recomputed by each updateTicketCounts call from the new-ticket support, then read by
     * updateSectionVisibility to show or hide the create button.
     */
    public boolean createTicketEnabled;
    // Data views
    @Nullable
    @BindView(R.id.service_desk_home_articles)
    public CountValueItemView mArticlesProperty;
    /**
     * Every bound view is nullable and each use is null-checked, so a layout lacking one of these
     * ids just skips that row.
     */
    @Nullable
    @BindView(R.id.service_desk_home_tickets_queue)
    public ValueItemView mQueueProperty;
    @Nullable
    @BindView(R.id.service_desk_home_tickets)
    public TextView mTicketsSummary;
    @Nullable
    @BindView(R.id.service_desk_home_tickets_my)
    public CountValueItemView mMyTicketsProperty;
    @Nullable
    @BindView(R.id.service_desk_home_tickets_my_submitted)
    public CountValueItemView mMySubmittedTicketsProperty;
    @Nullable
    @BindView(R.id.service_desk_home_tickets_new)
    public CountValueItemView mRecentTicketsProperty;
    @Nullable
    @BindView(R.id.service_desk_home_tickets_unassigned)
    public CountValueItemView mUnassignedTicketsProperty;
    @Nullable
    @BindView(R.id.service_desk_home_tickets_open)
    public CountValueItemView mOpenTicketsProperty;
    @Nullable
    @BindView(R.id.service_desk_home_tickets_closed)
    public CountValueItemView mClosedTicketsProperty;
    @Nullable
    @BindView(R.id.service_desk_home_tickets_stalled)
    public CountValueItemView mStalledTicketsProperty;
    @Nullable
    @BindView(R.id.service_desk_home_tickets_my_approvals)
    public CountValueItemView mMyApprovalTicketsProperty;
    @Nullable
    @BindView(R.id.service_desk_home_create_ticket)
    public ImageItemView mCreateTicketButton;

    // New ticket feature
    public NewTicketSupport ticketPresenter;

    @Override
    public void onStart() {
        super.onStart();
        // Each label format is filled with the server's plural ticket term, for example a format
        // like "My %s" with ticketPlural "Tickets" gives "My Tickets". The create button uses the
        // singular term instead.
        AppSettings titles = K1MobileApplication.navigationTitles;
        setTitle(titles.title);
        {
            final String format = getString(R.string.home_my_tickets);
            if (mMyTicketsProperty != null) {
                mMyTicketsProperty.setLabel(String.format(format, titles.ticketPlural));
            }
        }
        {
            final String format = getString(R.string.home_recent_tickets);
            if (mRecentTicketsProperty != null) {
                mRecentTicketsProperty.setLabel(String.format(format, titles.ticketPlural));

            }
        }
        {
            final String format = getString(R.string.home_unassigned_tickets);
            if (mUnassignedTicketsProperty != null) {
                mUnassignedTicketsProperty.setLabel(String.format(format, titles.ticketPlural));
            }
        }
        {
            final String format = getString(R.string.home_open_tickets);
            if (mOpenTicketsProperty != null) {
                mOpenTicketsProperty.setLabel(String.format(format, titles.ticketPlural));
            }
        }
        // The closed row gets its label only when onCreate enabled closed tickets for this server
        // version.
        if (closedTicketsEnabled) {
            final String format = getString(R.string.home_closed_tickets);
            if (mClosedTicketsProperty != null) {
                mClosedTicketsProperty.setLabel(String.format(format, titles.ticketPlural));
            }
        }
        {
            final String format = getString(R.string.home_create_ticket);
            if (mCreateTicketButton != null) {
                mCreateTicketButton.setLabel(String.format(format, titles.ticket));
            }
        }
        if (mTicketsSummary != null) {
            mTicketsSummary.setText(titles.ticketPlural);
        }
        if (mQueueProperty != null) {
            mQueueProperty.setLabel(titles.queue);
        }
        // AccountManager.instance is created lazily. When it is absent, the AppPreferences
        // defaults are first filled from resources and config, then a new manager is built from
        // the application context and stored as the shared instance. onChoiceSelected and
        // reloadData repeat the same steps.
        AccountManager prefs = AccountManager.instance;
        if (prefs == null) {
            final Context context = K1MobileApplication.appContext;
            AppPreferences.defaultTicketAge = context.getResources().getInteger(R.integer.recent_ticket_age_default);
            AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(context, R.bool.debug_notification_server_default,
                    R.string.debug_token_default);
            AppPreferences.fallbackNumber = context.getResources().getInteger(R.integer.debug_delay_default);
            prefs = new AccountManager(context);
        }
        if (AccountManager.instance == null) {
            AccountManager.instance = prefs;
        }
        // The stored queue id and name are applied again on every start, so a queue saved earlier
        // is both shown and used by the count request in reloadData.
        queueId = prefs.getSelectedTicketQueueId().longValue();
        if (mQueueProperty != null) {
            mQueueProperty.setStringValue(prefs.getSelectedTicketQueueName());
        }
        setCountText(prefs.getSelectedTicketQueueName());

        // Runs on every start, so coming back to the screen fetches the counts again.
        reloadData();
    }

    /**
     * Clears the in-flight flag when the ticket queue request is cancelled.
     *
     * @param extraArgs The extra arguments of the request; the request code tells which request it was.
     */
    @Override
    public void onCancelled(@NonNull Bundle extraArgs) {
        // Only request code 1, the code the ticket queue request uses, clears the flag so the
        // queue row can be tapped again; other codes leave it set.
        final int requestCode = extraArgs.getInt(EXTRA_TICKET_QUEUES_REQUEST_CODE);
        if (requestCode == 1) {
            requestInFlight = false;
        }
    }

    /**
     * Hands the chosen pattern over to the new-ticket support.
     */
    @Override
    public void onSelected(@NonNull NamedPatternSet queue, @Nullable PatternFilter selectedData) {
        ticketPresenter.onSelected(queue, selectedData);
    }

    /**
     * Receives the choice made in a selection dialog. For the ticket queue request, the chosen queue is stored and
     * the counts are reloaded.
     */
    @Override
    public void onChoiceSelected(long id, @Nullable Bundle extraArgs) {
        // Without extra arguments the request code cannot be read, so the choice is dropped.
        if (extraArgs == null) {
            return;
        }

        final int requestCode = extraArgs.getInt(EXTRA_TICKET_QUEUES_REQUEST_CODE);
        if (requestCode == 1) {
            // On selecting a ticket queue, we're going to store the queue preference, and reload our values.
            queueId = id;
            // The name defaults to the all-queues label formatted with the plural queue term. It
            // is replaced by the display name of the listed queue whose id matches, and if none
            // matches the default stays.
            final String key;
            key = getString(R.string.all_queues);
            String name = String.format(key, K1MobileApplication.navigationTitles.queuePlural);

            // The list arrives as a Serializable extra; anything that is not a List is handled as
            // an empty list, which leaves the default name.
            final Serializable raw = extraArgs.getSerializable(EXTRA_TICKET_QUEUES_LIST);
            final List<NamedPatternSet> queues;
            if (raw instanceof List) {
                queues = (List<NamedPatternSet>) raw;
            } else {
                queues = null;
            }

            // Example: for id 5 and queues with ids 2 and 5, the loop stops at the second queue
            // and takes its displayName.
            for (final NamedPatternSet queue : queues == null ? Collections.<NamedPatternSet>emptyList() : queues) {
                if (id == queue.id) {
                    name = queue.displayName;
                    break;
                }
            }

            if (mQueueProperty != null) {
                mQueueProperty.setStringValue(name);
            }
            setCountText(name);
            AccountManager prefs = AccountManager.instance;
            if (prefs == null) {
                final Context context = K1MobileApplication.appContext;
                AppPreferences.defaultTicketAge = context.getResources().getInteger(R.integer.recent_ticket_age_default);
                AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(context, R.bool.debug_notification_server_default,
                        R.string.debug_token_default);
                AppPreferences.fallbackNumber = context.getResources().getInteger(R.integer.debug_delay_default);
                prefs = new AccountManager(context);
            }
            if (AccountManager.instance == null) {
                AccountManager.instance = prefs;
            }
            // The queue is saved so the next onStart restores it; reloadData itself reads the
            // queueId field set above.
            prefs.saveSelectedTicketQueue(queueId, name);
            reloadData();
            // Recomputes visibility for the new queueId; at this point reloadData has just emptied
            // ownedQueues.
            updateSectionVisibility();
            // The queue list may be requested again.
            requestInFlight = false;
        }

    }

    /**
     * Decides whether the ticket-count rows are shown. With no dataStore it returns without
     * touching any view.
     */
    public final void updateSectionVisibility() {
        final AgentSettings app = K1MobileApplication.dataStore;
        if (app == null) {
            return;
        }

        final boolean noQueues;
        // Below 14, the dataStore's active flag is used directly as the hide condition. At 14 or
        // more, a selected queue (non-zero id) must be among ownedQueues, and with no selection
        // any owned queue is enough. Example: queueId 7 with owned ids 3 and 7 shows the rows,
        // while queueId 7 with owned ids 3 and 4, or queueId 0 with an empty list, hides them.
        if (app.retries < 14) {
            noQueues = app.active;
        } else {
            if (queueId != 0L) {
                final Collection<Device> matchingQueues = new ArrayList<>();
                for (final Device queue : ownedQueues) {
                    if (queue.id == queueId) {
                        matchingQueues.add(queue);
                    }
                }
                noQueues = matchingQueues.size() <= 0;
            } else {
                noQueues = ownedQueues.size() <= 0;
            }
        }

        if (mMyTicketsProperty != null) {
            mMyTicketsProperty.setVisibility(noQueues ? View.GONE : View.VISIBLE);
        }
        if (mOpenTicketsProperty != null) {
            mOpenTicketsProperty.setVisibility(noQueues ? View.GONE : View.VISIBLE);
        }
        if (mRecentTicketsProperty != null) {
            mRecentTicketsProperty.setVisibility(noQueues ? View.GONE : View.VISIBLE);
        }
        if (mUnassignedTicketsProperty != null) {
            mUnassignedTicketsProperty.setVisibility(noQueues ? View.GONE : View.VISIBLE);
        }
        if (mClosedTicketsProperty != null) {
            // The closed row needs both the closed-tickets feature and visible count rows.
            mClosedTicketsProperty.setVisibility(closedTicketsEnabled && !noQueues ? View.VISIBLE : View.GONE);
        }
        // The stalled row is always hidden. The approvals and create rows ignore the queue check
        // and follow only their own flags.
        if (mStalledTicketsProperty != null) {
            mStalledTicketsProperty.setVisibility(View.GONE);
        }
        if (mMyApprovalTicketsProperty != null) {
            mMyApprovalTicketsProperty.setVisibility(approvalsEnabled ? View.VISIBLE : View.GONE);
        }

        if (mCreateTicketButton != null) {
            mCreateTicketButton.setVisibility(createTicketEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Clearing ticketCounts and ownedQueues first makes updateTicketCounts show loading states,
     * and at a retries value of 14 or more it hides the count rows until the queue list returns.
     * articleCounts is not cleared, so the previous article count stays visible until a new one
     * arrives.
     */
    public final void reloadData() {
        // Start a request to load new data from the server
        ticketCounts = null;
        ownedQueues = Collections.emptyList();
        updateTicketCounts();
        updateArticleCount();

        final ApiService spice = K1MobileApplication.sessionStore;

        // The ticket-count request is sent only when a session exists; without one the count rows
        // stay in their loading state.
        if (spice != null) {
            AccountManager prefs = AccountManager.instance;
            if (prefs == null) {
                final Context context = K1MobileApplication.appContext;
                AppPreferences.defaultTicketAge = context.getResources().getInteger(R.integer.recent_ticket_age_default);
                AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(context, R.bool.debug_notification_server_default,
                        R.string.debug_token_default);
                AppPreferences.fallbackNumber = context.getResources().getInteger(R.integer.debug_delay_default);
                prefs = new AccountManager(context);
            }
            if (AccountManager.instance == null) {
                AccountManager.instance = prefs;
            }
            // The recent-ticket age is multiplied by 24 before sending, so an age of 7 goes out as
            // 168, along with the current queueId. The same callback is given both to the request
            // and to execute.
            final ApiRequest request = spice.requestTicketCounts(prefs.getRecentTicketAge() * 24, queueId, ticketCountsCallback);

            getSpiceManagerIfBound().execute(request, request.getCacheKey(), 5000L, ticketCountsCallback);
        }

        // Load the article count and, on newer servers, the owned queues
        final AgentSettings agent = K1MobileApplication.dataStore;
        // Without a dataStore the version counts as 0, so the queue loader is never added.
        final int version = agent != null ? agent.retries : 0;
        // A runner with setIsActive() false, or no runner at all, is rebuilt on this activity's
        // lifecycle scope. With no session it stays null and every later step on it is skipped.
        // Any runner present is cancelled before the new tasks are added.
        if (ticketCountsRequest == null || !ticketCountsRequest.setIsActive()) {
            final ApiService session = K1MobileApplication.sessionStore;
            ticketCountsRequest = session != null ? session.createTaskRunner(LifecycleOwnerKt.getLifecycleScope(this)) : null;
        }
        if (ticketCountsRequest != null) {
            ticketCountsRequest.cancel();
        }

        // Each reload makes a fresh task and a listener bound to that task, so each listener reads
        // only its own task's result.
        final GetKnowledgeBaseStatsTask articleCountTask = new GetKnowledgeBaseStatsTask();
        if (ticketCountsRequest != null) {
            ticketCountsRequest.addTask(articleCountTask);
        }
        if (ticketCountsRequest != null) {
            ticketCountsRequest.addListener(new ServiceDeskHomeActivity$ArticleCountListener(articleCountTask, this));
        }

        if (version >= 14) {
            final QueueListLoader queuesTask = new QueueListLoader();
            // Only owned queues are requested; the listener stores them in ownedQueues for the
            // visibility check and the owned-id extras.
            queuesTask.ownedOnly = true;
            if (ticketCountsRequest != null) {
                ticketCountsRequest.addTask(queuesTask);
            }
            if (ticketCountsRequest != null) {
                ticketCountsRequest.addListener(
                        new ServiceDeskHomeActivity$QueueListListener(queuesTask, this));
            }
        }

        if (ticketCountsRequest != null) {
            // start() comes only after every task and listener for this reload has been added.
            ticketCountsRequest.start();
        }

    }

    public final void updateTicketCounts() {
        // Counts are written only when they have loaded and push is enabled in the application;
        // otherwise the count rows show loading.
        if (ticketCounts != null && K1MobileApplication.pushEnabled) {
            if (mMyTicketsProperty != null) {
                mMyTicketsProperty.setValue(ticketCounts.myTickets);
            }

            if (mMySubmittedTicketsProperty != null) {
                mMySubmittedTicketsProperty.setValue(ticketCounts.mySubmissions);
            }

            if (mRecentTicketsProperty != null) {
                mRecentTicketsProperty.setValue(ticketCounts.recentTickets);
            }

            if (mUnassignedTicketsProperty != null) {
                mUnassignedTicketsProperty.setValue(ticketCounts.unassignedTickets);
            }

            if (mOpenTicketsProperty != null) {
                mOpenTicketsProperty.setValue(ticketCounts.openTickets);
            }

            if (mMyApprovalTicketsProperty != null) {
                mMyApprovalTicketsProperty.setValue(ticketCounts.myApprovals);
            }


            if (closedTicketsEnabled) {
                if (mClosedTicketsProperty != null) {
                    mClosedTicketsProperty.setValue(ticketCounts.closedTickets);
                }
            }
        } else {

            // This loading branch does not touch the submitted and approvals rows, so they keep
            // any earlier value.
            if (mMyTicketsProperty != null) {
                mMyTicketsProperty.showLoading();
            }

            if (mRecentTicketsProperty != null) {
                mRecentTicketsProperty.showLoading();
            }

            if (mUnassignedTicketsProperty != null) {
                mUnassignedTicketsProperty.showLoading();
            }

            if (mOpenTicketsProperty != null) {
                mOpenTicketsProperty.showLoading();
            }

            if (closedTicketsEnabled) {
                if (mClosedTicketsProperty != null) {
                    mClosedTicketsProperty.showLoading();
                }
            }
        }
        // Example: queueId 4 sets the flag from hasQueue(4), while queueId 0 uses
        // hasWritableQueues(). It is computed before updateSectionVisibility so the create button
        // follows the new value. ticketPresenter must already exist, which onCreate ensures before
        // onStart.
        createTicketEnabled = queueId > DEFAULT_FLAG ? ticketPresenter.hasQueue(queueId) : ticketPresenter.hasWritableQueues();

        updateSectionVisibility();

    }

    public final void updateArticleCount() {
        // The IdHolder's id carries the article count and is narrowed to int for display; a null
        // holder means it is still loading.
        if (articleCounts == null) {
            if (mArticlesProperty != null) {
                mArticlesProperty.showLoading();
            }
        } else {
            if (mArticlesProperty != null) {
                mArticlesProperty.setValue((int) articleCounts.id);
            }
        }
    }

    @OnClick({ R.id.service_desk_home_articles })
    public final void onClickArticles(final View ignored) {
        // Taps do nothing until a positive article count has loaded.
        if (articleCounts == null || articleCounts.id <= 0) {
            return;
        }
        startActivity(new Intent(this, AllKnowledgeBaseArticlesMasterDetailActivity.class));

    }

    @OnClick({ R.id.service_desk_home_tickets_closed })
    public final void onClickClosedTickets(final View ignored) {
        if (ticketCounts == null) {
            return;
        }

        if (closedTicketsEnabled) {
            // Exactly one closed ticket with a known id opens that ticket directly. A larger count
            // opens the list, filtered by queue only when queueId is above 0, and a count of 0
            // does nothing.
            if (ticketCounts.closedTickets == 1 && ticketCounts.closedTicketId != null) {
                ExistingTicketActivity.start(this, ticketCounts.closedTicketId, "");
            } else if (ticketCounts.closedTickets > 0) {
                final Intent intent = new Intent(this, ClosedTicketsActivityMD.class);
                if (queueId > 0) {
                    intent.putExtra("QueueID", queueId);
                }
                // The owned queue ids are sent as a long array, which is empty when the queue list
                // has not loaded or was never requested.
                final Collection<Long> ownedQueueIds = new ArrayList<>(ownedQueues.size());
                for (final Device queue : ownedQueues) {
                    ownedQueueIds.add(queue.id);
                }
                intent.putExtra("OwnedQueueIDs", kotlin.collections.CollectionsKt.toLongArray(ownedQueueIds));
                startActivity(intent);
            }
        }
    }

    @OnClick({ R.id.service_desk_home_create_ticket })
    public final void onClickCreateTicket(final View ignored) {

        if (ticketPresenter != null) {
            ticketPresenter.prepareForAsset(null, null, queueId);
        }
    }

    @OnClick({ R.id.service_desk_home_tickets_my_approvals })
    public final void onClickMyApprovals(final View ignored) {

        // Unlike the other list handlers, this one does not wait for counts and always passes
        // QueueID, even when it is 0.
        final Intent intent = new Intent(this, EndUserStatusTicketsMasterDetailActivity.class);
        intent.putExtra("QueueID", queueId);
        intent.putExtra("Approvals", true);
        intent.putExtra("Title", getString(R.string.my_approvals_title));
        final Collection<Long> ownedQueueIds = new ArrayList<>(ownedQueues.size());
        for (final Device queue : ownedQueues) {
            ownedQueueIds.add(queue.id);
        }
        intent.putExtra("OwnedQueueIDs", kotlin.collections.CollectionsKt.toLongArray(ownedQueueIds));
        startActivity(intent);
    }

    @OnClick({ R.id.service_desk_home_tickets_my_submitted })
    public final void onClickMySubmissions(final View ignored) {
        if (ticketCounts == null) {
            return;
        }

        // Submissions always open the list, even for a single ticket, since no single-ticket id is
        // read here.
        if (ticketCounts.mySubmissions > 0) {
            final Intent intent = new Intent(this, MySubmissionsMasterDetailActivity.class);
            if (queueId > 0) {
                intent.putExtra("QueueID", queueId);
            }
            final Collection<Long> ownedQueueIds = new ArrayList<>(ownedQueues.size());
            for (final Device queue : ownedQueues) {
                ownedQueueIds.add(queue.id);
            }
            intent.putExtra("OwnedQueueIDs", kotlin.collections.CollectionsKt.toLongArray(ownedQueueIds));

            startActivity(intent);
        }
    }

    @OnClick({ R.id.service_desk_home_tickets_my })
    public final void onClickMyTickets(final View ignored) {
        if (ticketCounts == null) {
            return;
        }

        // Uses the same single-ticket shortcut and list rule as onClickClosedTickets, without the
        // feature check.
        if (ticketCounts.myTickets == 1 && ticketCounts.myTicketId != null) {
            ExistingTicketActivity.start(this, ticketCounts.myTicketId, "");
        } else if (ticketCounts.myTickets > 0) {
            final Intent intent = new Intent(this, MyTicketsMasterDetailActivity.class);
            if (queueId > 0) {
                intent.putExtra("QueueID", queueId);
            }
            final Collection<Long> ownedQueueIds = new ArrayList<>(ownedQueues.size());
            for (final Device queue : ownedQueues) {
                ownedQueueIds.add(queue.id);
            }
            intent.putExtra("OwnedQueueIDs", kotlin.collections.CollectionsKt.toLongArray(ownedQueueIds));
            startActivity(intent);
        }
    }

    @OnClick({ R.id.service_desk_home_tickets_open })
    public final void onClickOpenTickets(final View ignored) {
        if (ticketCounts == null) {
            return;
        }

        // Open tickets always go to the list when the count is positive.
        if (ticketCounts.openTickets > 0) {
            final Intent intent = new Intent(this, AllTicketsMasterDetailActivity.class);
            if (queueId > 0) {
                intent.putExtra("QueueID", queueId);
            }
            final Collection<Long> ownedQueueIds = new ArrayList<>(ownedQueues.size());
            for (final Device queue : ownedQueues) {
                ownedQueueIds.add(queue.id);
            }
            intent.putExtra("OwnedQueueIDs", kotlin.collections.CollectionsKt.toLongArray(ownedQueueIds));
            startActivity(intent);
        }
    }

    @OnClick({ R.id.service_desk_home_tickets_queue })
    public final void onClickQueue(final View ignored) {

        // The check and the set happen under the activity's lock, so two quick taps start only one
        // request. The flag is cleared when there is no session, in onCancelled, or once a queue
        // is chosen in onChoiceSelected.
        synchronized (this) {
            if (requestInFlight) {
                return;
            }
            requestInFlight = true;
        }

        final ApiService spice = K1MobileApplication.sessionStore;
        if (spice != null) {
            final ApiRequest request = spice.loadEntities(ticketQueuesCallback);
            // The key is kept so onSaveInstanceState can store it and a recreated activity can
            // attach ticketQueuesCallback again.
            ticketQueuesRequestKey = request.getCacheKey();
            getSpiceManagerIfBound().execute(request, ticketQueuesRequestKey, 60000L, ticketQueuesCallback);
        } else {
            requestInFlight = false;
        }

    }

    @OnClick({ R.id.service_desk_home_tickets_new })
    public final void onClickRecentTickets(final View ignored) {
        if (ticketCounts == null) {
            return;
        }

        // Uses the same shortcut-or-list rule as onClickMyTickets, based on the recent-ticket
        // count.
        if (ticketCounts.recentTickets == 1 && ticketCounts.recentTicketId != null) {
            ExistingTicketActivity.start(this, ticketCounts.recentTicketId, "");
        } else if (ticketCounts.recentTickets > 0) {
            final Intent intent = new Intent(this, NewTicketsMasterDetailActivity.class);
            if (queueId > 0) {
                intent.putExtra("QueueID", queueId);
            }
            final Collection<Long> ownedQueueIds = new ArrayList<>(ownedQueues.size());
            for (final Device queue : ownedQueues) {
                ownedQueueIds.add(queue.id);
            }
            intent.putExtra("OwnedQueueIDs", kotlin.collections.CollectionsKt.toLongArray(ownedQueueIds));
            startActivity(intent);
        }
    }

    @OnClick({ R.id.service_desk_home_tickets_stalled })
    public final void onClickStalledTickets(final View ignored) {

    }

    @OnClick({ R.id.service_desk_home_tickets_unassigned })
    public final void onClickUnassignedTickets(final View ignored) {
        if (ticketCounts == null) {
            return;
        }

        // Uses the same shortcut-or-list rule as onClickMyTickets, based on the unassigned-ticket
        // count.
        if (ticketCounts.unassignedTickets == 1 && ticketCounts.unassignedTicketId != null) {
            ExistingTicketActivity.start(this, ticketCounts.unassignedTicketId, "");
        } else if (ticketCounts.unassignedTickets > 0) {
            final Intent intent = new Intent(this, UnassignedTicketsMasterDetailActivity.class);
            if (queueId > 0) {
                intent.putExtra("QueueID", queueId);
            }
            final Collection<Long> ownedQueueIds = new ArrayList<>(ownedQueues.size());
            for (final Device queue : ownedQueues) {
                ownedQueueIds.add(queue.id);
            }
            intent.putExtra("OwnedQueueIDs", kotlin.collections.CollectionsKt.toLongArray(ownedQueueIds));
            startActivity(intent);
        }
    }

    /**
     * Re-attaches the queue callback to a ticket queue request that is still pending.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The assignment keeps the restored key in ticketQueuesRequestKey, so the next save stores
        // it again. Attaching uses that key together with the EntityList type of the queue
        // request.
        if ((ticketQueuesRequestKey = savedInstanceState.getString(STATE_TICKET_QUEUES_KEY)) != null) {
            getSpiceManagerIfBound().addListenerIfPending(EntityList.class, ticketQueuesRequestKey, ticketQueuesCallback);
        }
    }

    /**
     * Saves the key of a pending ticket queue request.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is stored until a key exists, which only onClickQueue or a restore sets.
        if (ticketQueuesRequestKey != null) {
            outState.putCharSequence(STATE_TICKET_QUEUES_KEY, ticketQueuesRequestKey);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_service_desk_home);
        // Views are bound before updateSectionVisibility below, so its null checks see the bound
        // views.
        ButterKnife.bind(this, getWindow().getDecorView());

        // A server version of 3 or more enables closed tickets, and 13 or more enables approvals.
        // onStart, updateTicketCounts and the visibility check read these flags.
        final int version = getServerVersion();
        if (version >= 3) {
            closedTicketsEnabled = true;
        }
        if (version >= 13) {
            approvalsEnabled = true;
        }
        // The create button stays hidden until updateTicketCounts asks the new-ticket support.
        createTicketEnabled = false;
        updateSectionVisibility();

        // Both callbacks must exist before onStart calls reloadData, which passes
        // ticketCountsCallback to the count request.
        ticketCountsCallback = new ServiceDeskSummaryCallback(this, 2);
        ticketQueuesCallback = new QueueListCallback(this, 2);

        // The presenter is needed by updateTicketCounts, which runs from onStart, and is also
        // registered through addListener.
        ticketPresenter = new NewTicketSupport(this, null, new HomeRunnable(this, 0));
        addListener(ticketPresenter);
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.activity_service_desk_home, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The refresh item reloads all data; other items go to the drawer activity's own handling.
        if (item.getItemId() == R.id.menu_refresh) {
            reloadData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
