/*
 * Binds TicketSubmitterInfoActivity's fields to the views of an inflated layout through
 * ButterKnife's Utils helpers. Each field is looked up by id in the source view, which fails when
 * the view is absent, and is then cast to the field's declared type. The open tickets and ticket
 * history views also get debouncing click listeners that call the activity's handler methods.
 * unbind does nothing, so the fields keep their views and listeners after it is called.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TicketSubmitterInfoActivity_ViewBinding implements Unbinder {
  public TicketSubmitterInfoActivity_ViewBinding(final TicketSubmitterInfoActivity target,
      View source) {
    target.mName = Utils.castView(Utils.findRequiredView(source, R.id.submitterName, "field 'mName'"), R.id.submitterName, "field 'mName'", ValueItemView.class);
    target.mEmail = Utils.castView(Utils.findRequiredView(source, R.id.submitterEmail, "field 'mEmail'"), R.id.submitterEmail, "field 'mEmail'", ImageValueItemView.class);
    target.mHomePhone = Utils.castView(Utils.findRequiredView(source, R.id.submitterHomePhone, "field 'mHomePhone'"), R.id.submitterHomePhone, "field 'mHomePhone'", ImageValueItemView.class);
    target.mWorkPhone = Utils.castView(Utils.findRequiredView(source, R.id.submitterWorkPhone, "field 'mWorkPhone'"), R.id.submitterWorkPhone, "field 'mWorkPhone'", ImageValueItemView.class);
    target.mMobilePhone = Utils.castView(Utils.findRequiredView(source, R.id.submitterMobilePhone, "field 'mMobilePhone'"), R.id.submitterMobilePhone, "field 'mMobilePhone'", ImageValueItemView.class);
    target.mPager = Utils.castView(Utils.findRequiredView(source, R.id.submitterPager, "field 'mPager'"), R.id.submitterPager, "field 'mPager'", ImageValueItemView.class);
    target.mRelatedHeader = Utils.castView(Utils.findRequiredView(source, R.id.relatedHeaderView, "field 'mRelatedHeader'"), R.id.relatedHeaderView, "field 'mRelatedHeader'", TextView.class);
    // One local serves both clickable views, since each found view is needed for the field cast
    // and for the listener.
    View view;
    // The description names both the field and the method, so the error for a missing view points
    // at both users of it.
    view = Utils.findRequiredView(source, R.id.open_tickets, "field 'mOpenTickets' and method 'onOpenTicketsClicked'");
    target.mOpenTickets = Utils.castView(view, R.id.open_tickets, "field 'mOpenTickets'", CountValueItemView.class);
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap starts the related tickets screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenTicketsClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ticket_history, "field 'mTicketHistory' and method 'onTicketHistoryClicked'");
    target.mTicketHistory = Utils.castView(view, R.id.ticket_history, "field 'mTicketHistory'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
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
