/*
 * Shows one machine inventory record and offers per-machine actions in the options menu: forcing a
 * check-in, browsing compatible managed installs, running scripts and creating a ticket. onCreate
 * reads the archive flag and access levels and builds the shared force-check-in callback and the
 * ticket support. onDeferredStart captures the fragment that loadEntity delegates to, so loading
 * depends on that step having run. updateMenuItems sets action visibility from the loaded machine,
 * the archive flag, the server API version and the permissions. The force-check-in request key
 * survives activity recreation through saved state, which lets a still-pending request reattach
 * its callback.
 */
package com.selnenia.kace.k1mobile.activities.inventory

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.FragmentActivity

import activity.EntityActivity

import app.callback.HostedRequestTask
import app.callback.RequestCallback
import app.model2.AccessPermissions
import app.model2.MachineInventory
import app.ticket.support.NewTicketSupport
import app.ui.AbstractEntityFragment

import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.activities.installs.CompatibleManagedInstallsMasterDetailActivity
import com.selnenia.kace.k1mobile.activities.script.ScriptSummariesActivity
import com.selnenia.kace.k1mobile.fragments.inventory.MachineFragment
import com.kace.k1mobile.R

import ui.machine.MachineForceUpdateCallback
import ui.machine.MachineRefreshTask
import ui.machine.MachineResultHandler

/**
 * MachineActivity displays details for a machine.
 */
class MachineActivity : EntityActivity<MachineInventory, MachineFragment.MachineLoadListener>(), MachineFragment.MachineLoadListener,
    app.servicedesk.ui.QueuePatternDialogFragment.OnPatternSelectedListener {
    // The queue chosen for a new ticket (create-ticket menu) goes to the ticket support that asked.
    override fun onSelected(queue: app.model2.NamedPatternSet?, pattern: app.model2.PatternFilter?) {
        ticketSupport?.onSelected(queue, pattern)
    }
    /**
     * Read from the "Archive" intent extra; when true, the title uses the archived format and
     * every menu action stays hidden.
     */
    private var isArchivedMachine: Boolean = false
    /**
     * Cache key of the latest force-check-in request, null until the first one; kept in saved
     * state so its result can still be delivered after recreation.
     */
    @JvmField var forceCheckInRequestKey: String? = null
    private var fragment: MachineFragment? = null

    /**
     * Built once in onCreate and shared by each force-check-in request and by the reattach in
     * onRestoreInstanceState.
     */
    private var forceCheckInCallback: HostedRequestTask<Boolean>? = null
    /**
     * Access level looked up under "queues"; handed to the fragment as its visibility mode in
     * onDeferredStart.
     */
    private var isTicketPermissionRestrictedToOwner: AccessPermissions.AccessLevel? = null
    /**
     * Access level looked up under "mi"; the managed-install item is shown only when this is not
     * Hide.
     */
    private var isManagedInstallPermissionRestrictedToOwner: AccessPermissions.AccessLevel? = null
    
    /**
     * The menu item references are null until onCreateOptionsMenu runs, which is why
     * updateMenuItems reaches them through safe calls.
     */
    private var forceUpdateItem: MenuItem? = null
    private var managedInstallItem: MenuItem? = null
    private var runScriptItem: MenuItem? = null
    @JvmField var createTicketItem: MenuItem? = null
    /**
     * Builds the create-ticket title, reports writable queues and receives the queue chosen in
     * onSelected.
     */
    private var ticketSupport: NewTicketSupport? = null
    /**
     * Wraps the listener in a MachineResultHandler and schedules it on the fragment; the !! throws
     * if this runs before onDeferredStart sets the fragment or after onDestroy clears it.
     */
    override fun loadEntity(entityId: Long, listener: RequestCallback<MachineInventory>) {
        fragment!!.scheduleCallback(entityId, MachineResultHandler(listener, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // Missing extras and a missing key both give false.
        this.isArchivedMachine = extras?.getBoolean("Archive") ?: false
        val instance = AccessPermissions.getInstance()
        this.isTicketPermissionRestrictedToOwner = instance.getAccess("queues")
        this.isManagedInstallPermissionRestrictedToOwner = AccessPermissions.getInstance().getAccess("mi")
        this.forceCheckInCallback = MachineForceUpdateCallback(this, 2)
        this.ticketSupport = NewTicketSupport(this, null, MachineRefreshTask(this))
        addListener(ticketSupport!!)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_machine, menu)
        forceUpdateItem = menu.findItem(R.id.menu_force_update)
        managedInstallItem = menu.findItem(R.id.menu_managed_install)
        runScriptItem = menu.findItem(R.id.menu_run_script)
        createTicketItem = menu.findItem(R.id.machine_menu_create_ticket)
        createTicketItem?.apply { title = ticketSupport?.buildTitle() }
        super.onCreateOptionsMenu(menu)
        // Runs with the current entity, which may still be null; in that case all four actions
        // start hidden.
        updateMenuItems(entity)
        setSubtitleVisibility(0)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_force_update) {
            val sessionStore = K1MobileApplication.sessionStore
            if (sessionStore != null) {
                //call force update API
                val request = sessionStore.forceMachineCheckin(getManagedInstallId(), forceCheckInCallback)
                forceCheckInRequestKey = request.cacheKey
                spiceManagerIfBound.execute(request, forceCheckInRequestKey, -1L, forceCheckInCallback)
            }
            // Consumes the selection even when no session store exists, so nothing is sent in that
            // case.
            return true
        }

        if(item.itemId == R.id.menu_managed_install) {
            val intent = Intent(this, CompatibleManagedInstallsMasterDetailActivity::class.java)
            // Values come from the loaded machine and are null when none is loaded, although
            // updateMenuItems hides this item then.
            intent.putExtra("OSName", entity?.osName).putExtra("MachineId", entity?.id).putExtra("MachineName", entity?.displayName)
            startActivity(intent)
            return true
        }

        if(item.itemId == R.id.menu_run_script){
            val intent = ScriptSummariesActivity.createIntent(this)
            intent.putExtra("OSName", entity?.osName).putExtra("MachineId", entity?.id).putExtra("MachineName", entity?.displayName)
            startActivity(intent)
            return true
        }

        if(item.itemId == R.id.machine_menu_create_ticket){
            // The queue picked for this machine later arrives through onSelected.
            ticketSupport?.prepareForAsset(entity, null, 0L)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDeferredStart() {
        super.onDeferredStart()
        // The cast throws if the list fragment is not a MachineFragment; createFragment is what
        // supplies one.
        val machineFragment = listFragment as MachineFragment
        this.fragment = machineFragment
        machineFragment.visibilityMode = this.isTicketPermissionRestrictedToOwner
    }

    override fun onError(detailMessageId: Int, error: Throwable?) {
        showErrorDialog(R.string.error, detailMessageId, android.R.string.ok, error, false)
    }

    /**
     * Sets the notes on the loaded machine and assigns the same object back to entity; with no
     * machine loaded, the notes are dropped.
     */
    override fun onMessage(notes: String) {
        val machine = this.entity
        if (machine != null) {
            machine.notes = notes
        }
        this.entity = machine
    }

    override fun createFragment(): AbstractEntityFragment<MachineInventory, MachineFragment.MachineLoadListener> {
        return MachineFragment()
    }

    override fun handleError(throwable: Throwable): Boolean {
        showErrorDialog(R.string.error, R.string.error_loading_machine, android.R.string.ok, throwable, false)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the reference means any later loadEntity call fails on the !! instead of
        // reaching a destroyed fragment.
        this.fragment = null
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // If a request with the restored key is still pending, the shared callback is attached to
        // receive its Boolean result.
        this.forceCheckInRequestKey = savedInstanceState.getString(EXTRA_FORCE_CHECK_IN_REQUEST_KEY)
        val callback = this.forceCheckInCallback
        val requestKey = this.forceCheckInRequestKey
        if (requestKey != null && callback != null) {
            spiceManagerIfBound.addListenerIfPending(Boolean::class.java, requestKey, callback)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val requestKey = this.forceCheckInRequestKey
        if (requestKey != null) {
            // Stored only once a force check-in has been started; getString reads it back because
            // the value is a String.
            outState.putCharSequence(EXTRA_FORCE_CHECK_IN_REQUEST_KEY, requestKey)
        }
    }

    override fun setTitle(title: CharSequence) {
        // Archived machines get the given title wrapped by the machine_archived_title format
        // string.
        super.setTitle(if (this.isArchivedMachine) getString(R.string.machine_archived_title, title) else title)
    }

    fun updateMenuItems(machine: MachineInventory?) {
        // Without a machine, or for an archived one, every action including ticket creation is
        // hidden.
        if (machine == null || isArchivedMachine) {
            forceUpdateItem?.setVisible(false)
            managedInstallItem?.setVisible(false)
            runScriptItem?.setVisible(false)

            createTicketItem?.apply { isVisible = false }
            return
        }
        // Without a session store, visibility stays as it was.
        val store = K1MobileApplication.sessionStore ?: return
        // Actions are hidden for machines outside the user's scope on servers of version 7 and later
        val restricted = store.apiVersion >= 7 && !machine.inUserScope
        forceUpdateItem?.setVisible(!restricted)
        // Needs all of: not restricted, "mi" access other than Hide, and manualEntry equal to 1.
        managedInstallItem?.apply { isVisible = !restricted && isManagedInstallPermissionRestrictedToOwner != AccessPermissions.AccessLevel.Hide && machine.manualEntry == 1 }
        runScriptItem?.apply { isVisible = !restricted && isScriptsEnabled && machine.manualEntry == 1}
        // Checks entity rather than the machine argument and ignores restricted; false when ticket
        // support is null or reports no writable queues.
        createTicketItem?.apply { isVisible = (entity != null && ticketSupport?.hasWritableQueues()  ?: false)}
    }

    companion object {
        private const val EXTRA_FORCE_CHECK_IN_REQUEST_KEY = "com.selnenia.kace.k1mobile.activities.inventory.MachineActivity.ForceCheckInNetworkRequestKey"

        /**
         * Builds the Intent to launch this activity and starts it via the provided parent.
         * @param parent The activity launching this Activity.
         * @param machineId The ID of the machine to display.
         * @param machineName Display name for the machine.
         * @param launchInRestoreMode Whether the launched activity allows removing the machine.
         */
        @JvmStatic
        @JvmOverloads
        fun launch(parent: FragmentActivity, machineId: Long?, machineName: String?, launchInRestoreMode: Boolean = false) {
            // Only "AllowRemove" depends on launchInRestoreMode, and it is added just when that
            // flag is true.
            val launchIntent = Intent(parent, MachineActivity::class.java).apply {
                putExtra("EntityID", machineId)
                putExtra("EntityName", machineName)
                if (launchInRestoreMode) {
                    putExtra("AllowRemove", true)
                }
            }
            parent.startActivity(launchIntent)
        }
    }
}
