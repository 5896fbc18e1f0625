/*
 * Adapts a hosted ticket request to a plain RequestCallback. Start, cancel, success and failure
 * are each forwarded one to one. A successful result's id is first added to the account's recent
 * tickets.
 */
package app.servicedesk.base;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.model2.Ticket2;
import app.prefs.AccountManager;

public class DelegatingCallback extends HostedRequestTask<Ticket2> {

    public final RequestCallback callback;

    public DelegatingCallback(AbstractTicketMasterDetailActivity activity, FragmentActivity fragmentManager,
                       int requestCode, RequestCallback callback) {
        super(fragmentManager, requestCode);
        this.callback = callback;
    }

    @Override
    public void onCancelled() {
        callback.onCancel();
    }

    @Override
    public void onStarted() {
        callback.onStart();
    }

    @Override
    public void onResult(Ticket2 result) {
        // The id is recorded before onSuccess, so it is already in the recent list when the
        // delegate runs.
        AccountManager.getInstance().addRecentTicket(result.id);
        callback.onSuccess(result);
    }

    @Override
    public void onFailed(Throwable error) {
        callback.onFailure(error);
    }
}
