/*
 * Shows an administrator's service desk summary: three ticket count rows and a create-ticket
 * button, fed by InventoryReport and NewTicketSupport objects posted on the greenrobot EventBus.
 * Each onEvent handler stores its object and calls refreshCounts, which redraws the rows and the
 * button. The fragment is registered only between onStart and onStop, so it sees no events posted
 * outside that window. Tapping a row opens the single ticket when its count is one, or the
 * matching list activity when it is larger.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.MyTicketsMasterDetailActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.NewTicketsMasterDetailActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.UnassignedTicketsMasterDetailActivity;
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.kace.k1mobile.R;

import app.fragments.ApplianceFragment;
import app.model2.InventoryReport;
import app.ticket.support.NewTicketSupport;

public class AdminServiceDeskHomeFragment extends ApplianceFragment {
  @BindView(R.id.home_recent_tickets_property)
  public CountValueItemView mRecentTicketsProperty;
  @BindView(R.id.home_unassigned_tickets_property)
  public CountValueItemView mUnassignedTicketsProperty;
  @BindView(R.id.home_create_ticket_button)
  public ImageItemView mCreateTicketButton;
  @BindView(R.id.home_my_tickets_property)
  public CountValueItemView mMyTicketsProperty;
  @BindView(R.id.home_service_desk_summary)
  public TextView mServiceDeskSummary;

  /**
   * Null until the first InventoryReport event; while null the rows stay in loading state and the
   * row taps do nothing.
   */
  public InventoryReport ticketCounts;
  public NewTicketSupport ticketCreator;

  
  public final void refreshCounts() {
    // Values show only when counts exist and push is enabled; otherwise all three rows show
    // loading, even if counts were received.
    if (ticketCounts != null && K1MobileApplication.pushEnabled) {
      // My tickets reads total, recent reads pending and unassigned reads completed; the click
      // handlers below use the same pairing.
      mMyTicketsProperty.setValue(ticketCounts.total);
      mRecentTicketsProperty.setValue(ticketCounts.pending);
      mUnassignedTicketsProperty.setValue(ticketCounts.completed);
    } else {
      mMyTicketsProperty.showLoading();
      mRecentTicketsProperty.showLoading();
      mUnassignedTicketsProperty.showLoading();
    }

    // INVISIBLE keeps the button's space in the layout; it appears only when a creator exists and
    // reports writable queues.
    mCreateTicketButton.setVisibility((ticketCreator != null && ticketCreator.hasWritableQueues()) ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public void onStart() {
    super.onStart();

    // listen for ticket count and ticket support events while shown
    de.greenrobot.event.EventBus.getDefault().register(this);
    
    // Redraws from fields kept from earlier events, so the rows fill without waiting for a new
    // post.
    refreshCounts();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_service_desk_summary, null);
    ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onStop() {
    // Pairs with the register call in onStart; registering twice on the greenrobot bus throws, so
    // the next start needs this.
    de.greenrobot.event.EventBus.getDefault().unregister(this);

    super.onStop();
  }

  /**
   * User taps on new ticket
   */
  @OnClick
  @Optional
  public void onClickCreateTicket(View view) {
    // Passes null asset arguments and 0L as the queue id; the button is visible only once
    // ticketCreator is set.
    ticketCreator.prepareForAsset(null, null, 0L);
  }

  /**
   * User taps on my tickets
   */
  @OnClick
  @Optional
  public void onClickMyTickets(View view) {
    if (ticketCounts != null) {
      // Exactly one ticket with a known id opens it directly; e.g. total 1 with a null firstId
      // falls through and opens the list, and total 0 does nothing.
      if (ticketCounts.total == 1 && ticketCounts.firstId != null) {
        ExistingTicketActivity.start(getActivity(), ticketCounts.firstId, "");
      } else if (ticketCounts.total > 0) {
        Intent intent = new Intent(requireActivity(), MyTicketsMasterDetailActivity.class);
        startActivity(intent);
      }
    }
  }

  /**
   * User taps on recent tickets
   */
  @OnClick
  @Optional
  public void onClickRecentTickets(View view) {
    if (ticketCounts != null) {
      // Same rule as my tickets, using pending and lastId.
      if (ticketCounts.pending == 1 && ticketCounts.lastId != null) {
        ExistingTicketActivity.start(getActivity(), ticketCounts.lastId, "");
      } else if (ticketCounts.pending > 0) {
        Intent intent = new Intent(requireActivity(), NewTicketsMasterDetailActivity.class);
        startActivity(intent);
      }
    }
  }

  /**
   * User taps on unassigned tickets
   */
  @OnClick
  @Optional
  public void onClickUnassignedTickets(View view) {
    if (ticketCounts != null) {
      // Same rule again, using completed and the report's startTime as the id handed to
      // ExistingTicketActivity.
      if (ticketCounts.completed == 1 && ticketCounts.startTime != null) {
        ExistingTicketActivity.start(getActivity(), ticketCounts.startTime, "");
      } else if (ticketCounts.completed > 0) {
        Intent intent = new Intent(requireActivity(), UnassignedTicketsMasterDetailActivity.class);
        startActivity(intent);
      }
    }
  }

  /**
   * Ticket counts were updated
   */
  public void onEvent(InventoryReport inventoryReport) {
    ticketCounts = inventoryReport;
    refreshCounts();
  }

  /**
   * New ticket creation info was updated
   */
  public void onEvent(NewTicketSupport creator) {
    ticketCreator = creator;
    refreshCounts();
  }
}
