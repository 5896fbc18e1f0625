package com.selnenia.kace.k1mobile.notifications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.Objects;
import java.util.concurrent.locks.LockSupport;

import app.model2.AgentSettings;
import app.net.ConfigReader;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;

/**
 * Work service whose onHandleWork method runs one RegistrationWork per intent and blocks the worker thread
 * until that work finishes.
 */
public final class MessagingStartupService extends JobIntentService {
    public static final int DEFAULT_CODE = 0;
    /** Job id of the registration work. */
    public static final int JOB_ID = 1;

    public static final String getNotifyHost() {
        return Notifier.getNotifyHost();
    }

    public static final void registerDevice() {
        Notifier.registerDevice();
    }

    public static final class Notifier {
        public static final String getNotifyHost() {
            AgentSettings settings = K1MobileApplication.dataStore;
            String environment;
            // A missing settings object or a null environment counts as "production".
            if (settings == null || (environment = settings.environment) == null) {
                environment = "production";
            }
            // A test server set in the debug preferences takes the place of the fixed name.
            return ConfigReader.hostOr(K1MobileApplication.appContext, !Intrinsics.areEqual(environment, "production") ? "notify-sandbox.example" : "notify.example");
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
            JobIntentService.enqueueWork(appContext, serviceName, JOB_ID, registerIntent);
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
        LocalBroadcastManager.getInstance(service.getBaseContext()).sendBroadcast(retryIntent);
    }

    @Override
    public void onHandleWork(Intent work) {
        try {
            Intrinsics.checkNotNullParameter(work, "intent");
            Bundle extras = work.getExtras();
            // An intent with no extras, or with an empty bundle, does no work.
            if (extras != null && !extras.isEmpty()) {
                String message = extras.getString("message");
                RegistrationWork registrationWork = new RegistrationWork(message, this, null);
                // Run the registration work blocking on the current thread; a failure of the work
                // is rethrown to the caller of onHandleWork.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, registrationWork);
            }
        } catch (Throwable thrown) {
            // Lets checked throwables such as InterruptedException leave onHandleWork unchanged, though it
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
