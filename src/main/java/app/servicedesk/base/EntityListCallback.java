package app.servicedesk.base;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.EntityList;

/**
 * Completion callback for the queue list the ticket list is built on. Once the queues are known,
 * their settings are loaded one after another (TicketSettingsCallback), then the tickets.
 */
public class EntityListCallback extends HostedRequestTask<EntityList> {
    public final AbstractTicketMasterDetailActivity activity;

    public EntityListCallback(AbstractTicketMasterDetailActivity activity,
                              FragmentActivity fragmentManager, int requestCode) {
        super(fragmentManager, requestCode);
        this.activity = activity;
    }

    @Override
    public void onResult(EntityList result) {
        activity.state.changePatternTag = null;
        activity.state.queueList = result;
        TicketSettingsCallback.requestNext(activity);
    }

    @Override
    public void onFailed(Throwable error) {
        activity.state.changePatternTag = null;
        activity.showErrorDialog(R.string.error, R.string.error_getting_queues, R.string.ok, error, false);
    }
}
