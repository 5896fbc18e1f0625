package com.selnenia.kace.k1mobile.notifications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.Objects;
import java.util.concurrent.locks.LockSupport;

import app.model2.AgentSettings;

import m8.a1_2;
import m8.c0_2;
import m8.h0_2;
import m8.n_2;
import m8.s_2;
import m8.z_2;

import w.g_2;

/**
 * Work service whose c method runs one RegistrationWork per intent and blocks the worker thread
 * until that work finishes.
 */
public final class MessagingStartupService extends g_2 {
    public static final int DEFAULT_CODE = 0;

    public static final class NotifyEndpoints {
        public static final String getNotifyHost() {
            AgentSettings settings = K1MobileApplication.agentSettings;
            String environment;
            // A missing settings object or a null environment counts as "production".
            if (settings == null || (environment = settings.environment) == null) {
                environment = "production";
            }
            return !p6.a_2.b(environment, "production") ? "notify-sandbox.example" : "notify.example";
        }

        /**
         * Enqueues a work intent whose "message" extra is "registerKace", the value
         * RegistrationWork checks to pick the register branch.
         */
        public static final void registerDevice() {
            Context appContext = K1MobileApplication.appContext;
            Intent registerIntent = new Intent(appContext, MessagingStartupService.class);
            registerIntent.setComponent(new ComponentName(appContext.getPackageName(), MessagingStartupService.class.getName()));
            registerIntent.putExtra("message", "registerKace");
            ComponentName serviceName = new ComponentName(appContext, MessagingStartupService.class);
            synchronized (g_2.q) {
                g_2.h_2 enqueuer = g_2.b(appContext, serviceName, true, 1);
                enqueuer.b(1);
                enqueuer.a(registerIntent);
            }
        }
    }

    public static final void reportRegistrationFailure(MessagingStartupService service, Throwable th) {
        Objects.requireNonNull(service);
        if (th != null) {
            Throwable cause2 = th.getCause();
            if (cause2 == null || cause2.getMessage() == null) {
                if (th.getMessage() != null) {
                    th.getMessage();
                }
            } else if (cause2.getMessage() != null) {
                cause2.getMessage();
            }
        }
        // Sent whether or not th is null; it asks for "msg-registration-fail" to be delivered
        // again with a cmd-delay of 10000.
        Intent retryIntent = new Intent("intent-network-delayed");
        retryIntent.putExtra("cmd-delay", 10000L);
        retryIntent.putExtra("cmd-message", "msg-registration-fail");
        v0.a_2.a(service.getBaseContext()).c(retryIntent);
    }

    @Override
    public void c(Intent work) {
        try {
            p6.a_2.f(work, "intent");
            Bundle extras = work.getExtras();
            // An intent with no extras, or with an empty bundle, does no work.
            if (extras != null && !extras.isEmpty()) {
                String message = extras.getString("message");
                n_2 completed = null;
                RegistrationWork registrationWork = new RegistrationWork(message, this, null);
                // Run the registration work blocking on the current thread's event loop
                Thread thread = Thread.currentThread();
                w7.e_2.a_2 interceptorKey = w7.e_2.a_2.l;
                a1_2 eventLoopHolder = a1_2.a;
                c0_2 eventLoop = a1_2.a();
                s_2 fallbackDispatcher = z_2.a;
                w7.f_2 context = eventLoop != fallbackDispatcher && eventLoop.get(interceptorKey) == null
                        ? eventLoop.plus(fallbackDispatcher) : eventLoop;
                m8.b_2 coroutine = new m8.b_2<>(context, thread, eventLoop);
                coroutine.T(1, coroutine, registrationWork);
                c0_2 coroutineLoop = coroutine.o;
                if (coroutineLoop != null) {
                    int eventLoopConstant = c0_2.p;
                    // Matched by v(false) in the finally block, so the loop is released even when
                    // the wait ends by interrupt.
                    coroutineLoop.z(false);
                }
                try {
                    while (true) {
                        // An interrupt is handed to the coroutine first, then rethrown so c exits.
                        if (Thread.interrupted()) {
                            InterruptedException interrupted = new InterruptedException();
                            coroutine.n(interrupted);
                            throw interrupted;
                        }
                        c0_2 activeLoop = coroutine.o;
                        // With no event loop the park has no time limit and ends only on unpark or
                        // interrupt.
                        long parkNanos = activeLoop == null ? Long.MAX_VALUE : activeLoop.D();
                        if (!(coroutine.C() instanceof h0_2)) {
                            break;
                        }
                        LockSupport.parkNanos(coroutine, parkNanos);
                    }
                } finally {
                    c0_2 activeLoop = coroutine.o;
                    if (activeLoop != null) {
                        int eventLoopConstant = c0_2.p;
                        activeLoop.v(false);
                    }
                }
                // A final state of type n_2 holds a throwable in field a, which is rethrown to the
                // caller of c.
                Object state = a7.c_2.j(coroutine.C());
                if (state instanceof n_2) {
                    completed = (n_2) state;
                }
                if (completed != null) {
                    throw completed.a;
                }
            }
        } catch (Throwable thrown) {
            // Lets checked throwables such as InterruptedException leave c unchanged, though c
            // declares none.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at run time, so the original object is thrown; the return type only
        // lets callers write "throw".
        throw (T) thrown;
    }
}
