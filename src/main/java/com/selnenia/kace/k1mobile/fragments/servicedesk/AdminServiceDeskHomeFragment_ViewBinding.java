/*
 * Wires the fragment's ButterKnife fields and click handlers: the constructor finds each view by
 * resource id, casts it to the field's type, stores it on the target, and gives the three count
 * rows and the create button a listener that forwards to the matching fragment handler. This is
 * what ties the fragment's id-less @OnClick methods to their views. The summary TextView is bound
 * but gets no listener, and unbind is empty, so fields and listeners stay set after it.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdminServiceDeskHomeFragment_ViewBinding implements Unbinder {
  public AdminServiceDeskHomeFragment_ViewBinding(final AdminServiceDeskHomeFragment target, View source) {
    // findRequiredView throws when the id is missing from the view tree, so each of these views
    // must exist in the inflated layout.
    target.mServiceDeskSummary = Utils.castView(Utils.findRequiredView(source, R.id.home_service_desk_summary, "field 'mServiceDeskSummary'"), R.id.home_service_desk_summary, "field 'mServiceDeskSummary'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.home_my_tickets_property, "field 'mMyTicketsProperty'");
    target.mMyTicketsProperty = Utils.castView(view, R.id.home_my_tickets_property, "field 'mMyTicketsProperty'", CountValueItemView.class);
    // DebouncingOnClickListener drops a click arriving right after the previous one, so a double
    // tap starts the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMyTickets(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_recent_tickets_property, "field 'mRecentTicketsProperty'");
    target.mRecentTicketsProperty = Utils.castView(view, R.id.home_recent_tickets_property, "field 'mRecentTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecentTickets(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_unassigned_tickets_property, "field 'mUnassignedTicketsProperty'");
    target.mUnassignedTicketsProperty = Utils.castView(view, R.id.home_unassigned_tickets_property, "field 'mUnassignedTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUnassignedTickets(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_create_ticket_button, "field 'mCreateTicketButton'");
    target.mCreateTicketButton = Utils.castView(view, R.id.home_create_ticket_button, "field 'mCreateTicketButton'", ImageItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreateTicket(p0);
      }
    });
  }

  public void unbind() {
  }
}
