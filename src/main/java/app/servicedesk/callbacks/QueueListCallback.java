/*
 * Turns a loaded page of queues into a choice dialog on ServiceDeskHomeActivity, with an extra
 * all-queues entry placed first. Results that arrive while the activity is not resumed show
 * nothing. An empty result shows an error instead, and a failure shows its own error dialog.
 * Cancel and not-found outcomes only reset the activity's request flag.
 */
package app.servicedesk.callbacks;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.servicedesk.ServiceDeskHomeActivity;
import com.kace.k1mobile.R;

import java.util.ArrayList;

import app.callback.HostedRequestTask;
import app.model2.AlertSeverities;
import app.model2.EntityList;
import app.model2.NamedPatternSet;
import app.paging.Page;
import app.ui.ChoiceDialogFragment;

public final class QueueListCallback extends HostedRequestTask {
  public final ServiceDeskHomeActivity activity;

  public QueueListCallback(ServiceDeskHomeActivity activity, int retries) {
    super(activity, retries);
    this.activity = activity;
  }

  @Override
  public void onCancelled() {
    // requestInFlight is cleared on cancel, on failure, on an empty list and while paused, but stays
    // set while the dialog is open.
    activity.requestInFlight = false;
  }

  @Override
  public void onFailed(Throwable error) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
    activity.showErrorDialog(R.string.error, R.string.error_getting_queues, R.string.ok, error, false);
    activity.requestInFlight = false;
  }

  @Override
  public void onResult(Object result) {
    Page queuePage = (EntityList) result;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(queuePage, "result");
    // A result that arrives after the activity has paused is discarded without any dialog.
    if (!activity.resumed) {
      activity.requestInFlight = false;
    } else if (queuePage.total > 0) {
      String format = activity.getString(R.string.all_queues);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "getString(R.string.all_queues)");
      String allQueuesName = AlertSeverities.formatString(
          new Object[]{K1MobileApplication.navigationTitles.queuePlural}, 1, format, "format(format, *args)");
      // An entry with id 0 stands for all queues
      NamedPatternSet allQueues = new NamedPatternSet();
      allQueues.id = 0L;
      allQueues.displayName = allQueuesName;
      // The page items are copied into a new list, so inserting the extra entry leaves the page
      // itself unchanged.
      ArrayList queues = new ArrayList<>(queuePage.items);
      queues.add(0, allQueues);
      // The full list, including the all-queues entry, travels in the dialog arguments as a
      // Serializable under a key named after the home activity, together with request code 1.
      Bundle arguments = new Bundle();
      arguments.putSerializable("com.selnenia.kace.k1mobile.activities.servicedesk.ServiceDeskHomeActivity.TicketQueues",
          queues);
      arguments.putInt("com.selnenia.kace.k1mobile.activities.servicedesk.ServiceDeskHomeActivity.RequestCode", 1);
      String titleFormat = activity.getString(R.string.all_queues);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(titleFormat, "getString(R.string.all_queues)");
      // The dialog title uses the same all_queues format as the entry name, and the activity's
      // queueId is passed alongside the choice map.
      ChoiceDialogFragment.newInstanceFromMap(
          AlertSeverities.formatString(new Object[]{K1MobileApplication.navigationTitles.queuePlural}, 1,
              titleFormat, "format(format, *args)"),
          ChoiceDialogFragment.toChoiceMap(queues),
          activity.queueId,
          arguments).show(activity.getSupportFragmentManager(), "ChoiceDialog");
    } else {
      activity.showErrorDialog(R.string.error, R.string.error_no_queues, R.string.ok, null, false);
      activity.requestInFlight = false;
    }
  }

  @Override
  public void onNotFound() {
    activity.requestInFlight = false;
  }
}
