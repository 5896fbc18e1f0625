/*
 * Follows one attachment download for a ticket history row. onStarted turns the row's loading
 * state on. Cancellation, result and failure each clear fragment.mTicketHelper and turn the
 * loading state off. A result that openAttachment cannot show is packed into a Bundle, and a
 * three-button alert aimed at the fragment is shown with it. A failure picks its message from the
 * error text.
 */
package app.servicedesk.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment;
import com.kace.k1mobile.R;

import java.util.Objects;

import app.callback.HostedRequestTask;
import app.model2.NamedSetting;
import app.ui.AlertDialogFragment;

/**
 * Receives a downloaded history attachment and opens it. When no viewer takes it, a dialog offers
 * the alternatives; its answer comes back to TicketHistoryFragment.onActivityResult as request 2.
 */
public class AttachmentCallback extends HostedRequestTask<NamedSetting> {
    public final TicketHistoryFragment fragment;
    public final View view;

    public AttachmentCallback(TicketHistoryFragment fragment, FragmentActivity activity, int mode, String messageKeyDone, View view) {
        super(activity, mode, false, messageKeyDone);
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onStarted() {
        // view is the history row whose loading indicator is toggled.
        fragment.setAttachmentLoading(view, true);
    }

    @Override
    public void onCancelled() {
        // Every ending path clears mTicketHelper before anything else, and cancellation shows
        // nothing further.
        fragment.mTicketHelper = null;
        fragment.setAttachmentLoading(view, false);
    }

    @Override
    public void onResult(NamedSetting doc) {
        fragment.mTicketHelper = null;
        fragment.setAttachmentLoading(view, false);
        if (!fragment.openAttachment(doc)) {
            Bundle bundle = new Bundle();
            // The NamedSetting fields fill the Document keys: fileName is the name, name the local
            // file name and description the type.
            bundle.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment.Document.name", doc.fileName);
            bundle.putLong("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment.Document.id", doc.id);
            bundle.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment.Document.localFileName", doc.name);
            bundle.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment.Document.type", doc.description);
            // A null sortOrder is stored as size 0.
            bundle.putLong("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment.Document.size",
                    doc.sortOrder == null ? 0L : doc.sortOrder.longValue());
            // The file name is put into the question text.
            String message = String.format(fragment.getString(R.string.app_not_found_question), doc.fileName);
            // The buttons are cancel, pick an installed app and search the store. The bundle
            // travels with the dialog so the fragment can tell which document the answer is for.
            AlertDialogFragment dialog = AlertDialogFragment.newInstanceAllButtons(R.string.app_can_not_open_file, message,
                    R.string.cancel, R.string.app_select_existing, R.string.app_search_store, android.R.drawable.ic_dialog_alert, bundle);
            dialog.setTargetFragment(fragment, 2);
            dialog.show(fragment.getParentFragmentManager(), "AlertDialog");
        }
    }

    @Override
    public void onFailed(Throwable error) {
        fragment.mTicketHelper = null;
        fragment.setAttachmentLoading(view, false);
        // Objects.equals also copes with a null message. Only the exact text
        // "NOT_ENOUGH_DISK_SPACE" selects the disk space message, and any other text falls back to
        // the generic one.
        int message = Objects.equals(error.getMessage(), "NOT_ENOUGH_DISK_SPACE")
                ? R.string.error_disk_space : R.string.error_loading_attachment_from_server;
        // This alert has no target fragment and no bundle, so nothing comes back from it.
        AlertDialogFragment.newInstance(R.string.error, fragment.getString(message), R.string.ok,
                android.R.drawable.ic_dialog_alert, null).show(fragment.getParentFragmentManager(), "AlertDialog");
    }
}
