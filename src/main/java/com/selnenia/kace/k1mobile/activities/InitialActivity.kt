/*
 * Acts as the launch router. It makes sure the account manager singleton exists and holds the
 * license gate. It then forwards the user to login, PIN entry, or straight to a ticket, alert
 * query or notification screen. onStart compares the stored acceptance flag and license version
 * with the current one. When they do not match, it shows a license dialog and returns early.
 * Otherwise it calls handleIntent, which turns deep-link query parameters into intent extras and
 * then routes on those extras. A target screen opens directly only when the cached session
 * settings match the link's serial, user and organization. The shake detector is registered in
 * onResume and removed in onPause, but only after the dialog path has created the sensor manager.
 */
package com.selnenia.kace.k1mobile.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import butterknife.ButterKnife
import com.google.android.gms.common.GoogleApiAvailability
import app.model2.ErrorMessages
import app.net.ConfigReader
import app.prefs.AccountManager
import app.prefs.AppPreferences
import app.prefs.Credential
import app.ui.handlers.ClickDispatcher
import app.ui.handlers.EulaCallback
import app.ui.handlers.EulaOkClickListener
import app.ui.handlers.EulaScrollListener
import app.util.AppUtils
import app.util.ShakeDetector
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.activities.alert.AlertSummariesForNotificationActivity
import com.selnenia.kace.k1mobile.activities.login.LoginActivity
import com.selnenia.kace.k1mobile.activities.login.PinActivity
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity
import com.selnenia.kace.k1mobile.activities.userNotifications.UserNotificationsActivity
import com.selnenia.kace.k1mobile.ui.CustomScrollView
import com.kace.k1mobile.R

class InitialActivity : Activity() {
    @JvmField var pending = false
    @JvmField var eulaDialog: Dialog? = null
    /** Set by the EULA's shake listener. */
    @JvmField var _shake = false
    var sensorManager: SensorManager? = null
    var accelerometer: Sensor? = null
    var sensorListener: ShakeDetector? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ButterKnife.bind(this, this.window.decorView)
        // The singleton is created lazily. When missing, the global AppPreferences fallbacks are
        // first loaded from resources and then a new AccountManager is built. It is assigned only
        // while still unset, so an existing instance is never replaced. onStart and handleIntent
        // repeat the same steps.
        var instance = AccountManager.instance
        if (instance == null) {
            // The !! throws if the application context has not been set yet.
            val context = K1MobileApplication.appContext!!
            AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(context, "getAppContext()", R.integer.recent_ticket_age_default)
            AppPreferences.fallbackText = ConfigReader.getConfigString(context, R.bool.debug_notification_server_default, R.string.debug_token_default)
            AppPreferences.fallbackNumber = context.resources.getInteger(R.integer.debug_delay_default)
            instance = AccountManager(context)
        }
        if (AccountManager.instance == null) {
            AccountManager.instance = instance
        }
        // Apply the XML preference defaults only once
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false)
    }

    public override fun onStart() {
        super.onStart()
        this.setVisible(true)
        var instance = AccountManager.instance
        if (instance == null) {
            val context = K1MobileApplication.appContext!!
            AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(context, "getAppContext()", R.integer.recent_ticket_age_default)
            AppPreferences.fallbackText = ConfigReader.getConfigString(context, R.bool.debug_notification_server_default, R.string.debug_token_default)
            AppPreferences.fallbackNumber = context.resources.getInteger(R.integer.debug_delay_default)
            instance = AccountManager(context)
        }
        if (AccountManager.instance == null) {
            AccountManager.instance = instance
        }
        // 1 only when the stored accepted_license_version equals the manager's current
        // licenseVersion. For example, a stored 3 against a current 4 gives 0, and the dialog is
        // shown even though license_agreed_to is true.
        var versionAccepted = 0
        val licenseAgreed = instance.getPreferences().getBoolean("license_agreed_to", false)
        if (instance.getPreferences().getInt("accepted_license_version", 0) == instance.licenseVersion) {
            versionAccepted = 1
        }
        // Show the license dialog until the current license version has been accepted
        if (!(licenseAgreed != false && (versionAccepted != 0))) {
            // Reached when either the agreed flag is false or the version differs.
            var instance2 = AccountManager.instance
            if (instance2 == null) {
                val context = K1MobileApplication.appContext!!
                AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(context, "getAppContext()", R.integer.recent_ticket_age_default)
                AppPreferences.fallbackText = ConfigReader.getConfigString(context, R.bool.debug_notification_server_default, R.string.debug_token_default)
                AppPreferences.fallbackNumber = context.resources.getInteger(R.integer.debug_delay_default)
                instance2 = AccountManager(context)
            }
            if (AccountManager.instance == null) {
                AccountManager.instance = instance2
            }
            // A new dialog is built on every start until acceptance, and the reference is kept in
            // eulaDialog for the handlers.
            val dialog = Dialog(this)
            this.eulaDialog = dialog
            val readRawResource = AppUtils.readRawResource(this, R.raw.us_sta)
            dialog.setTitle(this.getString(R.string.dialog_eula_title))
            dialog.setContentView(R.layout.activity_eula)
            val textView = dialog.findViewById<View>(R.id.tv_eula) as TextView
            val textView2 = dialog.findViewById<View>(R.id.tv_eula_end) as TextView
            textView.setText(readRawResource)
            textView2.setText("--")
            // The OK handler receives the account manager, the cancel handler gets code 0, and the
            // scroll listener gets both the scroll view and this activity.
            dialog.findViewById<View>(R.id.eula_button_ok)!!.setOnClickListener(EulaOkClickListener(this, instance2))
            dialog.findViewById<View>(R.id.eula_button_cancel)!!.setOnClickListener(ClickDispatcher(this, 0))
            val scrollView = dialog.findViewById<View>(R.id.eula_scroller) as CustomScrollView
            scrollView.setOnScrollViewListener(EulaScrollListener(scrollView, this))
            // The sensor manager is only assigned here, so the onResume and onPause registration
            // is active solely while the license flow has run; onResume follows onStart, so the
            // listener registers right after this.
            val systemService = this.getSystemService("sensor") as SensorManager
            this.sensorManager = systemService
            this.accelerometer = systemService.getDefaultSensor(1)
            val shakeDetector = ShakeDetector()
            this.sensorListener = shakeDetector
            // Shake events from the detector are delivered to EulaCallback.
            shakeDetector.listener = EulaCallback(this)
            dialog.show()
            // Returning skips handleIntent, so routing after the dialog depends entirely on its
            // button handlers.
            return
        }
        this.handleIntent()
    }

    fun openLoginActivity() {
        val intent = Intent(K1MobileApplication.appContext, LoginActivity::class.java)
        // All current extras are copied, so LoginActivity sees Error2, jwt, session and any
        // deep-link fields set by handleIntent.
        intent.putExtras(this.intent)
        this.startActivity(intent)
    }

    public override fun onResume() {
        super.onResume()
        if (this.sensorManager != null) {
            this.sensorManager!!.registerListener(this.sensorListener, this.accelerometer, 2)
        }
    }

    public override fun onPause() {
        // Unregistered before super.onPause, mirroring the registration in onResume.
        if (this.sensorManager != null) {
            this.sensorManager!!.unregisterListener(this.sensorListener)
        }
        super.onPause()
    }

    fun handleIntent() {
        var am = AccountManager.instance
        if (am == null) {
            val context = K1MobileApplication.appContext!!
            AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(context, "getAppContext()", R.integer.recent_ticket_age_default)
            AppPreferences.fallbackText = ConfigReader.getConfigString(context, R.bool.debug_notification_server_default, R.string.debug_token_default)
            AppPreferences.fallbackNumber = context.resources.getInteger(R.integer.debug_delay_default)
            am = AccountManager(context)
        }
        if (AccountManager.instance == null) {
            AccountManager.instance = am
        }
        val appContext = K1MobileApplication.appContext
        val instance = GoogleApiAvailability.getInstance()
        // The availability status code is stored raw in preferences, and the !! throws if no
        // application context is set.
        val checkStatus = instance.isGooglePlayServicesAvailable(appContext!!)
        val edit = am.getPreferences().edit()
        edit.putInt("google_play_services_update_required", checkStatus)
        edit.apply()
        val intent = this.intent
        // These query parameters are copied verbatim into extras when present, and absent ones are
        // left untouched.
        val queryKeys = listOf("csrf", "session", "jwt", "twoFAConfigured", "twoFARequired")
        intent.data?.let { uri ->
            // "kacego" links carry the login result; other links point to a ticket
            if (uri.scheme == "kacego") {
                if (uri.host == "AuthFailed") {
                    // A missing error parameter becomes "Unknown", and the exact text "API
                    // Disabled." is mapped to "NoMobile" before it is stored as Error2.
                    var error = uri.getQueryParameter("error") ?: "Unknown"
                    if (error == "API Disabled.") {
                        error = "NoMobile"
                    }
                    intent.putExtra("Error2", error)
                }
                for (key in queryKeys) {
                    uri.getQueryParameter(key)?.let { intent.putExtra(key, it) }
                }
                // Extras saved on the application are copied back by declared type. An absent Long
                // becomes 0 and an absent String is put as null, in both cases overwriting the
                // current intent's value for that key.
                K1MobileApplication.pendingIntent?.let { extraMap ->
                    for ((key, value) in mapOf("OrgID" to "Long", "Username" to "String", "K1Serial" to "String", "TicketID" to "Long", "K1Address" to "String", "QueryID" to "Long", "Count" to "Long")) {
                        when (value) {
                            "Long" -> {
                                intent.putExtra(key, extraMap.getLongExtra(key, 0L))
                            }
                            "String" -> {
                                intent.putExtra(key, extraMap.getStringExtra(key))
                            }
                        }
                    }
                }
            } else {
                // Other links carry tempurl, org, ticket and address query parameters.
                val tempUrl: String? = uri.getQueryParameter("tempurl")
                val queryParameter = uri.getQueryParameter("org")
                // A missing or non-numeric value becomes 0, which disables the whole block below.
                val parseLong = queryParameter?.toLongOrNull() ?: 0L
                val queryParameter2 = uri.getQueryParameter("ticket")
                val parseLong2 = queryParameter2?.toLongOrNull() ?: 0L
                val address: String? = uri.getQueryParameter("address")
                // All three values are required. For example, ?tempurl=X&org=5&ticket=0 copies
                // nothing, and routing then uses whatever extras the intent already had.
                if (tempUrl != null && parseLong != 0L && parseLong2 != 0L) {
                    var user: String? = null
                    var exists: Credential? = null
                    K1MobileApplication.sessionStore?.let { api ->
                        val settings = api.getCachedAgentSettings()
                        val username = settings.username
                        // The cached user is used only when the cached username equals tempurl
                        // ignoring case and intervalSeconds equals the org id.
                        if (username?.equals(tempUrl, true) == true && settings.intervalSeconds == parseLong) {
                            user = settings.credentials?.displayName
                        }
                    }
                    // Otherwise the first stored account whose organizationId and serial match
                    // (the serial ignoring case) supplies the user, and user stays null when none
                    // match.
                    if (user == null) {
                        var instance2 = AccountManager.instance
                        if (instance2 == null) {
                            val context = K1MobileApplication.appContext!!
                            AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(context, "getAppContext()", R.integer.recent_ticket_age_default)
                            AppPreferences.fallbackText = ConfigReader.getConfigString(context, R.bool.debug_notification_server_default, R.string.debug_token_default)
                            AppPreferences.fallbackNumber = context.resources.getInteger(R.integer.debug_delay_default)
                            instance2 = AccountManager(context)
                        }
                        if (AccountManager.instance == null) {
                            AccountManager.instance = instance2
                        }
                        for (element in instance2.getAccounts()) {
                            if (element.organizationId == parseLong && element.serial.equals(tempUrl, true)) {
                                exists = element
                                break
                            }
                        }
                        if (exists != null) {
                            user = exists.user
                        }
                    }
                    intent.putExtra("OrgID", parseLong)
                    intent.putExtra("Username", user)
                    intent.putExtra("K1Serial", tempUrl)
                    intent.putExtra("TicketID", parseLong2)
                    intent.putExtra("K1Address", address)
                    if (user != null) {
                        intent.putExtra("Username", user)
                    }
                }
            }
        }
        // Route priority is TicketID first, then QueryID, then NotificationID; only the first
        // present target is tried.
        val longExtra = intent.getLongExtra("TicketID", 0L)
        val longExtra2 = intent.getLongExtra("QueryID", 0)
        val stringExtra = intent.getStringExtra("NotificationID")
        var handled = false
        val sb = StringBuilder()
        val credentialKey = intent.getStringExtra("K1Serial") ?: ""
        val username2 = intent.getStringExtra("Username") ?: ""
        // OrgID defaults to 1 when absent, so that default takes part in both the session match
        // and the CredentialKey.
        var organizationId = intent.getLongExtra("OrgID", 1)
        if (longExtra > 0L) {
            // Builds the credential key as serial + username + org id. For example, "S1", "u" and
            // 5 give "S1u5", which is later passed to PinActivity.
            sb.append(credentialKey).append(username2).append(organizationId)
            // True only when a session store exists and its cached settings match serial, user
            // (both ignoring case) and org. apply returns the same Boolean after opening the
            // ticket screen with its back stack.
            handled = (K1MobileApplication.sessionStore?.let { api ->
                val settings = api.getCachedAgentSettings()
                val storedK1Serial = settings.username
                val storedUserName = settings.credentials?.displayName
                storedK1Serial?.equals(credentialKey, true) == true &&
                storedUserName?.equals(username2, true) == true &&
                settings.intervalSeconds == organizationId
            } ?: false).apply {
                if (this) ExistingTicketActivity.startWithBackStack(K1MobileApplication.appContext!!, longExtra)
            }
        } else if (longExtra2 > 0L) {
            sb.append(credentialKey).append(username2).append(organizationId)
            handled = (K1MobileApplication.sessionStore?.let { api ->
                val settings = api.getCachedAgentSettings()
                val storedK1Serial = settings.username
                val storedUserName = settings.credentials?.displayName
                storedK1Serial?.equals(credentialKey, true) == true &&
                storedUserName?.equals(username2, true) == true &&
                settings.intervalSeconds == organizationId
            } ?: false).apply {
                if (this) AlertSummariesForNotificationActivity.startWithBackStack(K1MobileApplication.appContext!!, longExtra2)
            }
        } else if (stringExtra != null) {
            sb.append(credentialKey).append(username2).append(organizationId)
            handled = (K1MobileApplication.sessionStore?.let { api ->
                val settings = api.getCachedAgentSettings()
                val storedK1Serial = settings.username
                val storedUserName = settings.credentials?.displayName
                storedK1Serial?.equals(credentialKey, true) == true &&
                storedUserName?.equals(username2, true) == true &&
                settings.intervalSeconds == organizationId
            } ?: false).apply {
                if (this) UserNotificationsActivity.startWithParentStack(K1MobileApplication.appContext!!, stringExtra)
            }
        }
        if (!handled) {
            // && binds tighter than ||, so this is either jwt together with session, or an Error2
            // alone; either sends the user to login.
            handled = intent.hasExtra("jwt") && intent.hasExtra("session") || intent.hasExtra("Error2")
            if (handled) {
                openLoginActivity()
            } else {
                // No stored accounts, or an invalid key, always ends at login.
                if (am.hasAccounts()) {
                    val valid = am.isKeyValid()
                    if (valid) {
                        // A plain launch with no target opens PinActivity without any extras.
                        if (longExtra == 0L && longExtra2 == 0L && stringExtra == null) {
                            val intent = Intent(K1MobileApplication.appContext, PinActivity::class.java)
                            startActivity(intent)
                        } else if (sb.isNotEmpty()) {
                            val intent = Intent(K1MobileApplication.appContext, PinActivity::class.java)
                            intent.putExtras(this.intent)
                            intent.putExtra("CredentialKey", sb.toString())
                            startActivity(intent)
                        } else {
                            openLoginActivity()
                        }
                    } else {
                        openLoginActivity()
                    }
                } else {
                    openLoginActivity()
                }
            }
        }
        // Zero resources suppress the transition animation for whichever activity was just
        // started.
        overridePendingTransition(0, 0)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
