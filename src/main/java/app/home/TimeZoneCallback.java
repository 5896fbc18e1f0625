/*
 * Handles the server's reply once a schedule has been saved. On success it records the device's
 * current default time zone in the shared AccountManager, creating that manager if needed. It then
 * queues UiTask action 0 on the UI thread to show the time-zone-change dialog and passes the
 * result on to the parent. Failures are left to the parent's handling.
 */
package app.home;

import android.content.Context;

import app.callback.FragmentRequestCallback;
import app.model2.ErrorMessages;
import app.net.ConfigReader;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import java.util.TimeZone;

/**
 * Stores the current time zone once the schedule has been sent and tells the user about it.
 */
public final class TimeZoneCallback extends FragmentRequestCallback<Boolean> {
    public final HomeBaseActivity activity;

    /**
     * The int is passed to FragmentRequestCallback along with the activity, which is also kept for
     * the UI step.
     */
    public TimeZoneCallback(HomeBaseActivity homeBaseActivity, int i) {
        super(homeBaseActivity, i, null);
        this.activity = homeBaseActivity;
    }

    @Override
    public boolean onFailure(Throwable th) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(th, "error");
        boolean onFailure = super.onFailure(th);
        if (!onFailure) {
            th.getMessage();
        }
        return onFailure;
    }

    @Override
    public void onSuccess(Boolean bool) {
        // Unboxing requires a non-null result. The value does not decide anything here; only the
        // parent receives it.
        boolean booleanValue = bool.booleanValue();
        // Create the shared account manager on first use.
        AccountManager accountManager = AccountManager.instance;
        if (accountManager == null) {
            Context context = K1MobileApplication.appContext;
            AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(context, "getAppContext()",
                    R.integer.recent_ticket_age_default);
            AppPreferences.fallbackText = ConfigReader.getConfigString(context,
                    R.bool.debug_notification_server_default, R.string.debug_token_default);
            AppPreferences.fallbackNumber = context.getResources().getInteger(R.integer.debug_delay_default);
            accountManager = new AccountManager(context);
        }
        if (AccountManager.instance == null) {
            AccountManager.instance = accountManager;
        }
        accountManager.setDoNotDisturbTimeZone(TimeZone.getDefault());
        HomeBaseActivity homeBaseActivity = this.activity;
        // The dialog is shown through runOnUiThread because this callback is not assumed to run on
        // the UI thread.
        homeBaseActivity.runOnUiThread(new UiTask(homeBaseActivity, 0));
        super.onSuccess(Boolean.valueOf(booleanValue));
    }
}
