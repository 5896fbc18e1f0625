/*
 * Shows one machine's inventory record as a scrolling detail screen. bindEntity copies a loaded
 * MachineInventory into private fields and bound rows, and the click handlers open sub-screens
 * that take those fields as intent extras. Loading goes through scheduleCallback, whose
 * MachineLoadHandler stores and shows a successful result before passing on the Result. Ticket
 * counts, recent alerts and notes edits run on the shared taskRunner, and their request ids are
 * kept in AppState. AppState is saved in onSaveInstanceState and restored in onCreate, so onResume
 * can reattach the callbacks made in onCreate to requests that are still pending. A SessionEvent
 * marks needsRefresh, and the next onResume then reloads the ticket counts.
 */
package com.selnenia.kace.k1mobile.fragments.inventory

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.ui.AbstractEntityFragment
import app.ui.DelayedCallback
import app.ui.Job
import app.ui.ViewUtils
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import app.inventory.callbacks.AlertsCallback
import app.inventory.callbacks.NotesLoadCallback
import app.inventory.callbacks.TicketCountCallback
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.activities.alert.AlertSummariesForDeviceActivityMD
import com.selnenia.kace.k1mobile.activities.common.SimpleListActivity
import com.selnenia.kace.k1mobile.activities.inventory.AllInstalledProgramsMasterDetailActivity
import com.selnenia.kace.k1mobile.activities.inventory.AllRunningProcessesMasterDetailActivity
import com.selnenia.kace.k1mobile.activities.inventory.AllServicesMasterDetailActivity
import com.selnenia.kace.k1mobile.activities.inventory.AllStartupProgramsMasterDetailActivity
import com.selnenia.kace.k1mobile.activities.inventory.MachineAgentActivity
import com.selnenia.kace.k1mobile.activities.inventory.MachineCustomFieldsActivity
import com.selnenia.kace.k1mobile.activities.inventory.MachineHardwareActivity
import com.selnenia.kace.k1mobile.activities.inventory.MachineInstalledPatchesActivity
import com.selnenia.kace.k1mobile.activities.inventory.MachineNetworkInterfacesActivity
import com.selnenia.kace.k1mobile.activities.inventory.MachineOSActivity
import com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsMasterDetailActivity
import com.selnenia.kace.k1mobile.activities.inventory.MachineUploadedFilesActivity
import com.selnenia.kace.k1mobile.activities.inventory.MachineUserActivity
import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView
import com.selnenia.kace.k1mobile.ui.item.ItemView
import com.selnenia.kace.k1mobile.ui.item.MultilineImageValueItemView
import com.selnenia.kace.k1mobile.ui.item.ValueItemView
import com.kace.k1mobile.R
import app.inventory.ForceCheckinRequest
import app.inventory.MachineInventoryTask
import events.SessionEvent
import java.io.Serializable
import java.util.ArrayList
import lookup.ManualEntries
import activity.AbstractMasterDetailActivity
import app.model2.AccessPermissions
import app.model2.AccessPermissions.AccessLevel
import app.model2.AgentInfo
import app.model2.ComputerSystemInfo
import app.model2.DeviceInfo
import app.model2.LoggedInUser
import app.model2.MachineInventory
import app.model2.RecordCache
import app.model2.SystemInfo
import app.model2.TicketResult
import app.network.Result
import de.greenrobot.event.EventBus
import app.api.NetworkTaskRunner
import app.callback.HostedRequestTask
import app.util.AppUtils

/**
 * A fragment for the machine entity screen.
 */
class MachineFragment : AbstractEntityFragment<MachineInventory, MachineFragment.MachineLoadListener>(), DelayedCallback<MachineInventory> {
    /**
     * UNSET_STATE is the zero value that bindEntity compares manualEntry against. It is also the
     * resource value passed on when no manual entry is set.
     */
    companion object {
        const val UNSET_STATE = 0
    }

    /**
     * Listener that scheduleCallback adds to a fresh task runner. When the runner calls it, it
     * reads the result of the MachineInventoryTask it was built with. It updates the fragment only
     * on success, and it always forwards the result to the caller's callback.
     */
    class MachineLoadHandler(
        private val mMachineTask: MachineInventoryTask,
        private val mFragment: MachineFragment,
        private val mCallback: (Result<out MachineInventory>) -> Unit
    ) : (NetworkTaskRunner) -> Unit {

        /**
         * The runner argument is not used, because the task whose result is needed was captured at
         * construction.
         */
        override fun invoke(p1: NetworkTaskRunner) {
            val result = mMachineTask.result
            if (result is Result.Success) {
                val inventory = result.output
                // result is assigned before showEntity, so code that reads result during binding,
                // such as the force-update readiness check, sees the new inventory.
                mFragment.result = inventory
                mFragment.showEntity(inventory)
            }
            // This runs for failures as well as successes, so the caller sees every outcome of the
            // load.
            mCallback(result)
        }
    }

    /**
     * Host callbacks for errors and messages from this fragment.
     */
    interface MachineLoadListener : AbstractEntityFragment.EntityHost {
        /**
         * Notifies the listener to show an error.
         *
         * @param level The error level.
         * @param cause The exception associated with the error.
         */
        fun onError(level: Int, cause: Throwable?)

        /**
         * Notifies the listener to show a message.
         *
         * @param message The message to display to the user.
         */
        fun onMessage(message: String)
    }

    /**
     * Captures the state we want to maintain across activity restarts.
     */
    class AppState : Serializable {
        /**
         * The request identifier for the notes update.
         */
        @JvmField var flagRequestId: String? = null
        /**
         * The updated notes.
         */
        @JvmField var editedText: String? = null
        /**
         * The request identifier for the tickets list.
         */
        @JvmField var ticketsRequestId: String? = null
        /**
         * The ticket state index; 0 requests all tickets.
         */
        @JvmField var pageIndex = 0
        /**
         * The relevant request identifier for recent alerts.
         */
        @JvmField var alertsRequestId: String? = null
        /**
         * True if the ticket counts should be reloaded on resume.
         */
        @JvmField var needsRefresh = false
    }

    /**
     * Holds the request ids and flags that must survive a restart. onCreate either restores it
     * from the saved bundle or creates a fresh one, and onSaveInstanceState writes it back under
     * the same key.
     */
    @JvmField var mAppState: AppState? = null
    /**
     * Stays null until bindEntity runs. updateTicketsState skips its request when this is null or
     * -1, and forceUpdate sends 0 in its place when it is null.
     */
    private var mEntityId: Long? = null
    private var mMachineName: String? = null
    private var mMachineIp: String? = null
    /**
     * Starts as an empty list, so opening printers before any bind shows an empty list instead of
     * passing null.
     */
    private var mPrinters: List<String>? = listOf()
    private var mHardwareInfo: SystemInfo? = null
    private var mOS: ComputerSystemInfo? = null
    private var mAgent: AgentInfo? = null
    private var mUser: LoggedInUser? = null
    private var mNetworkInterfaces: List<DeviceInfo>? = null
    private var mNotes: String? = null
    /**
     * Set from outside the fragment. A value of Hide stops the alerts and tickets requests in
     * bindEntity and hides the ticket history row.
     */
    var visibilityMode: AccessLevel? = null
    /**
     * Fixed once in onCreate. It decides whether the alerts callback is created, whether alerts
     * are requested, and whether onResume reattaches the alerts callback.
     */
    private var mAlertsEnabled = false
    /**
     * Read from the "Archive" intent extra. For an archived record, bindEntity skips the
     * connection status and the live counts and hides the real device group.
     */
    private var mIsArchive = false
    /**
     * Each callback is created once in onCreate. The same object is handed to execute and to
     * addListenerIfPending, so a result can reach the fragment after a restart.
     */
    private var mFlagCallback: HostedRequestTask<Boolean>? = null
    private var mTicketsCallback: HostedRequestTask<TicketResult>? = null
    /**
     * Remains null unless alerts are enabled, so every use of it is gated on mAlertsEnabled.
     */
    private var mAlertsCallback: HostedRequestTask<RecordCache>? = null
    /**
     * The entity info for the current machine, or null if none was loaded yet.
     */
    var result: MachineInventory? = null
    /**
     * The hosting activity as a MachineLoadListener, for the Java request callbacks.
     */
    val loadListener: MachineLoadListener?
        get() = entityHost

    /**
     * Fills the screen from one inventory and starts the follow-up requests. It stores the fields
     * the click handlers need, sets each row, reloads the ticket counts, requests recent alerts
     * when they are allowed, rebuilds the disk rows, and applies the remove, location and ticket
     * visibility rules. It can run again for another inventory, so every view it touches is reset
     * rather than appended to.
     */
    override fun bindEntity(inventory: MachineInventory) {
        mEntityId = inventory.id
        mMachineName = inventory.displayName
        mMachineIp = inventory.ip
        mPrinters = inventory.printers
        mHardwareInfo = inventory.hardware
        mOS = inventory.operatingSystem
        mAgent = inventory.agent
        mUser = inventory.user
        mNetworkInterfaces = inventory.nics
        mNotes = inventory.notes
        // Both null and the literal text "null" become "". This way the notes row and the edit
        // dialog start empty instead of showing that word.
        if (mNotes == null || mNotes == "null") {
            mNotes = ""
        }
        mNameItem?.setValue(inventory.displayName)
        val entry = inventory.manualEntry
        // An entry of 0 passes 0 straight through as the resource value. Any other entry is mapped
        // through ManualEntries.resourceFor. For example, entry 0 gives setResourceValue(0).
        mManualEntryItem?.setResourceValue(if (entry != UNSET_STATE) ManualEntries.resourceFor(entry) else UNSET_STATE)
        mModelItem?.setValue(inventory.csModel)
        mDescriptionItem?.setValue(inventory.systemDescription)
        mChassisItem?.setValue(inventory.chassisType)
        // The total is shown as the number, a space and the megabytes string. For example, a
        // ramTotal of 8192 becomes "8192 " followed by that string.
        mRAMItem?.setValue(inventory.ramTotal.toString() + " " + getString(R.string.megabytes))
        mMACItem?.setValue(inventory.mac)
        mIPItem?.setValue(inventory.ip)
        mProcessorsItem?.setValue(inventory.processors)
        // mOS was assigned just above, so a machine without operating-system data shows a null
        // name.
        mOSNameItem?.setValue(if (mOS != null) mOS!!.name else null)
        mServicePackItem?.setValue(inventory.servicePack)
        val uptimeSeconds = inventory.uptime
        // A null uptime leaves the row value null rather than formatting anything.
        mUptimeItem?.setValue(if (uptimeSeconds != null) AppUtils.formatUptime(uptimeSeconds) else null)
        mAgentVersionItem?.setValue(inventory.clientVersion)
        mAgentTimezoneItem?.setValue(inventory.tzAgent)
        mUserNameItem?.setValue(inventory.userName)
        // Each bind resets the ticket state index to 0 and asks for fresh ticket counts for the
        // new machine id.
        updateTicketsState(0)
        if (visibilityMode != AccessLevel.Hide) {
            // This expects inventory.id to be non-null, because mEntityId was copied from it a few
            // lines up.
            val id = mEntityId!!
            val session = K1MobileApplication.sessionStore
            if (session != null) {
                // Whenever a session exists, the alerts row is reset to a disabled count of 0 and
                // the recent-alerts row is hidden. This happens before any alerts data arrives.
                mRecentAlerts?.visibility = View.GONE
                mNoAlerts?.visibility = View.VISIBLE
                mNoAlerts?.setValue(0)
                mNoAlerts?.isEnabled = false
            }
            if (session != null && mAlertsEnabled) {
                // Asks for this device's records sorted by server_create_time in descending order,
                // with 0 and 30 as the paging arguments and mAlertsCallback as the receiver.
                val dispatched = session.getDeviceRecords(
                    id,
                    0, 30, "", "",
                    "server_create_time", "desc", mAlertsCallback)
                // The cache key is stored before execute, so the id is already in AppState if the
                // fragment is saved while the request runs.
                mAppState?.alertsRequestId = dispatched.cacheKey
                // Timeout given in milliseconds (5000). The id is saved so that onResume can
                // reattach the callback after a restart.
                taskRunner.execute(
                    dispatched,
                    mAppState?.alertsRequestId, 5000L, mAlertsCallback)
            }
        }
        // The connection row is updated only for records that are not archived and whose
        // manualEntry is not 4. Otherwise it keeps whatever value it already had.
        if (!mIsArchive && inventory.manualEntry != 4) {
            val status = inventory.connectionStatus
            // Only a status of exactly 1 counts as connected. A null status or any other number
            // shows as disconnected.
            if (status == null || status != 1L) {
                mConnectionItem?.setValue(getString(R.string.disconnected))
            } else {
                mConnectionItem?.setValue(getString(R.string.connected))
            }
        }
        mLastInventoryItem?.setValue(inventory.lastInventory)
        mCreatedItem?.setValue(inventory.created)
        // The printer and network counts come from list sizes. An empty list shows 0.
        mPrintersItem?.setValue(inventory.printers.size)
        mNetworkItem?.setValue(inventory.nics.size)
        if (!mIsArchive) {
            mNotesItem?.setValue(mNotes)
            mInstalledItem?.setValue(inventory.softwareCount)
            mStartupItem?.setValue(inventory.startupProgramCount)
            mRunningItem?.setValue(inventory.processCount)
            mServicesItem?.setValue(inventory.serviceCount)
            mPatchesItem?.setValue(inventory.installedPatchesCount)
            mCustomItem?.setValue(inventory.customInventoryCount)
            mUploadedItem?.setValue(inventory.uploadedFilesCount)
            mOpenTickets?.setValue(inventory.relatedTicketCount)
            // createContentView disables the open-tickets row, and it is enabled here only when at
            // least one related ticket exists.
            if (inventory.relatedTicketCount > 0) mOpenTickets?.isEnabled = true
        } else {
            // Archived records hide the whole real device group instead of filling the notes and
            // count rows.
            mRealDeviceGroup?.visibility = View.GONE
        }
        // Old disk rows are removed first, so binding again does not duplicate them.
        mDisks?.removeAllViews()
        val disks = inventory.disks
        val size = disks.size
        for (i in 0 until size) {
            // Each disk gets a freshly inflated row. Its used, free and capacity values are shown
            // as the number followed by the gigabytes string.
            val diskView = requireActivity().layoutInflater.inflate(R.layout.item_machine_disk_info, null)
            val diskName = diskView.findViewById<TextView>(R.id.title)!!
            val usedItem = diskView.findViewById<ValueItemView>(R.id.used)!!
            val freeItem = diskView.findViewById<ValueItemView>(R.id.free)!!
            val capacityItem = diskView.findViewById<ValueItemView>(R.id.capacity)!!
            val disk = disks[i]
            diskName.text = disk.displayName
            usedItem.setValue(disk.used.toString() + " " + getString(R.string.gigabytes))
            freeItem.setValue(disk.free.toString() + " " + getString(R.string.gigabytes))
            capacityItem.setValue(disk.size.toString() + " " + getString(R.string.gigabytes))
            mDisks?.addView(diskView)
        }
        // The remove button appears only when the launching intent carries AllowRemove set to
        // true. Clicking it finishes the activity with result code 2.
        if (requireActivity().intent.getBooleanExtra("AllowRemove", false)) {
            mRemoveButton?.visibility = View.VISIBLE
        } else {
            mRemoveButton?.visibility = View.GONE
        }

        // A null asset location hides the location row. A non-null location shows the row with
        // that value.
        val location = inventory.assetLocation
        if (location != null) {
            mLocationItem?.setValue(location)
            mLocationItem?.visibility = View.VISIBLE
        } else {
            mLocationItem?.visibility = View.GONE
        }
        // Ticket history visibility and the open-tickets permission follow visibilityMode on every
        // bind.
        val permitted = visibilityMode != AccessLevel.Hide
        mOpenTickets?.setPermitted(permitted)
        mTicketHistory?.visibility = if (permitted) View.VISIBLE else View.GONE
    }

    /**
     * Inflates the layout, binds the annotated views with ButterKnife, and applies per-section
     * access permissions before any entity is bound.
     */
    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ViewUtils.setBackgroundDrawable(container, activity, R.color.light_background)
        val view = inflater!!.inflate(R.layout.fragment_machine, container, false)
        ButterKnife.bind(this, view)
        // Both ticket rows start disabled. bindEntity enables open tickets once a count above zero
        // arrives.
        mOpenTickets?.isEnabled = false
        mTicketHistory?.isEnabled = false
        emptyLayoutId = R.layout.view_loading
        val processes = AccessPermissions.instance.getAccess("processes")
        val startupPrograms = AccessPermissions.instance.getAccess("startupprograms")
        val services = AccessPermissions.instance.getAccess("services")
        val queues = AccessPermissions.instance.getAccess("queues")
        // Hiding the queues section hides both ticket rows.
        if (queues == AccessLevel.Hide) {
            mOpenTickets?.visibility = View.GONE
            mTicketHistory?.visibility = View.GONE
        }
        var modified = false
        // Each row that is hidden by permission is removed from the summary layout. The field
        // still points at the detached view, so later setValue calls on it have no visible effect.
        if (processes == AccessLevel.Hide) {
            mMachineSummary?.removeView(mRunningItem)
            modified = true
        }
        if (startupPrograms == AccessLevel.Hide) {
            mMachineSummary?.removeView(mStartupItem)
            modified = true
        }
        if (services == AccessLevel.Hide) {
            mMachineSummary?.removeView(mServicesItem)
            modified = true
        }
        // The layout is invalidated only when at least one row was removed.
        if (modified) {
            mMachineSummary?.invalidate()
        }
        mNotesItem?.setImageOnClickListener { editNotes() }
        // Uses the mAlertsEnabled value that was computed in onCreate, which runs before the view
        // is created.
        mRecentAlerts?.visibility = if (mAlertsEnabled) View.VISIBLE else View.GONE
        return view
    }

    /**
     * Handles the notes dialog result. Request code 1 matches the code passed in editNotes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (entityHost != null) {
            if (requestCode == 1) {
                // The edited text is kept in AppState whatever the result code, but only RESULT_OK
                // sends it.
                mAppState?.editedText = data?.getStringExtra(TextEditDialogFragment.inputValueKey)
                if (resultCode == Activity.RESULT_OK) {
                    // With no session store the edit is dropped without a request.
                    val session = K1MobileApplication.sessionStore ?: return
                    // The new notes are sent for the current machine, and the request's cache key
                    // is saved so onResume can reattach mFlagCallback after a restart.
                    val dispatched = session.putMachineNotes(mEntityId, mAppState?.editedText, mFlagCallback)
                    mAppState?.flagRequestId = dispatched.cacheKey
                    taskRunner.execute(dispatched, mAppState?.flagRequestId, -1L, mFlagCallback)
                }
            }
        }
    }

    /**
     * Registers a force-update menu action on the host. Only a master-detail host receives it,
     * keyed by the menu item id.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Readiness is false until an inventory is loaded and a data store exists. After that it
        // is true when retries are below 7, debug mode is on, or the inventory is in user scope.
        // For example, 7 retries with no debug mode and no user scope gives false.
        val isReadyToFlag: () -> Boolean = ready@{
            val inventory = result ?: return@ready false
            val dataStore = K1MobileApplication.dataStore ?: return@ready false
            dataStore.retries < 7 || dataStore.debugMode || inventory.inUserScope
        }

        val forceUpdate: () -> Unit = {
            val sessionStore = K1MobileApplication.sessionStore
            val taskRunner: NetworkTaskRunner
            if (sessionStore != null) {
                // Each force update builds its own task runner tied to lifecycleScope, separate
                // from the shared taskRunner. Nothing is sent when there is no session store.
                taskRunner = sessionStore.createTaskRunner(lifecycleScope)
                val forceCheckin = ForceCheckinRequest()
                // An unbound fragment sends machine id 0.
                forceCheckin.machineId = mEntityId ?: 0L
                taskRunner.addTask(forceCheckin)
                taskRunner.addListener(MachineUpdateCallback(forceCheckin, this@MachineFragment))
                taskRunner.start()
            }
        }

        val handlers = listOf(
            Job.SimpleJob(R.id.menu_force_update, isReadyToFlag, forceUpdate)
        )
        // Only one job exists. A host that is not an AbstractMasterDetailActivity gets no menu
        // action at all.
        for (job in handlers) {
            val activity = this.activity
            if (activity is AbstractMasterDetailActivity<*, *, *, *>) {
                val master: AbstractMasterDetailActivity<*, *, *, *> = activity
                master.menuActions[job.id] = job
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Alerts need a managed appliance of version 3 or later.
        ensureAppliance()
        // mAlertsEnabled is fixed here for the life of the fragment, and the alerts callback,
        // request and reattach steps all depend on it.
        mAlertsEnabled = hasAlerts && applianceVersion >= 3
        ensureAppliance()
        if (hasAlerts) {
            applianceVersion
        }
        // The saved state is read under the same key that onSaveInstanceState writes. A fresh
        // AppState starts with no request ids, a pageIndex of 0 and needsRefresh set to false.
        mAppState = if (savedInstanceState != null)
            savedInstanceState.getSerializable("com.selnenia.kace.k1mobile.fragments.inventory.MachineFragment.AppState") as AppState?
        else AppState()
        val extras = requireActivity().intent.extras
        // A missing extras bundle counts as not archived.
        mIsArchive = extras != null && extras.getBoolean("Archive")
        stickyRegistered = true
        // The callbacks are built once per fragment instance with this fragment and its activity,
        // and later calls reuse them.
        mFlagCallback = NotesLoadCallback(this,
            activity, 2)
        mTicketsCallback = TicketCountCallback(this,
            activity, 2)
        if (mAlertsEnabled) {
            mAlertsCallback = AlertsCallback(this,
                activity, 2)
        }
    }

    /**
     * Updates the ticket counts.
     *
     * @param newState The ticket state index to store.
     */
    fun updateTicketsState(newState: Int) {
        // Stores the new index and then requests ticket counts for the machine. The request is
        // skipped when visibilityMode is Hide or the id is null or -1. For example, with an id of
        // -1 only pageIndex changes and needsRefresh is left as it was.
        if (mAppState != null) mAppState!!.pageIndex = newState
        var update = visibilityMode != AccessLevel.Hide
        if (mEntityId == null) {
            update = false
        } else if (mEntityId == -1L) {
            update = false
        }
        if (update) {
            val session = K1MobileApplication.sessionStore
            if (session != null) {
                var state = ""
                if (mAppState != null && mAppState!!.pageIndex == 0) {
                    state = "all"
                }
                // Tickets are requested by the machine id against the "machine.id" field, with
                // mTicketsCallback as the receiver.
                val tickets = session.getTickets(
                    mEntityId, "machine.id", 0, 0, "", "", "", "", null,
                    mTicketsCallback
                )
                if (mAppState != null) {
                    mAppState!!.ticketsRequestId = tickets.cacheKey
                }
                // The timeout is SECOND_IN_MILLIS times 5, which is 5000 ms, and the saved request
                // id lets onResume reattach the callback.
                taskRunner.execute(
                    tickets,
                    if (mAppState != null) mAppState!!.ticketsRequestId else null,
                    DateUtils.SECOND_IN_MILLIS * 5, mTicketsCallback
                )
            }
            // needsRefresh is cleared whenever an update was attempted, even if no session existed
            // to send it.
            if (mAppState != null) {
                mAppState!!.needsRefresh = false
            }
        }
    }

    /**
     * Puts the necessary extras into an intent to launch the related tickets
     * activity.
     *
     * @param isDetail True if we are launching the detail activity.
     * @param intent   The intent to store the extras into.
     * @param titleRes The resource identifier for the title format string.
     */
    private fun putRelatedTicketsExtras(
        isDetail: Boolean,
        intent: Intent,
        titleRes: Int
    ) {
        // The extra keys depend on isDetail. Both callers shown here pass true, so they get the
        // master-detail keys.
        val titleKey: String
        titleKey = if (isDetail) {
            "com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsMasterDetailActivity.TITLE"
        } else {
            "com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsActivity.TITLE"
        }
        // The title format receives the machine name first and the plural ticket label
        // second.
        intent.putExtra(titleKey, String.format(
                resources.getString(titleRes), mMachineName,
                K1MobileApplication.navigationTitles.ticketPlural))
        val machineIdKey: String
        machineIdKey = if (isDetail) {
            "com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsMasterDetailActivity.MACHINE_ID"
        } else {
            "com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsActivity.MACHINE_ID"
        }
        // The machine id is put as a nullable Long, so it is null if nothing has been bound.
        intent.putExtra(machineIdKey, mEntityId)
    }

    /**
     * Loads one machine by id on a new runner tied to lifecycleScope. Without a session store it
     * returns without calling the callback. Otherwise MachineLoadHandler updates the fragment and
     * then calls the callback.
     */
    override fun scheduleCallback(id: Long, callback: (Result<out MachineInventory>) -> Unit) {
        val session = K1MobileApplication.sessionStore ?: return
        val taskRunner = session.createTaskRunner(lifecycleScope)
        val machineTask = MachineInventoryTask()
        machineTask.machineId = id
        taskRunner.addTask(machineTask)
        taskRunner.listeners.add(MachineLoadHandler(machineTask, this, callback))
        taskRunner.start()
    }

    /**
     * Sets the labels that depend on the appliance, reattaches callbacks to saved requests that
     * are still pending, and reloads the ticket counts if a session event arrived while paused.
     */
    override fun onResume() {
        super.onResume()
        mAgentItem?.setLabel(AppUtils.selectResId(R.string.k1000_agent, R.string.agent, 2))
        mAgentTimezoneItem?.setLabel(AppUtils.selectResId(R.string.machine_agent_timezone, R.string.machine_device_timezone, 2))
        mPatchesItem?.setLabel(AppUtils.selectResId(R.string.machine_installed_patches,
                R.string.patches_reported_installed, 2))
        // The notes callback is reattached only when both a saved request id and the callback
        // exist.
        if (mAppState?.flagRequestId != null && mFlagCallback != null) {
            taskRunner.addListenerIfPending(Boolean::class.java, mAppState?.flagRequestId, mFlagCallback)
        }
        if (mAppState?.ticketsRequestId != null) {
            taskRunner.addListenerIfPending(TicketResult::class.java, mAppState?.ticketsRequestId, mTicketsCallback)
        }
        // The alerts listener is reattached only when alerts are enabled, which is also the only
        // case where mAlertsCallback exists.
        if (mAlertsEnabled && mAppState?.alertsRequestId != null) {
            taskRunner.addListenerIfPending(RecordCache::class.java, mAppState?.alertsRequestId, mAlertsCallback)
        }
        // needsRefresh is set by onEventMainThread, and updateTicketsState clears it again.
        if (mAppState?.needsRefresh == true) {
            updateTicketsState(0)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.agent_item)
    fun onClickAgent(v: View) {
        // Every click handler checks that entityHost is non-null, so a detached fragment ignores
        // clicks.
        if (entityHost != null) {
            val activity = this.activity!!
            val agent = mAgent
            val name = mMachineName
            val ip = mMachineIp
            val intent = Intent(activity, MachineAgentActivity::class.java)
            // The agent details and the machine name and IP are passed as extras. They are null if
            // nothing has been bound yet.
            intent.putExtra("Agent", agent)
            intent.putExtra("MachineName", name)
            intent.putExtra("MachineIP", ip)
            activity.startActivity(intent)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.no_alerts)
    fun onClickAlerts(v: View) {
        if (entityHost != null) {
            val machineId = mEntityId
            val machineName = mMachineName
            val intent = Intent(activity, AlertSummariesForDeviceActivityMD::class.java)
            // The alert summaries screen receives the machine id and name under the keys Id and
            // Name.
            intent.putExtra("Id", machineId)
            intent.putExtra("Name", machineName)
            startActivity(intent)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.custom_item)
    fun onClickCustom(v: View) {
        if (entityHost != null) {
            val intent = Intent(activity, MachineCustomFieldsActivity::class.java)
            // Custom fields, patches and uploaded files all share the same three
            // AbstractNamedEntitiesActivity keys: title, subtitle and entity id.
            intent.putExtra("com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.title", mMachineName)
            intent.putExtra("com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.subtitle",
                getString(R.string.machine_custom_fields))
            intent.putExtra("com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.entityID", mEntityId)
            startActivity(intent)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.hardware_item)
    fun onClickHardware(v: View) {
        if (entityHost != null) {
            val activity = this.activity!!
            val intent = Intent(activity, MachineHardwareActivity::class.java)
            intent.putExtra("Hardware", mHardwareInfo)
            intent.putExtra("MachineName", mMachineName)
            intent.putExtra("MachineIP", mMachineIp)
            activity.startActivity(intent)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.installed_item)
    fun onClickInstalled(v: View?) {
        if (entityHost != null) {
            val intent = Intent(requireActivity(), AllInstalledProgramsMasterDetailActivity::class.java)
            // The installed, running, services and startup screens all receive the same EntityID
            // and EntityName extras.
            intent.putExtra("EntityID", mEntityId)
            intent.putExtra("EntityName", mMachineName)
            startActivity(intent)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.network_item)
    fun onClickNetwork(v: View) {
        if (entityHost != null) {
            val activity = this.activity!!
            val intent = Intent(activity, MachineNetworkInterfacesActivity::class.java)
            // The list is cast to ArrayList so it can be put as a serializable extra. A null list
            // is passed as null.
            intent.putExtra("Interfaces", mNetworkInterfaces as ArrayList<*>?)
            intent.putExtra("MachineName", mMachineName)
            activity.startActivity(intent)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.os_item)
    fun onClickOS(v: View) {
        if (entityHost != null) {
            val activity = this.activity!!
            val intent = Intent(activity, MachineOSActivity::class.java)
            intent.putExtra("OperatingSystem", mOS)
            intent.putExtra("MachineName", mMachineName)
            intent.putExtra("MachineIP", mMachineIp)
            activity.startActivity(intent)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.patches_item)
    fun onClickPatches(v: View) {
        if (entityHost != null) {
            val intent = Intent(activity, MachineInstalledPatchesActivity::class.java)
            intent.putExtra("com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.title", mMachineName)
            intent.putExtra("com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.subtitle",
                AppUtils.selectResId(R.string.machine_installed_patches,
                                        R.string.patches_reported_installed, 2))
            intent.putExtra("com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.entityID",
                mEntityId)
            startActivity(intent)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.printers_item)
    fun onClickPrinters(v: View) {
        if (entityHost != null) {
            val context = activity
            // The printer names are turned into an array, which is null if mPrinters is null.
            val data = mPrinters?.toTypedArray()
            SimpleListActivity
                    .showSimpleList(context, data, mMachineName, getString(R.string.printers))
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.running_item)
    fun onClickRunning(v: View?) {
        if (entityHost != null) {
            val intent = Intent(requireActivity(), AllRunningProcessesMasterDetailActivity::class.java)
            intent.putExtra("EntityID", mEntityId)
            intent.putExtra("EntityName", mMachineName)
            startActivity(intent)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.services_item)
    fun onClickServices(v: View?) {
        if (entityHost != null) {
            val intent = Intent(requireActivity(), AllServicesMasterDetailActivity::class.java)
            intent.putExtra("EntityID", mEntityId)
            intent.putExtra("EntityName", mMachineName)
            startActivity(intent)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.startup_item)
    fun onClickStartup(v: View?) {
        if (entityHost != null) {
            val intent = Intent(requireActivity(), AllStartupProgramsMasterDetailActivity::class.java)
            intent.putExtra("EntityID", mEntityId)
            intent.putExtra("EntityName", mMachineName)
            startActivity(intent)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.uploaded_item)
    fun onClickUploaded(v: View) {
        if (entityHost != null) {
            val intent = Intent(activity, MachineUploadedFilesActivity::class.java)
            intent.putExtra("com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.title", mMachineName)
            intent.putExtra("com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.subtitle",
                getString(R.string.machine_uploaded_files))
            intent.putExtra("com.selnenia.kace.k1mobile.activities.common.AbstractNamedEntitiesActivity.entityID", mEntityId)
            startActivity(intent)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.user_item)
    fun onClickUser(v: View) {
        if (entityHost != null) {
            val activity = this.activity!!
            val intent = Intent(activity, MachineUserActivity::class.java)
            intent.putExtra("User", mUser)
            intent.putExtra("MachineName", mMachineName)
            intent.putExtra("MachineIP", mMachineIp)
            activity.startActivity(intent)
        }
    }

    /**
     * Handles events for updating the session status.
     *
     * @param event The session event.
     */
    @Suppress("unused")
    fun onEventMainThread(event: SessionEvent?) {
        // Only marks a refresh. The reload itself waits until onResume.
        if (event != null) {
            if (mAppState != null) {
                mAppState!!.needsRefresh = true
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.open_tickets)
    fun onOpenTicketsClicked(v: View) {
        if (entityHost != null) {
            val intent = Intent(activity,
                MachineRelatedTicketsMasterDetailActivity::class.java)
            // Open tickets use the detail keys and set no ticket state extra. Ticket history adds
            // the state "all".
            putRelatedTicketsExtras(true, intent,
                R.string.open_tickets_title)
            startActivity(intent)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.ticket_history)
    fun onTicketHistoryClicked(v: View) {
        if (entityHost != null) {
            val intent = Intent(activity,
                MachineRelatedTicketsMasterDetailActivity::class.java)
            putRelatedTicketsExtras(true, intent,
                R.string.history_tickets_title)
            intent.putExtra("com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsMasterDetailActivity.TICKET_STATE", "all")
            startActivity(intent)
        }
    }

    /**
     * Edits the notes for the item.
     */
    fun editNotes() {
        // Opens a multiline editor with request code 1, so onActivityResult receives the edited
        // text. It starts from the current notes, or "" if there are none.
        TextEditDialogFragment.newMultilineInstance(
            this,
            1,
            getString(R.string.machine_edit_notes),
            mNotes ?: "",
            null
        )
            .show(parentFragmentManager, "EditMachineNotes")
    }

    /**
     * Resetting only scrolls the screen back to the top and leaves the bound data unchanged.
     */
    override fun reset() {
        mScroll?.smoothScrollTo(0, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key matches the one read in onCreate, so request ids survive a restart.
        outState.putSerializable("com.selnenia.kace.k1mobile.fragments.inventory.MachineFragment.AppState", mAppState)
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.notes_container)
    fun onClickNotes(v: View) {
        editNotes()
    }

    @Suppress("UNUSED_PARAMETER")
    @OnClick(R.id.remove_entity)
    fun onClickRemove(v: View) {
        // Result code 2 tells the launching activity that this machine should be removed.
        requireActivity().setResult(2)
        requireActivity().finish()
    }

    // Inventory summary stuff
    @BindView(R.id.machine_summary)
    @JvmField
    var mMachineSummary: LinearLayout? = null
    @BindView(R.id.name_item)
    @JvmField
    var mNameItem: ValueItemView? = null
    @BindView(R.id.manual_entry_item)
    @JvmField
    var mManualEntryItem: ValueItemView? = null
    @BindView(R.id.connection_item)
    @JvmField
    var mConnectionItem: ValueItemView? = null
    @BindView(R.id.last_inventory_item)
    @JvmField
    var mLastInventoryItem: ValueItemView? = null
    @BindView(R.id.created_item)
    @JvmField
    var mCreatedItem: ValueItemView? = null
    @BindView(R.id.model_item)
    @JvmField
    var mModelItem: ValueItemView? = null
    @BindView(R.id.description_item)
    @JvmField
    var mDescriptionItem: ValueItemView? = null
    @BindView(R.id.chassis_item)
    @JvmField
    var mChassisItem: ValueItemView? = null
    @BindView(R.id.ram_item)
    @JvmField
    var mRAMItem: ValueItemView? = null
    @BindView(R.id.mac_item)
    @JvmField
    var mMACItem: ValueItemView? = null
    @BindView(R.id.ip_item)
    @JvmField
    var mIPItem: ValueItemView? = null
    @BindView(R.id.agent_timezone_item)
    @JvmField
    var mAgentTimezoneItem: ValueItemView? = null
    @BindView(R.id.os_name_item)
    @JvmField
    var mOSNameItem: ValueItemView? = null
    @BindView(R.id.service_pack_item)
    @JvmField
    var mServicePackItem: ValueItemView? = null
    @BindView(R.id.uptime_item)
    @JvmField
    var mUptimeItem: ValueItemView? = null
    @BindView(R.id.agent_version_item)
    @JvmField
    var mAgentVersionItem: ValueItemView? = null
    @BindView(R.id.user_name_item)
    @JvmField
    var mUserNameItem: ValueItemView? = null
    /**
     * This row shows the alerts count and opens the alert summaries. bindEntity resets it to 0 and
     * disables it.
     */
    @BindView(R.id.no_alerts)
    @JvmField
    var mNoAlerts: CountValueItemView? = null
    @BindView(R.id.printers_item)
    @JvmField
    var mPrintersItem: CountValueItemView? = null
    @BindView(R.id.network_item)
    @JvmField
    var mNetworkItem: CountValueItemView? = null
    // Actual device info
    @BindView(R.id.disks)
    @JvmField
    var mDisks: LinearLayout? = null
    /**
     * The location row is shown only when the inventory has an asset location.
     */
    @BindView(R.id.machine_location)
    @JvmField
    var mLocationItem: ValueItemView? = null
    @BindView(R.id.open_tickets)
    @JvmField
    var mOpenTickets: CountValueItemView? = null
    @BindView(R.id.ticket_history)
    @JvmField
    var mTicketHistory: CountValueItemView? = null
    @BindView(R.id.processors_item)
    @JvmField
    var mProcessorsItem: ValueItemView? = null
    /**
     * The group is hidden for archived records.
     */
    @BindView(R.id.real_device_group)
    @JvmField
    var mRealDeviceGroup: View? = null
    // Notes
    @BindView(R.id.notes_item)
    @JvmField
    var mNotesItem: MultilineImageValueItemView? = null
    // Extras
    @BindView(R.id.running_item)
    @JvmField
    var mRunningItem: CountValueItemView? = null
    @BindView(R.id.startup_item)
    @JvmField
    var mStartupItem: CountValueItemView? = null
    @BindView(R.id.services_item)
    @JvmField
    var mServicesItem: CountValueItemView? = null
    @BindView(R.id.installed_item)
    @JvmField
    var mInstalledItem: CountValueItemView? = null
    @BindView(R.id.patches_item)
    @JvmField
    var mPatchesItem: CountValueItemView? = null
    @BindView(R.id.custom_item)
    @JvmField
    var mCustomItem: CountValueItemView? = null
    @BindView(R.id.uploaded_item)
    @JvmField
    var mUploadedItem: CountValueItemView? = null
    // Top-level views
    @BindView(R.id.scroll)
    @JvmField
    var mScroll: ScrollView? = null
    /**
     * Hidden in bindEntity, and in createContentView when alerts are not enabled.
     */
    @BindView(R.id.recent_alerts)
    @JvmField
    var mRecentAlerts: MultilineImageValueItemView? = null
    // Remove Entity
    @BindView(R.id.remove_entity)
    @JvmField
    var mRemoveButton: TextView? = null
    // Accessories
    @BindView(R.id.user_item)
    @JvmField
    var mUserItem: ItemView? = null
    @BindView(R.id.os_item)
    @JvmField
    var mOSItem: ItemView? = null
    /**
     * The label of this row is chosen in onResume through AppUtils.selectResId.
     */
    @BindView(R.id.agent_item)
    @JvmField
    var mAgentItem: ItemView? = null
    @BindView(R.id.hardware_item)
    @JvmField
    var mHardwareItem: ItemView? = null
}
