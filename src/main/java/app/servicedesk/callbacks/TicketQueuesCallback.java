/*
 * Offers a queue choice for an existing ticket on ExistingTicketActivity once the queue list
 * arrives. Only a resumed activity reacts: more than one queue opens a choice dialog, no queues
 * shows an error, and exactly one does nothing. A not-found result goes to the activity's
 * ticket-not-found handling, and failures show an error dialog.
 */
package app.servicedesk.callbacks;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity;
import com.kace.k1mobile.R;

import java.util.ArrayList;

import app.callback.HostedRequestTask;
import app.model2.EntityList;
import app.paging.Page;
import app.ui.ChoiceDialogFragment;

public class TicketQueuesCallback extends HostedRequestTask {

  public final ExistingTicketActivity activity;
  
  public TicketQueuesCallback(ExistingTicketActivity activity, FragmentActivity support, int retries) {
    super(support, retries);
    this.activity = activity;
  }

  @Override
  public void onResult(Object result) {
    Page ticketQueuePage = (EntityList) result;
    // When the activity is not resumed, the result is ignored and nothing is shown.
    if (activity.resumed) {
      // Example: total 1 falls through both branches, so a single queue changes nothing on screen.
      int itemCount = ticketQueuePage.total;
      // A single queue needs no choice
      if (itemCount > 1) {
        // Unlike the home screen's queue list, no all-queues entry is added, and the request code
        // is stored under the plain key RequestCode.
        Bundle arguments = new Bundle();
        arguments.putSerializable("com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity.TicketQueues",
            new ArrayList<>(ticketQueuePage.items));
        arguments.putInt("RequestCode", 1);
        // The title is formatted with the default locale, and the ticket's current hdQueueId is
        // passed with the choice map built from the page items.
        ChoiceDialogFragment dialog = ChoiceDialogFragment.newInstanceFromMap(
            String
                .format(activity.getString(R.string.queues_dialog_title), K1MobileApplication.navigationTitles.queue),
            ChoiceDialogFragment.toChoiceMap(ticketQueuePage.items),
            activity.viewState.currentTicket.hdQueueId,
            arguments);
        dialog.show(activity.getSupportFragmentManager(), "ChoiceDialog");
      } else if (itemCount < 1) {
        activity.showErrorDialog(
            R.string.error,
            R.string.error_no_queues,
            R.string.ok,
            null,
            false);
      }
    }
  }

  @Override
  public void onNotFound() {
    // A not-found result is handed to the activity's ticket-not-found handling instead of an error
    // dialog.
    activity.onTicketNotFound();
  }

  @Override
  public void onFailed(Throwable t) {
    activity.showErrorDialog(
        R.string.error,
        R.string.error_getting_queues,
        R.string.ok,
        t,
        false);
  }
}
