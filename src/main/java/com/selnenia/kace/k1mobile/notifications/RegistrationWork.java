/*
 * Runs the "registerKace" or "unregisterKace" command for MessagingStartupService.onHandleWork,
 * which executes it through runBlocking; any other message does nothing. Both branches first make
 * sure AccountManager.instance exists, then read the stored account key. If the key is empty,
 * nothing is sent. Otherwise a PushRegisterRequest or PushUnregisterRequest is queued on a
 * NetworkTaskRunner, along with a listener that receives the service. Registration also needs
 * cached AgentSettings. Exceptions inside either branch are logged and swallowed, so they never
 * reach onHandleWork.
 */
package com.selnenia.kace.k1mobile.notifications;

import android.content.Context;
import android.util.Log;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import com.kace.k1mobile.R;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.AppPreferences;
import app.prefs.AccountManager;

import java.util.Objects;

import app.model2.AgentSettings;

import app.api.MachineRequestApi;
import app.api.NetworkTaskRunner;
import app.api.ApiService;

import app.push.PushRegisterRequest;
import app.push.PushUnregisterRequest;

import g3.RegistrationListener;
import g3.UnregistrationListener;

import app.model.Device;

@DebugMetadata(c = "com.selnenia.kace.k1mobile.notifications.MessagingStartupService$onHandleWork$1", f = "MessagingStartupService.kt", l = {}, m = "invokeSuspend")
public final class RegistrationWork extends SuspendLambda implements Function2<Object, Object, Object> {
    // The CoroutineScope set by create or invoke; invokeSuspend hands it to the NetworkTaskRunner.
    public Object scope;
    public final String message;
    public final MessagingStartupService service;

    public RegistrationWork(String message, MessagingStartupService service, Continuation<? super RegistrationWork> continuation) {
        // Arity 2 matches the (scope, continuation) pair that invoke receives.
        super(2, (Continuation) continuation);
        this.message = message;
        this.service = service;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Copies message and service into a new instance bound to the given continuation, so each
        // run gets its own scope field.
        RegistrationWork notificationsRegistrationWork = new RegistrationWork(this.message, this.service, (Continuation) continuation);
        notificationsRegistrationWork.scope = obj;
        return (Continuation<Unit>) (Continuation) notificationsRegistrationWork;
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation typedContinuation = (Continuation) continuation;
        // Builds a fresh instance per call instead of reusing this one, then runs invokeSuspend
        // synchronously on the caller's thread and returns Unit.
        RegistrationWork notificationsRegistrationWork = new RegistrationWork(this.message, this.service, typedContinuation);
        notificationsRegistrationWork.scope = coroutineScope;
        Unit unit = Unit.INSTANCE;
        notificationsRegistrationWork.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure; with Unit it does nothing.
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.scope;
        // The comparison ignores case, so "REGISTERKACE" also matches.
        if (StringsKt.equals(this.message, "registerKace", true)) {
            MessagingStartupService service = this.service;
            int code = MessagingStartupService.DEFAULT_CODE;
            Objects.requireNonNull(service);
            try {
                AccountManager accountManager = AccountManager.instance;
                // The AccountManager is created lazily, and the AppPreferences defaults are filled
                // from resources before it is constructed.
                if (accountManager == null) {
                    Context appContext = K1MobileApplication.appContext;
                    Intrinsics.checkNotNullExpressionValue(appContext, "getAppContext()");
                    AppPreferences.defaultTicketAge = appContext.getResources().getInteger(R.integer.recent_ticket_age_default);
                    appContext.getResources().getBoolean(R.bool.debug_notification_server_default);
                    AppPreferences.fallbackText = appContext.getResources().getString(R.string.debug_token_default);
                    AppPreferences.fallbackNumber = appContext.getResources().getInteger(R.integer.debug_delay_default);
                    accountManager = new AccountManager(appContext);
                }
                // The new manager is installed only if no instance exists yet; this call keeps
                // using its local reference either way.
                if (AccountManager.instance == null) {
                    AccountManager.instance = accountManager;
                }
                String accountKey = accountManager.readAccountKey();
                // A missing or empty key ends the work silently, with no request and no broadcast.
                if (accountKey != null && !accountKey.isEmpty()) {
                    ApiService sessionStore = K1MobileApplication.sessionStore;
                    // If sessionStore is null or holds no cached settings, nothing is registered.
                    AgentSettings settings = sessionStore != null ? sessionStore.getCachedAgentSettings() : null;
                    if (settings != null) {
                        long agentId = settings.retries;
                        // The retry flag picks the scheme, for example true gives "https".
                        String protocol = settings.retry ? "https" : "http";
                        String serverAddress = settings.username;
                        if (serverAddress == null) {
                            serverAddress = "";
                        }
                        Device device = settings.credentials;
                        // When the device or its displayName is missing, the request gets an empty
                        // name instead of null.
                        String machineName = (device == null || device.displayName == null) ? "" : device.displayName;
                        // The request sends the inverse as end_user, which is true when no admin module is visible.
                        boolean notificationsEnabled = !settings.active;
                        long notificationsPeriod = settings.intervalSeconds;
                        PushRegisterRequest registerDeviceRequest = new PushRegisterRequest(accountKey, agentId, protocol, serverAddress, machineName, notificationsEnabled, notificationsPeriod);
                        MachineRequestApi notificationSession = K1MobileApplication.machineRequestApi;
                        // Throws NullPointerException when machineRequestApi is null; the catch
                        // below logs it.
                        Intrinsics.checkNotNullExpressionValue(notificationSession, "getMachineRequestApi()");
                        NetworkTaskRunner remoteTaskRunner = new NetworkTaskRunner(scope, notificationSession);
                        // The task and the listener are attached to the runner before start is
                        // called.
                        remoteTaskRunner.addTask(registerDeviceRequest);
                        remoteTaskRunner.addListener(new RegistrationListener(service));
                        remoteTaskRunner.start();
                    }
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                }
                // The failure is only logged here, so the caller gets no exception.
                Log.e("RegistrationWork", "Device registration failed", e);
            }
        } else if (StringsKt.equals(this.message, "unregisterKace", true)) {
            MessagingStartupService service2 = this.service;
            int code2 = MessagingStartupService.DEFAULT_CODE;
            Objects.requireNonNull(service2);
            try {
                AccountManager accountManager2 = AccountManager.instance;
                if (accountManager2 == null) {
                    Context appContext = K1MobileApplication.appContext;
                    Intrinsics.checkNotNullExpressionValue(appContext, "getAppContext()");
                    AppPreferences.defaultTicketAge = appContext.getResources().getInteger(R.integer.recent_ticket_age_default);
                    appContext.getResources().getBoolean(R.bool.debug_notification_server_default);
                    AppPreferences.fallbackText = appContext.getResources().getString(R.string.debug_token_default);
                    AppPreferences.fallbackNumber = appContext.getResources().getInteger(R.integer.debug_delay_default);
                    accountManager2 = new AccountManager(appContext);
                }
                if (AccountManager.instance == null) {
                    AccountManager.instance = accountManager2;
                }
                String accountKey2 = accountManager2.readAccountKey();
                if (!(accountKey2 == null || accountKey2.isEmpty())) {
                    // Unregistering needs only the account key, not the agent settings.
                    PushUnregisterRequest unregisterDeviceRequest = new PushUnregisterRequest(accountKey2);
                    MachineRequestApi notificationSession2 = K1MobileApplication.machineRequestApi;
                    Intrinsics.checkNotNullExpressionValue(notificationSession2, "getMachineRequestApi()");
                    NetworkTaskRunner remoteTaskRunner2 = new NetworkTaskRunner(scope, notificationSession2);
                    remoteTaskRunner2.addTask(unregisterDeviceRequest);
                    remoteTaskRunner2.addListener(new UnregistrationListener(service2));
                    remoteTaskRunner2.start();
                }
            } catch (Exception e2) {
                if (e2.getMessage() != null) {
                    e2.getMessage();
                }
                Log.e("RegistrationWork", "Device unregistration failed", e2);
            }
        }
        // Returns Unit for both commands and for an unmatched message.
        return Unit.INSTANCE;
    }
}
