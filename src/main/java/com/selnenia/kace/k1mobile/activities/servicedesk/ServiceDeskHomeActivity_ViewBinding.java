/*
 * Connects the service desk home screen's views to its fields and click handlers using Butter
 * Knife. The constructor looks up each view in the given source view and casts it to the field's
 * declared widget type. It stores the view on the target activity and attaches a debounced click
 * listener that calls the matching onClick method. The target's fields can be used only after this
 * constructor runs, and a required view missing from the layout makes construction throw. unbind
 * leaves the fields and listeners in place.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

public final class ServiceDeskHomeActivity_ViewBinding implements Unbinder {
  public ServiceDeskHomeActivity_ViewBinding(final ServiceDeskHomeActivity target,
      View source) {
    // One local variable is reused for every lookup. Each block assigns the field from it before
    // attaching the listener to the same view.
    View view;
    // findRequiredView throws if the id is absent from the layout. The quoted text names the
    // handler method in that error message.
    view = Utils.findRequiredView(source, R.id.queue_button, "method 'onClickQueue'");
    // castView throws if the view is not a ValueItemView, and the quoted text names the field in
    // the message.
    target.mQueueProperty = Utils.castView(view, R.id.queue_button, "field 'mQueueProperty'", ValueItemView.class);
    // DebouncingOnClickListener ignores a click that arrives before the re-enable it posts to the
    // main thread has run, so a fast double tap calls onClickQueue once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClickQueue(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_my_tickets_property, "method 'onClickMyTickets'");
    // The ticket count entries are cast to CountValueItemView, unlike the queue button, which is a
    // ValueItemView.
    target.mMyTicketsProperty = Utils.castView(view, R.id.home_my_tickets_property, "field 'mMyTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClickMyTickets(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_my_submitted_tickets_property, "method 'onClickMySubmissions'");
    target.mMySubmittedTicketsProperty = Utils.castView(view, R.id.home_my_submitted_tickets_property, "field 'mMySubmittedTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClickMySubmissions(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_recent_tickets_property, "method 'onClickRecentTickets'");
    target.mRecentTicketsProperty = Utils.castView(view, R.id.home_recent_tickets_property, "field 'mRecentTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClickRecentTickets(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_unassigned_tickets_property, "method 'onClickUnassignedTickets'");
    target.mUnassignedTicketsProperty = Utils.castView(view, R.id.home_unassigned_tickets_property, "field 'mUnassignedTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClickUnassignedTickets(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_open_tickets_property, "method 'onClickOpenTickets'");
    target.mOpenTicketsProperty = Utils.castView(view, R.id.home_open_tickets_property, "field 'mOpenTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClickOpenTickets(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_closed_tickets_property, "method 'onClickClosedTickets'");
    target.mClosedTicketsProperty = Utils.castView(view, R.id.home_closed_tickets_property, "field 'mClosedTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClickClosedTickets(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_stalled_tickets_property, "method 'onClickStalledTickets'");
    target.mStalledTicketsProperty = Utils.castView(view, R.id.home_stalled_tickets_property, "field 'mStalledTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClickStalledTickets(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_create_ticket_button, "method 'onClickCreateTicket'");
    // The create-ticket button is an ImageItemView, not one of the count views.
    target.mCreateTicketButton = Utils.castView(view, R.id.home_create_ticket_button, "field 'mCreateTicketButton'", ImageItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClickCreateTicket(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.knowledge_base_button, "method 'onClickArticles'");
    target.mArticlesProperty = Utils.castView(view, R.id.knowledge_base_button, "field 'mArticlesProperty'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClickArticles(p0);
      }
    });
    // The summary view is optional. It is found with findViewById, so a layout without it leaves
    // mTicketsSummary null instead of throwing, and it gets no click listener.
    target.mTicketsSummary = Utils.castView(source.findViewById(R.id.tickets_summary), R.id.tickets_summary, "field 'mTicketsSummary'", TextView.class);
    // Lookups run in this order, so when several required views are missing the error names the
    // first one reached.
    view = Utils.findRequiredView(source, R.id.home_my_approval_tickets_property, "method 'onClickMyApprovals'");
    target.mMyApprovalTicketsProperty = Utils.castView(view, R.id.home_my_approval_tickets_property, "field 'mMyApprovalTicketsProperty'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClickMyApprovals(p0);
      }
    });
  }

  /**
   * Clears nothing, so the target keeps its view references and click listeners after this call.
   */
  public void unbind() {
  }
}
