/*
 * Fills the title, details and age views of a ticket row holder by id and casts them to TextView.
 * Plain findViewById leaves a field null when its view is absent, and TicketSummaryHolder's bind
 * and unbind check each field before use.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kace.k1mobile.R;

public final class TicketListFragment$TicketSummaryHolder_ViewBinding implements Unbinder {

    public TicketListFragment$TicketSummaryHolder_ViewBinding(TicketListFragment.TicketSummaryHolder target, View source) {
        target.detailsView = Utils.castView(source.findViewById(R.id.ticketdetails), R.id.ticketdetails, "field 'detailsView'", TextView.class);
        target.titleView = Utils.castView(source.findViewById(R.id.tickettitle), R.id.tickettitle, "field 'titleView'", TextView.class);
        target.ageView = Utils.castView(source.findViewById(R.id.ticketage), R.id.ticketage, "field 'ageView'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
