package com.selnenia.kace.k1mobile.notifications;

import android.content.Context;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import com.kace.k1mobile.R;

import util.a_2;

import d8.p_2;

import app.prefs.AppPreferences;
import app.prefs.AccountManager;

import java.util.Objects;

import app.model2.AgentSettings;

import l8.i_2;

import m8.u_2;

import u7.k_2;

import w7.d_2;

import y7.e_2;
import y7.h_2;

import app.api.MachineRequestApi;
import app.api.NetworkTaskRunner;
import app.api.SessionStore;

import app.push.PushRegisterRequest;
import app.push.PushUnregisterRequest;

import g3.RegistrationListener;
import g3.UnregistrationListener;

import app.model.Device;

/**
 * Coroutine body for one work intent: sends a register or unregister request through the
 * notification session, chosen by message.
 */
@e_2(c = "com.selnenia.kace.k1mobile.notifications.MessagingStartupService$onHandleWork$1", f = "MessagingStartupService.kt", l = {}, m = "invokeSuspend")
public final class RegistrationWork extends h_2 implements p_2 {
    public Object scope;
    public final String message;
    public final MessagingStartupService service;

    public RegistrationWork(String message, MessagingStartupService service, d_2<? super RegistrationWork> continuation) {
        this.message = message;
        this.service = service;
        super(2, (d_2) continuation);
    }

    // Returns a fresh copy bound to obj as its scope; this instance is left unchanged.
    @Override
    public final d_2<k_2> a(Object obj, d_2<?> continuation) {
        RegistrationWork notificationsRegistrationWork = new RegistrationWork(this.message, this.service, (d_2) continuation);
        notificationsRegistrationWork.scope = obj;
        return (d_2<k_2>) (d_2) notificationsRegistrationWork;
    }

    @Override
    public Object g(Object obj, Object continuation) {
        u_2 coroutineScope = (u_2) obj;
        d_2 typedContinuation = (d_2) continuation;
        RegistrationWork notificationsRegistrationWork = new RegistrationWork(this.message, this.service, typedContinuation);
        notificationsRegistrationWork.scope = coroutineScope;
        k_2 unit = k_2.a;
        notificationsRegistrationWork.l(unit);
        return unit;
    }

    @Override
    public final Object l(Object obj) {
        a_2.j(obj);
        u_2 scope = (u_2) this.scope;
        // A message that matches neither branch leaves the method with nothing sent.
        if (i_2.g(this.message, "registerKace", true)) {
            MessagingStartupService service = this.service;
            int code = MessagingStartupService.DEFAULT_CODE;
            Objects.requireNonNull(service);
            try {
                AccountManager accountManager = AccountManager.instance;
                // With no shared AccountManager yet, AppPreferences defaults are loaded from
                // resources before one is made.
                if (accountManager == null) {
                    Context appContext = K1MobileApplication.appContext;
                    p6.a_2.e(appContext, "getAppContext()");
                    AppPreferences.recentTicketAge = appContext.getResources().getInteger(R.integer.recent_ticket_age_default);
                    appContext.getResources().getBoolean(R.bool.debug_notification_server_default);
                    AppPreferences.debugToken = appContext.getResources().getString(R.string.debug_token_default);
                    AppPreferences.debugDelay = appContext.getResources().getInteger(R.integer.debug_delay_default);
                    accountManager = new AccountManager(appContext);
                }
                // Stored only if still unset; if another instance was stored meanwhile, this run
                // keeps using its local one.
                if (AccountManager.instance == null) {
                    AccountManager.instance = accountManager;
                }
                String accountKey = accountManager.getAccountKey();
                // A null or empty account key means no request is sent and no listener is
                // attached.
                if (accountKey != null && !accountKey.isEmpty()) {
                    SessionStore sessionStore = K1MobileApplication.sessionStore;
                    AgentSettings settings = sessionStore != null ? sessionStore.getSettings() : null;
                    // Without session settings, registration is skipped without notice.
                    if (settings != null) {
                        long agentId = settings.agentId;
                        String protocol = settings.useHttps ? "https" : "http";
                        String serverAddress = settings.serverAddress;
                        // A null server address or a missing device name is sent as "" instead of
                        // stopping registration.
                        if (serverAddress == null) {
                            serverAddress = "";
                        }
                        Device device = settings.device;
                        String machineName = (device == null || device.name == null) ? "" : device.name;
                        // The request carries an enabled flag, the inverse of
                        // notificationsDisabled.
                        boolean notificationsEnabled = !settings.notificationsDisabled;
                        long notificationsPeriod = settings.notificationsPeriod;
                        PushRegisterRequest registerDeviceRequest = new PushRegisterRequest(accountKey, agentId, protocol, serverAddress, machineName, notificationsEnabled, notificationsPeriod);
                        MachineRequestApi notificationSession = K1MobileApplication.notificationSession;
                        p6.a_2.e(notificationSession, "getNotificationSession()");
                        NetworkTaskRunner remoteTaskRunner = new NetworkTaskRunner(scope, notificationSession);
                        remoteTaskRunner.prepare();
                        remoteTaskRunner.setRequest(registerDeviceRequest);
                        // The outcome reaches the service through RegistrationListener.
                        remoteTaskRunner.setListener(new RegistrationListener(service));
                        remoteTaskRunner.execute();
                    }
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                }
            }
        } else if (i_2.g(this.message, "unregisterKace", true)) {
            MessagingStartupService service2 = this.service;
            int code2 = MessagingStartupService.DEFAULT_CODE;
            Objects.requireNonNull(service2);
            try {
                AccountManager accountManager2 = AccountManager.instance;
                if (accountManager2 == null) {
                    Context appContext = K1MobileApplication.appContext;
                    p6.a_2.e(appContext, "getAppContext()");
                    AppPreferences.recentTicketAge = appContext.getResources().getInteger(R.integer.recent_ticket_age_default);
                    appContext.getResources().getBoolean(R.bool.debug_notification_server_default);
                    AppPreferences.debugToken = appContext.getResources().getString(R.string.debug_token_default);
                    AppPreferences.debugDelay = appContext.getResources().getInteger(R.integer.debug_delay_default);
                    accountManager2 = new AccountManager(appContext);
                }
                if (AccountManager.instance == null) {
                    AccountManager.instance = accountManager2;
                }
                String accountKey2 = accountManager2.getAccountKey();
                if (!(accountKey2 == null || accountKey2.isEmpty())) {
                    PushUnregisterRequest unregisterDeviceRequest = new PushUnregisterRequest(accountKey2);
                    MachineRequestApi notificationSession2 = K1MobileApplication.notificationSession;
                    p6.a_2.e(notificationSession2, "getNotificationSession()");
                    NetworkTaskRunner remoteTaskRunner2 = new NetworkTaskRunner(scope, notificationSession2);
                    remoteTaskRunner2.prepare();
                    remoteTaskRunner2.setRequest(unregisterDeviceRequest);
                    remoteTaskRunner2.setListener(new UnregistrationListener(service2));
                    remoteTaskRunner2.execute();
                }
            } catch (Exception e2) {
                if (e2.getMessage() != null) {
                    e2.getMessage();
                }
            }
        }
        // Unit is returned for every message, including unmatched ones.
        return k_2.a;
    }
}
