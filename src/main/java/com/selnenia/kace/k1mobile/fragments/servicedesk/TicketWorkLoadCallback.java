/*
 * Callback run when a work request finishes. It reloads the host's current ticket into
 * TicketWorkFragment, but only when the fragment already shows work item views and has a detail
 * listener.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import app.callback.HostedRequestTask;

import app.model2.ResultHolder;
import app.model2.Ticket2;

/**
 * Reloads the host's ticket after the request completes, if work items are shown.
 */
public class TicketWorkLoadCallback extends HostedRequestTask {

    public final TicketWorkFragment fragment;

    public TicketWorkLoadCallback(TicketWorkFragment fragment, FragmentActivity fragmentManager, int flags) {
        super(fragmentManager, flags);
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        ResultHolder resultHolder =
            (ResultHolder) result;
        // Throws a NullPointerException when the fragment has no work state at the time the result
        // arrives.
        Objects.requireNonNull(fragment.workState);
        // With no item views or no listener, the fragment is left unchanged.
        if (!fragment.itemViews.isEmpty() && fragment.detailListener != null) {
            Ticket2 ticket = ((TicketDetailFragment.TicketDetailCallbacks) fragment.detailListener).getTicket();
            // A listener with no ticket loaded leaves nothing to reload.
            if (ticket != null) {

                fragment.loadTicket(ticket);
            }
        }
    }

    @Override
    public void onFailed(Throwable error) {
        error.toString();
    }
}
