/*
 * Fills the ticket history row of TicketAssetInfoActivity from the result of a ticket query. Each
 * callback first requires activity.appState to be non-null. A total above zero enables
 * mTicketHistory and shows the count, while a total of zero leaves the row as it was. Failure
 * shows the bad-server error dialog, and not found does nothing beyond the null check.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.paging.Page;

import java.util.Objects;

import app.model2.TicketResult;

import com.kace.k1mobile.R;

public class TicketAssetHistoryCallback extends HostedRequestTask {
    public final TicketAssetInfoActivity activity;

    @Override
    public void onFailed(Throwable th) {
        // Throws NullPointerException if appState is null, before any dialog is shown.
        Objects.requireNonNull(this.activity.appState);
        this.activity.showErrorDialog(R.string.error, R.string.error_bad_server, android.R.string.ok, th, false);
    }

    @Override
    public void onNotFound() {
        Objects.requireNonNull(this.activity.appState);
    }

    @Override
    public void onResult(Object obj) {
        Page ticketResult = (TicketResult) obj;
        // The appState check runs before total is read, so a null appState stops the update.
        Objects.requireNonNull(this.activity.appState);
        // For example, total 3 enables the row and shows 3; total 0 skips both calls.
        if (ticketResult.total > 0) {
            this.activity.mTicketHistory.setEnabled(true);
            this.activity.mTicketHistory.setValue(ticketResult.total);
        }
    }

    public TicketAssetHistoryCallback(TicketAssetInfoActivity activity, FragmentActivity fragmentManager, int i) {
        super(fragmentManager, i);
        this.activity = activity;
    }
}
