/*
 * Handles the reply to a hosted request. The result is cast to an entity list, and the code finds
 * the entry whose id equals the current ticket's queue id. It then passes that entry's display
 * name to the ticket detail fragment through onTicketFieldChanged.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import androidx.fragment.app.FragmentActivity;

import java.util.Iterator;

import app.callback.HostedRequestTask;

import app.model2.EntityList;
import app.model2.NamedPatternSet;

/**
 * Looks up the name matching the ticket's queue id and passes it to the fragment.
 */
public class AssignedNameCallback extends HostedRequestTask {

    public final TicketDetailFragment fragment;

    public AssignedNameCallback(TicketDetailFragment fragment, FragmentActivity fragmentManager, int flags) {
        super(fragmentManager, flags);
        this.fragment = fragment;
    }

    @Override
    public void onNotFound() {

    }

    @Override
    public void onResult(Object result) {

        EntityList list = (EntityList) result;
        // The host is cast to TicketDetailCallbacks, so it must implement that interface. With no
        // host or no ticket loaded, the fragment gets nothing.
        if (fragment.entityHost == null || ((TicketDetailFragment.TicketDetailCallbacks) fragment.entityHost).getTicket() == null){
            return;
        }

        long id = ((TicketDetailFragment.TicketDetailCallbacks) fragment.entityHost).getTicket().hdQueueId;
        // Stays empty when no entry matches, so the fragment then receives an empty name rather
        // than null.
        String name = "";
        // The scan stops at the first match: with queue id 3 and entry ids 1, 3, 3, the first
        // entry with id 3 supplies the name.
        for (Iterator iterator = list.items.iterator(); iterator.hasNext(); ) {
            NamedPatternSet item = (NamedPatternSet) iterator.next();
            if (item.id == id) {
                name = item.displayName;
                break;
            }
        }

        fragment.onTicketFieldChanged(name);
    }

    @Override
    public void onFailed(Throwable error) {
    }
}
