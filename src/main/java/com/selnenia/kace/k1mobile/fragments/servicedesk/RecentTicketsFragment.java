/*
 * Shows up to four recently viewed tickets and opens one when it is tapped. The list arrives as an
 * InventoryReport over the greenrobot EventBus, which calls the onEvent method matching the posted
 * object's type while the fragment is registered between onResume and onPause. Each report
 * replaces ticketData, and refreshTickets redraws the four fixed ItemView slots from it. The click
 * handlers read the same ticketData to find the ticket at their slot's index.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity;
import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.kace.k1mobile.R;

import app.fragments.ApplianceFragment;
import app.model2.InventoryReport;
import app.model2.Ticket;
import app.ticket.support.NewTicketSupport;

/**
 * Displays a set of tickets that have been recently viewed.
 */
public class RecentTicketsFragment extends ApplianceFragment {
  @BindView(R.id.home_recently_viewed_tickets) public TextView mRecentlyViewedTickets;
  
  @BindView(R.id.recent_tickets_0_property) public ItemView mRecentTicket0;
  @BindView(R.id.recent_tickets_1_property) public ItemView mRecentTicket1;
  @BindView(R.id.recent_tickets_2_property) public ItemView mRecentTicket2;
  @BindView(R.id.recent_tickets_3_property) public ItemView mRecentTicket3;
  
  /**
   * The last report received; it is null until the first one arrives, which refreshTickets treats
   * as zero tickets.
   */
  public InventoryReport ticketData;
  
  /**
   * Register with the event bus and refresh all our information
   */
  @Override
  public void onResume() {
    super.onResume();
    // Registering before the refresh means any report posted from now on updates the slots, while
    // the refresh itself draws whatever ticketData already holds.
    de.greenrobot.event.EventBus.getDefault().register(this);
    refreshTickets();
  }
  
  /**
   * Update our view with the recently viewed tickets
   */
  public final void refreshTickets() {
    ItemView[] recentTicketViews = new ItemView[] {
      mRecentTicket0, mRecentTicket1, mRecentTicket2, mRecentTicket3
    };
    // Example: a report with two items gives tickets = 2, so slots 0 and 1 show "id: name" and
    // slots 2 and 3 are hidden. Items beyond the fourth are never shown.
    int tickets = (ticketData == null || ticketData.items == null) ? 0 : ticketData.items.size();
    for (int i = 0; i < recentTicketViews.length; i++) {
      // INVISIBLE rather than GONE keeps the empty slots' space in the layout.
      if (i >= tickets)
        recentTicketViews[i].setVisibility(View.INVISIBLE);
      else {
        recentTicketViews[i].setVisibility(View.VISIBLE);
        recentTicketViews[i].setLabel(ticketData.items.get(i).formattedId() + ": " + ticketData.items.get(i).displayName);
      }
    }
  }
  
  @Override
  public void onPause() {
    // Unregistered before super.onPause so no event reaches the fragment while it is paused.
    de.greenrobot.event.EventBus.getDefault().unregister(this);
    super.onPause();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_recent_tickets,
        null);
    
    ButterKnife.bind(this, view);
    
    return view;
  }
  
  
  public void onEvent(InventoryReport ticketData) {
    this.ticketData = ticketData;
    refreshTickets();
  }
  
  /**
   * Redraws from the stored report without changing it.
   */
  public void onEvent(NewTicketSupport newTicketSupport) {
    refreshTickets();
  }
  
  @OnClick({R.id.recent_tickets_0_property}) @Optional public void onClickRecentTicket0(View v) {
    // Slot 0 opens a ticket only when the report holds at least one item, which matches the slots
    // refreshTickets made visible; the other three handlers apply the same check to their own
    // index.
    if (ticketData != null && ticketData.items.size() > 0) {
      Ticket ticket = ticketData.items.get(0);
      ExistingTicketActivity.start(getActivity(), ticket.id, ticket.displayName);
    }
  }
  
  @OnClick({R.id.recent_tickets_1_property}) @Optional public void onClickRecentTicket1(View v) {
    if (ticketData != null && ticketData.items.size() > 1) {
      Ticket ticket = ticketData.items.get(1);
      ExistingTicketActivity.start(getActivity(), ticket.id, ticket.displayName);
    }
  }
  
  @OnClick({R.id.recent_tickets_2_property}) @Optional public void onClickRecentTicket2(View v) {
    if (ticketData != null && ticketData.items.size() > 2) {
      Ticket ticket = ticketData.items.get(2);
      ExistingTicketActivity.start(getActivity(), ticket.id, ticket.displayName);
    }
  }
  
  @OnClick({R.id.recent_tickets_3_property}) @Optional public void onClickRecentTicket3(View v) {
    if (ticketData != null && ticketData.items.size() > 3) {
      Ticket ticket = ticketData.items.get(3);
      ExistingTicketActivity.start(getActivity(), ticket.id, ticket.displayName);
    }
  }
}
