/*
 * Takes the outcome of an asset's related-ticket-count request and writes its total into the
 * fragment's ticket-history row. Each of the three handlers, for failure, not found and a result,
 * clears the fragment's secondaryFilter when appState is present.
 */
package app.asset.listeners;

import com.selnenia.kace.k1mobile.fragments.assets.AssetFragment;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.TicketResult;
import app.paging.Page;

public final class RelatedCountCallback extends HostedRequestTask<TicketResult> {
    public final AssetFragment fragment;

    public RelatedCountCallback(AssetFragment assetFragment, FragmentActivity fragmentActivity, int requestCode) {
        super(fragmentActivity, requestCode);
        this.fragment = assetFragment;
    }

    @Override
    public void onFailed(Throwable error) {
        AssetFragment.AppState appState = this.fragment.appState;
        if (appState != null) {
            appState.secondaryFilter = null;
        }
    }

    @Override
    public void onNotFound() {
        AssetFragment.AppState appState = this.fragment.appState;
        if (appState != null) {
            appState.secondaryFilter = null;
        }
    }

    @Override
    public void onResult(TicketResult obj) {
        // The result is a page of tickets; only its total is shown.
        Page result = (TicketResult) obj;
        AssetFragment assetFragment = this.fragment;
        AssetFragment.AppState appState = assetFragment.appState;
        // Here the filter is cleared before the row is updated, the reverse of the open-tickets
        // count callback; a missing row still clears it.
        if (appState != null) {
            appState.secondaryFilter = null;
        }
        ValueItemView valueItemView = assetFragment.ticketHistoryItem;
        if (valueItemView != null) {
            // A total of 0 shows "0" without touching the row's actionable, active or enabled
            // state; a total of 5 turns all three on and shows "5".
            if (result.total > 0) {
                valueItemView.setActionable(true);
                valueItemView.setActive(true);
                valueItemView.setEnabled(true);
            }
            valueItemView.setValue(Integer.toString(result.total));
        }
    }
}
