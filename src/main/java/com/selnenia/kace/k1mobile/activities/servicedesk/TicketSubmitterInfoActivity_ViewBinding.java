package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import binding.ClickListener;
import binding.ViewFinder;

/**
 * Sets each bound field on the target from the source view by id. Each lookup carries the field's
 * description for reporting a missing or wrongly typed view.
 */
public class TicketSubmitterInfoActivity_ViewBinding implements Unbinder {
  public TicketSubmitterInfoActivity_ViewBinding(final TicketSubmitterInfoActivity target,
      View source) {
    target.mName = ViewFinder.castView(ViewFinder.findRequiredView(source, R.id.submitterName, "field 'mName'"), R.id.submitterName, "field 'mName'", ValueItemView.class);
    target.mEmail = ViewFinder.castView(ViewFinder.findRequiredView(source, R.id.submitterEmail, "field 'mEmail'"), R.id.submitterEmail, "field 'mEmail'", ImageValueItemView.class);
    target.mHomePhone = ViewFinder.castView(ViewFinder.findRequiredView(source, R.id.submitterHomePhone, "field 'mHomePhone'"), R.id.submitterHomePhone, "field 'mHomePhone'", ImageValueItemView.class);
    target.mWorkPhone = ViewFinder.castView(ViewFinder.findRequiredView(source, R.id.submitterWorkPhone, "field 'mWorkPhone'"), R.id.submitterWorkPhone, "field 'mWorkPhone'", ImageValueItemView.class);
    target.mMobilePhone = ViewFinder.castView(ViewFinder.findRequiredView(source, R.id.submitterMobilePhone, "field 'mMobilePhone'"), R.id.submitterMobilePhone, "field 'mMobilePhone'", ImageValueItemView.class);
    target.mPager = ViewFinder.castView(ViewFinder.findRequiredView(source, R.id.submitterPager, "field 'mPager'"), R.id.submitterPager, "field 'mPager'", ImageValueItemView.class);
    target.mRelatedHeader = ViewFinder.castView(ViewFinder.findRequiredView(source, R.id.relatedHeaderView, "field 'mRelatedHeader'"), R.id.relatedHeaderView, "field 'mRelatedHeader'", TextView.class);
    View view;
    // The open tickets and history views are bound both as fields and as click targets routed to
    // the activity's handlers.
    view = ViewFinder.findRequiredView(source, R.id.open_tickets, "field 'mOpenTickets' and method 'onOpenTicketsClicked'");
    target.mOpenTickets = ViewFinder.castView(view, R.id.open_tickets, "field 'mOpenTickets'", CountValueItemView.class);
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenTicketsClicked(v);
      }
    });
    // Same pattern as the open tickets view, routed to onTicketHistoryClicked.
    view = ViewFinder.findRequiredView(source, R.id.ticket_history, "field 'mTicketHistory' and method 'onTicketHistoryClicked'");
    target.mTicketHistory = ViewFinder.castView(view, R.id.ticket_history, "field 'mTicketHistory'", CountValueItemView.class);
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onTicketHistoryClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    
  }
}
