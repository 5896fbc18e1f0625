/*
 * Handles the outcome of submitting a new ticket from NewTicketActivity. On success, the returned
 * id marks the edited ticket as saved, is recorded as a recent ticket through the shared
 * AccountManager, and is shown in the progress dialog before the screen is left. On failure, the
 * dialog is completed with empty text and an error dialog is shown. Progress updates move the same
 * dialog's fraction.
 */
package app.servicedesk.callbacks;

import android.content.Context;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.NewTicketActivity;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.AlertSeverities;
import app.model2.ErrorMessages;
import app.model2.Ticket2;
import app.prefs.AppPreferences;
import app.prefs.AccountManager;

public final class CreateTicketCallback extends HostedRequestTask<Long> {
  public final NewTicketActivity activity;

  public CreateTicketCallback(NewTicketActivity activity, int retries) {
    super(activity, retries);
    this.activity = activity;
  }

  @Override
  public void onFailed(Throwable error) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
    // networkRequestKey is cleared on failure, on not found and on success alike.
    activity.networkRequestKey = null;
    activity.progressDialog4.completeWithText("");
    activity.showErrorDialog(R.string.error, R.string.error_creating_ticket, R.string.ok, error, false);
  }

  @Override
  public void onNotFound() {
    activity.networkRequestKey = null;
  }

  @Override
  public void onResult(Long result) {
    // The result is the new ticket's id; a null result throws here, before any state changes.
    long ticketId = ((Number) result).longValue();
    activity.networkRequestKey = null;
    activity.viewState.currentTicket.resetEditState();
    ExistingTicketActivity.ViewState viewState = activity.viewState;
    Ticket2 created = viewState.currentTicket;
    // originalTicket and currentTicket become the same object, so dropping attachments affects both.
    created.attachments = null;
    viewState.originalTicket = created;

    // The tracker is created on first use
    AccountManager tracker = AccountManager.instance;
    if (tracker == null) {
      Context context = K1MobileApplication.appContext;
      // The AppPreferences defaults are filled in before the tracker is constructed.
      AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(context, "getAppContext()",
          R.integer.recent_ticket_age_default);
      AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(context, R.bool.debug_notification_server_default,
          R.string.debug_token_default);
      AppPreferences.fallbackNumber = context.getResources().getInteger(R.integer.debug_delay_default);
      tracker = new AccountManager(context);
    }
    // The instance is installed only if it is still unset, so a tracker created here becomes the
    // shared one and later calls reuse it.
    if (AccountManager.instance == null) {
      AccountManager.instance = tracker;
    }
    tracker.addRecentTicket(ticketId);

    String format = activity.getString(R.string.toast_ticket_created);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "getString(R.string.toast_ticket_created)");
    // The format receives the ticket navigation title and the id narrowed to int as its two
    // arguments; for example, id 57 fills the second placeholder with 57.
    String message = AlertSeverities.formatString(
        new Object[]{K1MobileApplication.navigationTitles.ticket, (int) ticketId}, 2, format, "format(format, *args)");
    activity.progressDialog4.completeWithText(message);
    // The progress dialog is completed with the message before the screen is left through
    // onBackPressed.
    activity.onBackPressed();
  }

  @Override
  public void onProgress(float progress) {
    activity.progressDialog4.setProgressFraction(progress);
  }
}
