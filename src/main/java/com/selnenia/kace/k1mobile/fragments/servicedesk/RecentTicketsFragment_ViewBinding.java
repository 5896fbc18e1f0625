/*
 * Binds RecentTicketsFragment's header text and its four recent ticket slots, and makes each
 * slot's click call the handler for its index. All five views are required, so
 * Utils.findRequiredView throws if any is missing from the inflated layout, and Utils.castView
 * throws if a slot isn't an ItemView. Each slot gets its own DebouncingOnClickListener, which
 * ignores a click arriving before the previous one is released.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecentTicketsFragment_ViewBinding implements Unbinder {
  public RecentTicketsFragment_ViewBinding(final RecentTicketsFragment target, View source) {
    target.mRecentlyViewedTickets = Utils.castView(Utils.findRequiredView(source, R.id.home_recently_viewed_tickets, "field 'mRecentlyViewedTickets'"), R.id.home_recently_viewed_tickets, "field 'mRecentlyViewedTickets'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.recent_tickets_0_property, "field 'mRecentTicket0'");
    target.mRecentTicket0 = Utils.castView(view, R.id.recent_tickets_0_property, "field 'mRecentTicket0'", ItemView.class);
    // Forwards to onClickRecentTicket0, which itself checks that the report has a ticket at index
    // 0 before opening it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClickRecentTicket0(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recent_tickets_1_property, "field 'mRecentTicket1'");
    target.mRecentTicket1 = Utils.castView(view, R.id.recent_tickets_1_property, "field 'mRecentTicket1'", ItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClickRecentTicket1(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recent_tickets_2_property, "field 'mRecentTicket2'");
    target.mRecentTicket2 = Utils.castView(view, R.id.recent_tickets_2_property, "field 'mRecentTicket2'", ItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClickRecentTicket2(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recent_tickets_3_property, "field 'mRecentTicket3'");
    target.mRecentTicket3 = Utils.castView(view, R.id.recent_tickets_3_property, "field 'mRecentTicket3'", ItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClickRecentTicket3(v);
      }
    });
  }
  
  /**
   * Leaves the fields and listeners in place.
   */
  public void unbind() {
  }
}
