/*
 * Runs the sign-in screen: it restores the server, user, organization and password fields from a
 * saved credential or the managed configuration, checks the typed server before enabling sign-in,
 * and then either submits a direct login or hands off to a SAML browser login. All visible state
 * lives in a serializable LoginState. Handlers change that state and updateUi draws the screen
 * from it, always ending with updateLoginButton. onStart fills the fields with ignoreTextEvents
 * raised, so the text and switch listeners skip changes made by code. It also turns any error code
 * passed back in the intent into a message and registers a receiver that re-runs restoreFields
 * when the restrictions change; onStop unregisters that receiver. Server checks go through
 * verifyServerConnection, whose failure handler can open a certificate dialog that answers through
 * onActivityResult with request code 2000.
 */
package com.selnenia.kace.k1mobile.fragments.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import app.api.KaceApiClient;
import app.api.ServerInformationTask;
import app.callback.FragmentRequestCallback;
import app.callback.HostedRequestTask;
import app.fragments.LoginBaseFragment;
import app.fragments.SessionLoadCallback;
import app.model2.AgentSettings;
import app.model2.Options;
import app.net.SslException;
import app.prefs.AccountManager;
import app.prefs.Credential;
import com.octo.android.robospice.persistence.exception.SpiceException;
import ssl.CertificateInfo;
import ssl.SslErrorFragment2;
import tasks.LockoutTimerTask;
import tasks.LoginTask;
import app.ui.SessionAwareActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.help.HelpActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginCredentialsChoiceActivity;
import com.selnenia.kace.k1mobile.activities.login.PinActivity;
import com.kace.k1mobile.R;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A login screen that offers login via server, user name and password.
 */
public class LoginFragment extends LoginBaseFragment {

    /**
     * Serializable so onSaveInstanceState can put it in the Bundle under "LoginFragmentAppState"
     * and onCreate can read it back after recreation.
     */
    public static class LoginState implements Serializable{
        public boolean errorShown = false;
        public boolean serverError = false;
        public CharSequence errorMessage = "";
        public boolean loginEnabled = false;
        /**
         * Holds a View visibility constant, VISIBLE or GONE, which updateUi applies as-is to the
         * saved-credentials icon.
         */
        public int savedCredentialsVisibility = View.GONE;
        public boolean serverUrlVerified = false;
        public boolean useSsl = false;
        public boolean organizationVisible = false;
        /**
         * When true, updateUi shows the layout that holds the local-login switch.
         */
        public boolean localLoginAvailable = false;
        /**
         * True shows the user and password fields and makes attemptLogin submit them directly;
         * false hides them and makes attemptLogin start the SAML browser flow instead.
         */
        public boolean localLoginMode = true;

        public LoginState() { }
    }

    /**
     * Static, so it is shared by every instance and survives fragment recreation; it holds the
     * last host sent for checking, and the certificate-dialog result reuses it to check again.
     */
    public static String lastServerAddress = "";
    /**
     * Static; empty means no server is verified. In local mode sign-in is enabled only while the
     * server field equals this text exactly.
     */
    public static String verifiedServerAddress = "";

    /**
     * Set in onActivityCreated and used to raise the keyboard for the user field.
     */
    public InputMethodManager inputMethodManager;

    public LoginState state = null;

    @BindView(R.id.server) public EditText mServerEditText;
    @BindView(R.id.organization) public EditText mOrganizationEditText;
    @BindView(R.id.user) public EditText mUserEditText;
    @BindView(R.id.password) public EditText mPassEditText;
    @BindView(R.id.error_message) public TextView mErrorMessage;
    @BindView(R.id.sign_in_button) public Button mLoginButton;
    @BindView(R.id.rememberLoginBox) public RelativeLayout mRememberLoginBox;
    @BindView(R.id.savedCredentials) public ImageView mSavedCredentials;

    @BindView(R.id.localLoginLayout) public RelativeLayout mLocalLoginLayout;
    @BindView(R.id.localLoginSwitch) public SwitchCompat mLocalLoginSwitch;
    @BindView(R.id.rememberLoginSwitch) public SwitchCompat mRememberLoginSwitch;
    @BindView(R.id.serverVerifyProgress) public ProgressBar mServerVerifyProgress;

    /**
     * Raised while code changes the fields itself, so the text, focus and switch handlers return
     * early instead of clearing errors, re-checking the server or opening the erase dialog.
     */
    public boolean ignoreTextEvents = false;

    /**
     * Registered in onStart and unregistered in onStop, so each start creates a new receiver.
     */
    public BroadcastReceiver restrictionsReceiver;

    /**
     * Kept as a field so onActivityCreated can point it at a recreated activity.
     */
    public HostedRequestTask<Options> serverVerifyListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Read the state out of the saved state
            state = (LoginState)savedInstanceState.getSerializable("LoginFragmentAppState");
        }
        // Also covers a saved Bundle that lacked the key. The organization field starts visible
        // only when the primary account has a non-empty organization.
        if (state == null) {
            // Initialize the state in a sane way
            state = new LoginState();

            AccountManager accountManager = AccountManager.getInstance();
            credential = accountManager.getPrimaryAccount();
            if (credential != null && credential.organization != null && !credential.organization.isEmpty()) {
                state.organizationVisible = true;
            } else {
                state.organizationVisible = false;
            }

            // Example: with three stored accounts and no managed server the icon is VISIBLE; with
            // three accounts and a managed server, or with only one account, it is GONE.
            state.savedCredentialsVisibility = (accountManager.getAccounts().size() > 1 && !hasServer()) ? View.VISIBLE : View.GONE;
            state.errorMessage = "";
        }

        // Forget any cached key.
        AccountManager.getInstance();
        // Runs on every creation, whether or not the state was restored.
        AccountManager.cachedKey = null;
    }

    @Override
    public void prepareLogin(boolean isForLocalLogin) {
        super.prepareLogin(isForLocalLogin);

        // Copies the two mode flags into static application fields; validateServerAddress reads
        // them back in its special case.
        K1MobileApplication.backgroundSync = state.localLoginAvailable;

        K1MobileApplication.analyticsEnabled = state.localLoginMode;

    }

    public HostedRequestTask<AgentSettings> loginListener;
    /**
     * In local mode it checks server, user and password in that order and stops at the first empty
     * one; only an empty server is flagged as a server error. For example, with the server filled
     * and both user and password empty, only the user field gets focus.
     */
    public final void attemptLogin() {
        if (state.localLoginMode) {
            EditText serverEditText = mServerEditText;
            EditText userEditText = mUserEditText;
            EditText passwordEditText = mPassEditText;

            boolean cancel = false;
            View focusView = null;

            // Check for required fields
            if (serverEditText.getText().toString().isEmpty()) {
                showError(getText(R.string.error_field_required), true);
                focusView = serverEditText;
                cancel = true;
            } else if (userEditText.getText().toString().isEmpty()) {
                showError(getText(R.string.error_field_required), false);
                focusView = userEditText;
                cancel = true;
            } else if (passwordEditText.getText().toString().isEmpty()) {
                showError(getText(R.string.error_field_required), false);
                focusView = passwordEditText;
                cancel = true;
            }

            if (cancel) {
                // There was an error; don't attempt login and focus the first
                // form field with an error.
                focusView.requestFocus();
            } else {
                // Disabled to block a second submit; updateLoginButton later sets it again from
                // state.
                mLoginButton.setEnabled(false);

                String server = mServerEditText.getText().toString();
                String user = mUserEditText.getText().toString();
                String password = mPassEditText.getText().toString();
                String organization = mOrganizationEditText.getText().toString();
                boolean sslEnabled = state.useSsl;

                // Empty set, so no certificate problem is accepted up front.
                EnumSet<CertificateInfo.CertificateProblem> trustSet = EnumSet.noneOf(CertificateInfo.CertificateProblem.class);

                Credential c = new Credential();
                c.user = user;
                c.password = password;
                c.organization = organization;
                c.server = server;
                c.sslEnabled = sslEnabled;
                c.samlEnabled = false;

                // The credential is built fresh from the fields with SAML off and the https choice
                // taken from state, and it replaces any earlier credential.
                this.credential = c;

                loginListener = new LoginTask(this, getActivity(), 1, true, getString(R.string.login_progress_dialog));
                // The login runs through the base class's version check. loginListener is kept so
                // onActivityCreated can rebind it.
                checkApplianceVersion(trustSet, loginListener);
            }
        } else {
            // SAML path: the server, organization, launching intent and remember choice are handed
            // to the application before the browser intent starts. The token branch of onStart
            // later sets the remember switch from K1MobileApplication.hasPendingIntent.
            K1MobileApplication.setPendingNotification(mServerEditText.getText().toString(), mOrganizationEditText.getText().toString(), getActivity().getIntent(), mRememberLoginSwitch.isChecked());

            Intent i = KaceApiClient.buildSamlLoginIntent(mServerEditText.getText().toString(), mOrganizationEditText.getText().toString());
            startActivity(i);
        }
    }

    @Override
    public void onStart() {
        // Raised before super.onStart and before the fields are filled; it is cleared only after
        // updateUi at the end.
        ignoreTextEvents = true;
        super.onStart();

        Intent intent = requireActivity().getIntent();

        // The token branch needs both the "jwt" and the "session" extras.
        boolean jwtAuth = intent.hasExtra("jwt") && intent.hasExtra("session");

        AccountManager accountManager = AccountManager.getInstance();

        String loginError = intent.getStringExtra("Error2");
        // The error extra is removed so a later onStart on the same intent does not show it again.
        if (loginError != null) {
            intent.removeExtra("Error2");
        }

        if (jwtAuth && loginError==null) {
            callback = new SessionLoadCallback(this, getActivity(), 1, getString(R.string.login_progress_dialog));
            // sessionStore is cleared before startSession and then set to the session it produced.
            K1MobileApplication.sessionStore = null;
            Activity activity = getActivity();
            Intent activityIntent = activity != null ? activity.getIntent() : null;
            if (activityIntent != null) {
                EnumSet<CertificateInfo.CertificateProblem> trust = EnumSet.noneOf(CertificateInfo.CertificateProblem.class);
                startSession(trust);
                K1MobileApplication.sessionStore = session;
                // The two-factor dialog opens when "twoFARequired" is present and not "0"; a key
                // that is present with a null value also counts, since "0".equals(null) is false.
                if (activityIntent.hasExtra("twoFARequired") && !"0".equals(activityIntent.getStringExtra("twoFARequired"))) {
                    showTwoFactorDialog(false);
                } else {
                    startAuthentication(null, false);
                }
            }
            EditText serverEditText = mServerEditText;
            // A null credential leaves the server and organization fields empty. The mode is then
            // forced to SAML, with the switch layout shown.
            serverEditText.setText(credential != null ? credential.server : "");
            EditText organizationEditText = mOrganizationEditText;
            organizationEditText.setText(credential != null ? credential.organization : "");
            mRememberLoginSwitch.setChecked(K1MobileApplication.hasPendingIntent);
            state.localLoginAvailable = true;
            state.localLoginMode = false;
        } else {
            // A credential from onActivityCreated's intent extra takes priority; the primary
            // account is only a fallback.
            if (credential == null) credential = accountManager.getPrimaryAccount();

            // The "K1Address" extra is used only when neither source gave a credential. The server
            // check is skipped while an error is being reported, so a probe does not run over it.
            if (credential == null && requireActivity().getIntent().getStringExtra("K1Address") != null) {
                mServerEditText.setText(requireActivity().getIntent().getStringExtra("K1Address"));
                mUserEditText.requestFocus();
                if (loginError == null) validateServerAddress();
            }

            restoreFields(accountManager, loginError);

            if (loginError != null) {
                EditText fieldWithError = null;
                String message = "";
                // fieldWithError decides both which field gets focus and whether the message
                // counts as a server error.
                switch (loginError) {
                    case "Auth":
                    case "BadLogin":
                        message = getActivity().getString(R.string.error_bad_login);
                        fieldWithError = mUserEditText;
                        break;
                    // LockedOut leaves fieldWithError null, so no field gets focus and the message
                    // is not a server error. It records a lockout for the credential's server from
                    // "LockoutInterval" (0 when absent), starts the countdown and puts the
                    // remaining seconds into the message.
                    case "LockedOut":
                        addLockout(credential.server, requireActivity().getIntent().getIntExtra("LockoutInterval", 0));
                        startLockoutTimer();
                        Long lockoutSeconds = getLockoutRemaining(credential.server);
                        message = String.format(getActivity().getString(R.string.login_locked_out), lockoutSeconds);
                        break;
                    case "Version":
                        message = getActivity().getString(R.string.error_version_mismatch);
                        fieldWithError = mServerEditText;
                        break;
                    case "Net":
                        fieldWithError = mServerEditText;
                        message = getActivity().getString(R.string.error_bad_server);
                        break;
                    case "JSON":
                        fieldWithError = mServerEditText;
                        message = getActivity().getString(R.string.error_bad_server_response);
                        break;
                    case "NoMobile":
                        fieldWithError = mUserEditText;
                        message = getActivity().getString(R.string.mobile_access_not_enabled_for_user);
                        break;
                    case "NoMobileAppliance":
                        fieldWithError = mUserEditText;
                        message = getActivity().getString(R.string.mobile_access_not_enabled);
                        break;
                    case "NoRoleAccess":
                        fieldWithError = mUserEditText;
                        message = getActivity().getString(R.string.mobile_access_no_permissions);
                        break;
                    // Any unrecognized code is blamed on the server field.
                    default:
                        fieldWithError = mServerEditText;
                        message = getActivity().getString(R.string.error_unknown_login);
                        break;
                }
                if (fieldWithError == mServerEditText) state.serverError = true;
                showError(message, fieldWithError == mServerEditText);
                if (fieldWithError != null) {
                    fieldWithError.selectAll();
                    fieldWithError.requestFocus();
                }
            }
        }

        // Runs while ignoreTextEvents is still raised, so the login button reflects the restored
        // fields without the text handlers firing.
        updateUi();
        ignoreTextEvents = false;

        // If restrictions will change while this is running, we should potentially refresh the UI to reflect the new restrictions.
        IntentFilter restrictionsFilter = new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
        restrictionsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Passes a null error, so a change in restrictions can refill the fields and check
                // the server again.
                restoreFields(accountManager, null);
            }
        };
        requireActivity().registerReceiver(restrictionsReceiver, restrictionsFilter);
    }

    /**
     * Kept for rebinding in onActivityResult and onActivityCreated; code 2000 both checks again
     * with it and cancels it.
     */
    public FragmentRequestCallback<Options> sslErrorListener;
    /**
     * Precondition: the activity must be a SessionAwareActivity, because it is cast and its bound
     * SpiceManager runs the check. The first check passes true and the given trust set, and its
     * failures go through the wrapper below before reaching the caller's listener.
     */
    public final void verifyServerConnection(final FragmentActivity fragment, final String server, final Set<CertificateInfo.CertificateProblem> trust, final FragmentRequestCallback<Options> listener) {
        SessionAwareActivity sessionActivity = (SessionAwareActivity) fragment;
        sslErrorListener = new FragmentRequestCallback<Options>(fragment, 1, listener) {
            @Override
            public boolean onFailure(Throwable exception) {
                Throwable ex;

                // Unwraps one level, so for example a SpiceException caused by a
                // SocketTimeoutException leads to the retry branch.
                if (exception instanceof SpiceException && exception.getCause() != null) {
                    ex = exception.getCause();
                } else {
                    ex = exception;
                }

                // The certificate dialog targets this fragment with code 2000, so the user's
                // choice comes back through onActivityResult.
                if (ex instanceof SslException) {
                    SslErrorFragment2 error = SslErrorFragment2.newInstance(fragment, (SslException) ex);
                    error.setTargetFragment(LoginFragment.this, 2000);
                    error.show(fragment.getSupportFragmentManager(), "com.selnenia.kace.k1mobile.fragments.common.AbstractLoginFragment.sslError");
                } else if (ex instanceof SocketException || ex instanceof SocketTimeoutException) {
                    // Retry without trust overrides
                    ServerInformationTask task = new ServerInformationTask(listener, server, false, EnumSet.noneOf(CertificateInfo.CertificateProblem.class), Options.class);
                    ((SessionAwareActivity)fragment).getSpiceManagerIfBound().execute(task, task.getCacheKey(), -1L, listener);
                }
                else {
                    // Other failures get the default handling. The socket retry above reports
                    // straight to the caller's listener, with false and an empty trust set, so a
                    // second socket failure is not retried.
                    return super.onFailure(exception);
                }

                return true;
            }
        };
        // The initial check reports to sslErrorListener so its failures get the handling above.
        ServerInformationTask task = new ServerInformationTask(sslErrorListener, server, true, trust, Options.class);
        sessionActivity.getSpiceManagerIfBound().execute(task, task.getCacheKey(), -1L, sslErrorListener);
    }

    /**
     * It has three cases: a stored credential, only a managed server, or neither. In the last case
     * it returns without touching the fields or checking the server. Managed values take priority
     * over credential values for server, user and organization.
     */
    public final void restoreFields(AccountManager accountManager, String loginError) {
        if (credential != null) {
            // SAML applies if the configuration forces it or the credential has it enabled; then
            // the switch layout is shown and local mode is turned off.
            boolean localMode = forceSaml() || credential.samlEnabled;
            state.localLoginAvailable = localMode;
            state.localLoginMode = !localMode;

            // Restore form fields from the stored credentials.
            mServerEditText.setText(getServer() != null ? getServer() : credential.server);
            String user;
            if (hasUser()) {
                user = getRestrictions().getString("user");
                // If the key exists but holds no string, getString returns null, which becomes "".
                if (user == null) user = "";
            } else {
                user = credential.user;
            }
            mUserEditText.setText(user);
            mPassEditText.setText(credential.password);
            // The credential a refused sign-in hands back carries the verified server's https
            // choice; the sign-in from this screen uses it, as the server is not probed again.
            state.useSsl = credential.sslEnabled;

            mLocalLoginSwitch.setChecked(!localMode);

            String org = "";
            if (hasOrganization()) {
                String restrictedOrg = getRestrictions().getString("organization");
                if (restrictedOrg != null) org = restrictedOrg;
            } else {
                org = credential.organization;
            }
            // An empty organization leaves the organization field as it was, unlike the
            // managed-only branch below, which always overwrites it.
            if (org != null && !org.isEmpty()) {
                mOrganizationEditText.setText(org);
            }
            // Checked whenever a primary account exists, whether or not it is the credential
            // shown.
            mRememberLoginSwitch.setChecked(accountManager.getPrimaryAccount() != null);

            if (loginError != null) return;
        } else if (hasServer()) {
            // Managed-only case: the password is cleared and remember is turned off, since no
            // stored credential backs these fields.
            state.localLoginAvailable = forceSaml();
            state.localLoginMode = !forceSaml();

            // Restore form fields from the restrictions.
            mServerEditText.setText(getServer() != null ? getServer() : "");
            String user;
            if (!hasUser() || (user = getRestrictions().getString("user")) == null) {
                user = "";
            }
            mUserEditText.setText(user);
            mPassEditText.setText("");

            mLocalLoginSwitch.setChecked(!forceSaml());

            String org = "";
            if (hasOrganization()) {
                String restrictedOrg = getRestrictions().getString("organization");
                if (restrictedOrg != null) org = restrictedOrg;
            }
            mOrganizationEditText.setText(org);
            mRememberLoginSwitch.setChecked(false);

            if (loginError != null) return;
        } else {
            return;
        }

        // Both filled branches end here unless an error is being reported.
        validateServerAddress();
    }

    @OnFocusChange(R.id.server) public void onFocusChangedServer(boolean hasFocus) {
        if (ignoreTextEvents) return;
        if (getView() == null) return;

        // When focus is lost check the server name entered, if it looks valid then verify the server
        if (!hasFocus) {
            final String server = mServerEditText.getText().toString();
            // Example: with "kbox" already verified, leaving the field with "kbox" still in it
            // does not start a new check.
            if (!server.isEmpty() && !server.equals(verifiedServerAddress)) {
                validateServerAddress();
            }
        }
    }

    /**
     * Host name groups separated by a period, with an optional port.
     */
    private static final String REGEX_HOSTNAME = "^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])(:[0-9]+)?$";
    /**
     * Example: "kbox.example.com:8443" and "localhost" match; "kbox_1", "-kbox.example.com" and
     * "kbox." do not, because labels allow only letters, digits and inner hyphens, and the last
     * label is required.
     */
    private static final Pattern HOSTNAME_TEST = Pattern.compile(REGEX_HOSTNAME);
    /**
     * Reduces the field to a bare host and rejects malformed text with a delayed error. Otherwise
     * it shows the host, locks the field, records the address and starts the check.
     */
    public void validateServerAddress() {
        String server = mServerEditText.getText().toString();

        // When the field equals K1MobileApplication.appVersion, the verification flags come from
        // static application fields, two of which prepareLogin wrote. The checks below still run.
        if (server.compareTo(K1MobileApplication.appVersion) == 0) {
            verifiedServerAddress = K1MobileApplication.appVersion;

            state.serverUrlVerified = true;
            state.useSsl = K1MobileApplication.debugMode;
            state.organizationVisible = K1MobileApplication.offlineMode;
            state.localLoginAvailable = K1MobileApplication.backgroundSync;
            state.localLoginMode = K1MobileApplication.analyticsEnabled;
        }

        // Strip off any path or protocol
        if (URLUtil.isHttpUrl(server) || URLUtil.isHttpsUrl(server)) {
            try {
                URL url = new URL(server);
                server = url.getHost();
            } catch (MalformedURLException e) {
                // The error is posted 250 ms later on this thread's looper, and the method returns
                // without starting a check.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showError(getText(R.string.error_bad_server_field), true);
                        mServerEditText.selectAll();
                    }
                }, 250);
                return;
            }
        }

        // Check hostname format
        Matcher urlMatch = HOSTNAME_TEST.matcher(server);
        if (!(urlMatch.matches())) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showError(getText(R.string.error_bad_server_field), true);
                    mServerEditText.selectAll();
                }
            }, 250);
            return;
        }

        // Show the stripped host name
        ignoreTextEvents = true;
        mServerEditText.setText(server);
        // Disabled while the check runs; updateUi enables it again unless a managed server is set.
        mServerEditText.setEnabled(false);
        ignoreTextEvents = false;

        // Check server availability
        lastServerAddress = server;

        // The caller's callback is wrapped by the failure handling in verifyServerConnection.
        serverVerifyListener = new ServerVerifyCallback(this, getActivity(), 1, server);
        verifyServerConnection(getActivity(), server, EnumSet.noneOf(CertificateInfo.CertificateProblem.class), serverVerifyListener);
    }

    @OnTextChanged(value = R.id.organization, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void onBeforeTextChangedOrg(CharSequence s, int start, int before, int count) {
        if (ignoreTextEvents) return;
        clearError();
    }

    @OnCheckedChanged(R.id.rememberLoginSwitch)
    public void onCheckedChangedRememberLoginSwitch(CompoundButton v) {
        if (ignoreTextEvents) return;

        // Offer to erase the saved credentials
        if (!mRememberLoginSwitch.isChecked()) {
            AccountManager accountManager = AccountManager.getInstance();
            if (accountManager.hasAccounts()) {
                String message = getResources().getString(R.string.erase_credentials_dialog_message, accountManager.getAccounts().size());

                AlertDialog couldNotSendAlert = new AlertDialog.Builder(getActivity(),R.style.AppAlertDialogTheme).create();
                couldNotSendAlert.setIcon(android.R.drawable.ic_dialog_alert);
                couldNotSendAlert.setTitle(R.string.confirmation_dialog_title);
                couldNotSendAlert.setMessage(message);
                couldNotSendAlert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.logout_dialog_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-checking fires this handler again, but it opens no dialog
                                // because the switch is now checked.
                                mRememberLoginSwitch.setChecked(true);
                            }
                        });
                couldNotSendAlert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_erase_option),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes every stored account. Emptying user and password leaves
                                // the login button disabled in local mode.
                                AccountManager.getInstance().clearAccounts();
                                mPassEditText.getText().clear();
                                mUserEditText.getText().clear();
                                updateLoginButton();
                            }
                        });

                couldNotSendAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mRememberLoginSwitch.setChecked(true);
                    }
                });

                couldNotSendAlert.show();
            }
        }
    }

    @OnCheckedChanged(R.id.localLoginSwitch)
    public void onCheckedChangeLocalLoginSwitch(CompoundButton v) {
        if (ignoreTextEvents) return;
        // The switch position maps directly to localLoginMode.
        state.localLoginMode = mLocalLoginSwitch.isChecked();
        updateUi();
    }

    @OnEditorAction(R.id.organization)
    public boolean onEditorActionOrg(TextView textView, int id, KeyEvent keyEvent) {
        // Returns true for Done, Next and a bare Enter so the keyboard stays open. Only a null
        // event or an Enter key release submits, so a key press followed by its release logs in
        // once.
        if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_NEXT) {
            // Enter key is released
            if (keyEvent == null || (keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                attemptLogin();
            }
            // Eat this up so it doesn't close the IME
            return true;
        } else {
            return false;
        }
    }

    @OnFocusChange(R.id.user)
    public void onFocusChangedUser(boolean hasFocus){
        if (ignoreTextEvents) return;
        // When focus is gained show the keyboard.
        if (hasFocus){
            // Waits 100 ms after focus before asking for the keyboard.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(mUserEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        }
    }

    @OnClick(R.id.helpButton)
    public void onClickHelp(View view) {
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        // Forwards the launching extras so the help screen can return with the same context.
        intent.putExtras(getActivity().getIntent());
        intent.putExtra("fromLoginActivity", true);
        startActivity(intent);
        // The flip animation applies only when activityTransition is set.
        if (activityTransition != null) activityTransition.overridePendingTransition(R.anim.flip_from_right, R.anim.flip_to_left);
    }

    @OnClick(R.id.dellLogo)
    public void onClickDellLogo(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.dellLogoUrl)));
        intent.putExtra("fromLoginActivity", true);
        startActivity(intent);
    }

    @OnClick(R.id.sign_in_button)
    public void onClickLogin(View view) {
        attemptLogin();
    }

    @OnClick(R.id.savedCredentials)
    public void onClickSavedCredentials(View view) {
        Intent intent = new Intent(getActivity(), LoginCredentialsChoiceActivity.class);
        // The launching extras are forwarded to the account chooser.
        intent.putExtras(getActivity().getIntent());
        startActivity(intent);
    }

    @OnTextChanged(value = R.id.server, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void onBeforeTextChangedServer(CharSequence s, int start, int before, int count) {
        if (ignoreTextEvents) return;
        clearError();
        // Edits reset verification only when a server was verified before. The password key then
        // shows Next with its action listener removed, the organization is hidden, and both the
        // error and the verified flag are cleared.
        if (!verifiedServerAddress.isEmpty()) {
            mPassEditText.setImeActionLabel(getString(R.string.ime_next), KeyEvent.KEYCODE_ENTER);
            mPassEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mPassEditText.setOnEditorActionListener(null);
            // Hide org, because the server has changed.
            mOrganizationEditText.setVisibility(View.GONE);
            state.organizationVisible = false;
            state.errorShown = false;
            state.serverUrlVerified = false;
            updateUi();
        }
    }

    @OnTextChanged(value = R.id.user, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void onBeforeTextChangedUser(CharSequence s, int start, int before, int count) {
        if (ignoreTextEvents) return;
        if (state.errorShown) clearError();
    }

    @OnTextChanged(value = R.id.password, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void onBeforeTextChangedPass(CharSequence s, int start, int before, int count) {
        if (ignoreTextEvents) return;
        if (state.errorShown) clearError();
    }

    @OnTextChanged(value = R.id.server, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChangedServer(CharSequence s, int start, int before, int count) {
        if (ignoreTextEvents) return;
        // Both flags drop on every user edit, so the red server text clears once typing resumes.
        state.serverError = false;
        state.errorShown = false;
        updateUi();
        // Example: with "kbox" verified, typing "kbox2" and then deleting the "2" runs
        // validateServerAddress again.
        if (!verifiedServerAddress.equals("") && verifiedServerAddress.compareTo(mServerEditText.getText().toString()) == 0) {
            // The text matches the already verified server address again
            validateServerAddress();
        }
    }

    @OnTextChanged(value = R.id.user, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChangedUser(CharSequence s, int start, int before, int count) {
        if (ignoreTextEvents) return;
        updateLoginButton();
    }

    @OnTextChanged(value = R.id.password, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChangedPass(CharSequence s, int start, int before, int count) {
        if (ignoreTextEvents) return;
        updateLoginButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not taken from the
        // container.
        View view = inflater.inflate(R.layout.activity_login, null);

        ButterKnife.bind(this, view);

        // Password input types default to a monospace face; DEFAULT makes it match the other
        // fields.
        mPassEditText.setTypeface(Typeface.DEFAULT);

        // The organization field's Done key is labelled for login, and onEditorActionOrg submits
        // from it.
        mOrganizationEditText.setImeActionLabel(getString(R.string.ime_login), KeyEvent.KEYCODE_ENTER);
        mOrganizationEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        return view;
    }


    /**
     * The serverError flag turns the server text red in updateUi.
     */
    public void showError(CharSequence errorMessage, boolean serverError) {
        state.errorShown = true;
        state.errorMessage = errorMessage;
        state.serverError = serverError;
        updateUi();
    }

    /**
     * Only hides the message. The text and serverError stay, so the server field remains red until
     * onTextChangedServer clears the flag.
     */
    public void clearError() {
        state.errorShown = false;
        updateUi();
    }

    /**
     * In SAML mode the button is always enabled.
     */
    public void updateLoginButton() {
        if (state.localLoginMode) {
            // Example: verified "kbox", field "kbox", user "a", password "b" and no lockout enable
            // it; a remaining lockout of 30 s disables it.
            state.loginEnabled = !verifiedServerAddress.equals("") && verifiedServerAddress.compareTo(mServerEditText.getText().toString()) == 0 && mUserEditText.getText().length() > 0 && mPassEditText.getText().length() > 0 && getLockoutRemaining(verifiedServerAddress) == 0;

            // The countdown starts only when a lockout remains and no timer is already running.
            if (!lockoutTimerRunning && getLockoutRemaining(verifiedServerAddress) > 0) {
                startLockoutTimer();
            }
        } else {
            state.loginEnabled = true;
        }

        mLoginButton.setEnabled(state.loginEnabled);
    }

    public void updateUi() {
        // Fields set by the configuration are locked. The server field is locked when the managed
        // value is non-empty; user and organization are locked as soon as their key exists, even
        // if it is empty.
        mServerEditText.setEnabled(!hasServer());
        mOrganizationEditText.setEnabled(!hasOrganization());
        mUserEditText.setEnabled(!hasUser());
        mLocalLoginSwitch.setEnabled(!forceSaml());

        // Reflect state of remembered fields
        if (state.serverUrlVerified) {
            int drawableId = state.useSsl ? R.drawable.url_with_ssl : R.drawable.url_no_ssl;
            mServerEditText.setCompoundDrawablesWithIntrinsicBounds(0,0,drawableId,0);
        } else {
            mServerEditText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        mErrorMessage.setText(state.errorMessage);
        mErrorMessage.setVisibility(state.errorShown ? View.VISIBLE : View.GONE);

        // Set (or clear) server field errors
        if (state.serverError) {
            mServerEditText.setTextColor(getResources().getColor(R.color.red_text));
        } else if (hasServer()) {
            mServerEditText.setTextColor(getResources().getColor(R.color.value_disabled));
        } else {
            mServerEditText.setTextColor(getResources().getColor(R.color.black_text));
        }

        mLocalLoginLayout.setVisibility(state.localLoginAvailable ? View.VISIBLE : View.GONE);

        mUserEditText.setVisibility(state.localLoginMode ? View.VISIBLE : View.GONE);
        mPassEditText.setVisibility(state.localLoginMode ? View.VISIBLE : View.GONE);
        mOrganizationEditText.setVisibility(state.organizationVisible ? View.VISIBLE : View.GONE);
        mSavedCredentials.setVisibility(state.savedCredentialsVisibility);

        // Always hidden here, so every redraw clears the spinner.
        mServerVerifyProgress.setVisibility(View.INVISIBLE);

        updateLoginButton();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces any credential onCreate took from the primary account, possibly with null;
        // onStart then falls back to the primary account.
        credential = (Credential)getActivity().getIntent().getSerializableExtra("LoginCredentials");
        inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Points listeners still held by this instance at the current activity.
        if (serverVerifyListener != null) serverVerifyListener.setFragment(getActivity());
        if (sslErrorListener != null) sslErrorListener.setFragment(getActivity());
        if (loginListener != null) loginListener.setFragment(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /*
         * Handle the results of child fragments or activities, based on arguments.
         */
        switch(requestCode) {
            case 1:
                switch (resultCode) {
                    // Result 0 leads to PIN setup. A credential is built from the fields only when
                    // none is set.
                    case 0:
                        // Only create the credential if it is not set.
                        if (credential == null) {
                            credential = new Credential();
                            credential.server = mServerEditText.getText().toString();
                            credential.user = mUserEditText.getText().toString();
                            credential.password = mPassEditText.getText().toString();
                            credential.organization = mOrganizationEditText.getText().toString();
                            credential.sslEnabled = state.useSsl;
                            credential.samlEnabled = false;
                        }

                        Intent intent = new Intent(getActivity(), PinActivity.class);
                        intent.putExtra("SetPin", true);
                        // The launching intent's extras are copied before the SSL flag and the
                        // credential, so those two always come from this login.
                        intent.putExtras(getActivity().getIntent());
                        intent.putExtra("UseSSL", state.useSsl);
                        intent.putExtra("LoginCredentials", credential);
                        startActivity(intent);
                        break;
                    // Result 1 turns remember off, then moves on past login.
                    case 1:
                        mRememberLoginSwitch.setChecked(false);
                        navigateAfterLogin();
                        break;
                    default:
                        // Do nothing
                }
                break;
            case 2000:
                // On OK the last checked address is checked again with the trust set the dialog
                // returned; any other result cancels the pending check.
                if (resultCode == Activity.RESULT_OK) {
                    EnumSet<CertificateInfo.CertificateProblem> trusted = (EnumSet) data.getSerializableExtra("com.selnenia.kace.common.network.ssl.SSLErrorFragment.trust");
                    verifyServerConnection(getActivity(), lastServerAddress, trusted, sslErrorListener);
                } else {
                    sslErrorListener.onCancel();
                }
                break;
            default:
                return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Reads the values back from the views so the saved state matches what is on screen.
        state.errorMessage = mErrorMessage.getText();
        state.loginEnabled = mLoginButton.isEnabled();
        state.savedCredentialsVisibility = mSavedCredentials.getVisibility();

        savedInstanceState.putSerializable("LoginFragmentAppState", state);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        requireActivity().unregisterReceiver(restrictionsReceiver);
    }

    /**
     * Set when a countdown starts; updateLoginButton reads it so it does not start a second timer.
     */
    public boolean lockoutTimerRunning = false;
    public final Handler handler = new Handler();
    public void startLockoutTimer() {
        // Does nothing when the server in the field has no lockout left; otherwise a
        // LockoutTimerTask runs on the main handler after one second.
        if (getLockoutRemaining(mServerEditText.getText().toString()) == 0) return;

        lockoutTimerRunning = true;
        handler.postDelayed(new LockoutTimerTask(this, 0), 1000);
    }

    /**
     * The managed configuration (keys server, user, organization, forceSAML); empty when none is
     * set.
     */
    public Bundle getRestrictions() {
        // A null RestrictionsManager or null restrictions give an empty Bundle, so callers never
        // receive null.
        RestrictionsManager manager = (RestrictionsManager) requireActivity().getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle restrictions = manager != null ? manager.getApplicationRestrictions() : null;
        return restrictions != null ? restrictions : new Bundle();
    }

    public String getServer() {
        // Null when the key is absent.
        return getRestrictions().getString("server");
    }

    public boolean hasServer() {
        String server = getServer();
        // Example: a managed server of "" counts as no server.
        return server != null && !server.isEmpty();
    }

    public boolean hasUser() {
        // Checks only that the key exists, so an empty value still locks the user field.
        return getRestrictions().containsKey("user");
    }

    public boolean hasOrganization() {
        return getRestrictions().containsKey("organization");
    }

    public boolean forceSaml() {
        // False when the key is absent.
        return getRestrictions().getBoolean("forceSAML", false);
    }

}
