/*
 * Hosts a paged machine list with a machine detail pane, and shows or hides menu actions and a
 * ticket helper based on the selected machine. onCreate reads access levels, sets up the menus and
 * sort arrays, and restores the saved sort indices from the shared AccountManager.
 * onCreateOptionsMenu then captures the menu items that updateMenuVisibility toggles. Opening a
 * row goes through loadEntityAsync: it waits for the MachineFragment's scheduled result, stores it
 * in selectedMachine, records it as recent and refreshes the menus. Sort changes arrive in
 * onRangeChanged and are saved to preferences, and loadPageAsync passes the current search and
 * sort state to the subclass's createMachinesRequest before running the request.
 */
package app.inventory2

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.callback.HostedRequestTask
import app.callback.RangeListener
import app.callback.RequestCallback
import app.model2.AccessPermissions
import app.model2.AccessPermissions.AccessLevel
import app.model2.MachineInventory
import app.model2.InventoryBase
import app.model2.NamedPatternSet
import app.model2.ObjectList
import app.model2.PatternFilter
import app.net.ConfigReader
import app.network.Result
import app.paging.Page
import app.prefs.AccountManager
import app.prefs.AppPreferences
import request.ApiRequest
import app.servicedesk.ui.QueuePatternDialogFragment
import app.ticket.support.NewTicketSupport
import app.ui.AbstractEntityFragment
import app.ui.AbstractEntityListFragment
import app.ui.DelayedCallback
import app.util.AppUtils
import activity.AbstractMasterDetailActivity
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.activities.installs.CompatibleManagedInstallsMasterDetailActivity
import com.selnenia.kace.k1mobile.activities.script.ScriptSummariesActivity
import com.selnenia.kace.k1mobile.fragments.inventory.MachineFragment
import com.selnenia.kace.k1mobile.fragments.inventory.MachineListFragment
import com.kace.k1mobile.R

/**
 * Master-detail host for machine inventory. The list pages hold InventoryBase rows, the detail is
 * a MachineInventory loaded through MachineFragment, and subclasses build the page request in
 * createMachinesRequest.
 */
abstract class AbstractMachinesMasterDetailActivity :
    AbstractMasterDetailActivity<InventoryBase, ObjectList, MachineInventory, MachineFragment.MachineLoadListener>(
        ObjectList::class.java
    ),
    MachineFragment.MachineLoadListener,
    RangeListener,
    QueuePatternDialogFragment.OnPatternSelectedListener {
    /**
     * Set in onPreCreate only when the base detail fragment is a MachineFragment. loadEntityAsync
     * casts it to a non-null DelayedCallback, so it must be non-null by then.
     */
    private var machineFragment: MachineFragment? = null
    /**
     * Holds the last machine from a successful load. A later failed load leaves the previous value
     * in place, and the menu handlers read their extras from it.
     */
    @JvmField var selectedMachine: MachineInventory? = null
    /**
     * Both access levels are lateinit and assigned in onCreate, so onDeferredStart and
     * updateMenuVisibility must not run before onCreate.
     */
    private lateinit var queueFilter: AccessLevel
    private lateinit var machineInfoFilter: AccessLevel
    /**
     * Captured in onCreateOptionsMenu and null until then, which is why updateMenuVisibility
     * reaches these items through safe calls.
     */
    private var managedInstallMenuItem: MenuItem? = null
    private var runScriptMenuItem: MenuItem? = null
    @JvmField var createTicketMenuItem: MenuItem? = null
    /**
     * Kept across recreation under FORCE_CHECKIN_REQUEST_KEY, and written to the bundle only when
     * non-null.
     */
    private var forceCheckInRequest: String? = null
    /**
     * Created in onCreate and added to stateListeners. It supplies the ticket menu title, the
     * writable-queue check and the handling of queue pattern choices.
     */
    private var ticketMenuHelper: NewTicketSupport? = null
    override fun onPreCreate() {
        super.onPreCreate()
        // Any other detail fragment type leaves machineFragment null.
        machineFragment = if (detailFragment is MachineFragment) {
            detailFragment as MachineFragment?
        } else {
            null
        }
    }

    override fun onDeferredStart() {
        super.onDeferredStart()
        // Passes the queue access level to the detail fragment; this is skipped when no
        // MachineFragment was found.
        if (machineFragment != null) {
            machineFragment!!.visibilityMode = queueFilter
        }
    }

    override fun createFragment(): AbstractEntityListFragment<InventoryBase?> {
        return MachineListFragment()
    }

    override fun createDetailFragment(): AbstractEntityFragment<MachineInventory, MachineFragment.MachineLoadListener> {
        return MachineFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These must be read before any menu or deferred-start code looks at the filters.
        queueFilter = AccessPermissions.instance.getAccess("queues")
        machineInfoFilter = AccessPermissions.instance.getAccess("mi")
        configureMenu(
            R.menu.activity_list,
            R.menu.master_detail_machine
        )
        scrollToTopMenuId = R.id.menu_refresh
        searchHintResId = AppUtils.selectResId(
            R.string.search_hint_inventory_computers,
            R.string.search_hint_inventory_devices,
            2
        )
        searchMenuId = R.id.menu_search
        // Pick the sort option arrays that match the reported level.
        val level = K1MobileApplication.getDataStore()?.retries ?: 0
        val sortOptionsDisplay = when (level) {
            in 10..17 -> R.array.machine_sort_options_display_broken_location_support
            in 6..9 -> R.array.machine_sort_options_display_location_support
            in 3..5 -> R.array.machine_sort_options_display_last_sync_support
            in 0..2 -> R.array.machine_sort_options_display
            else -> R.array.machine_sort_options_display_location_support
        }
        // Both when blocks use the same ranges so the display and value arrays stay paired. For
        // example, level 4 picks the last_sync pair, 12 picks the broken_location pair, and a
        // negative level or one above 17 falls to the location pair.
        val sortOptionsValues = when (level) {
            in 10..17 -> R.array.machine_sort_options_values_broken_location_support
            in 6..9 -> R.array.machine_sort_options_values_location_support
            in 3..5 -> R.array.machine_sort_options_values_last_sync_support
            in 0..2 -> R.array.machine_sort_options_values
            else -> R.array.machine_sort_options_values_location_support
        }
        // The display and value arrays chosen above are registered together, so an index picked in
        // the sort dialog maps to the matching value.
        setChoiceSource(
            R.id.menu_sortby,
            R.string.sort_dialog_title,
            sortOptionsDisplay,
            sortOptionsValues,
            R.array.sort_direction_values
        )

        // Only when ready is set are the saved sort indices restored and this activity registered
        // as selectionListener; otherwise the dialog keeps its defaults.
        if (ready) {
            // Create the shared account manager on first use.
            var prefs = AccountManager.instance
            // The AppPreferences defaults are assigned before AccountManager is constructed. The
            // same block appears in loadEntityAsync and onRangeChanged, so any change to this
            // setup must be made in all three places.
            if (prefs == null) {
                val context = K1MobileApplication.getAppContext()
                AppPreferences.defaultTicketAge =
                    context.resources.getInteger(R.integer.recent_ticket_age_default)
                AppPreferences.fallbackText = ConfigReader.getConfigString(
                    context,
                    R.bool.debug_notification_server_default,
                    R.string.debug_token_default
                )
                AppPreferences.fallbackNumber = context.resources.getInteger(R.integer.debug_delay_default)
                prefs = AccountManager(context)
            }
            // Publishes the instance only when none exists, so an existing shared instance is
            // never replaced.
            if (AccountManager.instance == null) {
                AccountManager.instance = prefs
            }
            // If either setting is missing, it defaults to index 0.
            setSelectedIndex(prefs.getIntSetting("machine_sort_by", 0))
            setSelectedOptionIndex(prefs.getIntSetting("machine_sort_direction", 0))
            selectionListener = this
        }
        ticketMenuHelper = NewTicketSupport(this, null, RefreshRunnable(this))
        stateListeners.add(ticketMenuHelper)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reads back the key saved in onSaveInstanceState; the value stays null if nothing was
        // saved.
        forceCheckInRequest = savedInstanceState.getString(FORCE_CHECKIN_REQUEST_KEY)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        if (forceCheckInRequest != null) {
            savedInstanceState.putCharSequence(FORCE_CHECKIN_REQUEST_KEY, forceCheckInRequest)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // findItem returns null when the inflated menus lack an id, so these fields may stay null.
        managedInstallMenuItem = menu.findItem(R.id.menu_managed_install)
        runScriptMenuItem = menu.findItem(R.id.menu_run_script)

        createTicketMenuItem = menu.findItem(R.id.machine_menu_create_ticket)
        createTicketMenuItem?.let {
            it.setTitle(ticketMenuHelper?.buildTitle())
        }

        // Visibility is applied as soon as the items exist, because earlier calls had no items to
        // change.
        updateMenuVisibility(selectedMachine)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Managed install and run script both pass the selected machine's OS name, id and display
        // name. With no machine selected, the tap is still consumed but nothing starts.
        return if (item.itemId == R.id.menu_managed_install) {
            val machine = selectedMachine
            if (machine != null) {
                val intent = Intent(
                    this,
                    CompatibleManagedInstallsMasterDetailActivity::class.java
                )
                intent.putExtra("OSName", machine.osName)
                intent.putExtra("MachineId", machine.id)
                intent.putExtra("MachineName", machine.displayName)
                startActivity(intent)
            }
            true
        } else if (item.itemId == R.id.menu_run_script) {
            val machine = selectedMachine
            if (machine != null) {
                val intent = ScriptSummariesActivity.createIntent(this)
                intent.putExtra("OSName", machine.osName)
                intent.putExtra("MachineId", machine.id)
                intent.putExtra("MachineName", machine.displayName)
                startActivity(intent)
            }
            true
        } else if (item.itemId == R.id.machine_menu_create_ticket) {
            // Ticket creation uses the base class's selectedEntity, not selectedMachine.
            ticketMenuHelper?.prepareForAsset(selectedEntity, null, 0L)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * The detail fragment does the loading, and this method only reacts to its scheduled result.
     * On success it caches the machine, records its id as recent, notifies the listener and
     * updates the menus. On error it shows a dialog and passes the exception on. Results that are
     * neither Success nor Error are ignored.
     */
    override fun loadEntityAsync(id: Long, listener: HostedRequestTask<MachineInventory?>?) {
        (machineFragment as DelayedCallback<MachineInventory>)
            .scheduleCallback(id) { result: Result<out MachineInventory> ->
                if (result is Result.Success) {
                    selectedMachine = result.output as MachineInventory
                    var prefs = AccountManager.instance
                    if (prefs == null) {
                        val context = K1MobileApplication.getAppContext()
                        AppPreferences.defaultTicketAge =
                            context.resources.getInteger(R.integer.recent_ticket_age_default)
                        AppPreferences.fallbackText = ConfigReader.getConfigString(
                            context,
                            R.bool.debug_notification_server_default,
                            R.string.debug_token_default
                        )
                        AppPreferences.fallbackNumber = context.resources.getInteger(R.integer.debug_delay_default)
                        prefs = AccountManager(context)
                    }
                    if (AccountManager.instance == null) {
                        AccountManager.instance = prefs
                    }
                    prefs.addRecentMachine(
                        (result.output as MachineInventory).id
                    )
                    // The listener is notified before menu visibility is recalculated.
                    listener?.onSuccess(result.output)
                    updateMenuVisibility(result.output as MachineInventory)
                } else if (result is Result.Error) {
                    showErrorDialog(
                        R.string.error,
                        R.string.error_loading_machine,
                        android.R.string.ok,
                        result.exception,
                        false
                    )
                    listener?.onFailure(result.exception)
                }
            }
    }

    override fun onEntityShown() {
        // Recalculates with the cached machine so that detailShowing, which gates every item, is
        // checked again.
        updateMenuVisibility(selectedMachine)
    }

    override fun onError(messageResId: Int, ex: Throwable?) {
        showErrorDialog(R.string.error, messageResId, android.R.string.ok, ex, false);
    }

    override fun onMessage(notes: String) {
        // Without a selected entity, the notes are dropped.
        selectedEntity?.notes = notes
    }

    fun updateMenuVisibility(machine: MachineInventory?) {
        // Items can appear only while the detail is showing and a machine is given; otherwise all
        // three are hidden.
        if (detailShowing && machine != null) {
            // True when retries is at least 7. For example, retries 8 with inUserScope false
            // hides managed install and run script.
            val isRegistered = (K1MobileApplication.getDataStore()?.retries ?: 0) >= 7
            val isMachineOwned = machine.inUserScope

            // With retries 3, showMenus is true even when inUserScope is false. Managed install
            // then also needs a machine info level other than Hide and manualEntry equal to 1.
            val showMenus = !isRegistered || isMachineOwned
            managedInstallMenuItem?.isVisible =
                showMenus && (machineInfoFilter != AccessLevel.Hide && machine.manualEntry == 1)
            runScriptMenuItem?.isVisible =
                showMenus && (isScriptsEnabled && machine.manualEntry == 1)
            // The ticket item ignores showMenus. It needs a selected entity and at least one
            // writable queue, and a null helper hides it.
            createTicketMenuItem?.isVisible =
                selectedEntity != null && ticketMenuHelper?.hasWritableQueues() ?: false
        } else {
            managedInstallMenuItem?.isVisible = false
            runScriptMenuItem?.isVisible = false
            createTicketMenuItem?.isVisible = false
        }
    }

    override fun onSelected(patternSet: NamedPatternSet?, patternFilter: PatternFilter?) {
        // Forwards the queue pattern dialog's choice to the ticket helper.
        ticketMenuHelper?.onSelected(patternSet, patternFilter)
    }

    /**
     * Subclasses build the page request. Its cacheKey is used to run the request and is also
     * stored as pendingRequestKey.
     */
    protected abstract fun createMachinesRequest(
        page: Int,
        perPage: Int,
        domain: String?,
        query: String?,
        sort: String?,
        direction: String?,
        listener: RequestCallback<ObjectList?>?
    ): ApiRequest<ObjectList?>

    /**
     * Saves the sort indices under the same two keys that onCreate reads back.
     */
    override fun onRangeChanged(sortBy: Int, sortDirection: Int) {
        var prefs = AccountManager.instance
        if (prefs == null) {
            val context = K1MobileApplication.getAppContext()
            AppPreferences.defaultTicketAge =
                context.resources.getInteger(R.integer.recent_ticket_age_default)
            AppPreferences.fallbackText = ConfigReader.getConfigString(
                context,
                R.bool.debug_notification_server_default,
                R.string.debug_token_default
            )
            AppPreferences.fallbackNumber = context.resources.getInteger(R.integer.debug_delay_default)
            prefs = AccountManager(context)
        }
        if (AccountManager.instance == null) {
            AccountManager.instance = prefs
        }
        // Each key is written in its own edit and committed with its own apply call.
        val editPref = prefs.preferences.edit()
        editPref.putInt("machine_sort_by", sortBy)
        editPref.apply()

        val editPref2 = prefs.preferences.edit()
        editPref2.putInt("machine_sort_direction", sortDirection)
        editPref2.apply()
    }

    override fun loadPageAsync(
        page: Int,
        perPage: Int,
        listener: RequestCallback<Page<InventoryBase?>>?
    ) {
        // The search state key is passed as domain, selectedValue as sort and selectedLabel as
        // direction.
        val domain = searchStateKey
        val query = activeQuery
        val sort = selectedValue
        val direction = selectedLabel
        // pagedLoader must be non-null here; it receives the request's callback.
        pendingRequestKey = createMachinesRequest(
            page, perPage, domain, query, sort, direction, pagedLoader!!
        ).also {
            spiceManagerIfBound.execute(it, it.cacheKey, 5000L, pagedLoader)
        }.cacheKey
    }

    /**
     * One key serves both saving and restoring forceCheckInRequest.
     */
    private companion object {
        const val FORCE_CHECKIN_REQUEST_KEY = "com.selnenia.kace.k1mobile.activities.inventory" +
                ".base.AbstractMachinesMasterDetailActivity.ForceCheckInNetworkRequestKey"
    }
}
