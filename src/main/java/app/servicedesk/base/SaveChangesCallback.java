/*
 * Completes a save of the edited ticket. Success clears the save request id and the changed flag,
 * makes the current ticket the baseline and finishes the progress dialog. It then rebuilds the
 * titles, reloads the ticket by id and moves to the first list item unless a two-pane layout has
 * focus on the detail. Failure and not-found clear the id and set the save button's visibility
 * from hasUnsavedChanges.
 */
package app.servicedesk.base;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;

/**
 * Completion callback for save ticket changes.
 */
public class SaveChangesCallback extends HostedRequestTask<Boolean> {
    public final AbstractTicketMasterDetailActivity activity;

    public SaveChangesCallback(AbstractTicketMasterDetailActivity activity,
                                      FragmentActivity fragmentManager, int requestCode) {
        super(fragmentManager, requestCode);
        this.activity = activity;
    }

    @Override
    public void onResult(final Boolean result) {
        activity.state.saveRequestId = null;
        activity.state.fieldsChanged = false;
        activity.state.originalTicket = activity.state.ticket;
        activity.progressDialog3.completeWithText(activity.getText(R.string.toast_changes_saved));
        final String idPrefix = activity.state.ticket.formattedId();
        // Example: a formatted id "T0042" and displayName "Printer down" give detailTitle "T0042"
        // and subtitle "T0042 - Printer down".
        final String title = new StringBuilder(idPrefix).append(" - ")
                .append(activity.state.ticket.displayName).toString();
        activity.detailTitle = idPrefix;
        activity.subtitle = title;
        activity.updateTitle();
        activity.loadEntity(activity.state.ticket.id);
        // goToFirstItem runs in single-pane mode, or in two-pane mode when focus is not on the
        // detail.
        if (!activity.twoPaneMode || !activity.focusedOnDetail) {
            activity.goToFirstItem();
        }
    }

    @Override
    public void onFailed(Throwable error) {
        activity.state.saveRequestId = null;
        activity.progressDialog3.completeWithText("");
        activity.showErrorDialog(R.string.error, R.string.error_saving_ticket, R.string.ok, error,
                false);
        // The save button stays visible only if unsaved changes remain, so the user can try saving
        // again.
        activity.saveItem.setVisible(activity.hasUnsavedChanges());
    }

    @Override
    public void onProgressUpdated(float value) {
        activity.progressDialog3.setProgressFraction(value);
    }

    @Override
    public void onNotFound() {
        activity.state.saveRequestId = null;
        activity.saveItem.setVisible(activity.hasUnsavedChanges());
    }
}
