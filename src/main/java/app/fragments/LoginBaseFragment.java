/*
 * Drives the login workflow for a saved credential. loginWithCredentials does one of three things:
 * it reuses the current global session for the same appliance and user, sends SAML logins to a
 * login intent, or starts checkApplianceVersion. That check runs ApiVersionTask and uses the
 * returned version to choose a login path: a freshly built API client below 5, or a session-based
 * login from 5 up. Any failure returns to LoginActivity with an error code. Callbacks are kept in
 * fields and re-pointed at the new activity after recreation, and onStart re-attaches pending
 * requests once state has been saved.
 */
package app.fragments;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.selnenia.kace.k1mobile.notifications.MessagingStartupService;

import java.io.IOException;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;

public abstract class LoginBaseFragment extends app.fragments.AbstractLoginFragment {
    /**
     * Listener for the current version check, kept so that onRetry and activity recreation reach
     * the same instance.
     */
    public app.callback.HostedRequestTask<app.model2.SortedStringMap> apiVersionListener;
    public app.fragments.AbstractLoginFragment.LoginCallback callback2;
    /**
     * Cache key of the settings request made when reusing a session; RetryCallback clears it on
     * success.
     */
    public java.lang.String pendingRequestId;
    /**
     * Set in onSaveInstanceState and reset in onCreate; onStart re-attaches to a pending login
     * only while it is true.
     */
    public boolean stateSaved;

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation, the kept callbacks still point at the old activity, so they are handed
        // the new one before any results arrive.
        if (this.retryTask != null) {
            this.retryTask.setFragment(getActivity());
        }
        if (this.apiVersionListener != null) {
            this.apiVersionListener.setFragment(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        java.util.EnumSet<ssl.CertificateInfo.CertificateProblem> trustedCertificates;
        switch (requestCode) {
            case 0x7d1:
                // Here -1 is RESULT_OK. The returned trusted problems are merged with those
                // already accepted, and the version check runs again with retryTask as its
                // listener; any other result cancels that task.
                if (resultCode == -1) {
                    trustedCertificates = (java.util.EnumSet<ssl.CertificateInfo.CertificateProblem>) data.getSerializableExtra("com.selnenia.kace.common.network.ssl.SSLErrorFragment.trust");
                    trustedCertificates.addAll(this.trustedCertificates);
                    this.checkApplianceVersion(trustedCertificates, this.retryTask);
                } else {
                    this.retryTask.onCancel();
                }
                break;
            case 0x7d3:
                // Result 0 starts authentication with empty input. Result 1 falls through to the
                // next case, fails its -1 test there, and so logs out and cancels. Any other
                // result does nothing.
                if (resultCode == 0) {
                    this.startAuthentication("", true);
                    break;
                } else if (resultCode != 1) {
                    break;
                }
            case 0x7d2:
                // RESULT_OK passes the dialog's entered text to startAuthentication; any other
                // result logs the session out and cancels the login callback.
                if (resultCode == -1) {
                    this.startAuthentication(data.getStringExtra(com.selnenia.kace.k1mobile.ui.TextEditDialogFragment.inputValueKey), false);
                } else {
                    this.session.logout(null);
                    this.callback.onCancel();
                }
        }
    }

    /**
     * Builds the listener and runs the version check; listener is the login callback handed on to
     * whichever login path the reported version selects.
     */
    public void checkApplianceVersion(java.util.Set<ssl.CertificateInfo.CertificateProblem> trustedCertificates, app.callback.RequestCallback<app.model2.AgentSettings> listener) {
        // Stored first because ApiVersionTask reads the fragment's trusted certificates when it
        // runs.
        this.trustedCertificates = trustedCertificates;
        this.apiVersionListener = new app.callback.HostedRequestTask(getActivity(), 2) {
            // Re-runs the version task under the same cache key, reporting to the current
            // listener.
            public void onRetry() {
                final app.fragments.LoginBaseFragment fragment = app.fragments.LoginBaseFragment.this;
                // Retry the version check with the same connection settings.
                final app.fragments.ApiVersionTask task = new app.fragments.ApiVersionTask(fragment.apiVersionListener, fragment, app.model2.SortedStringMap.class);
                final com.octo.android.robospice.SpiceManager manager = fragment.getTaskRunner();
                manager.execute(new com.octo.android.robospice.request.CachedSpiceRequest<>(task, "getApiVersion", -1L), fragment.apiVersionListener);
            }

            @Override
            public void onResult(java.lang.Object result) {
                final app.fragments.LoginBaseFragment fragment = app.fragments.LoginBaseFragment.this;
                final java.util.TreeMap<java.lang.String, java.lang.String> map = (app.model2.SortedStringMap) result;
                // A non-null version selects a login path; an absent or null version means the
                // appliance reported none.
                if (map.containsKey("version") && map.get("version") != null) {
                    final int version = java.lang.Integer.parseInt(map.get("version"));
                    // Versions below 5 log in through a freshly built API client; version 4, for
                    // example, takes this branch.
                    if (version < 5) {
                        // Older appliances use the legacy login.
                        if (fragment.credential != null) {
                            final app.ui.SessionAwareActivity activity = (app.ui.SessionAwareActivity) fragment.getActivity();
                            final boolean sameHost;
                            // Any existing global session is logged out and cleared. sameHost is
                            // true only when the stored settings were for this server; a different
                            // or unknown host makes the success callback call shouldStop on the
                            // task runner.
                            if (K1MobileApplication.sessionStore != null) {
                                final app.model2.AgentSettings settings = K1MobileApplication.dataStore;
                                sameHost = settings != null && fragment.credential.server.equals(settings.host);
                                K1MobileApplication.sessionStore.logout(null);
                                K1MobileApplication.sessionStore = null;
                                K1MobileApplication.machineRequestApi = null;
                            } else {
                                sameHost = false;
                            }
                            final app.api.KaceApiClient client = new app.api.KaceApiClient(fragment.credential.sslEnabled, fragment.credential.server, fragment.credential.user, fragment.credential.password, trustedCertificates);
                            final int jobId = MessagingStartupService.JOB_ID;
                            final app.model2.AgentSettings current = K1MobileApplication.dataStore;
                            java.lang.String environment;
                            // Without stored settings or an environment value, production is
                            // assumed.
                            if (current == null || (environment = current.environment) == null) {
                                environment = "production";
                            }
                            kotlin.jvm.internal.Intrinsics.areEqual(environment, "production");
                            final java.lang.String token = MessagingStartupService.getNotifyHost();
                            // The notification client gets fixed arguments: true, the notify host,
                            // the credential's user and password, and an empty set of certificate
                            // problems.
                            final app.api.DoNotDisturbClient notificationClient = new app.api.DoNotDisturbClient(true, token, fragment.credential.user, fragment.credential.password, java.util.EnumSet.noneOf(ssl.CertificateInfo.CertificateProblem.class));
                            final app.fragments.LoginSuccessCallback loginCallback = new app.fragments.LoginSuccessCallback(fragment, fragment.getActivity(), 1, listener, !sameHost, client, notificationClient);
                            // Kept as retryTask so that onStart and SSL-trust retries can reach
                            // this login.
                            fragment.retryTask = loginCallback;
                            final app.api.LoginTask task = new app.api.LoginTask(client, app.model2.AgentSettings.class, loginCallback, fragment.credential.server, fragment.credential.user, fragment.credential.password, fragment.credential.organization);
                            // The cache key is kept so onStart can re-attach retryTask if the
                            // fragment is recreated while the login is still running.
                            fragment.pendingSession = task.getCacheKey();
                            activity.getSpiceManagerIfBound().execute(task, fragment.pendingSession, -1L, fragment.retryTask);
                        }
                    } else {
                        if (fragment.credential != null) {
                            fragment.trustedCertificates = trustedCertificates;
                            fragment.callback = listener;
                            // The session must be started here because it is used for the login
                            // request below.
                            fragment.startSession(trustedCertificates);
                            // Versions 5 through 14 switch the session's HTTP client to legacy
                            // mode; 15 and above keep the default.
                            if (version < 15) {
                                ((app.net.DefaultApiClient) fragment.session.getHttpClient()).legacyMode = true;
                            }
                            final app.fragments.AbstractLoginFragment.SuccessCallback loginCallback = fragment.new SuccessCallback(fragment.getActivity(), 1, listener);
                            fragment.retryTask = loginCallback;
                            final app.api.ApiService session = fragment.session;
                            final app.prefs.Credential credential = fragment.credential;
                            final request.ApiRequest request = session.login(credential.server, credential.user, credential.password, credential.organization, version, loginCallback);
                            fragment.pendingSession = request.getCacheKey();
                            ((app.ui.SessionAwareActivity) fragment.getActivity()).getSpiceManagerIfBound().execute(request, fragment.pendingSession, -1L, fragment.retryTask);
                        }
                    }
                } else {
                    // Without a version, a 403 status sends the user back to login with
                    // NoMobileAppliance. Any other case, including the empty map from a missing
                    // credential, uses Version.
                    final android.content.Intent intent;
                    final java.lang.String error;
                    if (map.containsKey("statuscode") && map.get("statuscode").equals("403")) {
                        intent = new android.content.Intent(fragment.getActivity(), LoginActivity.class);
                        // The current intent's extras and the credential are forwarded to the
                        // login screen.
                        intent.putExtras(fragment.getActivity().getIntent());
                        intent.putExtra("LoginCredentials", fragment.credential);
                        error = "NoMobileAppliance";
                    } else {
                        intent = new android.content.Intent(fragment.getActivity(), LoginActivity.class);
                        intent.putExtras(fragment.getActivity().getIntent());
                        intent.putExtra("LoginCredentials", fragment.credential);
                        error = "Version";
                    }
                    intent.putExtra("Error2", error);
                    fragment.startActivity(intent);
                }
            }

            @Override
            public void onFailed(java.lang.Throwable e) {
                final app.fragments.LoginBaseFragment fragment = app.fragments.LoginBaseFragment.this;
                final android.content.Intent intent = new android.content.Intent(fragment.getActivity(), LoginActivity.class);
                intent.putExtras(fragment.getActivity().getIntent());
                intent.putExtra("LoginCredentials", fragment.credential);
                final java.lang.String message;
                if (e != null && e.getMessage() != null) {
                    message = e.getMessage();
                } else {
                    message = "";
                }
                // Checks run in this order. A 401 in the message or an AuthenticationException
                // gives Auth. Otherwise, a 403 gives NoMobile when the message also contains API
                // disabled, else BadLogin. Otherwise, IOException gives Net, JSONException gives
                // JSON, and anything else gives Unknown. For example, an IOException whose message
                // contains 403 maps to BadLogin, because the message test comes first.
                intent.putExtra("Error2",
                        !message.contains("401") && !(e instanceof AuthenticationException)
                        ? message.contains("403") ? message.contains("API disabled") ? "NoMobile" : "BadLogin"
                        : e instanceof IOException ? "Net" : e instanceof JSONException ? "JSON" : "Unknown" : "Auth");
                fragment.startActivity(intent);
            }
        };
        // The task is created only after the listener field is set, because both the task and
        // onRetry use this.apiVersionListener.
        app.fragments.ApiVersionTask task = new app.fragments.ApiVersionTask(this.apiVersionListener, this, app.model2.SortedStringMap.class);
        com.octo.android.robospice.SpiceManager mgr = this.getTaskRunner();
        mgr.execute(new com.octo.android.robospice.request.CachedSpiceRequest<>(task, "getApiVersion", -1L), this.apiVersionListener);
    }

    public void goToLogin() {
        // The intent is built on the application context, and the current intent's extras are
        // copied over when present.
        android.content.Intent intent = new android.content.Intent(K1MobileApplication.appContext, LoginActivity.class);
        final android.content.Intent currentIntent = getActivity().getIntent();
        if (currentIntent != null) {
            intent.putExtras(currentIntent);
        }
        this.startActivity(intent);
        // Zero animation resources suppress the transition.
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Entry point for a login attempt. When retry is false, no new login starts: the user returns
     * to the login screen unless a matching session can be reused.
     */
    public void loginWithCredentials(app.prefs.Credential credential, java.util.Set<ssl.CertificateInfo.CertificateProblem> trustedCertificates, app.callback.RequestCallback<app.model2.AgentSettings> listener, boolean retry) {
        this.credential = credential;
        app.api.ApiService now = K1MobileApplication.sessionStore;
        app.model2.AgentSettings cached = K1MobileApplication.dataStore;
        java.lang.String org = "";
        final java.lang.String value;
        if (cached != null) {
            // The organization name comes from the stored settings' labels; no settings, or a null
            // label, leaves it empty.
            value = cached.labels.get(cached.intervalSeconds);
        } else {
            value = "";
        }
        if (value != null) {
            org = value;
        }
        // Reuse needs a global session, stored settings for the same server, the same user and,
        // when the settings are secure, the same organization. A non-secure appliance therefore
        // ignores the organization.
        if (now != null && cached != null && cached.host.equals(credential.server)) {
            final java.lang.String user = cached.credentials.displayName;
            if (user != null && user.equals(credential.user) && (cached.secure ^ true || org.equals(credential.organization))) {
                // Reuse the existing session for the same appliance and user.
                this.callback2 = new RetryCallback(this.getActivity(), 2, listener, trustedCertificates, listener);
                // The settings request reports to RetryCallback, which received listener twice:
                // once as its login callback and once for the version check it starts on failure.
                request.ApiRequest req = now.getSettings(this.callback2);
                this.pendingRequestId = req.getCacheKey();
                ((app.ui.SessionAwareActivity) this.getActivity()).getSpiceManagerIfBound().execute(req, this.pendingRequestId, -1L, this.callback2);
                return;
            }
        }
        if (retry) {
            if (credential.samlEnabled) {
                // A SAML login records a pending notification for this server and organization,
                // then opens the SAML login intent instead of checking the version.
                K1MobileApplication.setPendingNotification(this.credential.server, this.credential.organization, getActivity().getIntent(), true);
                this.startActivity(app.api.KaceApiClient.buildSamlLoginIntent(this.credential.server, this.credential.organization));
            } else {
                this.checkApplianceVersion(trustedCertificates, listener);
            }
        } else {
            this.goToLogin();
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        // The credential is saved under the key credential, but only when one is set.
        if (this.credential != null) {
            outState.putSerializable("credential", this.credential);
        }
        this.stateSaved = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When state was saved and a login was pending, retryTask is re-attached so that the
        // pending request's result still reaches it.
        if (this.stateSaved && this.pendingSession != null) {
            ((app.ui.SessionAwareActivity) this.getActivity()).getSpiceManagerIfBound().addListenerIfPending(app.model2.AgentSettings.class, this.pendingSession, this.retryTask);
        }
        if (this.session == null) {
            // Falls back to the global session when none was set on this fragment.
            this.session = K1MobileApplication.sessionStore;
        }
    }

    /**
     * Login callback for resuming an existing session.
     * If resuming fails, the API version check is started instead.
     */
    public class RetryCallback extends app.fragments.AbstractLoginFragment.LoginCallback {
        /**
         * Certificate problems and the callback kept for the fallback version check.
         */
        public final java.util.Set problems;
        public final app.callback.RequestCallback checkCallback;
        public RetryCallback(androidx.fragment.app.FragmentActivity activity, int taskId, app.callback.RequestCallback callback, java.util.Set problems, app.callback.RequestCallback checkCallback) {
            super(activity, taskId, callback);
            this.problems = problems;
            this.checkCallback = checkCallback;
        }

        @Override
        public void onSuccess(app.model2.AgentSettings value) {
            final app.model2.AgentSettings result = (app.model2.AgentSettings) value;
            // Clearing the pending id marks the reuse request as finished before the base handling
            // runs.
            app.fragments.LoginBaseFragment.this.pendingRequestId = null;
            super.onSuccess(result);
        }

        @Override
        public boolean onFailure(java.lang.Throwable spiceException) {
            // Returning true after starting the version check reports the failure as handled.
            app.fragments.LoginBaseFragment.this.checkApplianceVersion(this.problems, this.checkCallback);
            return true;
        }
    }
}
