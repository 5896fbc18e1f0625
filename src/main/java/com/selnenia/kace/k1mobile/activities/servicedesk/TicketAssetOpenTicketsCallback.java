/*
 * Fills the open-tickets row of TicketAssetInfoActivity from the result of a ticket query. Each
 * callback first requires activity.appState to be non-null. A total above zero enables
 * mOpenTickets and shows the count, while a total of zero leaves the row untouched. Failure shows
 * the bad-server error dialog, and not found performs only the null check.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.paging.Page;

import java.util.Objects;

import app.model2.TicketResult;

import com.kace.k1mobile.R;

public class TicketAssetOpenTicketsCallback extends HostedRequestTask {
    public final TicketAssetInfoActivity activity;

    @Override
    public void onFailed(Throwable th) {
        // Throws NullPointerException if appState is null, even on failure.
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
        // The null check comes before any use of the result, so a null appState stops the update.
        Objects.requireNonNull(this.activity.appState);
        // For example, total 5 enables the row and shows 5; total 0 changes nothing.
        if (ticketResult.total > 0) {
            this.activity.mOpenTickets.setEnabled(true);
            this.activity.mOpenTickets.setValue(ticketResult.total);
        }
    }

    public TicketAssetOpenTicketsCallback(TicketAssetInfoActivity activity, FragmentActivity fragmentManager, int i) {
        super(fragmentManager, i);
        this.activity = activity;
    }
}
