/*
 * Handles the schedule fetched in HomeBaseActivity.onStart. When the schedule is present and not
 * enabled, it copies the start and end hour and minute onto today's date. It then names the
 * schedule after the stored account key and saves it, with TimeZoneCallback handling the reply.
 * The parent's onSuccess runs in every case, including when nothing was sent.
 */
package app.home;

import android.content.Context;
import android.util.Log;

import app.callback.FragmentRequestCallback;
import app.model2.ErrorMessages;
import app.model2.ScheduleEntry;
import app.net.ConfigReader;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import request.ApiRequest;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import java.util.Calendar;
import java.util.Objects;

/**
 * Receives a schedule entry, moves its start and end times to today and sends it back
 * together with the stored account.
 */
public final class SyncResultCallback extends FragmentRequestCallback<ScheduleEntry> {
    /**
     * The activity whose spice manager runs the save request and which is handed to
     * TimeZoneCallback.
     */
    public final HomeBaseActivity activity;

    public SyncResultCallback(HomeBaseActivity homeBaseActivity, int i) {
        super(homeBaseActivity, i, null);
        this.activity = homeBaseActivity;
    }

    @Override
    public boolean onFailure(Throwable th) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(th, "error");
        // The parent decides whether the failure was handled, and that result is returned
        // unchanged.
        boolean onFailure = super.onFailure(th);
        if (!onFailure) {
            th.getMessage();
        }
        return onFailure;
    }

    @Override
    public void onSuccess(ScheduleEntry scheduleEntry) {
        // Null or enabled schedules skip the update but still reach super.onSuccess at the end.
        if (scheduleEntry != null && !scheduleEntry.enabled) {
            HomeBaseActivity homeBaseActivity = this.activity;
            Objects.requireNonNull(homeBaseActivity);
            // Create the shared account manager on first use.
            AccountManager instance = AccountManager.instance;
            if (instance == null) {
                Context context = K1MobileApplication.appContext;
                AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(context, "getAppContext()",
                        R.integer.recent_ticket_age_default);
                AppPreferences.fallbackText = ConfigReader.getConfigString(context,
                        R.bool.debug_notification_server_default, R.string.debug_token_default);
                AppPreferences.fallbackNumber = context.getResources().getInteger(R.integer.debug_delay_default);
                instance = new AccountManager(context);
            }
            if (AccountManager.instance == null) {
                AccountManager.instance = instance;
            }
            // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE. Example: a start of
            // 22:30 on an earlier day becomes 22:30 today, with the current seconds and
            // milliseconds kept.
            Calendar instance2 = Calendar.getInstance();
            instance2.set(11, scheduleEntry.startDate.get(11));
            instance2.set(12, scheduleEntry.startDate.get(12));
            Calendar instance3 = Calendar.getInstance();
            instance3.set(11, scheduleEntry.endDate.get(11));
            instance3.set(12, scheduleEntry.endDate.get(12));
            scheduleEntry.startDate = instance2;
            scheduleEntry.endDate = instance3;
            try {
                String account = instance.readAccountKey();
                // Without an account key, the adjusted times stay on the entry but nothing is
                // sent.
                if (account != null && !(account.length() == 0)) {
                    scheduleEntry.name = account;
                    TimeZoneCallback timeZoneCallback = new TimeZoneCallback(homeBaseActivity, 1);
                    ApiRequest request = K1MobileApplication.machineRequestApi.saveMachine(scheduleEntry, timeZoneCallback);
                    homeBaseActivity.getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, timeZoneCallback);
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                }
                Log.e("SyncResultCallback", "Failed to send updated schedule", e);
            }
        }
        super.onSuccess(scheduleEntry);
    }
}
