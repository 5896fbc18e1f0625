package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.kace.k1mobile.R;

import g1.b_2;
import g1.c_2;

/**
 * The three count rows and the create button each forward clicks to their handler on the target;
 * the summary text view gets no listener.
 */
public class AdminServiceDeskHomeFragment_ViewBinding implements Unbinder {
  public AdminServiceDeskHomeFragment_ViewBinding(final AdminServiceDeskHomeFragment target, View source) {
    target.mServiceDeskSummary = c_2.b(c_2.c(source, R.id.home_service_desk_summary, "field 'mServiceDeskSummary'"), R.id.home_service_desk_summary, "field 'mServiceDeskSummary'", TextView.class);
    // The same view reference serves both the field and its click listener, so the listener lands
    // on the bound view.
    View view = c_2.c(source, R.id.home_my_tickets_property, "field 'mMyTicketsProperty'");
    target.mMyTicketsProperty = c_2.b(view, R.id.home_my_tickets_property, "field 'mMyTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onClickMyTickets(p0);
      }
    });
    view = c_2.c(source, R.id.home_recent_tickets_property, "field 'mRecentTicketsProperty'");
    target.mRecentTicketsProperty = c_2.b(view, R.id.home_recent_tickets_property, "field 'mRecentTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onClickRecentTickets(p0);
      }
    });
    view = c_2.c(source, R.id.home_unassigned_tickets_property, "field 'mUnassignedTicketsProperty'");
    target.mUnassignedTicketsProperty = c_2.b(view, R.id.home_unassigned_tickets_property, "field 'mUnassignedTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onClickUnassignedTickets(p0);
      }
    });
    view = c_2.c(source, R.id.home_create_ticket_button, "field 'mCreateTicketButton'");
    target.mCreateTicketButton = c_2.b(view, R.id.home_create_ticket_button, "field 'mCreateTicketButton'", ImageItemView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onClickCreateTicket(p0);
      }
    });
  }
}
