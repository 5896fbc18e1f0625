/*
 * Keeps an inventory report for a host activity in step with its lifecycle. onCreate builds the
 * shared callback, then onStart and onResume each issue a fetch through the activity's bound
 * request manager. A result is stored and posted as a sticky event, so subscribers that register
 * later still get the newest report; a failure shows an error dialog instead. The last request's
 * cache key is remembered and written into the saved state bundle.
 */
package app.ticket.support;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.api.ApiService;
import app.callback.HostedRequestTask;
import app.model2.InventoryReport;
import app.prefs.AccountManager;
import request.ApiRequest;
import app.ui.AbstractBaseActivity;

public class DashboardSupport extends SupportBase {
    public HostedRequestTask<InventoryReport> fetchCallback;
    public InventoryReport dashboard;
    public String requestKey;

    public DashboardSupport(AbstractBaseActivity abstractBaseActivity) {
        super(abstractBaseActivity, null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // This must run before onResume or onStart. fetchDashboard passes this callback to every
        // request.
        this.fetchCallback = new HostedRequestTask<InventoryReport>(this.activity, 2) {
            @Override
            public void onResult(InventoryReport inventoryReport) {
                DashboardSupport.this.dashboard = inventoryReport;
                de.greenrobot.event.EventBus.getDefault().removeStickyEvent(InventoryReport.class);
                de.greenrobot.event.EventBus.getDefault().postSticky(DashboardSupport.this.dashboard);
            }

            @Override
            public void onFailed(Throwable th) {
                DashboardSupport.this.activity.showErrorDialog(R.string.error, R.string.error_bad_server, R.string.ok, th, false);
            }

            @Override
            public void onNotFound() {
            }
        };
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // Nothing is saved before the first fetch has built a request.
        String str = this.requestKey;
        if (str != null) {
            bundle.putCharSequence("com.selnenia.kace.k1mobile.utilities.TicketCreateSupport.FetchDashboardNetworkRequestKey", str);
        }
    }

    @Override
    public void onStart() {
        // Clearing the report here means it stays null until the new fetch returns.
        this.dashboard = null;
        fetchDashboard();
    }

    @Override
    public void onResume() {
        fetchDashboard();
    }

    public final void fetchDashboard() {
        ApiService apiService = K1MobileApplication.sessionStore;
        // With no session store or no bound manager the fetch is skipped, and the previous request
        // key stays in place.
        if (apiService != null && getNavigator() != null) {
            // The recent-ticket-age setting is multiplied by 24 before it is sent: a setting of 3
            // goes out as 72.
            ApiRequest createDashboardRequest = apiService.getUserPage(AccountManager.getInstance().getRecentTicketAge() * 24, AccountManager.getInstance().getRecentTickets(), AccountManager.getInstance().getRecentMachines(), this.fetchCallback);
            this.requestKey = createDashboardRequest.getCacheKey();
            // 5000 ms is the cache expiry for this key, so a cached report no older than that can
            // be returned instead of a new call.
            getNavigator().execute(createDashboardRequest, this.requestKey, 5000L, this.fetchCallback);
        }
    }
}
