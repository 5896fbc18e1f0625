/*
 * Shows a paged, searchable list of service-desk tickets whose sort options depend on per-queue
 * settings loaded before the first page. The first range request loads the queue list, then
 * fetches each queue's settings one at a time into the shared filterState, and only then asks the
 * subclass-built request for the ticket page. A search filter dialog chooses which field the query
 * targets, and in the all-fields mode a search that matches exactly one ticket opens it directly.
 * Filter mode and loaded queue settings survive recreation through the serialized SavedState.
 */
package app.servicedesk.base

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import activity.ListActivity
import app.api.LongList
import app.callback.BoundedTask
import app.callback.HostedRequestTask
import app.callback.RangeListener
import app.callback.RequestCallback
import app.callback.ViewBinder
import app.paging.Page
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity
import app.model2.EntityList
import app.model2.ErrorMessages
import app.model2.Ticket
import app.model2.TicketResult
import app.model2.TicketSettings
import app.prefs.AccountManager
import app.prefs.AppPreferences
import app.ui.AbstractEntityListFragment
import app.ui.ChoiceDialogFragment
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketListFragment
import com.kace.k1mobile.R
import request.ApiRequest
import java.io.Serializable
import java.util.TreeMap

abstract class AbstractTicketListActivity : ListActivity<Ticket, TicketResult>(TicketResult::class.java), RangeListener {

    /**
     * Stays 0 unless the starting intent carries a non-zero QueueID extra.
     */
    private var queueId: Long = 0
    /**
     * Index into the queue id list of the settings request in flight; QueueSettingsTask reads and
     * advances it.
     */
    private var requestCounter: Int = 0
    private var ticketListFragment: TicketListFragment? = null
    private lateinit var ticketListener: HostedRequestTask<EntityList>
    private lateinit var queueListener: HostedRequestTask<TicketSettings>
    private lateinit var ticketResultListener: HostedRequestTask<LongList>
    private var lastSearchText: String? = null
    private var optionsMenu: Menu? = null
    private var filterState: SavedState = SavedState()
    private var pageSize: Int = 0
    private var pageNumber: Int = 0

    override fun createFragment(): AbstractEntityListFragment<Ticket>?
        {
            ticketListFragment = TicketListFragment()
            return ticketListFragment
        }

    /**
     * Only a dialog whose args carry FilterRequestCode is the filter chooser; any other choice
     * goes to the base class. Picking the mode already active does nothing, so the list is not
     * reloaded for no change.
     */
    override fun onChoiceSelected(choiceId: Long, args: Bundle?) {
        if (args != null && args.getInt(RequestCodeKey, 0) == FilterRequestCode) {
            if (choiceId != filterState.filterMode) {
                applyFilterMode(choiceId)
                goToFirstItem()
            }
        } else {
            super.onChoiceSelected(choiceId, args)
        }
    }

    /**
     * Stores the new sort in two separate edits, then copies selectedValue into the fragment's
     * saved state; no new page is requested here.
     */
    override fun onRangeChanged(sortBy: Int, sortDirection: Int) {
        val manager = accountManager()
        val editor = manager.accountPrefs().edit()
        editor.putInt("ticket_sort_by", sortBy)
        editor.apply()
        val directionEditor = manager.accountPrefs().edit()
        directionEditor.putInt("ticket_sort_direction", sortDirection)
        directionEditor.apply()
        ticketListFragment?.let {
            it.savedState.text = selectedValue
        }
    }

    // Returns the shared account manager, creating it with the application defaults on first use
    private fun accountManager(): AccountManager {
        // When no shared manager exists, the preference defaults are set before the manager is
        // built, and the new manager is then stored as the shared instance so later calls reuse
        // it.
        var manager = AccountManager.instance
        if (manager == null) {
            val context = K1MobileApplication.appContext
            AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(
                    context,
                    "getAppContext()",
                    R.integer.recent_ticket_age_default
            )
            AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(
                    context,
                    R.bool.debug_notification_server_default,
                    R.string.debug_token_default
            )
            AppPreferences.fallbackNumber = context.resources.getInteger(R.integer.debug_delay_default)
            manager = AccountManager(context)
        }
        if (AccountManager.instance == null) {
            AccountManager.instance = manager
        }
        return manager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reset before super.onCreate so any work the base class starts sees a fresh state; queues
        // is therefore null here.
        filterState = SavedState()
        super.onCreate(savedInstanceState)
        val queueExtra = intent.getLongExtra("QueueID", 0)
        if (queueExtra != 0L) {
            queueId = queueExtra
        }
        menuResId = R.menu.activity_list
        scrollToTopMenuId = R.id.menu_refresh
        searchMenuId = R.id.menu_search
        searchHintResId = R.string.search_hint_servicedesk
        setSubtitleVisibility(4)
        // Because queues was just reset, the settings passed here are null, so every built-in
        // option counts as visible and no custom fields are added. Labels and values go through
        // the same filter, so titles[i] always pairs with values[i].
        val titles = sortLabels(this, filterState.queues?.get(queueId), false)
        val values = sortValues(this, filterState.queues?.get(queueId), false)
        setChoiceSource(
                R.id.menu_sortby,
                R.string.sort_dialog_title,
                titles,
                values,
                R.array.sort_direction_values
        )
        // When ready, the stored sort column and direction become the initial selection.
        if (ready) {
            val manager = accountManager()
            selectedIndex = manager.ticketSortBy
            selectedOptionIndex = manager.ticketSortDirection
            selectionListener = this
        }
        // All three result tasks share request code 2.
        ticketListener = TicketRequestTask(this, 2)
        pagedRequest = SummaryRequestTask(this, 2)
        ticketResultListener = CustomPickerCloseListener(this, 2)
        externalClickListener = ExternalItemClickListener(this)
    }

    override fun onRestart() {
        super.onRestart()
        restoreScrollPosition()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The whole filter state, including any loaded queue settings, is kept so a recreated
        // screen does not reload the queues.
        outState.putSerializable(StateKey, filterState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Keeps the current state when the bundle holds nothing usable under StateKey.
        filterState = savedInstanceState.getSerializable(StateKey) as? SavedState ?: filterState
        // After recreation the fragment from createFragment is gone, so the restored one is found
        // again in the container.
        val fragYourFrag = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        ticketListFragment = if (fragYourFrag is TicketListFragment) fragYourFrag else null
        ticketListFragment?.let {
            it.setTickets(filterState.queues)
        }

        ticketListFragment?.let {
            it.savedState.text = selectedValue
        }
    }

    /**
     * Subclasses build the ticket page request; the activity runs it with pagedRequest as the
     * callback.
     */
    abstract fun createTicketRequest(
            queueId: Long,
            pageNum: Int,
            pageSize: Int,
            searchStateKey: String?,
            searchText: String?,
            valueSelected: String?,
            optionNumber: String?,
            requestCallback: RequestCallback<TicketResult>
    ): ApiRequest<TicketResult>

    override fun onPostLoad() {
        super.onPostLoad()
        val task = object : BoundedTask<Ticket>() {

            // First call: queues is null, so the range is stored, an empty map is installed and
            // the queue list is requested; QueueSettingsTask later calls this again with the
            // stored range, and since queues is now non-null the ticket page is requested. If
            // sessionStore is null nothing is sent, but the empty map means the next call goes
            // straight to the ticket request.
            override fun updateRange(pageNumber: Int, pageSize: Int) {
                if (filterState.queues == null) {
                    this@AbstractTicketListActivity.pageSize = pageSize
                    this@AbstractTicketListActivity.pageNumber = pageNumber
                    filterState.queues = TreeMap<Long, TicketSettings>()
                    val request = K1MobileApplication.sessionStore
                            ?.loadEntities(ticketListener)
                    request?.let {
                        spiceManagerIfBound?.execute(
                                request,
                                request.cacheKey,
                                60000,
                                ticketListener
                        )
                    }
                } else {
                    val request = createTicketRequest(
                            queueId,
                            pageNumber,
                            pageSize,
                            searchStateKey,
                            activeQuery,
                            selectedValue,
                            selectedLabel,
                            this@AbstractTicketListActivity.pagedRequest
                    )
                    // Kept so the current page request can be found again by its cache key.
                    networkRequestKey = request.cacheKey
                    spiceManagerIfBound?.execute(
                            request,
                            request.cacheKey,
                            5000,
                            this@AbstractTicketListActivity.pagedRequest
                    )
                }
            }
        }
        externalScrollListener = task
        // Uses the item click listener's callback only when the task has none of its own.
        if (task.callback == null) {
            task.callback = itemClickListener?.callback
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflated before super so the base class adds its items to this menu; the filter item
        // stays hidden until a search expands.
        menuInflater.inflate(R.menu.activity_ticket_select_machine, menu)
        super.onCreateOptionsMenu(menu)
        optionsMenu = menu
        setMenuItemVisible(R.id.filter_mode, false)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.filter_mode) {
            val args = Bundle()
            // The request code lets onChoiceSelected recognise this dialog's answer.
            args.putInt(RequestCodeKey, FilterRequestCode)
            val choice1 = getString(R.string.filter_all)
            val choice2 = getString(R.string.filter_title_field)
            val choice3 = getString(R.string.filter_ticket_number)
            val choice4 = getString(R.string.filter_submitters)
            val choice5 = getString(R.string.filter_owners)
            // The order matters: index 0 to 4 is stored as filterMode and matched by
            // applyFilterMode, so index 2 (ticket number) sets the key "ticketIDs".
            val choices = arrayOf(choice1, choice2, choice3, choice4, choice5)
            val chooser = ChoiceDialogFragment.newInstanceFromArray(
                    getString(R.string.filter_title),
                    choices,
                    filterState.filterMode,
                    args
            )
            chooser.show(supportFragmentManager, dialogTag)
            return true
        } else if (item.itemId == R.id.menu_refresh) {
            scrollToTop()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSearchExpanded() {
        // The filter item shows only when the dataStore value is at least 8; with no dataStore the
        // default 1 keeps it hidden.
        val allowed = (K1MobileApplication.dataStore
                ?.retries ?: 1) >= 8
        setMenuItemVisible(R.id.filter_mode, allowed)
        // Passing null keeps the current mode and only re-applies its search key and hint.
        applyFilterMode(null)
    }

    override fun onSearchCollapsed() {
        setMenuItemVisible(R.id.filter_mode, false)
    }

    override fun goToFirstItem() {
        // Runs only in the all-fields mode, and only for a non-empty query that differs from the
        // last one sent, so repeating the same text does not query again.
        if (filterState.filterMode == 0L) {
            val queryText = activeQuery ?: ""
            if (queryText.isNotEmpty() && activeQuery != this.lastSearchText) {
                // With monitoring allowed, the queue and status come from the intent extras;
                // otherwise the screen's queueId and a status of 5 are used.
                val queue = if (isMonitoringAllowed) intent.getLongExtra("QueueId", 0) else queueId
                val statusId = if (isMonitoringAllowed) intent.getLongExtra("StatusId", 0).toInt() else 5
                val request = K1MobileApplication.sessionStore
                        ?.getTicketIds(
                                queue,
                                statusId,
                                0,
                                50,
                                searchStateKey,
                                activeQuery,
                                selectedValue,
                                selectedLabel,
                                collectFieldFilters(),
                                ticketResultListener
                        )
                request?.let {
                    // Recorded only once a request exists, so when the session store is missing
                    // the same text can be tried again.
                    this.lastSearchText = activeQuery
                    spiceManagerIfBound?.execute(
                            request,
                            request.cacheKey,
                            -1L,
                            ticketResultListener
                    )
                }
            }
        }
        // The base behaviour always runs, whether or not a lookup was sent.
        super.goToFirstItem()
    }

    /**
     * Flattens the statuses of every loaded queue into one list; for example two queues with 3 and
     * 2 statuses give 5 entries. A loaded but empty queue map gives an empty list rather than
     * null.
     */
    fun collectFieldFilters(): List<TicketSettings.Status2>? {
        val results = ArrayList<TicketSettings.Status2>()
        // Null while the queues are not loaded yet (a search started with the screen); the
        // request then fetches the statuses itself. Null entries are skipped.
        for (settings in (filterState.queues ?: return null).values.filterNotNull()) {
            results.addAll(settings.statuses.values)
        }
        return results
    }

    private fun applyFilterMode(mode: Long?) {
        // Null keeps the stored mode.
        if (mode != null) {
            filterState.filterMode = mode
        }
        val hint: String?
        when (filterState.filterMode.toInt()) {
            1 -> {
                searchStateKey = "title"
                hint = getString(R.string.filter_title_field)
            }
            2 -> {
                searchStateKey = "ticketIDs"
                hint = getString(R.string.filter_ticket_number)
            }
            3 -> {
                searchStateKey = "submitters"
                hint = getString(R.string.filter_submitters)
            }
            4 -> {
                searchStateKey = "owners"
                hint = getString(R.string.filter_owners)
            }
            else -> {
                searchStateKey = "searchString"
                hint = null
            }
        }
        // A null hint means the screen's default search hint.
        searchView.queryHint = hint ?: getString(searchHintResId)
    }

    /** Takes the queue list; the settings of its queues are asked for in turn (QueueSettingsTask). */
    private class TicketRequestTask(private val activity: AbstractTicketListActivity, requestCode: Int) :
            HostedRequestTask<EntityList>(activity, requestCode) {

        override fun onResult(result: EntityList) {
            // Resets the shared counter before the settings chain starts, since QueueSettingsTask
            // reads it as its index.
            activity.requestCounter = 0
            QueueSettingsTask(activity, result.items.map { it.id }).requestNext()
        }

        /**
         * On failure no settings are requested, so queues stays an empty map.
         */
        override fun onFailed(e: Throwable) {
            activity.showErrorDialog(R.string.error, R.string.error_getting_queues, R.string.ok, e, false)
        }
    }

    /**
     * Takes one queue's settings. The queues are asked for in order, so requestCounter is the index
     * of the queue the settings belong to. When all are in, the tickets of the stored range are
     * requested.
     */
    private class QueueSettingsTask(private val activity: AbstractTicketListActivity, private val queueIds: List<Long>) :
            HostedRequestTask<TicketSettings>(activity, 2) {

        override fun onResult(result: TicketSettings) {
            // Stores under the current index and then advances it; with ids [7, 3], the first
            // result goes under 7, the counter becomes 1 and queue 3 is requested next.
            activity.filterState.queues?.put(queueIds[activity.requestCounter++], result)
            requestNext()
        }

        /**
         * A failed queue ends the chain: requestNext is not called, so the fragment is not updated
         * and no tickets are requested for the stored range.
         */
        override fun onFailed(e: Throwable) {
            activity.showErrorDialog(R.string.error, R.string.error_getting_queues, R.string.ok, e, false)
        }

        fun requestNext() {
            // An empty id list goes straight to the else branch and loads tickets with no queue
            // settings.
            if (activity.requestCounter < queueIds.size) {
                val request = K1MobileApplication.sessionStore
                        ?.getTicketSettings(queueIds[activity.requestCounter], this)
                request?.let {
                    activity.spiceManagerIfBound?.execute(request, request.cacheKey, 60000, this)
                }
            } else {
                // Once every queue's settings are in, the fragment gets the map and the stored
                // range is requested again, this time reaching the ticket request.
                activity.ticketListFragment?.setTickets(activity.filterState.queues)
                activity.externalScrollListener?.updateRange(activity.pageNumber, activity.pageSize)
            }
        }
    }

    /** Takes a page of tickets: the count goes to the title and the page to the list. */
    private class SummaryRequestTask(private val activity: AbstractTicketListActivity, requestCode: Int) :
            HostedRequestTask<TicketResult>(activity, requestCode) {

        override fun onResult(result: TicketResult) {
            // Singular label only when the total is exactly 1.
            val resId = if (result.total == 1) R.string.item else R.string.items
            activity.setSubtitleVisibility(android.view.View.VISIBLE)
            // For example a total of 3 gives "3 " followed by the plural label.
            activity.setCountText(result.total.toString() + " " + activity.getString(resId))
            // The page goes on to the scroll task's callback, which feeds the list.
            activity.externalScrollListener?.callback?.onSuccess(result)
        }

        override fun onFailed(e: Throwable) {
            activity.showErrorDialog(R.string.error, R.string.error_loading_items, android.R.string.ok, e, true)
            // The scroll task's callback also hears of the failure, after the error dialog.
            activity.externalScrollListener?.callback?.onFailure(e)
        }
    }

    /** Takes the ids found by the ticket search; a single match opens that ticket. */
    private class CustomPickerCloseListener(private val activity: AbstractTicketListActivity, requestCode: Int) :
            HostedRequestTask<LongList>(activity, requestCode) {

        override fun onResult(result: LongList?) {
            // No match or several matches leave the list as it is.
            if (result == null || result.size != 1) {
                return
            }
            // Opens with an empty display name, as only the id is known here.
            ExistingTicketActivity.start(activity, result[0], "")
        }
    }

    /** Opens the tapped ticket. */
    private class ExternalItemClickListener(private val activity: AbstractTicketListActivity) : ViewBinder<Ticket> {

        override fun bind(item: Ticket, view: android.view.View) {
            // The tapped row's id and display name go to the ticket screen.
            ExistingTicketActivity.start(activity, item.id, item.displayName)
        }
    }

    /**
     * Serializable so onSaveInstanceState can store it in the Bundle.
     */
    private class SavedState : Serializable {
        /**
         * Maps queue id to that queue's settings; null means the queue list has not been requested
         * yet.
         */
        var queues: MutableMap<Long, TicketSettings>? = null
        /**
         * Index of the chosen filter dialog entry, 0 to 4; 0 is the all-fields search.
         */
        var filterMode: Long = 0
    }

    companion object SortOptions {

        /**
         * Bundle key for SavedState.
         */
        val StateKey = "com.selnenia.kace.k1mobile.activities.servicedesk.AbstractTicketsActivity." + "Enumerations"
        private val RequestCodeKey = "RequestCode"
        private val FilterRequestCode = 1

        /**
         * Keeps options whose range holds the dataStore value (minAPI inclusive, maxAPI
         * exclusive), drops "hidden" ones, and drops "userhidden" ones unless includeUserHidden is
         * true. With the default value of 1 only the five options with range 0 to 8 can pass.
         */
        fun sortLabels(
                context: Context,
                settings: TicketSettings?,
                includeUserHidden: Boolean
        ): Array<String> {
            val api = K1MobileApplication.dataStore
                    ?.retries ?: 1
            return buildSortOptions(context, settings).filter {
                api >= (it["minAPI"] as Int) && api < (it["maxAPI"] as Int) && (it["visibility"] != "userhidden" || includeUserHidden) && it["visibility"] != "hidden"
            }.map { it["label"] as String }.toTypedArray()
        }

        /**
         * Must filter exactly as sortLabels does so that each value lines up with its label.
         */
        fun sortValues(
                context: Context,
                settings: TicketSettings?,
                includeUserHidden: Boolean
        ): Array<String> {
            val api = K1MobileApplication.dataStore
                    ?.retries ?: 1
            return buildSortOptions(context, settings).filter {
                api >= (it["minAPI"] as Int) && api < (it["maxAPI"] as Int) && (it["visibility"] != "userhidden" || includeUserHidden) && it["visibility"] != "hidden"
            }.map { it["value"] as String }.toTypedArray()
        }

        /**
         * Joins ids with semicolons, e.g. [4, 9, 12] gives "4;9;12"; an empty list gives an empty
         * string.
         */
        fun join(result: ArrayList<Long>): String {
            return result.joinToString(";") { it.toString() }
        }

        private fun buildSortOptions(
                context: Context,
                settings: TicketSettings?
        ): List<Map<String, Any>> {
            val fields = settings?.customFields ?: mapOf()
            // With settings, a built-in option whose field is missing from customFields is hidden;
            // without settings, it is shown.
            val defaultVisible = if (settings != null) "hidden" else "visible"

            // Only fields whose key starts with "custom_" become extra sort options.
            val customFields = ArrayList(fields.filter { it.key.startsWith("custom_") }.values)
            val base2 = listOf(
                    mapOf(
                            "label" to context.getString(R.string.sort_age),
                            "value" to "age",
                            "minAPI" to 0,
                            "maxAPI" to 8,
                            "visibility" to "visible"
                    ),
                    mapOf(
                            "label" to context.getString(R.string.sort_ticket_number),
                            "value" to "number",
                            "minAPI" to 0,
                            "maxAPI" to 8,
                            "visibility" to "visible"
                    ),
                    mapOf(
                            "label" to context.getString(R.string.sort_owner),
                            "value" to "owner",
                            "minAPI" to 0,
                            "maxAPI" to 8,
                            "visibility" to (fields["owner"]?.visibility?.value ?: defaultVisible)
                    ),
                    mapOf(
                            "label" to context.getString(R.string.sort_priority),
                            "value" to "priority",
                            "minAPI" to 0,
                            "maxAPI" to 8,
                            "visibility" to (fields["priority"]?.visibility?.value ?: defaultVisible)
                    ),
                    mapOf(
                            "label" to context.getString(R.string.sort_status),
                            "value" to "status",
                            "minAPI" to 0,
                            "maxAPI" to 8,
                            "visibility" to (fields["status"]?.visibility?.value ?: defaultVisible)
                    ),
                    mapOf(
                            "label" to context.getString(R.string.sort_modified),
                            "value" to "modified",
                            "minAPI" to 8,
                            "maxAPI" to Int.MAX_VALUE,
                            "visibility" to (fields["modified"]?.visibility?.value ?: defaultVisible)
                    ),
                    mapOf(
                            "label" to context.getString(R.string.sort_created),
                            "value" to "created",
                            "minAPI" to 8,
                            "maxAPI" to Int.MAX_VALUE,
                            "visibility" to (fields["created"]?.visibility?.value ?: defaultVisible)
                    ),
                    mapOf(
                            "label" to context.getString(R.string.sort_ticket_number),
                            "value" to "id",
                            "minAPI" to 8,
                            "maxAPI" to Int.MAX_VALUE,
                            "visibility" to defaultVisible
                    ),
                    mapOf(
                            "label" to context.getString(R.string.sort_owner),
                            "value" to "owner.full_name",
                            "minAPI" to 8,
                            "maxAPI" to Int.MAX_VALUE,
                            "visibility" to (fields["owner"]?.visibility?.value ?: defaultVisible)
                    ),
                    mapOf(
                            "label" to context.getString(R.string.sort_priority),
                            "value" to "priority.ordinal",
                            "minAPI" to 8,
                            "maxAPI" to Int.MAX_VALUE,
                            "visibility" to (fields["priority"]?.visibility?.value ?: defaultVisible)
                    ),
                    mapOf(
                            "label" to context.getString(R.string.sort_status),
                            "value" to "status.ordinal",
                            "minAPI" to 8,
                            "maxAPI" to Int.MAX_VALUE,
                            "visibility" to (fields["status"]?.visibility?.value ?: defaultVisible)
                    ),
                    mapOf(
                            "label" to context.getString(R.string.sort_due_date),
                            "value" to "due_date",
                            "minAPI" to 8,
                            "maxAPI" to Int.MAX_VALUE,
                            "visibility" to (fields["due_date"]?.visibility?.value ?: defaultVisible)
                    )
            )
            // Every map carries minAPI and maxAPI as Int, which the casts in sortLabels and
            // sortValues depend on.
            val results = mutableListOf(*base2.toTypedArray())
            results.addAll(
                    customFields.map {
                        // A field of type 10 sorts by its ".full_name" subfield; e.g. displayName
                        // "custom_3" becomes "custom_3.full_name".
                        val value = if (it.type == 10) it.displayName + ".full_name" else it.displayName
                        // Custom options need a value of at least 14, are hidden when their
                        // visibility is unset, and use an empty label when none is given.
                        mapOf(
                                "label" to (it.label?.let { label -> return@let label }
                                        ?: ""),
                                "value" to value,
                                "minAPI" to 14,
                                "maxAPI" to Int.MAX_VALUE,
                                "visibility" to (it.visibility?.value ?: "hidden")
                        )
                    }
            )
            return results
        }
    }
}
