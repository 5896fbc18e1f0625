/*
 * Runs the end-user service desk home: it hides or disables buttons by the helpdesk and knowledge
 * base access levels, keeps a selected ticket queue saved through AccountManager, and for that
 * queue builds one count row per ticket status. Request callbacks made in onCreate hold this
 * fragment and run on the task runner; ticketData and counts are read under their own locks.
 * onStart restores the saved queue, reattaches a pending queue-list request, registers on the
 * EventBus and calls refreshTickets; onStop unregisters. Most redraws go through
 * updateTicketStatusFields, which returns early until both ticket settings and a queue exist.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.servicedesk.AllKnowledgeBaseArticlesMasterDetailActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.EndUserStatusTicketsMasterDetailActivity;
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import request.ApiRequest;
import app.callback.HostedRequestTask;
import app.servicedesk.ui.FieldsLoadCallback;
import app.servicedesk.ui.QueueChoiceCallback;
import app.servicedesk.ui.QueueListCallback;
import app.servicedesk.ui.StatusTicketsClickListener;
import app.servicedesk.ui.TicketLoadCallback;
import app.fragments.ApplianceFragment;
import app.model2.AccessPermissions;
import app.model2.AccessPermissions.AccessLevel;
import app.model2.AppSettings;
import app.model2.CounterStats;
import app.model2.EntityList;
import app.model2.NamedPatternSet;
import app.model2.TicketSettings;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import app.ticket.support.NewTicketSupport;
import app.ui.AbstractActionBarActivity;
import app.ui.AlertDialogFragment;

public class EndUserServiceDeskHomeFragment extends ApplianceFragment {
  @BindView(R.id.noPermissionsWarning)
  public TextView mNoPermissionsWarning;
  @BindView(R.id.kb)
  public FrameLayout mNorraLioButton;
  @BindView(R.id.home_my_approval_tickets_property)
  public CountValueItemView mMyApprovalTicketsProperty;
  @BindView(R.id.my_tickets)
  public CountValueItemView mMyTicketsButton;
  @BindView(R.id.new_ticket)
  public ImageItemView mCreateTicketButton;
  @BindView(R.id.queue_button)
  public ValueItemView mQueueProperty;
  @BindView(R.id.ticketStatusScrollView)
  public LinearLayout mTicketStatusScrollView;
  @BindView(R.id.ticketStatusFields)
  public LinearLayout mTicketStatusFields;
  @BindView(R.id.ticket_header)
  public TextView mTicketHeader;

  /**
   * Saved in onSaveInstanceState and restored in onCreate; holds the id of a queue-list request
   * still running.
   */
  public com.selnenia.kace.k1mobile.fragments.servicedesk.EndUserServiceDeskHomeFragment.EndUserState state;
  public AccessLevel helpdeskAccess;
  public boolean approvalsSupported = false;
  public CounterStats counts;
  public final Object countsLock = new Object();
  public TicketSettings ticketData;
  public final Object ticketLock = new Object();
  /**
   * Set when the queue picker request starts and cleared in onActivityResult for request code 1,
   * so taps in between are ignored.
   */
  public boolean queueBusy = false;
  public HostedRequestTask<CounterStats> countsCallback;
  public HostedRequestTask<EntityList> queuesCallback;
  public HostedRequestTask<TicketSettings> ticketsCallback;
  public HostedRequestTask<EntityList> queueRequestCallback;
  public NewTicketSupport ticketCreator;
  public boolean canCreateTicket = false;
  public AccessLevel kbAccess;
  public String queueName = null;
  /**
   * 0 means no queue selected; refreshTickets and updateTicketStatusFields both treat it that way.
   */
  public Long queueId = 0L;
  public List<NamedPatternSet> queues;

  /**
   * The text is the message resource plus, when an error is given, a blank line and the cause's
   * message, or the error's own when it has no cause; e.g. a wrapper whose cause says "timeout"
   * gives "<message>\n\ntimeout". The bundle hands AlertDialogFragment request code 1 and the exit
   * flag, and the dialog cannot be cancelled, so it must be closed with its button.
   */
  public void showErrorDialog(int title, int message, int alertIcon, Throwable error, boolean exit) {
    String alertMessage = getResources().getString(message);
    if (error != null) {
      Throwable cause = error.getCause();
      StringBuilder builder = new StringBuilder();
      builder.append(alertMessage);
      builder.append("\n\n");
      if (cause != null) {
        builder.append(error.getCause().getLocalizedMessage());
        error = error.getCause();
      } else {
        builder.append(error.getLocalizedMessage());
      }
      
      alertMessage = builder.toString();
      String errorMessage = error.getLocalizedMessage();
    }

    // Pass into AlertDialogFragment
    Bundle uiCallback = new Bundle();
    uiCallback.putInt("com.selnenia.kace.k1mobile.activities.home.EndUserHomeActivity.RequestCodeKey", 1);
    uiCallback.putBoolean("com.selnenia.kace.k1mobile.activities.home.EndUserHomeActivity.ExitSetErrorAlertDialog", exit);
    DialogFragment errorDialog = AlertDialogFragment.newInstance(title, alertMessage, alertIcon, android.R.drawable.ic_dialog_alert, uiCallback);
    errorDialog.setCancelable(false);
    errorDialog.show(getParentFragmentManager(), "ErrorAlertDialog");
  }

  public final void fetchTickets(long queue) {
    // Clearing ticketData first makes updateTicketStatusFields return early, so rows from the
    // previous queue are not redrawn against new counts before new settings are stored.
    synchronized (ticketLock) {
      ticketData = null;
    }

    ApiRequest ticketRequest = K1MobileApplication.sessionStore.getTicketSettings(queue, ticketsCallback);
    getTaskRunner().execute(ticketRequest, ticketRequest.getCacheKey(), -1L, ticketsCallback);
  }

  public void refreshTickets() {
    // Redraws from current data before any request is sent.
    updateTicketStatusFields();

    if (helpdeskAccess != AccessLevel.Hide) {
      // load all queues if no queue is selected yet
      if (queueId == 0) {
        queues = null;
        ApiRequest queuesRequest = K1MobileApplication.sessionStore.loadEntities(queuesCallback);
        getTaskRunner().execute(queuesRequest, queuesRequest.getCacheKey(), 60000L, queuesCallback);

        // fall back to the session's default queue
        Long selectedQueue = K1MobileApplication.sessionStore.getCachedAgentSettings().timeoutMillis;
        if (selectedQueue == 0) return;

        queueId = selectedQueue;
      }

      fetchTickets(queueId);
    }
  }

  public void setQueueTitle(String title) {
    // Casts the host to AbstractActionBarActivity; when its subtitle view is null the title is
    // dropped.
    TextView subtitleView = ((AbstractActionBarActivity) getActivity()).subtitleView;
    if (subtitleView != null) subtitleView.setText(title);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A restored state keeps a pending queue-list request id so onStart can listen for it again.
    state = savedInstanceState != null ? (EndUserState) savedInstanceState.getSerializable("com.selnenia.kace.k1mobile.activities.home.EndUserHomeActivity.AppState") : new EndUserState();
    helpdeskAccess = AccessPermissions.getInstance().getAccess("helpdesk_USERPORTAL");
    kbAccess = AccessPermissions.getInstance().getAccess("kbarticle_USERPORTAL");

    // end user approvals need appliance version 13 or later
    if (getApplianceVersion() >= 13) approvalsSupported = true;

    // All four callbacks are built here, before onStart and the click handlers pass them to the
    // task runner.
    ticketsCallback = new TicketLoadCallback(this, getActivity(), 2);
    countsCallback = new FieldsLoadCallback(this, getActivity(), 2);
    queuesCallback = new QueueListCallback(this, getActivity(), 2);
    queueRequestCallback = new QueueChoiceCallback(this, getActivity(), 2);
  }

  public CounterStats getCounts() {
    synchronized (countsLock) {
      return counts;
    }
  }

  public TicketSettings getTicketData() {
    // Uses the lock fetchTickets holds while clearing ticketData.
    synchronized (ticketLock) {
      return ticketData;
    }
  }
  
  public final void updateTicketStatusFields() {
    Objects.toString(getTicketData());
    // Nothing is drawn until ticket settings have loaded and a queue is selected; the create
    // button's visibility is left as it was in that case.
    if (getTicketData() == null || queueId == 0) return;

    // status fields are only built once the queue name is known
    if (queueName != null) {
      setQueueTitle(queueName);

      // Clearing first makes each call rebuild the rows instead of appending duplicates.
      mTicketStatusFields.removeAllViews();
    
      // create a child view for each ticket status
      int i = 0;
      for (Map.Entry<Long, TicketSettings.Status2> entry : getTicketData().statuses.entrySet()) {
        Long key = entry.getKey();
        TicketSettings.Status2 value = entry.getValue();

        // get the count associated with this field
        int count = 0;
        // A status with no entry in the counts, or counts not yet loaded, shows 0.
        if (getCounts() != null && getCounts().countsByKey.containsKey(key)) count = getCounts().countsByKey.get(key);

        if (i == 0) {
          if (helpdeskAccess != AccessLevel.Hide) mTicketStatusScrollView.setVisibility(View.VISIBLE);
        }

        boolean first = i == 0;
        String statusStr = value.displayName;
        // The first status uses the head layout and the rest the tail layout; e.g. three statuses
        // give head, tail, tail, followed by the spacer below.
        int resourceId = first ? R.layout.item_enduser_count_status_field_head : R.layout.item_enduser_count_status_field_tail;
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View child = layoutInflater.inflate(resourceId, null);

        CountValueItemView statusField = (CountValueItemView) child.findViewById(R.id.statusField);
        // Each row's listener keeps its status key and name to open the tickets for that status.
        statusField.setOnClickListener(new StatusTicketsClickListener(this, key, statusStr));
        statusField.setLabel(statusStr);
        statusField.setValue(count);

        mTicketStatusFields.addView(child);

        // increment child index
        ++i;
      }

      // add margin below status grid view
      if (i > 0) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 32);
        View border = new View(getActivity());
        mTicketStatusFields.addView(border, params);
      }

      // count haven't loaded or been cleared so don't show accidental zero
      if (getCounts() != null) {
        // hits fill the approvals row and misses fill the my tickets row.
        mMyApprovalTicketsProperty.setValue(getCounts().hits);
        mMyTicketsButton.setValue(getCounts().misses);
      }
    }

    // Labels are set only once the host activity's started flag is true; e.g. my tickets uses
    // ticketPlural, and the new ticket button uses ticket plus queueName.
    if (((AbstractActionBarActivity)getActivity()).started ) {
      AppSettings nav = K1MobileApplication.navigationTitles;

      // My Tickets title
      String myTicketsFormat = getString(R.string.home_my_tickets);
      String myTicketsTitle = String.format(myTicketsFormat, nav.ticketPlural);
      mMyTicketsButton.setLabel(myTicketsTitle);

      // New ticket label with the queue name
      String newTicketFormat = getString(R.string.new_ticket_on_queue);
      String newTicketString = String.format(newTicketFormat, nav.ticket, queueName);
      mCreateTicketButton.setLabel(newTicketString);

      // Queues title
      mQueueProperty.setLabel(nav.queue);
    }

    canCreateTicket = false;
    // Creation needs a creator, a selected queue and that queue in the creator's list; otherwise
    // the button is GONE.
    if (ticketCreator != null) canCreateTicket = queueId != 0 && ticketCreator.hasQueue(queueId);

    if (mCreateTicketButton != null) mCreateTicketButton.setVisibility(canCreateTicket ? View.VISIBLE : View.GONE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_eu_home, null);
    ButterKnife.bind(this, view);

    // setup property button accessibility based on helpdesk permissions
    mCreateTicketButton.setEnabled(false);
    // This local only sets the enabled state; visibility comes from the field of the same name in
    // updateTicketStatusFields. E.g. Read access leaves the create button disabled at half opacity
    // while my tickets stays enabled.
    boolean canCreateTicket = helpdeskAccess == AccessLevel.Write;
    if (mCreateTicketButton != null) {
      mCreateTicketButton.setClickable(canCreateTicket);
      mCreateTicketButton.setEnabled(canCreateTicket);
      mCreateTicketButton.setAlpha(canCreateTicket ? 1.0f : 0.5f);
    }

    // my tickets needs at least read access to the helpdesk
    boolean canReadTickets = helpdeskAccess != AccessLevel.Hide;
    if (mMyTicketsButton != null) {
      mMyTicketsButton.setClickable(canReadTickets);
      mMyTicketsButton.setEnabled(canReadTickets);
      mMyTicketsButton.setAlpha(canReadTickets ? 1.0f : 0.5f);
    }

    // the warning only stays when neither helpdesk nor kb articles are allowed
    if (helpdeskAccess != AccessLevel.Hide || kbAccess != AccessLevel.Hide) mNoPermissionsWarning.setVisibility(View.GONE);
    if (helpdeskAccess != AccessLevel.Hide) mQueueProperty.setVisibility(View.VISIBLE);
    if (kbAccess == AccessLevel.Hide) {
      // no kb articles so hide that
      mTicketHeader.setVisibility(View.GONE);
      mNorraLioButton.setVisibility(View.GONE);
    }
    if (helpdeskAccess == AccessLevel.Hide) {
      // no my tickets or new tickets so hide
      mMyTicketsButton.setVisibility(View.GONE);
      mCreateTicketButton.setVisibility(View.GONE);
    }
    mMyApprovalTicketsProperty.setVisibility(approvalsSupported ? View.VISIBLE : View.GONE);

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();

    // Reattaches queueRequestCallback to a queue-list request started before the fragment was
    // recreated, if it is still pending.
    if (state.requestId != null) getTaskRunner().addListenerIfPending(EntityList.class, state.requestId, queueRequestCallback);

    // get the last selected queue ID
    AppPreferences appPrefs = AccountManager.getInstance();
    queueId = appPrefs.getSelectedTicketQueueId();
    // A saved queue restores its name on the queue row and in the subtitle; with 0, refreshTickets
    // below falls back to the session value.
    if (queueId != 0) {
      queueName = appPrefs.getSelectedTicketQueueName();
      mQueueProperty.setValue(queueName);
      setQueueTitle(queueName);
    }

    // Pairs with unregister in onStop; the onEvent handlers are called only while registered.
    de.greenrobot.event.EventBus.getDefault().register(this);
    refreshTickets();
  }

  @OnClick
  public void onClickMyApprovals(View view){
    Intent questIntent = new Intent(requireActivity(), EndUserStatusTicketsMasterDetailActivity.class);
    // The list activity gets the current queue id, the approvals flag and a title.
    questIntent.putExtra("QueueID", queueId);
    questIntent.putExtra("Approvals", true);
    questIntent.putExtra("Title", getString(R.string.my_approvals_title));
    startActivity(questIntent);
  }

  @OnClick
  public void onClickMyTickets(View view) {
    Intent questIntent = new Intent(requireActivity(), EndUserStatusTicketsMasterDetailActivity.class);
    questIntent.putExtra("QueueID", queueId);
    String myTicketsFormat = getString(R.string.my_tickets_title);
    String navStr = K1MobileApplication.navigationTitles.ticketPlural;
    // The title format takes the navigation plural for tickets.
    String myTicketsTitle = String.format(myTicketsFormat, navStr);
    questIntent.putExtra("Title", myTicketsTitle);
    startActivity(questIntent);
  }

  @OnClick
  public void onClickQueue(View view) {
    // don't open async dialog more than once
    synchronized (this) {
      if (queueBusy) return;

      queueBusy = true;
    }

    // fetch queues to see available choices
    ApiRequest queuesRequest = K1MobileApplication.sessionStore.loadEntities(queueRequestCallback);
    // The request id goes into state so a recreated fragment can listen for the same request in
    // onStart.
    state.requestId = queuesRequest.getCacheKey();
    getTaskRunner().execute(queuesRequest, state.requestId, 60000L, queueRequestCallback);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK; any other result with request code 1 only clears queueBusy, so a
    // cancelled pick lets the queue button work again.
    if (requestCode == 1) {
      if (resultCode == -1) {
        // look up the name of the queue picked in the choice dialog
        Long selected = queueId = data.getLongExtra("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.selected", 0L);
        String name = "";
        // The name is looked up in the queue list passed back in the result; with no matching id
        // it stays empty, but the id is still saved and fetched.
        for (Object item : (ArrayList) data.getSerializableExtra("com.selnenia.kace.k1mobile.activities.home.EndUserHomeActivity.TicketQueues")) {
          NamedPatternSet queue = (NamedPatternSet) item;
          if (selected.equals(queue.id)) {
            name = queue.displayName;
            break;
          }
        }
        queueName = name;
        mQueueProperty.setValue(name);
        setQueueTitle(name);
        // Persisting the pick lets onStart restore it next time.
        AccountManager.getInstance().saveSelectedTicketQueue(queueId, name);
        fetchTickets(queueId);
      }
      queueBusy = false;
    }
  }

  @OnClick
  @Optional
  public void onClickNorraLio(View view) {
    Intent splitterDetailIntent = new Intent(requireActivity(), AllKnowledgeBaseArticlesMasterDetailActivity.class);
    startActivity(splitterDetailIntent);
  }

  /**
   * User taps on new ticket
   */
  @OnClick
  public void onClickCreateTicket(View view) {
    // The selected queue id is passed; the button is visible only when ticketCreator has that
    // queue.
    ticketCreator.prepareForAsset(null, null, queueId);
  }

  public void onEvent(NewTicketSupport creator) {
    ticketCreator = creator;
    updateTicketStatusFields();
  }

  /**
   * The posted settings are not read here; labels come from K1MobileApplication.navigationTitles
   * again.
   */
  public void onEvent(AppSettings nav) {
    updateTicketStatusFields();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Stored under the same key onCreate reads back.
    outState.putSerializable("com.selnenia.kace.k1mobile.activities.home.EndUserHomeActivity.AppState", state);
  }

  @Override
  public void onStop() {
    de.greenrobot.event.EventBus.getDefault().unregister(this);

    super.onStop();
  }

  /**
   * Serializable so it fits in the saved-instance Bundle; requestId is null when no queue-list
   * request has started.
   */
  public static class EndUserState implements Serializable {
    public String requestId = null;
  }
}
