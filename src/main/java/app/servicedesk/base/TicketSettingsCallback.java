package app.servicedesk.base;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import java.util.List;

import app.callback.HostedRequestTask;
import app.model2.NamedPatternSet;
import app.model2.TicketSettings;
import request.ApiRequest;

/**
 * Completion callback for the settings of one queue. The queues of state.queueList are asked for
 * in order, so the settings that arrive belong to the first queue not yet in ticketsByQueue. When
 * all are in, the list and its sort choices are refreshed and the tickets are loaded.
 */
public class TicketSettingsCallback extends HostedRequestTask<TicketSettings> {
    public final AbstractTicketMasterDetailActivity activity;

    public TicketSettingsCallback(AbstractTicketMasterDetailActivity activity,
                                  FragmentActivity fragmentManager, int requestCode) {
        super(fragmentManager, requestCode);
        this.activity = activity;
    }

    @Override
    public void onResult(TicketSettings result) {
        AbstractTicketMasterDetailActivity.AppState state = activity.state;
        List<NamedPatternSet> queues = state.queueList.items;
        int index = state.ticketsByQueue.size();
        if (index < queues.size()) {
            state.ticketsByQueue.put(queues.get(index).id, result);
        }
        requestNext(activity);
    }

    @Override
    public void onFailed(Throwable error) {
        activity.state.searchString = null;
        activity.showErrorDialog(R.string.error, R.string.error_getting_queues, R.string.ok, error, false);
    }

    /**
     * Requests the settings of the next queue, or, when every queue has its settings, shows the
     * list and loads the range stored by the first loadPageAsync call.
     */
    public static void requestNext(AbstractTicketMasterDetailActivity activity) {
        AbstractTicketMasterDetailActivity.AppState state = activity.state;
        List<NamedPatternSet> queues = state.queueList == null ? null : state.queueList.items;
        int index = state.ticketsByQueue.size();
        if (queues != null && index < queues.size()) {
            ApiRequest<TicketSettings> request = K1MobileApplication.sessionStore.getTicketSettings(queues.get(index).id,
                    activity.ticketDetailCallback);
            state.searchString = request.getCacheKey();
            activity.getSpiceManagerIfBound().execute(request, state.searchString, 60000, activity.ticketDetailCallback);
        } else {
            state.searchString = null;
            activity.refreshTicketList();
            activity.loadPageAsync(activity.sortBy, activity.sortDirection, null);
        }
    }
}
