/*
 * Fills the ticket history row of TicketSubmitterInfoActivity from the result of a ticket query.
 * Each callback first requires activity.mState to be non-null. A total above zero enables
 * mTicketHistory and shows the count, while zero leaves the row unchanged. Failure shows the
 * bad-server error dialog, and not found performs only the null check.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.paging.Page;

import java.util.Objects;

import app.model2.TicketResult;

import com.kace.k1mobile.R;

public class TicketSubmitterHistoryCallback extends HostedRequestTask {
    public final TicketSubmitterInfoActivity activity;

    @Override
    public void onFailed(Throwable th) {
        Objects.requireNonNull(this.activity.mState);
        this.activity.showErrorDialog(R.string.error, R.string.error_bad_server, android.R.string.ok, th, false);
    }

    @Override
    public void onNotFound() {
        Objects.requireNonNull(this.activity.mState);
    }

    @Override
    public void onResult(Object obj) {
        Page ticketResult = (TicketResult) obj;
        // Runs before total is read, so a null mState stops the update.
        Objects.requireNonNull(this.activity.mState);
        // For example, total 2 enables the row and shows 2; total 0 skips both calls.
        if (ticketResult.total > 0) {
            this.activity.mTicketHistory.setEnabled(true);
            this.activity.mTicketHistory.setValue(ticketResult.total);
        }
    }

    public TicketSubmitterHistoryCallback(TicketSubmitterInfoActivity activity, FragmentActivity fragmentManager, int i) {
        super(fragmentManager, i);
        this.activity = activity;
    }
}
