/*
 * Wires the end-user service desk home screen's views into EndUserServiceDeskHomeFragment's fields
 * and routes their clicks to its handler methods. The constructor does all the work in one pass
 * over the inflated source view. Each required id is looked up with Utils.findRequiredView, which
 * throws with the quoted field description when the id is absent, and is then cast to the field's
 * declared type by Utils.castView. Four clickable items get a DebouncingOnClickListener that
 * forwards to the matching onClick method, and the kb item is the only optional lookup.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EndUserServiceDeskHomeFragment_ViewBinding implements Unbinder {
  public EndUserServiceDeskHomeFragment_ViewBinding(final EndUserServiceDeskHomeFragment target, View source) {
    // Reused for each clickable item; the listeners capture target, not view, so reassigning view
    // later doesn't redirect earlier listeners.
    View view;

    view = Utils.findRequiredView(source, R.id.queue_button, "field 'mQueueProperty' and method 'onClickQueue'");
    target.mQueueProperty = Utils.castView(view, R.id.queue_button, "field 'mQueueProperty'", ValueItemView.class);
    // ButterKnife's debouncing listener drops a further click that arrives before the previous one
    // has been released on the main thread, so a double tap doesn't run onClickQueue twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClickQueue(v);
      }
    });
    target.mTicketStatusFields = Utils.castView(Utils.findRequiredView(source, R.id.ticketStatusFields, "field 'mTicketStatusFields'"), R.id.ticketStatusFields, "field 'mTicketStatusFields'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.new_ticket, "field 'mCreateTicketButton' and method 'onClickCreateTicket'");
    target.mCreateTicketButton = Utils.castView(view, R.id.new_ticket, "field 'mCreateTicketButton'", ImageItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClickCreateTicket(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_tickets, "field 'mMyTicketsButton' and method 'onClickMyTickets'");
    target.mMyTicketsButton = Utils.castView(view, R.id.my_tickets, "field 'mMyTicketsButton'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClickMyTickets(v);
      }
    });
    // Plain findViewById instead of the required lookup: a layout without kb leaves
    // mNorraLioButton null and, through the null check below, gets no listener, instead of failing
    // the bind.
    view = source.findViewById(R.id.kb);
    target.mNorraLioButton = Utils.castView(view, R.id.kb, "field 'mNorraLioButton'", FrameLayout.class);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View v) {
          target.onClickNorraLio(v);
        }
      });
    }
    target.mTicketHeader = Utils.castView(Utils.findRequiredView(source, R.id.ticket_header, "field 'mTicketHeader'"), R.id.ticket_header, "field 'mTicketHeader'", TextView.class);
    target.mNoPermissionsWarning = Utils.castView(Utils.findRequiredView(source, R.id.noPermissionsWarning, "field 'mNoPermissionsWarning'"), R.id.noPermissionsWarning, "field 'mNoPermissionsWarning'", TextView.class);
    target.mTicketStatusScrollView = Utils.castView(Utils.findRequiredView(source, R.id.ticketStatusScrollView, "field 'mTicketStatusScrollView'"), R.id.ticketStatusScrollView, "field 'mTicketStatusScrollView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.home_my_approval_tickets_property, "field 'mMyApprovalTicketsProperty' and method 'onClickMyApprovals'");
    target.mMyApprovalTicketsProperty = Utils.castView(view, R.id.home_my_approval_tickets_property, "field 'mMyApprovalTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClickMyApprovals(v);
      }
    });
  }

  /**
   * Clears nothing; the fields and listeners set in the constructor stay on the target and its
   * views.
   */
  @Override
  public void unbind() {
  }
}
