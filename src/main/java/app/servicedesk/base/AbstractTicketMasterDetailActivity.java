/*
 * Runs a master-detail screen for service desk tickets: a paged ticket list for one queue beside a
 * detail pane where a ticket is viewed, edited, saved, cloned, deleted, moved to another queue or
 * given a new pattern. All shared data lives in one serializable AppState: the live ticket, a
 * clone of it as last loaded, undo and redo stacks, per-queue metadata, the search filter mode and
 * the cache keys of pending requests. Each server call is built by the session store, run through
 * the bound spice manager under a cache key kept in AppState, and answered by one of the callback
 * objects built in onCreate, so onRestoreInstanceState can reattach them after recreation.
 * Confirmation dialogs carry a RequestCode in their bundle, which onPositive and onChoiceSelected
 * use to pick the follow-up action.
 */
package app.servicedesk.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.selnenia.kace.common.ui.ProgressBarDialogFragment;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment;
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketListFragment;
import com.kace.k1mobile.R;

import app.api.LongList;
import util.BundleBuilder;
import app.callback.HostedRequestTask;
import app.callback.NavigationController;
import app.callback.RangeListener;
import app.callback.RequestCallback;
import app.dialog.LogoutDialogFragment;
import app.model.Device;
import app.model2.AccessPermissions;
import app.model2.AgentSettings;
import app.model2.EntityList;
import app.model2.NamedPatternSet;
import app.model2.PatternCache;
import app.model2.Ticket;
import app.model2.Ticket2;
import app.model2.TicketResult;
import app.model2.TicketSettings;
import app.paging.Page;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import request.ApiRequest;
import app.servicedesk.ui.TicketDetailViewFragment;
import app.ui.AbstractEntityFragment;
import app.ui.AbstractEntityListFragment;
import app.ui.AlertDialogFragment;
import app.ui.ChoiceDialogFragment;
import kotlin.collections.CollectionsKt;
import app.util.NavSection;
import activity.AbstractMasterDetailActivity;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Couples the generic master-detail base with the ticket detail callbacks, the sort range listener
 * and navigation interception; it is abstract only because subclasses supply fetchTicketList.
 */
public abstract class AbstractTicketMasterDetailActivity
        extends AbstractMasterDetailActivity<Ticket, TicketResult, Ticket2, TicketDetailFragment.TicketDetailCallbacks>
        implements TicketDetailFragment.TicketDetailCallbacks, RangeListener, NavigationController.NavigationListener {

    /**
     * Callback for the clone ticket request.
     */
    public HostedRequestTask<Ticket2> loadTicket;

    /**
     * Callback for the delete ticket request.
     */
    public HostedRequestTask<Boolean> deleteCallback;

    /**
     * Callback for the save ticket request.
     */
    public HostedRequestTask<Boolean> saveCallback;

    /**
     * Callback for the ticket workflow update request.
     */
    public HostedRequestTask<Void> unlinkCallback;

    /**
     * Callback for the linked ticket requests.
     */
    public HostedRequestTask<Long> linkCallback;

    /**
     * Callback for the change queue request.
     */
    public HostedRequestTask<Long> queueCallback;

    /**
     * Callback for the queue list loaded when creating a ticket.
     */
    public HostedRequestTask<EntityList> createTicketCallback;

    /**
     * Callback for the queue list loaded with the first page of tickets.
     */
    public HostedRequestTask<EntityList> queuesCallback;

    /**
     * Callback for the ticket pattern request.
     */
    public HostedRequestTask<PatternCache> patternCallback;

    /**
     * Callback for the change ticket pattern request.
     */
    public HostedRequestTask<Long> changePatternCallback;

    /**
     * Callback for the ticket metadata request.
     */
    public HostedRequestTask<TicketSettings> ticketDetailCallback;

    /**
     * Callback for the create ticket request.
     */
    public HostedRequestTask<Long> newTicketCallback;

    /**
     * Callback for the ticket id search request.
     */
    public HostedRequestTask<LongList> ticketListCallback;

    /**
     * Handles navigation related dialog results.
     */
    public NavigationController dialogResultHandler;

    /**
     * Cache key of the queue list request used when creating a ticket.
     */
    public String createTicketTag;

    /**
     * The id of the queue whose tickets are shown.
     */
    public long queueId;

    /**
     * Access level for queues.
     */
    public AccessPermissions.AccessLevel queueAccess;

    /**
     * Access level for machines.
     */
    public AccessPermissions.AccessLevel machineAccess;

    /**
     * Displays a progress bar dialog
     */
    public ProgressBarDialogFragment progressDialog3;

    /**
     * Explanation of the current search filter mode.
     */
    public String filterModeText;

    /**
     * The last search string sent with the ticket id search.
     */
    public String lastSearchFilter;

    /**
     * A cache of the state of the UI, for when we have to suspend the app.
     */
    public AppState state;

    /**
     * The sort selection passed with the first page request.
     */
    public int sortBy, sortDirection;

    /**
     * The view for the ticket detail tab.
     */
    public TicketDetailViewFragment ticketDetailView;

    /**
     * The menu to mutate the menu items.
     */
    public Menu optionsMenu;

    /**
     * Menu item references looked up in onCreateOptionsMenu; they stay null until the menu exists,
     * which is why updateMenuVisibility returns early while optionsMenu is null.
     */
    public MenuItem saveItem;
    public MenuItem undoItem;
    public MenuItem redoItem;
    public MenuItem cloneItem;
    public MenuItem deleteItem;
    public MenuItem changeQueueItem;
    public MenuItem markClosedItem;
    public MenuItem filterModeItem;
    public MenuItem changePatternItem;

    /**
     * Creates the activity.
     *
     * @see AbstractMasterDetailActivity#AbstractMasterDetailActivity(Class)
     */
    public AbstractTicketMasterDetailActivity() {
        // TicketResult is the page result type the base class works with for the list requests.
        super(TicketResult.class);
        breadcrumbsEnabled = true;
    }

    /**
     * Packs the chosen section's ordinal into the bundle and asks for confirmation with request
     * code 4; a positive answer hands the same bundle to dialogResultHandler.restoreNavigation in
     * onPositive.
     */
    @Override
    public void onNavigationSelected(NavSection section) {
        Bundle b = new Bundle();
        b.putInt("com.selnenia.kace.common.event.listeners.OnNavigationItemSelectionListener.NavPressedKey",
                section.ordinal());
        confirmAbandonChanges(4, b);
    }

    /**
     * Loads the ticket with the given id into the detail view.
     */
    @Override
    public void loadEntityAsync(long entityId, final HostedRequestTask<Ticket2> callback2) {
        // Boxed because fetchTicket takes the id as a Long.
        Long id = entityId;
        // The inner callback first updates AppState and the title and then forwards each event to
        // callback2, so the caller sees the ticket only after it is the current one.
        HostedRequestTask<Ticket2> ticketCallback = new HostedRequestTask<Ticket2>(this, 2) {
            @Override
            public void onResult(Ticket2 ticket) {
                // The loaded ticket becomes the live copy and a clone of it the original, so
                // hasUnsavedChanges is false right after loading. Undo history from a previous
                // ticket is dropped.
                ticket.resetEditState();

                // The live ticket and its clone start equal, so hasUnsavedChanges returns false
                // until an edit goes through setTicket.
                state.ticket = ticket;
                state.originalTicket = (Ticket2) ticket.clone();
                state.undoStack.clear();
                state.redoStack.clear();
                // The metadata shipped with the ticket becomes the field metadata, and the detail
                // view gets the same object so it builds its fields from it.
                state.ticketFields = ticket.source;
                ticketDetailView.ticketMetadata = state.ticketFields;
                callback2.onSuccess(ticket);

                // Update the title to display which ticket has been loaded.
                String name = ticket.formattedId();
                // For example a formatted id X and display name Printer down give the subtitle X -
                // Printer down, while the detail title holds just X.
                String subtitleText = new StringBuilder(name).append(" - ").append(ticket.displayName).toString();
                AbstractTicketMasterDetailActivity.this.detailTitle = name;
                subtitle = subtitleText;
                updateTitle();
            }

            @Override
            public void onFailed(Throwable e) {
                showErrorDialog(R.string.error, R.string.error_loading_ticket,
                        android.R.string.ok, e, false);
                callback2.onFailure(e);
            }

            @Override
            public void onStarted() {
                callback2.onStart();
            }
        };

        // The ticket callback is wrapped together with this activity before being handed to the
        // detail view.
        DelegatingCallback safeCallback = new DelegatingCallback(this, this, 2, ticketCallback);

        TicketDetailViewFragment detail = (TicketDetailViewFragment) detailFragment;
        // With no detail fragment nothing is fetched and callback2 is never called.
        if (detail != null) {
            detail.fetchTicket(id, safeCallback);
        }
    }

    /**
     * Loads the queue list on the first call, otherwise loads the tickets in the
     * requested range.
     */
    @Override
    public void loadPageAsync(int start, int limit, RequestCallback<Page<Ticket>> result) {
        AppState appState = state;
        Map<Long, TicketSettings> ticketsByQueue = appState.ticketsByQueue;
        // ticketsByQueue is null until the first page request, so the first call only starts the
        // queue list load and creates the empty map; its cache key goes into changePatternTag so
        // onRestoreInstanceState can reattach queuesCallback. Later calls fetch tickets for
        // queueId with that queue's settings, which are null when the map has no entry for it.
        if (ticketsByQueue == null) {
            this.sortDirection = limit;
            this.sortBy = start;

            appState.ticketsByQueue = new TreeMap<>();
            ApiRequest request = K1MobileApplication.sessionStore.loadEntities(queuesCallback);
            state.changePatternTag = request.getCacheKey();
            getSpiceManagerIfBound().execute(request, request.getCacheKey(), 60000, queuesCallback);
        } else {
            long queue = queueId;
            // The subclass builds the request for the range from the current search key, query and
            // sort values, and the list result goes to pagedLoader.
            ApiRequest req = fetchTicketList(queue, ticketsByQueue.get(queue), start, limit, searchStateKey,
                    getActiveQuery(), getSelectedValue(), getSelectedLabel(), pagedLoader);
            pendingRequestKey = req.getCacheKey();
            getSpiceManagerIfBound().execute(req, req.getCacheKey(), 5000, pagedLoader);
        }
    }

    @Override
    public void refreshDetail() {
        AppState appState = state;
        if (appState != null && appState.ticket != null) {
            // The ticket is shown only when the detail view is attached and has a view; otherwise
            // the call does nothing while a ticket exists, and the base refresh runs only when no
            // ticket is loaded.
            boolean attached = getSupportFragmentManager().findFragmentById(ticketDetailView.getId()) != null;
            View view = ticketDetailView.getView();
            if (attached && view != null) {
                ticketDetailView.showTicket(state.ticket);
            }
        } else {
            super.refreshDetail();
        }
    }

    /**
     * Collects the statuses of all loaded queues.
     */
    public List<TicketSettings.Status2> getAllTickets() {
        // Flattens the statuses of every loaded queue into one list; for example two queues with
        // three and four statuses give seven entries. goToFirstItem passes this list with the
        // ticket id search.
        List<TicketSettings> queues = new ArrayList<>(state.ticketsByQueue.values());
        List<TicketSettings.Status2> tickets = new ArrayList<>();

        for (TicketSettings settings : queues) {
            CollectionsKt.addAll(tickets, settings.statuses.values());
        }

        return tickets;
    }

    /**
     * Loads the queue list for the create ticket workflow.
     */
    public void createTicket() {
        ApiRequest request =
                K1MobileApplication.sessionStore.loadEntities(createTicketCallback);
        // The suffix gives this queue list load its own cache key, separate from the one started
        // by loadPageAsync, so the two loads and their callbacks do not collide.
        createTicketTag = request.getCacheKey() + "#createTicket";
        getSpiceManagerIfBound().execute(request, createTicketTag, 60000, createTicketCallback);
    }

    public void updateMenuVisibility() {
        if (optionsMenu == null) {
            return;
        }

        // Outside the detail pane every ticket action is hidden in the else branch below.
        boolean showMenu = detailShowing;

        if (showMenu) {
            boolean write = queueAccess == AccessPermissions.AccessLevel.Write;

            // Delete needs write access, isNewTicket and allowDelete in the metadata. For example,
            // with all three true and fieldsChanged false it shows even with unsaved changes, but
            // with fieldsChanged true it shows only once hasUnsavedChanges is false.
            boolean deleteAllowed = state.ticketFields != null && state.ticketFields.allowDelete;
            deleteItem.setVisible(write && ticketDetailView.isNewTicket && deleteAllowed
                    && (!state.fieldsChanged || !hasUnsavedChanges()));

            saveItem.setVisible(hasUnsavedChanges());
            // Undo and redo only show with a non-empty stack, which keeps the pops in
            // onOptionsItemSelected from running on an empty ArrayDeque, where pop throws
            // NoSuchElementException.
            undoItem.setVisible(write && !state.undoStack.isEmpty());
            redoItem.setVisible(write && !state.redoStack.isEmpty());

            cloneItem.setVisible(write && ticketDetailView.isNewTicket && !hasUnsavedChanges());
            changeQueueItem.setVisible(write && ticketDetailView.isNewTicket && !isLoading());

            Device closedStatus = null;
            // A ticket whose status state is already closed leaves closedStatus null, which hides
            // both mark closed and change pattern below; the same happens when the metadata has no
            // status with the closed state.
            boolean ticketClosed = state.ticket != null && state.ticketFields != null
                    && state.ticket.status.state.equals("closed");
            if (!ticketClosed && state.ticketFields != null) {
                closedStatus = state.ticketFields.findStatusByState("closed");
            }

            // Without write access, or with no closed status to switch to, both items are hidden
            // whatever their other conditions.
            if (queueAccess != AccessPermissions.AccessLevel.Write || closedStatus == null) {
                markClosedItem.setVisible(false);
                changePatternItem.setVisible(false);
            } else {
                boolean statusEditable = false;

                if (ticketDetailView != null) {
                    TicketSettings.CustomField statusField = state.ticketFields.getCustomField("status");
                    // Mark closed also requires the status field to exist in the metadata and the
                    // detail view to report its visibility as editable.
                    statusEditable = statusField != null && ticketDetailView.isFieldEditable(statusField.visibility);
                }

                // Display the closed status name from the form metadata.
                markClosedItem.setTitle(String.format(Locale.getDefault(),
                        getString(R.string.menu_mark_as_closed), closedStatus.displayName));
                markClosedItem.setVisible(statusEditable && !isLoading());

                AgentSettings a = K1MobileApplication.dataStore;
                // A missing data store counts as 1, which is below the threshold of 12, so change
                // pattern stays hidden until the store is present.
                long permission = a == null ? 1 : a.retries;
                changePatternItem.setVisible(write && ticketDetailView.isNewTicket && permission >= 12 && !isLoading());
            }
        } else {
            saveItem.setVisible(false);
            undoItem.setVisible(false);
            redoItem.setVisible(false);
            cloneItem.setVisible(false);
            deleteItem.setVisible(false);
            changeQueueItem.setVisible(false);
            markClosedItem.setVisible(false);
            changePatternItem.setVisible(false);
        }
    }

    /**
     * Track the search mode and set the matching search key and hint.
     */
    public final void applyFilterMode(Long newFilter) {
        // A null argument keeps the stored mode and only reapplies its key and hint, which is how
        // onSearchExpanded uses it.
        if (newFilter != null) {
            state.filterMode = newFilter;
        }

        String hint;
        // Modes 1 to 4 match the indices of the options list built for the filter dialog; 0 and
        // any other value fall to the default branch. For example mode 3 sets the key submitters
        // and its hint.
        switch ((int) state.filterMode) {
            case 1:
                hint = getString(R.string.filter_title_field);
                searchStateKey = "title";
                break;

            case 2:
                hint = getString(R.string.filter_ticket_number);
                searchStateKey = "ticketIDs";
                break;

            case 3:
                hint = getString(R.string.filter_submitters);
                searchStateKey = "submitters";
                break;

            case 4:
                hint = getString(R.string.filter_owners);
                searchStateKey = "owners";
                break;

            default:
                hint = null;
                searchStateKey = "searchString";
                break;
        }

        // The default mode has no hint of its own and uses the screen's general search hint.
        searchView.setQueryHint(hint == null ? getString(searchHintResId) : hint);
    }

    /**
     * Passes the loaded queues to the list and configures the sort choices.
     */
    public void refreshTicketList() {
        // Nothing happens until the queue list has loaded; onCreate calls this with a fresh
        // AppState, so that call returns at once.
        if (state.ticketsByQueue == null) return;

        TicketListFragment f = (TicketListFragment) fragment;
        f.setTickets(state.ticketsByQueue);
        // With queueId 0 there are no queue settings, and the sort choices are built from null
        // props.
        TicketSettings props = queueId != 0 ? state.ticketsByQueue.get(queueId) : null;
        boolean isOwner = isOwnedQueue(queueId);
        setChoiceSource(R.id.menu_sortby, R.string.sort_dialog_title,
                AbstractTicketListActivity.SortOptions.sortLabels(this, props, isOwner),
                AbstractTicketListActivity.SortOptions.sortValues(this, props, isOwnedQueue(queueId)),
                R.array.sort_direction_values);

        // When ready, the saved sort indices are restored and this activity becomes the selection
        // listener, so later changes reach onRangeChanged and are stored.
        if (ready) {
            // Maintain the current sort choice between launches.
            AppPreferences pref = AccountManager.getInstance();
            setSelectedIndex(pref.getTicketSortBy());
            setSelectedOptionIndex(pref.getTicketSortDirection());
            selectionListener = this;
            AbstractEntityListFragment<Ticket> listFragment = fragment;
            if (listFragment != null) {
                // The list fragment's saved state keeps the restored sort value.
                listFragment.savedState.text = getSelectedValue();
            }
        }
    }

    @Override
    public void onChoiceSelected(long res, Bundle bundle) {
        int op = bundle.getInt("RequestCode");
        switch (op) {
            case 1: {
                // This title is used when the chosen id matches none of the queues passed in the
                // bundle.
                String title = String.format(getString(R.string.all_queues),
                        K1MobileApplication.navigationTitles.queuePlural);
                ArrayList<NamedPatternSet> ticketQueues = (ArrayList<NamedPatternSet>)
                        bundle.getSerializable("com.selnenia.kace.k1mobile.activities.servicedesk.base.AbstractTicketsMasterDetailActivity.TicketQueues");

                for (NamedPatternSet queue : ticketQueues) {
                    if (res == queue.id) {
                        title = queue.displayName;
                        break;
                    }
                }

                // Choosing the ticket's current queue does nothing; any other queue asks for
                // confirmation with code 5, and onPositive then moves the ticket to the QueueId
                // carried in the bundle.
                if (res != state.ticket.hdQueueId) {
                    Bundle b = new Bundle();
                    b.putInt("RequestCode", 5);
                    b.putLong("QueueId", res);

                    String message = String.format(getString(R.string.confirm_queue_change), title);
                    AlertDialogFragment f = AlertDialogFragment.newInstanceWithNegative(
                            R.string.confirmation_dialog_title, message, R.string.confirmation_dialog_yes,
                            R.string.confirmation_dialog_no, android.R.drawable.ic_dialog_alert, b);
                    f.show(getSupportFragmentManager(), "AlertDialog");
                }

                break;
            }

            case 2:
                // Picking the mode already active changes nothing; a new mode sets the search key
                // and restarts the list from its first item.
                if (res != state.filterMode) {
                    applyFilterMode(res);
                    goToFirstItem();
                }

                break;

            case 3:
                Long id = res;
                // Picking the current pattern sends nothing.
                if (state.ticket.pattern != id.longValue()) {
                    ApiRequest request = K1MobileApplication.sessionStore.changeTicketPattern(
                            state.ticket.id, id, changePatternCallback);
                    // The suffix keeps the pattern change under its own cache key, and the
                    // progress dialog stays up while the request runs.
                    state.changeTicketPatternTag =
                            request.getCacheKey() + "#changeTicketPattern";
                    progressDialog3 = ProgressBarDialogFragment
                            .newInstance(getText(R.string.progress_dialog_processing));
                    progressDialog3.showFragment(getSupportFragmentManager(), R.id.progressBarContainer);
                    getSpiceManagerIfBound().execute(request, state.changeTicketPatternTag,
                            60000, changePatternCallback);
                }

                break;

            default:
                super.onChoiceSelected(res, bundle);
                break;
        }
    }

    /**
     * Loads the ticket patterns for the queue of the current ticket.
     */
    public void changeTicketPattern() {
        // Loads the patterns of the ticket's own queue; the chosen pattern comes back through
        // onChoiceSelected with request code 3.
        ApiRequest req = K1MobileApplication.sessionStore.getPatternCache(patternCallback, state.ticket.hdQueueId, Boolean.TRUE);
        req.getCacheKey();
        getSpiceManagerIfBound().execute(req, req.getCacheKey(),
                -1, patternCallback);
    }

    @Override
    public void onRangeChanged(int minRange, int maxRange) {
        // Stores the sort field and direction under two preference keys, each written with its own
        // editor and applied asynchronously.
        AppPreferences pref = AccountManager.getInstance();
        SharedPreferences.Editor prefsEditor = pref.getPreferences().edit();
        prefsEditor.putInt("ticket_sort_by", minRange);
        prefsEditor.apply();
        prefsEditor = pref.getPreferences().edit();
        prefsEditor.putInt("ticket_sort_direction", maxRange);
        prefsEditor.apply();
    }

    /**
     * Creates the tickets fragment to drop into the UI to display the list.
     */
    @Override
    public AbstractEntityListFragment createFragment() {
        return new TicketListFragment();
    }

    @Override
    public void onError(Throwable e) {
        showErrorDialog(R.string.error, R.string.error_loading_ticket, R.string.ok, e, false);
    }

    /**
     * Handles the positive answer of the different dialog requests.
     */
    @Override
    public void onPositive(Bundle requestCode) {
        // Bundles without a RequestCode were not built by this class and go to the base handler.
        if (requestCode.containsKey("RequestCode")) {
            switch (requestCode.getInt("RequestCode")) {
                // Code 1 comes from the delete confirmation; the delete request key is kept for
                // reattachment after restore.
                case 1: {
                    ApiRequest request = K1MobileApplication.sessionStore.deleteTicket(state.ticket.id, deleteCallback);
                    state.deleteRequestId = request.getCacheKey();
                    getSpiceManagerIfBound().execute(request, state.deleteRequestId,
                            -1, deleteCallback);
                    break;
                }

                case 2: {
                    // The id stored by confirmAbandonChanges finds the menu item again; calling
                    // the base handler rather than this class's own skips the unsaved changes
                    // prompt that caused this dialog.
                    MenuItem item = optionsMenu.findItem(requestCode.getInt("MenuItemClicked"));
                    if (item.getItemId() == R.id.menu_change_pattern) {
                        changeTicketPattern();
                    }

                    super.onOptionsItemSelected(item);
                    break;
                }

                case 3:
                    // Calls the base back handler directly so this class's onBackPressed does not
                    // prompt a second time.
                    saveItem.setVisible(false);
                    super.onBackPressed();
                    break;

                case 4:
                    dialogResultHandler.restoreNavigation(requestCode);
                    break;

                case 5: {
                    // Code 5 comes from the queue change confirmation in onChoiceSelected, with
                    // the target queue id in QueueId.
                    requestCode.getInt("RequestCode");
                    ApiRequest request = K1MobileApplication.sessionStore.moveTicketToQueue(state.ticket.id,
                            requestCode.getLong("QueueId"), queueCallback);
                    state.queueChangeRequestId = request.getCacheKey();
                    getSpiceManagerIfBound().execute(request, state.queueChangeRequestId,
                            -1, queueCallback);
                    break;
                }

                case 6: {
                    // The entity is loaded only when selectEntityId reports that the selection
                    // succeeded.
                    Long selectTicketId = requestCode.getLong("SelectedEntity");
                    showDetailPane();
                    if (selectEntityId(selectTicketId)) {
                        loadEntity(selectTicketId);
                    }

                    break;
                }

                default:
                    break;
            }
        } else {
            super.onPositive(requestCode);
        }
    }

    @Override
    public void onSearchExpanded() {
        AgentSettings a = K1MobileApplication.dataStore;
        long permission = a == null ? 1 : a.retries;
        setMenuItemVisible(R.id.filter_mode, permission >= 8);
        applyFilterMode(null);
    }

    /**
     * Prompts before leaving the detail view with unsaved changes.
     */
    @Override
    public void onBackPressed() {
        if (detailShowing && !isTwoPane() && hasUnsavedChanges()) {
            confirmAbandonChanges(3, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // A missing QueueID extra gives 0, which refreshTicketList treats as having no queue
        // settings.
        queueId = getIntent().getLongExtra("QueueID", 0);
        state = new AppState();

        configureMenu(R.menu.activity_list, R.menu.master_detail_ticket);
        scrollToTopMenuId = R.id.menu_refresh;

        // Runs on a fresh AppState, so it returns before touching the list; the real refresh
        // follows once the queue list arrives.
        refreshTicketList();

        searchMenuId = R.id.menu_search;
        searchHintResId = R.string.search_hint_servicedesk;

        externalClickListener = new TicketClickListener(this);

        // Now create all of our callbacks for processing data found in background tasks.
        loadTicket = new DuplicateTicketCallback(this, this, 2);
        deleteCallback = new DeleteTicketCallback(this, this, 2);
        saveCallback = new SaveChangesCallback(this, this, 2);
        newTicketCallback = new CreateTicketCallback(this, this, 2);
        unlinkCallback = new TicketUpdateCallback(this, this, 2);
        linkCallback = new RemoveEntryCallback(this, this, 2);
        queueCallback = new QueueChangedCallback(this, this, 2);
        createTicketCallback = new QueuesCallback(this, this, 2);
        ticketListCallback = new TicketListCallback(this, this, 2);
        dialogResultHandler = new NavigationController(this);
        navigationController = navigationController != null ? dialogResultHandler : navigationController;
        this.ticketDetailCallback = new TicketSettingsCallback(this, this, 2);
        queuesCallback = new EntityListCallback(this, this, 2);
        pagedLoader = new LoadItemsCallback(this, this, 2);
        patternCallback =
                new PatternsCallback(this, this, 2);
        changePatternCallback =
                new SavePatternCallback(this, this, 2);
    }

    /**
     * When the option menu item is selected.
     * <p>
     * Save updates the ticket on the server. Undo moves the current ticket into the
     * redo stack and pops one off the undo stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // We handle the save ourselves and don't call super.
        if (item.getItemId() == R.id.menu_save) {
            // Save reuses isEditable, which validates and sends the requests; on success the save
            // item is hidden and true is returned without calling the base handler, while a failed
            // validation leaves it visible and returns false.
            boolean requestSaved = isEditable();
            item.setVisible(!requestSaved);

            return requestSaved;
        } else if (item.getItemId() == R.id.menu_home) {
            // With unsaved changes home first asks for confirmation with code 2, and onPositive
            // repeats the action through the base handler.
            if (hasUnsavedChanges()) {
                Bundle b = new Bundle();
                b.putInt("MenuItemClicked", item.getItemId());
                confirmAbandonChanges(2, b);
            } else {
                super.onOptionsItemSelected(item);
            }

            return true;
        } else if (item.getItemId() == R.id.menu_undo) {
            // For example undo holding A with B current gives redo holding B, A current and undo
            // empty; redo does the mirror steps.
            state.redoStack.push(state.ticket);
            state.ticket = state.undoStack.pop();
            updateMenuVisibility();
            refreshDetail();
        } else if (item.getItemId() == R.id.menu_redo) {
            state.undoStack.push(state.ticket);
            state.ticket = state.redoStack.pop();
            updateMenuVisibility();
            refreshDetail();
        } else if (item.getItemId() == R.id.menu_delete) {
            String message = String.format(getString(R.string.delete_ticket_message), state.ticket.displayName);
            // Request code 1 tells onPositive to send the delete.
            Bundle b = BundleBuilder.of("RequestCode", 1);

            AlertDialogFragment f = AlertDialogFragment.newInstanceWithNegative(
                    R.string.confirmation_dialog_title, message, R.string.ok, R.string.cancel,
                    android.R.drawable.ic_dialog_alert, b);
            f.show(getSupportFragmentManager(), "ConfirmDeleteTicket");
        } else if (item.getItemId() == R.id.menu_clone) {
            // The clone result arrives at loadTicket, and its cache key is saved so the listener
            // can be reattached after recreation.
            ApiRequest request = K1MobileApplication.sessionStore.cloneTicket(state.ticket.id, loadTicket);
            state.cloneRequestId = request.getCacheKey();
            getSpiceManagerIfBound().execute(request, state.cloneRequestId, -1, loadTicket);
        } else if (item.getItemId() == R.id.menu_logout) {
            LogoutDialogFragment.showAbandonLogoutDialog(this, hasUnsavedChanges());
            return true;
        } else if (item.getItemId() == R.id.menu_change_queue) {
            createTicket();
        } else if (item.getItemId() == R.id.menu_mark_as_closed) {
            ticketDetailView.closeTicket();
        } else if (item.getItemId() == R.id.filter_mode) {
            Bundle b = BundleBuilder.of("RequestCode", 2);
            long currentSelection = state.filterMode;
            // The array index of each option equals its filter mode, so the current mode is also
            // the preselected index.
            String[] filterOptions = new String[5];
            filterOptions[0] = getString(R.string.filter_all);
            filterOptions[1] = getString(R.string.filter_title_field);
            filterOptions[2] = getString(R.string.filter_ticket_number);
            filterOptions[3] = getString(R.string.filter_submitters);
            filterOptions[4] = getString(R.string.filter_owners);
            ChoiceDialogFragment f = ChoiceDialogFragment.newInstanceFromArray(
                    getString(R.string.filter_title), filterOptions,
                    currentSelection, b);
            f.show(getSupportFragmentManager(), "ChoiceDialog");
            return true;
        } else if (item.getItemId() == R.id.menu_change_pattern) {
            // Changing the pattern with unsaved changes asks first; onPositive case 2 then calls
            // changeTicketPattern.
            if (hasUnsavedChanges()) {
                Bundle b = new Bundle();
                b.putInt("MenuItemClicked", item.getItemId());
                confirmAbandonChanges(2, b);
            } else {
                changeTicketPattern();
            }
        }

        // Actions that do not return earlier, such as undo, redo, delete and clone, also reach the
        // base handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called to handle a restore after app suspend. Reattaches the callbacks to the
     * requests still pending and restores the undo/redo stacks.
     */
    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // The restored state replaces the fresh one created in onCreate.
        this.state = (AppState) state.getSerializable("com.selnenia.kace.k1mobile.activities.servicedesk.base.AbstractTicketsMasterDetailActivity.AppState");

        // Each non-null key marks a request sent before recreation, and its callback is attached
        // only if the spice manager still has it pending.
        if (this.state.cloneRequestId != null) {
            getSpiceManagerIfBound().addListenerIfPending(Ticket2.class, this.state.cloneRequestId, loadTicket);
        }

        if (this.state.deleteRequestId != null) {
            getSpiceManagerIfBound().addListenerIfPending(Boolean.class, this.state.deleteRequestId, deleteCallback);
        }

        if (this.state.saveRequestId != null) {
            getSpiceManagerIfBound().addListenerIfPending(Boolean.class, this.state.saveRequestId, saveCallback);
        }

        if (this.state.closeRequestId != null) {
            getSpiceManagerIfBound().addListenerIfPending(Void.class, this.state.closeRequestId, unlinkCallback);
        }

        if (this.state.linkRequestId != null) {
            getSpiceManagerIfBound().addListenerIfPending(Long.class, this.state.linkRequestId, linkCallback);
        }

        if (this.state.queueChangeRequestId != null) {
            getSpiceManagerIfBound().addListenerIfPending(Long.class, this.state.queueChangeRequestId, queueCallback);
        }

        if (this.state.createRequestId != null) {
            getSpiceManagerIfBound().addListenerIfPending(Long.class, this.state.createRequestId, newTicketCallback);
        }

        // The field named searchString holds the cache key of the ticket metadata request.
        if (this.state.searchString != null) {
            getSpiceManagerIfBound().addListenerIfPending(TicketSettings.class, this.state.searchString, ticketDetailCallback);
        }

        if (this.state.changePatternTag != null) {
            getSpiceManagerIfBound().addListenerIfPending(EntityList.class, this.state.changePatternTag, queuesCallback);
        }

        // Restores the detail view's metadata before redrawing the ticket, since the view builds
        // its fields from it.
        if (this.state.ticket != null && this.state.ticketFields != null) {
            ticketDetailView.ticketMetadata = this.state.ticketFields;
            refreshDetail();
        }

        TicketListFragment f = (TicketListFragment) fragment;
        f.setTickets(this.state.ticketsByQueue);
        updateMenuVisibility();
    }

    /**
     * Configure the access levels of the ticket detail.
     */
    @Override
    public void onDeferredStart() {
        super.onDeferredStart();

        // The access key for queues depends on isMonitoringAllowed. The detail view receives its
        // access levels here, so it is not set before this runs.
        String a = isMonitoringAllowed() ? "helpdesk_USERPORTAL" : "queues";
        queueAccess = AccessPermissions.getInstance().getAccess(a);
        machineAccess = AccessPermissions.getInstance().getAccess("machines");
        AccessPermissions.AccessLevel assetAccess = AccessPermissions.getInstance().getAccess("assets");

        ticketDetailView = (TicketDetailViewFragment) detailFragment;
        ticketDetailView.machineAccess = machineAccess;
        ticketDetailView.assetAccess = assetAccess;
        ticketDetailView.queueAccess = queueAccess;
    }

    /**
     * Starts the ticket id search for the current search string before reloading
     * the list.
     */
    @Override
    public void goToFirstItem() {
        AgentSettings a = K1MobileApplication.dataStore;
        long permission = a == null ? 1 : a.retries;

        // On a long this range holds only the value 8, so the id search runs only when the data
        // store's retries value is exactly 8.
        if (permission >= 8 && permission < 9) {
            String search = getActiveQuery() == null ? "" : getActiveQuery();
            // Only the default filter mode searches, with a query longer than two characters that
            // differs from the last one sent; for example ab sends nothing, and abc sends once
            // until the query changes.
            if (state.filterMode == 0 && search.length() > 2 && (lastSearchFilter == null || !search.equals(lastSearchFilter))) {
                // With monitoring allowed, queue and status come from the intent extras, otherwise
                // the current queueId and status 5; the first 50 ids from offset 0 are requested.
                long queue = isMonitoringAllowed() ? getIntent().getLongExtra("QueueId", 0) : queueId;
                long status = isMonitoringAllowed() ? getIntent().getLongExtra("StatusId", 0) : 5L;
                ApiRequest<LongList> request = K1MobileApplication.sessionStore.getTicketIds(queue, (int) status, 0, 50,
                        searchStateKey, getActiveQuery(), getSelectedValue(), getSelectedLabel(), getAllTickets(), ticketListCallback);

                // With no request built, lastSearchFilter is left as it was, so the same query can
                // try again later.
                if (request != null) {
                    lastSearchFilter = getActiveQuery();
                    getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1, ticketListCallback);
                }
            }
        }

        // The base list reload runs on every call, whether or not the id search was sent.
        super.goToFirstItem();
    }

    /**
     * Validates the ticket and sends the changed parts of it to the server.
     *
     * @return True if the ticket passed validation.
     */
    @Override
    public boolean isEditable() {
        boolean valid = ticketDetailView.validateRequiredFields();

        if (valid) {
            // The workflow and the linked tickets are saved with their own requests.
            if (state.ticket.workflow != null) {
                ApiRequest req = K1MobileApplication.sessionStore.updateTicketWorkflow(state.ticket.id,
                        state.ticket.workflow, unlinkCallback);

                state.closeRequestId = req.getCacheKey();
                getSpiceManagerIfBound().execute(req, state.closeRequestId,
                        -1, unlinkCallback);
            }

            if (state.ticket.linkedTicketIds.size() > 0) {
                for (Long id : state.ticket.linkedTicketIds) {
                    ApiRequest req = K1MobileApplication.sessionStore.linkTicket(state.ticket.id, id, linkCallback);
                    // Each link request overwrites linkRequestId, so only the last one's key is
                    // kept for reattachment.
                    state.linkRequestId = req.getCacheKey();
                    getSpiceManagerIfBound().execute(req, state.linkRequestId,
                            -1, linkCallback);
                }
            }

            // Don't save unchanged items.
            Ticket2 t = (Ticket2) state.ticket.clone();
            t.workflow = null;
            t.linkedTicketIds.clear();

            if (!t.equals(state.originalTicket)) {
                ApiRequest req;

                // An id of 0 means the ticket does not exist on the server yet, so it is created
                // instead of updated; both paths show a saving progress dialog.
                if (state.ticket.id != 0) {

                    req = K1MobileApplication.sessionStore.updateTicket(state.ticket,
                            state.ticketFields,
                            ticketDetailView.isNewTicket,
                            saveCallback);

                    state.saveRequestId = req.getCacheKey();

                    progressDialog3 = ProgressBarDialogFragment
                            .newInstance(getText(R.string.progress_dialog_saving));
                    progressDialog3.showFragment(getSupportFragmentManager(), R.id.progressBarContainer);

                    getSpiceManagerIfBound().execute(req, state.saveRequestId, -1, saveCallback);
                } else {

                    req = K1MobileApplication.sessionStore.createTicket(state.ticket,
                            state.ticketFields,
                            ticketDetailView.isNewTicket,
                            newTicketCallback);

                    state.createRequestId = req.getCacheKey();

                    progressDialog3 = ProgressBarDialogFragment
                            .newInstance(getText(R.string.progress_dialog_saving));
                    progressDialog3.showFragment(getSupportFragmentManager(), R.id.progressBarContainer);

                    getSpiceManagerIfBound().execute(req, state.createRequestId, -1, newTicketCallback);
                }
            }

            // Validation success returns true even when the ticket matched the original and no
            // save or create request was sent.
            return true;
        }

        return false;
    }

    @Override
    public AbstractEntityFragment onCreateEntityFragment() {
        return new TicketDetailViewFragment();
    }

    @Override
    public void onEntityShown() {
        updateMenuVisibility();
    }

    @Override
    public boolean shouldInterceptNavigation(NavSection section) {
        // Navigation is intercepted only while there are unsaved changes.
        return hasUnsavedChanges();
    }

    @Override
    public void onRefresh() {
        updateMenuVisibility();
    }

    @Override
    public void onCancelled(Bundle requestCode) {
        requestCode.containsKey("RequestCode");
    }

    /**
     * Determine whether the user should be prompted to save changes before discarding them.
     *
     * @return True if the current ticket differs from the one last loaded or saved.
     */
    public boolean hasUnsavedChanges() {
        // With no original, any loaded ticket counts as changed; otherwise Ticket2.equals decides,
        // so an undo back to an equal version clears the unsaved state.
        return state.originalTicket == null ? state.ticket != null
                : !state.originalTicket.equals(state.ticket);
    }

    @Override
    public void onPauseView() {
        super.onPauseView();
        ticketDetailView.performLongClickOnField();
    }

    @Override
    public void onResumeView() {
        super.onResumeView();
        ticketDetailView.focusPendingField();
    }

    /**
     * Subclasses build the list request for one queue and range; loadPageAsync executes it with
     * pagedLoader as the handler.
     */
    public abstract ApiRequest<TicketResult> fetchTicketList(
            long queueId, TicketSettings props, int lower, int upper, String qualifiedSearchKey, String qualifiedSearchString, String searchString, String orderBy, RequestCallback<TicketResult> handler);

    /**
     * Returns true if the queue is one of the queues passed as owned. A 0 queue id
     * counts as owned when any queue is owned.
     */
    public final boolean isOwnedQueue(long queueId) {
        // For example with owned ids 3 and 7, queue 7 and queue 0 both count as owned and queue 5
        // does not; without the extra, or with an empty array, no queue counts, not even 0.
        long[] queues = getIntent().getLongArrayExtra("OwnedQueueIDs");
        boolean userHandled = queues != null && queues.length != 0;

        if (userHandled) {
            if (queueId == 0) {
                return true;
            }

            for (long queue : queues) {
                if (queue == queueId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Show the confirmation dialog before abandoning unsaved changes.
     */
    public void confirmAbandonChanges(int requestType, Bundle b) {
        // Copies the caller's bundle so adding the RequestCode does not change it; onPositive
        // reads the code to choose the follow-up.
        if (b == null) b = new Bundle();
        else b = new Bundle(b);
        b.putInt("RequestCode", requestType);
        AlertDialogFragment f =
                AlertDialogFragment.newInstanceWithNegative(
                        R.string.confirmation_dialog_title, R.string.abandon_changes_dialog_message,
                        R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no,
                        android.R.drawable.ic_dialog_alert, b);
        f.show(getSupportFragmentManager(), "AlertDialog");
    }

    @Override
    public void onNegative(Bundle requestCode) {
        requestCode.getInt("RequestCode");
    }

    @Override
    public void onNeutral(Bundle requestCode) {
        requestCode.containsKey("RequestCode");
    }

    @Override
    public void onSearchCollapsed() {
        setMenuItemVisible(R.id.filter_mode, false);
        filterModeText = null;
        // Invalidating rebuilds the menu through onCreateOptionsMenu, which hides the filter item
        // again and refreshes the other items.
        invalidateOptionsMenu();
    }

    /**
     * Save the option menu items so their visibility can follow the ticket state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        saveItem = menu.findItem(R.id.menu_save);
        undoItem = menu.findItem(R.id.menu_undo);
        redoItem = menu.findItem(R.id.menu_redo);
        cloneItem = menu.findItem(R.id.menu_clone);
        deleteItem = menu.findItem(R.id.menu_delete);
        markClosedItem = menu.findItem(R.id.menu_mark_as_closed);
        changeQueueItem = menu.findItem(R.id.menu_change_queue);
        filterModeItem = menu.findItem(R.id.filter_mode);
        changePatternItem = menu.findItem(R.id.menu_change_pattern);
        // The filter mode item stays hidden until onSearchExpanded shows it.
        filterModeItem.setVisible(false);
        optionsMenu = menu;
        // Runs after optionsMenu is set, since updateMenuVisibility returns early while it is
        // null.
        updateMenuVisibility();
        return true;
    }

    /**
     * Save the undo/redo stacks before the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The whole AppState, including both stacks, is serialized under the key
        // onRestoreInstanceState reads.
        savedInstanceState.putSerializable("com.selnenia.kace.k1mobile.activities.servicedesk.base.AbstractTicketsMasterDetailActivity.AppState",
                state);
    }

    /**
     * Returns true if the current ticket has not been saved on the server yet.
     */
    @Override
    public boolean isLoading() {
        // True while the current ticket has id 0, that is before it exists on the server; the menu
        // uses this to hide queue change, mark closed and change pattern.
        return state.ticket.id == 0;
    }

    /**
     * Makes the given ticket the current one and pushes the previous one on the undo stack.
     *
     * @param t The current ticket edit view, updated live as the user types.
     */
    @Override
    public void setTicket(Ticket2 t) {
        // A new edit drops the redo history, and the version it replaces becomes the next undo
        // step.
        state.redoStack.clear();
        state.undoStack.push(state.ticket);
        state.ticket = t;
        updateMenuVisibility();
    }

    @Override
    public Ticket2 getTicket() {
        return state.ticket;
    }

    /**
     * Used to save the state of the ticket master detail activity.
     */
    public static class AppState implements Serializable {
        /**
         * Cache key of the ticket metadata request.
         */
        public String searchString;

        /**
         * Cache key of the queue list request.
         */
        public String changePatternTag;

        /**
         * Cache key of the change ticket pattern request.
         */
        public String changeTicketPatternTag;

        public EntityList queueList;

        /**
         * The ticket holding the live edits.
         */
        public Ticket2 ticket;

        /**
         * The ticket as last loaded from the server, used to detect changes.
         */
        public Ticket2 originalTicket;

        /**
         * The ticket metadata needed to build the fields of the detail view.
         */
        public TicketSettings ticketFields;

        /**
         * Cache keys of pending requests, set when each request is sent and used by
         * onRestoreInstanceState to reattach the matching callback.
         */
        public String cloneRequestId;
        public String deleteRequestId;
        public String saveRequestId;
        public String createRequestId;
        public String closeRequestId;
        public String linkRequestId;
        public String queueChangeRequestId;

        /**
         * Previous versions of the ticket for undo.
         */
        public final Deque<Ticket2> undoStack = new ArrayDeque<>();

        /**
         * Undone versions of the ticket for redo.
         */
        public final Deque<Ticket2> redoStack = new ArrayDeque<>();

        /**
         * The selected search filter mode.
         */
        public long filterMode = 0;

        /**
         * When true, the delete item shows only while there are no unsaved changes.
         */
        public boolean fieldsChanged = false;

        /**
         * The ticket metadata of each loaded queue, by queue id.
         */
        public Map<Long, TicketSettings> ticketsByQueue = null;

        public long lastSortKey = 0;
    }
}
