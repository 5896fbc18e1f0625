/*
 * Handles the queue list fetched for the end-user home fragment's queue picker, using the
 * fragment's queueBusy flag as shared state. The flag is cleared on cancel, on failure, when the
 * activity is not resumed, and when the list is empty. When queues exist and the activity is
 * resumed, a ChoiceDialogFragment targeted at the host with request code 1 is shown, and on that
 * path the flag is left set.
 */
package app.servicedesk.ui;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.servicedesk.EndUserServiceDeskHomeFragment;
import com.kace.k1mobile.R;

import java.util.ArrayList;

import app.callback.HostedRequestTask;
import app.paging.Page;
import app.model2.EntityList;
import app.ui.ChoiceDialogFragment;
import app.ui.AbstractBaseActivity;

public class QueueChoiceCallback extends HostedRequestTask {
    public final EndUserServiceDeskHomeFragment host;

    @Override
    public void onCancelled() {
        // Cancellation shows no message; it only releases the busy flag.
        host.queueBusy = false;
    }

    @Override
    public void onFailed(Throwable exception) {
        host
                .showErrorDialog(
                        R.string.error,
                        R.string.error_getting_queues,
                        R.string.ok,
                        exception,
                        false);
        host.queueBusy = false;
    }

    @Override
    public void onResult(Object o) {
        Page result = (EntityList) o;
        AbstractBaseActivity a = (AbstractBaseActivity) host.getActivity();
        // If the result arrives while the activity is not resumed, no dialog is shown and only the
        // busy flag is cleared.
        if (!a.resumed) {
            host.queueBusy = false;
            return;
        }

        // A choice is offered with one or more queues; no queues ends in the
        // no-queues error.
        if (result.total > 0) {
            final String title = host
                    .getString(R.string.queues_dialog_title);
            // The dialog title is built by filling the queues title template with the configured
            // navigation title for queues.
            String typeTitle = String.format(title, K1MobileApplication.navigationTitles.queue);
            Bundle bundle = new Bundle();
            ArrayList options = new ArrayList<>(result.items);
            // The raw queue items are stored in the bundle under this key, and the choice map and
            // the current queueId go to the dialog as well.
            bundle.putSerializable("com.selnenia.kace.k1mobile.activities.home.EndUserHomeActivity.TicketQueues", options);
            ChoiceDialogFragment dialog =
                    ChoiceDialogFragment.newInstanceFromMap(
                            typeTitle, ChoiceDialogFragment.toChoiceMap(result.items), host.queueId, bundle);
            dialog.setTargetFragment(host, 1);
            dialog.show(host.getParentFragmentManager(), "ChoiceDialog");
            // Returning here skips the reset below, so queueBusy stays set while the dialog is up.
            return;
        } else {
            host
                    .showErrorDialog(
                            R.string.error,
                            R.string.error_no_queues,
                            R.string.ok,
                            null,
                            false);
        }
        // Reached only after the no-queues error.
        host.queueBusy = false;
    }

    @Override
    public void onNotFound() {

    }

    public QueueChoiceCallback(EndUserServiceDeskHomeFragment host, androidx.fragment.app.FragmentActivity activity, int taskNum) {
        super(activity, taskNum);
        this.host = host;
    }
}
