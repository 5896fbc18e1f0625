/*
 * Creates a new ticket, reusing the existing-ticket screen. onCreate reads the queue, pattern and
 * alert details from the launch intent, and loadEntity uses the queue and pattern to fetch a
 * ticket template. isEditable checks the required fields, sends the create request, shows a
 * progress dialog and reports success. The create request key is saved and restored so that a
 * pending request can reattach CreateTicketCallback after the activity is recreated. launch builds
 * the intent that onCreate later reads.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu

import app.callback.HostedRequestTask
import app.callback.RequestCallback
import app.model2.ConnectionInfo
import app.model2.Ticket2

import com.selnenia.kace.common.ui.ProgressBarDialogFragment
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment
import com.kace.k1mobile.R

import app.servicedesk.callbacks.CreateTicketCallback
import app.servicedesk.callbacks.NewTicketDetailsCallback

/**
 * Activity for creating a new ticket
 */
class NewTicketActivity : ExistingTicketActivity() {
    /**
     * Taken from the "QueueID" extra, 0 when absent, and passed to loadTemplate.
     */
    @JvmField
    var queueId: Long? = 0
    /**
     * Taken from the "PatternID" extra; 0 when the extra or the intent is missing.
     */
    private var patternId: Long = 0
    /**
     * Null when the "AlertDetail" extra is absent or is not a ConnectionInfo.
     */
    @JvmField
    var alertDetail: ConnectionInfo? = null
    /**
     * Set when setTicket receives a ticket whose id differs from the current one; survives
     * recreation through saved state.
     */
    @JvmField
    var titleChanged: Boolean = false

    /**
     * Built in onCreate and shared by each create request and by the reattach after restore.
     */
    private var ticketRequestCallback: HostedRequestTask<Long>? = null
    /**
     * Cache key of the latest create request, persisted in onSaveInstanceState.
     */
    @JvmField
    var networkRequestKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        queueId = intent?.getLongExtra("QueueID", 0)
        patternId = intent?.getLongExtra("PatternID", 0) ?: 0

        alertDetail = intent?.extras?.get("AlertDetail") as? ConnectionInfo

        ticketRequestCallback = CreateTicketCallback(this, 2)
        ticketFragment.readOnly = true
    }

    override fun onStart() {
        super.onStart()
        // Fills the create_ticket_title format with the app's navigation name for tickets.
        title = String.format(
                getString(R.string.create_ticket_title),
                K1MobileApplication.navigationTitles.ticket)
        setSubtitleVisibility(0)
        setCountText(null)
    }

    /**
     * entityId is not used; the template is chosen by queueId and patternId alone.
     */
    override fun loadEntity(entityId: Long, listener: RequestCallback<Ticket2>) {
        val requestListener = NewTicketDetailsCallback(this, listener, 2) as HostedRequestTask<Ticket2>
        val spiceRequest = K1MobileApplication.sessionStore!!.loadTemplate(queueId, patternId, requestListener)
        spiceManagerIfBound.execute(spiceRequest, spiceRequest.cacheKey, 5000L, requestListener)
    }

    /**
     * Returns false without sending anything when required fields fail validation; otherwise
     * starts creating the ticket and returns true.
     */
    override fun isEditable(): Boolean {
        if (!ticketFragment.validateRequiredFields()) {
            return false
        }

        // Create the ticket on the server.
        val ticketStore = K1MobileApplication.sessionStore!!
        val state = viewState
        val request = ticketStore.createTicket(state.currentTicket, state.ticketStatus, ticketFragment.isNewTicket, ticketRequestCallback)

        networkRequestKey = request.cacheKey
        val dialog = ProgressBarDialogFragment.newInstance(getText(R.string.progress_dialog_saving))
        // The dialog is stored in progressDialog4 and then shown in the progressBarContainer
        // before the request runs.
        progressDialog4 = dialog
        dialog.showFragment(supportFragmentManager, R.id.progressBarContainer)

        spiceManagerIfBound.execute(request, networkRequestKey, -1L, ticketRequestCallback)

        return true
    }

    override fun handleError(throwable: Throwable): Boolean {
        // The current ticket is cleared before the error dialog appears, and false is returned.
        viewState.currentTicket = null
        showErrorDialog(R.string.error, R.string.error_loading_ticket_template, R.string.ok, throwable, true)
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        updateMenuState()
        return true
    }

    public override fun onPositive(args: Bundle) {
        // Request code 1 scrolls the detail form back to the top, and other codes do nothing;
        // arguments without a request code go to the superclass.
        if (args.containsKey(EXTRA_REQUEST_CODE)) {
            if (args.getInt(EXTRA_REQUEST_CODE) == 1) {
                (listFragment as TicketDetailFragment).mScroll.smoothScrollTo(0, 0)
            }
        } else {
            super.onPositive(args)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        titleChanged = savedInstanceState.getBoolean(EXTRA_TITLE_CHANGED)
        networkRequestKey = savedInstanceState.getString(EXTRA_NETWORK_REQUEST_KEY)
        // Reattaches the callback only if the create request with the restored key is still
        // pending.
        if (networkRequestKey != null && ticketRequestCallback != null) {
            spiceManagerIfBound.addListenerIfPending(Long::class.java, networkRequestKey!!, ticketRequestCallback!!)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_TITLE_CHANGED, titleChanged)
        networkRequestKey?.apply { outState.putCharSequence(EXTRA_NETWORK_REQUEST_KEY, this) }
    }

    override fun setTicket(ticket: Ticket2?) {
        val currentTicket = viewState.currentTicket

        // Both the current ticket and the argument must be non-null, or the !! operators throw.
        if (currentTicket!!.id != ticket!!.id) {
            titleChanged = true
        }

        super.setTicket(ticket)
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity, queueId: Long?, queueName: String?, patternId: Long?, alertDetail: Bundle?) {
            val launchIntent = Intent(activity, NewTicketActivity:: class.java).apply {
                putExtra("QueueID", queueId)
                putExtra("QueueName", queueName)
                putExtra("PatternID", patternId)
                // The bundle's entries become top-level extras, which is where onCreate looks up
                // "AlertDetail".
                alertDetail?.apply { putExtras(this) }
            }

            activity.startActivity(launchIntent)
        }

        /**
         * Bundle keys for the dialog request code, the title flag and the pending create request
         * key.
         */
        private const val EXTRA_REQUEST_CODE = "com.selnenia.kace.k1mobile.activities.servicedesk.NewTicketActivity.RequestCodeKey"
        private const val EXTRA_TITLE_CHANGED = "com.selnenia.kace.k1mobile.activities.servicedesk.NewTicketActivity.ChangedTitle"
        private const val EXTRA_NETWORK_REQUEST_KEY = "com.selnenia.kace.k1mobile.activities.servicedesk.NewTicketActivity.NetworkRequestKey"
    }
}
