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

import g1.b_2;
import g1.c_2;

/**
 * Binds the home screen views to the fragment's fields and routes their clicks to its onClick
 * methods.
 */
public class EndUserServiceDeskHomeFragment_ViewBinding implements Unbinder {
  /**
   * target is final because the anonymous click listeners below capture it.
   */
  public EndUserServiceDeskHomeFragment_ViewBinding(final EndUserServiceDeskHomeFragment target, View source) {
    View view;

    // One looked-up view serves both the field and the click listener. The id, the quoted field
    // and method names, and the called method must change together.
    view = c_2.c(source, R.id.queue_button, "field 'mQueueProperty' and method 'onClickQueue'");
    target.mQueueProperty = c_2.b(view, R.id.queue_button, "field 'mQueueProperty'", ValueItemView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(android.view.View v) {
        target.onClickQueue(v);
      }
    });
    target.mTicketStatusFields = c_2.b(c_2.c(source, R.id.ticketStatusFields, "field 'mTicketStatusFields'"), R.id.ticketStatusFields, "field 'mTicketStatusFields'", LinearLayout.class);
    view = c_2.c(source, R.id.new_ticket, "field 'mCreateTicketButton' and method 'onClickCreateTicket'");
    target.mCreateTicketButton = c_2.b(view, R.id.new_ticket, "field 'mCreateTicketButton'", ImageItemView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(android.view.View v) {
        target.onClickCreateTicket(v);
      }
    });
    view = c_2.c(source, R.id.my_tickets, "field 'mMyTicketsButton' and method 'onClickMyTickets'");
    target.mMyTicketsButton = c_2.b(view, R.id.my_tickets, "field 'mMyTicketsButton'", CountValueItemView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(android.view.View v) {
        target.onClickMyTickets(v);
      }
    });
    // kb alone is fetched with findViewById. Only its listener step is guarded against a missing
    // view, so a layout without kb skips the listener instead of calling it on null.
    view = source.findViewById(R.id.kb);
    target.mNorraLioButton = c_2.b(view, R.id.kb, "field 'mNorraLioButton'", FrameLayout.class);
    if (view != null) {
      view.setOnClickListener(new b_2() {
        @Override
        public void a(android.view.View v) {
          target.onClickNorraLio(v);
        }
      });
    }
    target.mTicketHeader = c_2.b(c_2.c(source, R.id.ticket_header, "field 'mTicketHeader'"), R.id.ticket_header, "field 'mTicketHeader'", TextView.class);
    target.mNoPermissionsWarning = c_2.b(c_2.c(source, R.id.noPermissionsWarning, "field 'mNoPermissionsWarning'"), R.id.noPermissionsWarning, "field 'mNoPermissionsWarning'", TextView.class);
    target.mTicketStatusScrollView = c_2.b(c_2.c(source, R.id.ticketStatusScrollView, "field 'mTicketStatusScrollView'"), R.id.ticketStatusScrollView, "field 'mTicketStatusScrollView'", LinearLayout.class);
    view = c_2.c(source, R.id.home_my_approval_tickets_property, "field 'mMyApprovalTicketsProperty' and method 'onClickMyApprovals'");
    target.mMyApprovalTicketsProperty = c_2.b(view, R.id.home_my_approval_tickets_property, "field 'mMyApprovalTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(android.view.View v) {
        target.onClickMyApprovals(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
