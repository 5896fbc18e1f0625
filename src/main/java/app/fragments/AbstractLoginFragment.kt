package app.fragments

import android.content.Context
import android.content.Intent
import android.content.RestrictionsManager
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.kace.k1mobile.R
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.activities.alert.AlertSummariesForNotificationActivity
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity
import com.selnenia.kace.k1mobile.activities.login.LoginActivity
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity
import com.selnenia.kace.k1mobile.activities.userNotifications.UserNotificationsActivity
import com.selnenia.kace.k1mobile.notifications.MessagingStartupService
import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment
import app.api.KaceApiClient
import app.api.ApiService
import app.api.DoNotDisturbClient
import app.api.ErrorCodeException
import app.api.MachineRequestApi
import app.callback.FragmentRequestCallback
import app.callback.RequestCallback
import app.ui.UiHost
import request.ApiRequest
import app.model2.AgentSettings
import app.net.SslException
import app.prefs.AccountManager
import app.prefs.Credential
import app.ui.AlertDialogFragment
import app.ui.SessionAwareActivity
import ssl.CertificateInfo
import ssl.SslErrorFragment2
import com.octo.android.robospice.persistence.exception.SpiceException
import storage.DataStorage
import java.io.IOException
import java.util.Date
import java.util.EnumSet
import java.util.LinkedHashMap
import org.apache.http.auth.AuthenticationException
import org.json.JSONException

/**
 * Login fragment. Provides connection properties and basic logon.
 */
abstract class AbstractLoginFragment : ApplianceFragment() {
    /**
     * Login credentials.
     */
    @JvmField var credential: Credential? = null

    /**
     * Token for the pending server authentication request.
     */
    private var requestToken: String? = null

    /**
     * Listener used for activity transitioning.
     */
    @JvmField var activityTransition: ActivityTransition? = null

    /**
     *
     * Creates a new AbstractLoginFragment.SuccessCallback.
     *
     */
    open inner class SuccessCallback
    /**
     *
     * Creates a new AbstractLoginFragment.SuccessCallback.
     *
     * @param activity       Activity that provides context for the request.
     * @param timeout        Timeout value for the request.
     * @param runnerCallback Callback to be notified of success or failure.
     */
        (
        activity: FragmentActivity, timeout: Int,
        runnerCallback: RequestCallback<AgentSettings?>?
    ) :
        LoginCallback(activity, timeout, runnerCallback) {
        public override fun onSuccess(result: AgentSettings?) {
            val settings = result as AgentSettings
            // The pending session is cleared on success as well as on failure.
            pendingSession = null
            if (serverChanged) {
                // Cancel session updater if connecting to another server.
                requestToken?.let { taskRunner.cancel(AgentSettings::class.java, it) }
            }

            // Wrap things up.
            progressHelper.hideProgress()
            // The new session is published before any branch below, so later steps that read the
            // session store see it.
            K1MobileApplication.sessionStore = this@AbstractLoginFragment.session
            // Verbose settings select the two-factor path. isEnabled then chooses between the code
            // entry dialog and the skip confirmation.
            if (settings.verbose) {
                if (settings.enabled) {
                    showTwoFactorDialog(false)
                } else {
                    // Confirm with the user that they really want to skip two-factor authentication.
                    val dialog = AlertDialogFragment.newInstanceWithNegative(
                        R.string.login_twofactor_unconfigured_title,
                        R.string.login_twofactor_unconfigured_message, R.string.skip,
                        R.string.cancel, 0, null
                    )
                    // The dialog result comes back to this fragment under ALERT_TWO_FACTOR_CODE.
                    dialog.setTargetFragment(
                        this@AbstractLoginFragment,
                        ALERT_TWO_FACTOR_CODE
                    )
                    dialog.show(
                        fragmentManager!!,
                        "com.selnenia.kace.k1mobile.fragments.common.AbstractLoginFragment.AlertDialog"
                    )
                }
            } else {
                // Without two-factor, authentication starts with no session id and is
                // non-interactive.
                startAuthentication(null, false)
            }
        }
    }

    /**
     *
     * Session for the agent API.
     */
    @JvmField protected var session: ApiService? = null

    /**
     *
     * Authentication session for doNotDisturb services.
     */
    @JvmField protected var loginSession: MachineRequestApi? = null

    /**
     *
     * List of approved HTTPS certificate problems.
     */
    @JvmField protected var trustedCertificates: Set<CertificateInfo.CertificateProblem?> = EnumSet.noneOf(
        CertificateInfo.CertificateProblem::class.java
    )

    /**
     *
     * Identifier for a pending HTTP session token.
     */
    @JvmField protected var pendingSession: String? = null

    /**
     * Callback invoked after server authentication or error.
     */
    @JvmField protected var callback: RequestCallback<AgentSettings?>? = null

    /**
     * Callback that handles initial authentication.
     */
    private var loginTask: LoginCallback? = null

    /**
     * Secondary login callback.
     */
    @JvmField
    var retryTask: LoginCallback? = null

    /**
     *
     * Whether an authentication (not session) request is targeting a new server.
     */
    protected var serverChanged: Boolean = false

    /**
     *
     * Lockouts by server.
     */
    protected var serverLockouts: MutableMap<String?, Date> =
        LinkedHashMap<String?, Date>()

    /**
     * Show an error dialog after a login error.
     *
     * @param credential Credentials to be transferred.
     * @param error      The error to be displayed.
     */
    fun showLoginError(credential: Credential?, error: Throwable?) {
        val intent = Intent(requireActivity(), LoginActivity::class.java)
        // Copied first, so the extras below replace any same-named extra of the current intent,
        // such as an earlier "Error2" or "LoginCredentials".
        intent.putExtras(requireActivity().intent)
        intent.putExtra("LoginCredentials", credential)
        // A null error or null message becomes an empty string, so none of the status-text checks
        // match and only the type checks apply.
        val message = error?.message ?: ""
        // Message text is checked before exception type, so an IOException whose message contains
        // "401" is reported as "Auth", not "Net".
        if (message.contains("401") || message.contains("Unauthorized") || error is AuthenticationException) {
            intent.putExtra("Error2", "Auth")
        } else if (message.contains("403")) {
            if (message.contains("API disabled")) {
                intent.putExtra("Error2", "NoMobile")
            } else {
                intent.putExtra("Error2", "BadLogin")
            }
        } else if (error is IOException) {
            intent.putExtra("Error2", "Net")
        } else if (error is JSONException) {
            intent.putExtra("Error2", "JSON")
        } else if (error is ErrorCodeException) {
            intent.putExtra("Error2", "LockedOut")
            // The error code of an ErrorCodeException is passed on as the lockout interval.
            intent.putExtra("LockoutInterval", (error as ErrorCodeException).code)
        } else {
            intent.putExtra("Error2", "Unknown")
        }
        startActivity(intent)
    }

    /**
     * Navigate to the application home screen.
     */
    protected fun navigateAfterLogin() {
        // Nothing happens when there is no session store or no app settings.
        val agentSettings = K1MobileApplication.getSessionStore()
            ?.appSettings ?: return

        // Clear any pending notification.
        K1MobileApplication.setPendingNotification(null, null, null, false)

        // Skip notification handling for return to last session.
        if (activity?.intent?.getBooleanExtra("ResumeSession", false) == true) {
            // A resumed session returns to the previous screen and ignores any notification
            // extras.
            activity?.onBackPressed()
            activityTransition?.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        } else {
            val ticketId = activity?.intent?.getLongExtra("TicketID", 0L) ?: 0L
            val deviceId = activity?.intent?.getStringExtra("K1Serial")
            val notificationId = activity?.intent?.getStringExtra("NotificationID")
            val alertId = activity?.intent?.getLongExtra("QueryID", 0L) ?: 0L
            // Every notification target requires K1Serial to match the agent username, so extras
            // for another device fall through to home. A ticket wins over a notification, which
            // wins over an alert. A value of 0 means absent.
            if (ticketId > 0 && deviceId == agentSettings.username) {
                ExistingTicketActivity.startWithBackStack(K1MobileApplication.getAppContext(),
                    ticketId)
            } else if (notificationId != null && deviceId == agentSettings.username) {
                UserNotificationsActivity.startWithParentStack(K1MobileApplication.getAppContext(),
                    notificationId)
            } else if (alertId > 0 && deviceId == agentSettings.username) {
                AlertSummariesForNotificationActivity.startWithBackStack(K1MobileApplication.getAppContext(),
                    alertId)
            } else {
                val homeIntent = Intent(activity, AdminHomeActivity::class.java)
                homeIntent.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true)
                startActivity(homeIntent)
            }
        }
    }

    /**
     *
     * Shows the dialog for entering a two-factor authentication code.
     *
     * @param failed Whether a previous code was rejected.
     */
    protected fun showTwoFactorDialog(failed: Boolean) {
        // A detached fragment has no fragment manager, so no dialog is shown.
        val fragmentManager = this.fragmentManager ?: return
        val message: String?
        val hint = getString(R.string.login_twofactor_placeholder)
        var title = getString(R.string.login_twofactor_title)
        if (failed) {
            title = getString(R.string.login_twofactor_invalid_title)
        }
        message = getString(R.string.login_twofactor_verify_message)
        // The entered code comes back under ALERT_TWO_FACTOR_RETRY_CODE.
        TextEditDialogFragment.newInputInstance(
            this,
            ALERT_TWO_FACTOR_RETRY_CODE, title, message, true, false, false, hint
        )
            .show(
                parentFragmentManager,
                "com.selnenia.kace.k1mobile.fragments.common.AbstractLoginFragment.EditText"
            )
    }

    /**
     * Prepare session and storage singletons.
     */
    open fun prepareLogin(multipleSession: Boolean) {
        val settings = K1MobileApplication.getSessionStore()
            ?.appSettings ?: return
        // Returns silently, with no dialog or navigation, when there are no settings or no
        // credential.
        if (credential == null) {
            return
        }

        // Copy in first-run login information.
        credential!!.organizationId = settings.intervalSeconds
        credential!!.serial = settings.username
        credential!!.sslEnabled = settings.retry
        credential!!.samlEnabled = settings.notify
        // User and organization are overwritten only when notify is set; otherwise the entered
        // values are kept.
        if (settings.notify) {
            credential!!.user = settings.credentials?.displayName ?: ""
            credential!!.organization = settings.description
        }

        // Setup account management.
        val manager = AccountManager.Holder.get()
        val keyValid = manager.isKeyValid
        // With an invalid key and multiple sessions, this returns before storage is initialized
        // and before navigation. Login continues through the ALERT_PIN_NEEDED_CODE dialog result.
        if (!keyValid && multipleSession) {
            // Inform the user that they will have to remember their PIN.
            val dialog = AlertDialogFragment.newInstanceWithNegative(R.string.pin_needed,
                R.string.pin_needed_message, R.string.pin_needed_enter_pin,
                R.string.pin_needed_dont_remember, android.R.drawable.ic_dialog_alert, null)
            dialog.isCancelable = true
            dialog.setTargetFragment(this@AbstractLoginFragment, ALERT_PIN_NEEDED_CODE)
            dialog.show(parentFragmentManager, "PinNeededAlertDialog")
            return
        } else if (multipleSession) {
            // The primary account is set only when the key is valid and multiple sessions are in
            // use.
            manager.setPrimaryAccount(credential!!)
        }
        // Storage must be initialized before navigation, because the home screens read it.
        DataStorage.initialize(credential!!.server, settings.retries)
        navigateAfterLogin()
    }

    /**
     * Start a new session.
     *
     * @param trust Trusted certificate problems.
     */
    protected fun startSession(trust: Set<CertificateInfo.CertificateProblem?>) {
        // Force SAML login if a related intent is present, overriding `credential`.
        val intent: Intent = activity?.intent ?: Intent()
        // Provisioning requires both the "jwt" and "session" extras. It replaces any credential
        // set earlier.
        var provisionMode = intent.hasExtra("jwt") &&
            intent.hasExtra("session")
        if (provisionMode) {
            // Build SAML credentials from the pending server and organization.
            credential = Credential()
            credential!!.samlEnabled = true
            credential!!.sslEnabled = true
            credential!!.server = K1MobileApplication.pendingTitle
            credential!!.organization = K1MobileApplication.pendingMessage
            // Empty strings rather than null, because the ApiClient construction below
            // dereferences user and pass with !!.
            credential!!.user = ""
            credential!!.password = ""
        }
        if (credential == null) {
            return
        }

        // Shut down the current session, if any.
        var refreshData = false
        if (K1MobileApplication.getSessionStore() != null) {
            // Computed before logout, while the old data store is still reachable. It is true only
            // when the new credential targets the same host as the current data store.
            refreshData = (K1MobileApplication.getDataStore() != null
                && credential!!.server == K1MobileApplication.getDataStore()!!.host)
            // The old session is logged out and both application singletons are cleared before any
            // new client is built.
            K1MobileApplication.getSessionStore()!!
                .logout(null)
            K1MobileApplication.sessionStore = null
            K1MobileApplication.machineRequestApi = null
        }

        // Prepare requests to the agent API.
        val apiClient = KaceApiClient(credential!!.sslEnabled, credential!!.server!!,
            credential!!.user!!, credential!!.password!!, trust)
        session = apiClient
        if (provisionMode) {
            // The login intent is stored on the client only in provisioning mode.
            apiClient.storeLoginIntent(intent)
        }

        // Prepare DND endpoints.
        val environment = K1MobileApplication.getDataStore()?.environment ?: "production"
        val baseUrl: String = MessagingStartupService.getNotifyHost()
        // This is also true when no session existed before. SuccessCallback.onSuccess reads it to
        // decide whether to stop the task runner.
        serverChanged = !refreshData
        // The DND client is always created with HTTPS and an empty set of trusted certificate
        // problems, whatever trust was passed in.
        loginSession = DoNotDisturbClient(true, baseUrl,
            credential!!.user, credential!!.password, EnumSet.noneOf(CertificateInfo.CertificateProblem::class.java))
    }

    /**
     * Perform a server request to ensure credentials are valid.
     *
     * @param sessionId HTTP session identifier.
     * @param interactive Passed on to the authentication request.
     */
    protected fun startAuthentication(sessionId: String?, interactive: Boolean) {
        loginTask = object : LoginCallback(requireActivity(), ASYNC_REQUEST_CODE, callback) {
            // A two-factor retry is offered only when the cause is an AuthenticationException, the
            // settings are verbose and the API version is below 3. Version 2 gets the retry
            // dialog; version 3 falls through to the default handling.
            override fun onFailure(error: Throwable): Boolean {
                val settings = session?.appSettings
                val verbose = settings?.verbose ?: false

                // Offer a two-factor retry after an authentication failure.
                if (error.cause is AuthenticationException
                    && verbose
                    && session!!.apiVersion < MINIMUM_2FA_API_CHECK_VERSION
                ) {
                    // Returning true marks the failure as handled, so the base handling is
                    // skipped.
                    showTwoFactorDialog(true)
                    return true
                }
                return super.onFailure(error)
            }

            public override fun onSuccess(result: AgentSettings?) {
                val settings = result as AgentSettings
                requestToken = null
                // A response without cache leads to "NoRoleAccess". One with compress completes
                // the login. Anything else leads to "NoMobile".
                if (!settings.hasPermissions) {
                    val intent = Intent(activity, LoginActivity::class.java)
                    val currentIntent = activity?.intent
                    if (currentIntent != null) {
                        intent.putExtras(currentIntent)
                    }
                    intent.putExtra("LoginCredentials", credential)
                    intent.putExtra("Error2", "NoRoleAccess")
                    startActivity(intent)
                    // The host activity is finished only while the fragment is still attached.
                    if (activity == null) {
                        return
                    }
                    activity!!.finish()
                } else if (settings.apiEnabled) {
                    // Hand the DND session over to the application.
                    K1MobileApplication.machineRequestApi = loginSession

                    // Free up references associated with the previous request/fragment and hand off to super.
                    session = null
                    loginSession = null
                    callback = null
                    // The DND session was handed to the application above, so the local references
                    // can be dropped before the base success handling runs.
                    super.onSuccess(settings)
                    // The device is registered only after the base success handling has completed.
                    MessagingStartupService.registerDevice()
                } else {
                    val intent = Intent(activity, LoginActivity::class.java)
                    val currentIntent = activity?.intent
                    if (currentIntent != null) {
                        intent.putExtras(currentIntent)
                    }
                    intent.putExtra("LoginCredentials", credential)
                    intent.putExtra("Error2", "NoMobile")
                    startActivity(intent)
                    if (activity == null) {
                        return
                    }
                    activity!!.finish()
                }
            }
        }
        // No request runs when there is no session or authenticate returns null. loginTask stays
        // assigned in that case.
        val request = session?.authenticate(sessionId, interactive, loginTask)
            ?: return
        requestToken = request.token
        val activity = activity
        // The request is executed only when the host is a SessionAwareActivity with a bound spice
        // manager. Otherwise it is built but never run.
        if (activity is SessionAwareActivity) {
            val spiceManager = activity.getSpiceManagerIfBound()
            spiceManager?.execute(request, requestToken, -1L,
                loginTask)
        }
    }

    /**
     * Indicates whether the context mandates this login is through SAML.
     *
     * @return Value of the forceSAML element.
     */
    protected val isForceSaml: Boolean
        get() = restrictions.getBoolean("forceSAML", false)

    /**
     * Indicates whether the context prescribes an organization name.
     *
     * @return Whether the organization element is specified.
     */
    protected val hasOrganization: Boolean
        get() {
            val orgName = restrictions.getString("organization")
            // An empty string counts as not prescribed, the same as a missing key.
            return orgName != null && orgName.length > 0
        }

    /**
     * Indicates whether the context prescribes a server.
     *
     * @return Whether the server element is specified.
     */
    protected val hasServer: Boolean
        get() {
            val serverName = restrictions.getString("server")
            return serverName != null && serverName.length > 0
        }

    /**
     *
     * Indicates whether the context prescribes a username.
     *
     * @return Whether the user element is specified.
     */
    protected val hasUser: Boolean
        get() {
            val userName = restrictions.getString("user")
            return userName != null && userName.length > 0
        }

    /**
     *
     * Get the current managed restrictions, if in place.
     *
     * @return Restrictions associated with the user.
     */
    protected open val restrictions: Bundle
        get() = (requireActivity().getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager).applicationRestrictions

    public override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // Restores the credential written by onSaveInstanceState. It is null when there is no
        // saved state or the value is not a Credential.
        credential = state?.getSerializable(CREDENTIAL_TAG) as? Credential
    }

    /**
     * Server name prescribed by the context.
     *
     * @return Value of the server element.
     */
    val restrictedServer: String?
        get() = restrictions.getString("server")

    /**
     * Record a lockout for a server.
     *
     * @param server  Server that reported the lockout.
     * @param seconds Length of the lockout in seconds.
     */
    fun addLockout(server: String, seconds: Int) {
        val now = Date().time
        // For seconds = 90, the lockout ends 90,000 ms after now. A later call for the same server
        // replaces the earlier end time.
        val until = Date(now + seconds * 1000)
        serverLockouts[server] = until
    }

    /**
     * Remaining lockout time for a server. Expired lockouts are removed.
     *
     * @param server Server to check.
     * @return Remaining lockout in seconds, or 0 if none.
     */
    fun getLockoutRemaining(server: String): Long {
        val until = serverLockouts[server] ?: return 0L
        // Integer division truncates toward zero. With 1,500 ms left this gives 1. With 500 ms
        // past it gives 0, which is not below zero, so the entry is kept and 0 is returned.
        val remaining = (until.time - Date().time) / 1000
        // An entry is removed only once at least a full second has passed since it expired.
        if (remaining < 0L) {
            serverLockouts.remove(server)
            return 0L
        }
        return remaining
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val credential = this.credential
        // Only a non-null credential is written; onCreate reads a missing key back as null.
        if (credential != null) {
            outState.putSerializable(CREDENTIAL_TAG, credential)
        }
    }

    /**
     * Abstract login callback implementation that adds some standard error handling.
     *
     *
     * Subclasses should implement response handling.
     *
     */
    abstract inner class LoginCallback
    /**
     *
     * Creates a new AbstractLoginFragment.LoginCallback.
     *
     * @param activity       Activity that provides context for the request.
     * @param timeout        Timeout value for the request.
     * @param runnerCallback Callback to be notified of success or failure.
     */
        (
        activity: FragmentActivity, timeout: Int,
        runnerCallback: RequestCallback<AgentSettings?>?
    ) :
        FragmentRequestCallback<AgentSettings?>(activity, timeout, runnerCallback) {
        // Every failure clears the pending session, including certificate failures.
        public override fun onFailure(error: Throwable): Boolean {
            pendingSession = null

            // Unwrap the request exception if necessary.
            val cause = if (error is SpiceException && error.cause != null) error.cause!! else error
            // Check for certificate problems.
            if (cause is SslException) {
                // Certificate problems open the SSL dialog, whose result returns under
                // SSL_ERROR_CODE.
                val sslDialog = SslErrorFragment2.newInstance(fragment, cause)
                sslDialog.setTargetFragment(this@AbstractLoginFragment, SSL_ERROR_CODE)
                sslDialog.show(
                    fragmentManager!!,
                    "com.selnenia.kace.k1mobile.fragments.common.AbstractLoginFragment.sslError"
                )
                // Handled here, so the base failure handling does not run for certificate errors.
                return true
            }
            return super.onFailure(error)
        }
    }

    /** The hosting screen's progress display (UiHost.showLoading dismisses it). */
    private val progressHelper: UiHost? get() = activity as? UiHost
    private fun UiHost?.hideProgress() { this?.showLoading() }

    /** Session settings of the given session (its cached agent settings). */
    private val ApiService.appSettings: AgentSettings? get() = cachedAgentSettings
    /** Finishes the login on the session (FinishLoginRequest) for the given session id. */
    private fun ApiService.authenticate(sessionId: String?, interactive: Boolean, listener: RequestCallback<AgentSettings?>?) =
        refreshSession(sessionId, interactive, listener)
    private val ApiRequest<*>.token: String? get() = cacheKey

    /**
     * Transition interface.
     */
    interface ActivityTransition {
        /**
         * Start activity transition.
         *
         * @param enterAnim Animation resource for a transitioning in fragment.
         * @param exitAnim  Animation resource for a transitioning out fragment.
         */
        fun overridePendingTransition(enterAnim: Int, exitAnim: Int)
    }

    /**
     * The identifier for saving/retrieving the currently-active credential.
     */
    protected val CREDENTIAL_TAG: String = "credential"

    /**
     * Dialog request codes 2001 to 2003 are distinct, so each result can be told apart when it
     * returns to this fragment.
     */
    companion object {
        /**
         * Timeout value passed to the login callback.
         */
        protected val ASYNC_REQUEST_CODE: Int = 1

        /**
         * Request code for the SSL error dialog.
         */
        private val SSL_ERROR_CODE: Int = 2001

        /**
         * Request code for the PIN needed dialog.
         */
        protected val ALERT_PIN_NEEDED_CODE: Int = 1

        /**
         * Request code for the two-factor code entry dialog.
         */
        private val ALERT_TWO_FACTOR_RETRY_CODE: Int = 2002

        /**
         * Request code for the unconfigured two-factor alert dialog.
         */
        private val ALERT_TWO_FACTOR_CODE: Int = 2003

        /**
         * Two-factor retries are offered while the session's API version is below this value.
         */
        protected val MINIMUM_2FA_API_CHECK_VERSION: Int = 3
    }
}
