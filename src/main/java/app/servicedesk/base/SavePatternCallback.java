/*
 * Completes a request that changes the ticket's pattern, using the same success path as a normal
 * save. The pattern change tag and changed flag are cleared, the ticket becomes the baseline, and
 * titles are rebuilt from its formatted id and name. The ticket is then reloaded by id, and the
 * first item is shown unless a two-pane layout has focus on the detail. Failure puts the error
 * text into the progress dialog and shows an error dialog.
 */
package app.servicedesk.base;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;

/**
 * Completion callback for pattern changes.
 */
public class SavePatternCallback extends HostedRequestTask<Long> {
    public final AbstractTicketMasterDetailActivity activity;

    public SavePatternCallback(AbstractTicketMasterDetailActivity activity,
                                  FragmentActivity fragmentManager, int requestCode) {
        super(fragmentManager, requestCode);
        this.activity = activity;
    }

    @Override
    public void onResult(final Long result) {
        activity.state.changeTicketPatternTag = null;
        activity.state.fieldsChanged = false;
        activity.state.originalTicket = activity.state.ticket;
        activity.progressDialog3.completeWithText(activity.getText(R.string.toast_changes_saved));
        String idPrefix = activity.state.ticket.formattedId();
        // As with a save, the subtitle joins the formatted id and display name with " - ", while
        // the detail title is the id alone.
        String title = new StringBuilder(idPrefix).append(" - ")
                .append(activity.state.ticket.displayName).toString();
        activity.detailTitle = idPrefix;
        activity.subtitle = title;
        activity.updateTitle();
        activity.loadEntity(activity.state.ticket.id);
        // The same condition as a save applies: single-pane mode, or two-pane mode without detail
        // focus.
        if (!activity.twoPaneMode || !activity.focusedOnDetail) {
            activity.goToFirstItem();
        }
    }

    @Override
    public void onFailed(Throwable error) {
        activity.progressDialog3.completeWithText(activity.getText(R.string.error));
        activity.showErrorDialog(R.string.error, R.string.error_setting_pattern, R.string.ok, error,
                false);
    }
}
