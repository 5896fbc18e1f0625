/*
 * Delivers dashboard ticket counts to ServiceDeskHomeActivity. A successful result is stored on
 * the activity and the counts display is refreshed, while failures and not-found results leave the
 * screen as it is.
 */
package app.servicedesk.callbacks;

import com.selnenia.kace.k1mobile.activities.servicedesk.ServiceDeskHomeActivity;

import app.callback.HostedRequestTask;
import app.model2.DashboardTicketSummary;

public final class ServiceDeskSummaryCallback extends HostedRequestTask {
  public final ServiceDeskHomeActivity activity;

  public ServiceDeskSummaryCallback(ServiceDeskHomeActivity activity, int retries) {
    super(activity, retries);
    this.activity = activity;
  }

  @Override
  public void onResult(Object result) {
    DashboardTicketSummary summary = (DashboardTicketSummary) result;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(summary, "result");
    // The summary is stored first so that it is in place when updateTicketCounts runs.
    activity.ticketCounts = summary;
    activity.updateTicketCounts();
  }

  // Failures are ignored
  @Override
  public void onFailed(Throwable error) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
  }

  @Override
  public void onNotFound() {
  }
}
