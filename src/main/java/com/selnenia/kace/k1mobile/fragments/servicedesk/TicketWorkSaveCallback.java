/*
 * Handles the result of saving a work entry. The returned node list replaces the notes of the
 * host's current ticket, and the requesting fragment then redraws its work items. A failure is
 * passed to the detail listener when one is set.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import app.callback.HostedRequestTask;
import app.callback.TypedMarker;

import app.model2.NodeListRemote;

public class TicketWorkSaveCallback extends HostedRequestTask {

    public final TicketWorkFragment fragment;
    public final TypedMarker request;

    public TicketWorkSaveCallback(TicketWorkFragment fragment, FragmentActivity fragmentManager, int flags, TypedMarker request) {
        super(fragmentManager, flags);
        this.fragment = fragment;
        this.request = request;

    }

    @Override
    public void onResult(Object result) {

        NodeListRemote list = (NodeListRemote) result;
        // The marker given at construction must be a WorkSaveRequest. Its fragment and ticket, not
        // this callback's fragment field, are used on success.
        TicketWorkFragment.WorkSaveRequest saveRequest = (TicketWorkFragment.WorkSaveRequest) request;
        Objects.requireNonNull(saveRequest);

        // With no ticket loaded, the saved list has nowhere to go, so nothing is redrawn.
        if (((TicketDetailFragment.TicketDetailCallbacks) saveRequest.fragment.detailListener).getTicket() == null){
            return;
        }
        ((TicketDetailFragment.TicketDetailCallbacks) saveRequest.fragment.detailListener).getTicket().notes = list.items;
        // Redraws from the ticket held by the request, along with the work ids it marks as
        // removed.
        saveRequest.fragment.showWorkItems(saveRequest.ticket.notes, saveRequest.ticket.removedWorkIds);
    }

    @Override
    public void onFailed(Throwable error) {
        if (fragment.detailListener != null) {
            ((TicketDetailFragment.TicketDetailCallbacks) fragment.detailListener).onError(error);
        }
    }
}
