/*
 * Shows a help screen whose entries (About, Report a Problem, Live Chat, Terms) are filtered by
 * whether the screen was opened from login and by the data store's active and retries values.
 * onCreate builds the item maps once and passes the same list to the inner adapter and the click
 * handler, so list positions line up in both. When the user is not treated as logged in, onCreate
 * also wraps the embedded WebView in a live help bridge. Two public flags, liveHelpReady and
 * chatAvailable, drive the chat row's label and decide whether a click calls startChat in the page
 * or shows an alert. Report a Problem opens a dialog tagged with a request code that onPositive
 * matches before opening the support site.
 */
package com.selnenia.kace.k1mobile.activities.help

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.app.Activity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnItemClick

import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.activities.login.LoginActivity
import com.selnenia.kace.k1mobile.fragments.help.LiveHelpFragment
import com.kace.k1mobile.R

import activity.DrawerMenuActivity
import app.ui.AlertDialogFragment
import org.json.JSONObject
import app.troubleshoot.HelpListRefresher
import app.util.AppUtils

class HelpActivity : DrawerMenuActivity() {

    // ── Views bound by ButterKnife ────────────────────────────────────────
    @BindView(R.id.helplistview) @JvmField var helplistview: ListView? = null
    /**
     * The live help bridge is built with liveChatBrowser!!, so the layout must contain this view
     * whenever the user is not treated as logged in.
     */
    @BindView(R.id.helpLiveChatBrowser) @JvmField var liveChatBrowser: WebView? = null

    // ── Live help controller (created in onCreate unless live chat is disabled) ─
    private var liveHelpController: LiveHelpFragment.LiveHelpBridge? = null
    /**
     * Both flags are reset to false in onCreate and are public so code outside this class can
     * update them; the adapter reads them on every redraw of the chat row.
     */
    @JvmField var liveHelpReady: Boolean = false
    @JvmField var chatAvailable: Boolean = false

    /**
     * Holds only the entries that passed the API filter; the click handler indexes it by list
     * position, so it must stay the same list the adapter was given.
     */
    private var helpItems = emptyList<Map<String, Any>>()

    /**
     * This tag is used for live chat window dialogs only; alert dialogs use the shared dialogTag
     * instead.
     */
    private val browserDialogTag = "BrowserDialog"

    // ── Live help callbacks ───────────────────────────────────────────────

    private class LiveHelpInitListener(private val helpActivity: HelpActivity) :
        Function2<Activity?, Boolean, Unit> {
        /**
         * runOnUiThread runs the refresher at once if this is already the UI thread and otherwise
         * queues it there, passing along whether setup succeeded.
         */
        override fun invoke(activity: Activity?, initialized: Boolean) {
            helpActivity.runOnUiThread(
                HelpListRefresher(helpActivity, initialized)
            )
        }
    }

    private class LiveHelpChatListener(private val helpActivity: HelpActivity) :
        Function2<Activity?, Message?, Unit> {
        /**
         * Each window request from the page gets a fresh LiveHelpFragment built from the message,
         * shown through the platform fragmentManager rather than the supportFragmentManager used
         * for alerts.
         */
        override fun invoke(activity: Activity?, message: Message?) {
            val dialog = LiveHelpFragment().also {
                it.createWebView(helpActivity, message)
            }
            dialog.show(helpActivity.fragmentManager, helpActivity.browserDialogTag)
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        setupActionBar()
        // Binding must follow setContentView so the bound views exist, and must precede the
        // adapter setup that reads helplistview.
        ButterKnife.bind(this, window.decorView)

        setTitle(R.string.title_activity_help)
        setSubtitleVisibility(View.GONE)

        // Coming from login forces the logged-out path and an API level of 1.
        val fromLoginActivity = intent.getBooleanExtra("fromLoginActivity", false)

        val isLoggedIn = if (fromLoginActivity) {
            false
        } else {
            // A missing data store or a null active value counts as logged in.
            K1MobileApplication.dataStore?.active ?: true
        }

        val apiVersion = if (fromLoginActivity) {
            1
        } else {
            // The retries value acts as the API level that items are filtered against; it falls
            // back to 1.
            val retries = K1MobileApplication.dataStore?.retries ?: 1
            retries
        }

        // Live chat can pass the filter only for a user who is not logged in and did not come from
        // login; for example, retries 8 gives 8 >= 8 and the row is kept, while retries 7 drops
        // it.
        val liveChatApi = if (isLoggedIn || fromLoginActivity) Int.MAX_VALUE else 8

        // Only items whose required API level is supported are listed
        helpItems = listOf(
            mapOf(
                "id" to 1L,
                "label" to getString(R.string.title_activity_about),
                "api" to 1
            ),
            mapOf(
                "id" to 2L,
                "label" to getString(R.string.link_report_problem),
                "api" to 1
            ),
            mapOf(
                "id" to 3L,
                "label" to getString(R.string.live_chat_loading),
                "api" to liveChatApi
            ),
            mapOf(
                "id" to 4L,
                "label" to getString(R.string.link_terms_conditions),
                "api" to 1
            )
        ).filter { apiVersion >= (it["api"] as Int) }

        // The adapter gets the filtered list, so every filtered position maps straight to an entry
        // in helpItems.
        helplistview?.setAdapter(HelpListAdapter(this, android.R.layout.simple_list_item_1, helpItems))

        liveHelpReady = false
        chatAvailable = false

        // This also runs when coming from login, because isLoggedIn is false there.
        if (!isLoggedIn) {
            // Remote WebView debugging is switched on only in debuggable builds.
            if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            liveHelpController = LiveHelpFragment.LiveHelpBridge(
                this,
                liveChatBrowser!!,
                LiveHelpInitListener(this)
            ).apply {
                // The window handler is set after construction, so it is absent until this apply
                // block runs.
                onWindowRequested = LiveHelpChatListener(this@HelpActivity)
            }
        }
    }

    // ── List item click handler ───────────────────────────────────────────

    @OnItemClick(R.id.helplistview)
    fun onHelpListItemClick(position: Int) {
        // The ids were stored as Long literals, so this cast matches what onCreate put in.
        val itemId = helpItems[position]["id"] as Long

        when (itemId) {
            1L -> {
                // About
                val intent = Intent(baseContext, AboutActivity::class.java).apply {
                    // The extra is forwarded only when true; leaving it out gives the same false
                    // default on the other side.
                    val fromLoginActivity = getIntent().getBooleanExtra("fromLoginActivity", false)
                    if (fromLoginActivity) {
                        putExtra("fromLoginActivity", fromLoginActivity)
                    }
                }
                startActivity(intent)
            }

            2L -> {
                // Report a Problem — select dialog text based on login state
                var dialogTitle = R.string.dialog_company_support_title_logged_in
                var dialogMessage = R.string.dialog_login_support_message_logged_in

                val fromLoginActivity = getIntent().getBooleanExtra("fromLoginActivity", false)
                if (fromLoginActivity) {
                    dialogTitle = R.string.dialog_company_support_title_not_logged_in
                    dialogMessage = R.string.dialog_login_support_message_not_logged_in
                }

                // The request code lets onPositive tell this dialog's button press apart from
                // others.
                val extras = Bundle().apply {
                    putInt(requestCodeKey, supportRequestCode)
                }
                AlertDialogFragment.newInstanceWithNegative(
                    dialogTitle,
                    dialogMessage,
                    R.string.dialog_login_support_website,
                    R.string.cancel,
                    android.R.drawable.ic_dialog_info,
                    extras
                ).show(supportFragmentManager, dialogTag)
            }

            3L -> {
                // Live Chat
                if (liveHelpReady && chatAvailable) {
                    // Start chat session via JS bridge
                    liveHelpController?.let { controller ->
                        val dataStore = K1MobileApplication.dataStore
                        // With an empty endpoint no script runs, yet the return below still skips
                        // the alert.
                        val endpoint = dataStore?.endpoint ?: ""
                        if (endpoint.isNotEmpty()) {
                            val currentAppVersion = AppUtils.getAppVersion()
                            val userName = dataStore?.credentials?.email ?: ""
                            val displayName = dataStore?.credentials?.fullName ?: ""
                            // "admin" is replaced by an empty name; for example, "admin" becomes
                            // "" and "Jo" stays "Jo", so the result is never null.
                            val chatName = arrayOf(displayName, "").filter { name -> name != "admin" }.firstOrNull()

                            // Arguments are quoted as JS string literals so they cannot alter the script
                            controller.webView.evaluateJavascript(
                                "startChat(" + JSONObject.quote(endpoint) +
                                        ", " + JSONObject.quote("KACE GO Android $currentAppVersion") +
                                        ", " + JSONObject.quote(chatName.toString()) +
                                        ", " + JSONObject.quote(userName) + ")",
                                null
                            )
                        }
                    }
                    // Returning here keeps the unavailable alert from showing after a chat start
                    // attempt.
                    return
                }
                // Chat not ready / unavailable — show alert
                val alertTitle = R.string.unavailable
                // The unconfigured message wins whenever the bridge is not ready, even if
                // chatAvailable is true.
                val alertMessage = when {
                    !liveHelpReady -> R.string.live_chat_unconfigured_message
                    else -> R.string.live_chat_unavailable_message
                }
                AlertDialogFragment.newInstance(
                    alertTitle,
                    alertMessage,
                    R.string.ok,
                    android.R.drawable.ic_dialog_alert,
                    null
                ).show(supportFragmentManager, dialogTag)
            }

            4L -> {
                // Terms and Conditions — open via Google Docs viewer
                val viewerUrl = "https://docs.google.com/viewer?embedded=true&url=" + getString(R.string.questTacLink)
                // NO_HISTORY keeps the viewer activity off the back stack once the user leaves it.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(viewerUrl)).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                }
                startActivity(intent)
            }
        }
    }

    // ── Positive button handler (Report a Problem → open URL) ─────────────

    override fun onPositive(extras: Bundle) {
        // Extras that carry the key but a different code are handled here without reaching the
        // base class.
        val requestCode = extras.containsKey(requestCodeKey)
        if (requestCode) {
            if (extras.getInt(requestCodeKey) == supportRequestCode) {
                val url = getString(R.string.dialog_login_support_url)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        } else {
            super.onPositive(extras)
        }
    }

    override fun onNegative(extras: Bundle) {
        extras.containsKey(requestCodeKey)
    }

    override fun onNeutral(extras: Bundle) {
        extras.containsKey(requestCodeKey)
    }

    // ── Menu override ─────────────────────────────────────────────────────

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No menu items are added when the screen was opened from login.
        if (LoginActivity.isFromLoginActivity(intent)) {
            // No menu items when from login
        } else {
            super.onCreateOptionsMenu(menu)
            // The help item is hidden because the user is already on the help screen.
            menu.findItem(R.id.menu_help).setVisible(false)
        }
        // Returning true lets the menu be displayed.
        return true
    }

    // ── Inner help list adapter ───────────────────────────────────────────

    inner class HelpListAdapter(
        context: Context,
        resource: Int,
        items: List<Map<String, Any>>
    ) : ArrayAdapter<Map<String, Any>>(context, resource, items) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // simple_list_item_1 has a TextView as its root, so both recycled and newly inflated
            // rows can be cast.
            val row = (convertView
                ?: layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView

            getItem(position)?.let { item ->
                val text = item["label"] as String
                val itemId = item["id"] as Long
                // Compute label based on item type
                val label = when (itemId) {
                    3L -> {
                        // The chat label is computed at draw time from the flags rather than taken
                        // from the stored label, so redrawing the list updates it.
                        if (!liveHelpReady) getString(R.string.live_chat_loading)
                        else if (chatAvailable) getString(R.string.live_chat)
                        else getString(R.string.live_chat_unavailable)
                    }
                    else -> text
                }
                row.text = label
            }

            return row
        }

        /**
         * The map's own id is returned so ids stay tied to entries rather than positions; a
         * missing item yields 0.
         */
        override fun getItemId(position: Int): Long {
            val item = getItem(position) ?: return 0L
            return item["id"] as Long
        }

        /**
         * Each entry keeps the same id for the life of the list, which is what stable ids require.
         */
        override fun hasStableIds(): Boolean = true
    }

    companion object {
        /**
         * The key is namespaced with the class name so it does not clash with other extras in the
         * same bundle.
         */
        const val requestCodeKey =
            "com.selnenia.kace.k1mobile.activities.help.HelpActivity" + ".RequestCode"
        const val supportRequestCode = 1
        const val dialogTag = "AlertDialog"
    }
}
