package app.inventory.callbacks;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.TicketResult;
import app.paging.Page;
import app.ui.AbstractEntityFragment;

import com.selnenia.kace.k1mobile.fragments.inventory.MachineFragment;
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.kace.k1mobile.R;

/**
 * Handles ticket count results. The same callback serves two loads, and appState.pageIndex tells
 * them apart.
 */
public final class TicketCountCallback extends HostedRequestTask<TicketResult> {
    public final MachineFragment fragment;

    public TicketCountCallback(MachineFragment machineFragment, FragmentActivity supportFragmentManager, int i) {
        super(supportFragmentManager, i);
        this.fragment = machineFragment;
    }

    @Override
    public void onFailed(Throwable th) {
        // Every outcome clears ticketsRequestId. Failures are shown as a bad-server error.
        MachineFragment machineFragment = this.fragment;
        MachineFragment.AppState appState = machineFragment.appState;
        if (appState != null) {
            appState.ticketsRequestId = null;
        }
        AbstractEntityFragment.EntityHost entityHost = machineFragment.entityHost;
        if (entityHost != null) {
            ((MachineFragment.MachineLoadListener) entityHost).onError(R.string.error_bad_server, th);
        }
    }

    @Override
    public void onNotFound() {
        MachineFragment.AppState appState = this.fragment.appState;
        if (appState != null) {
            appState.ticketsRequestId = null;
        }
    }

    @Override
    public void onResult(TicketResult result) {
        Page page = (TicketResult) result;
        MachineFragment machineFragment = this.fragment;
        MachineFragment.AppState appState = machineFragment.appState;
        if (appState != null) {
            appState.ticketsRequestId = null;
        }
        boolean z = false;
        CountValueItemView countValueItemView = null;
        // pageIndex 0 fills the ticket history item. Any other value, or a missing app state,
        // fills the open tickets item.
        if (appState != null && appState.pageIndex == 0) {
            z = true;
        }
        if (z) {
            countValueItemView = machineFragment.mTicketHistory;
        } else {
            MachineFragment machineFragment2 = this.fragment;
            countValueItemView = machineFragment2.mOpenTickets;
        }
        // A total of 0 leaves the item untouched, so it keeps whatever enabled state and value it
        // had before.
        if (page.total > 0) {
            if (countValueItemView != null) {
                countValueItemView.setEnabled(true);
            }
            if (countValueItemView != null) {
                countValueItemView.setValue(page.total);
            }
        }
        MachineFragment machineFragment3 = this.fragment;
        MachineFragment.AppState appState2 = machineFragment3.appState;
        // After the pageIndex 0 result, the load is chained with argument 1. No further load
        // follows any other pageIndex.
        if (appState2 != null && appState2.pageIndex == 0) {
            machineFragment3.loadMachineTickets(1);
        }
    }
}
