/*
 * Receives the outcome of a machine's alerts request and updates the alerts rows of the
 * MachineFragment it holds. Every outcome first clears alertsRequestId on the fragment's AppState
 * when that state exists. A failure also reports R.string.error_bad_server with the throwable to
 * the fragment's load listener, while not-found only clears the id. A result picks the item with
 * the lowest rank from the page and fills the recent-alerts row with it. When the page holds no
 * items, it shows the no-alerts row with a count of zero instead.
 */
package app.inventory.callbacks;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.AlertSeverities;
import app.model2.ItemSummary;
import app.model2.RecordCache;
import app.paging.Page;
import app.ui.AbstractEntityFragment;

import com.selnenia.kace.k1mobile.fragments.inventory.MachineFragment;
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.kace.k1mobile.R;

import java.util.Iterator;

public final class AlertsCallback extends HostedRequestTask<RecordCache> {
    public final MachineFragment fragment;

    /**
     * Passes the activity and the int on to HostedRequestTask unchanged and keeps the fragment
     * whose state and views every callback updates.
     */
    public AlertsCallback(MachineFragment machineFragment, FragmentActivity supportFragmentManager, int i) {
        super(supportFragmentManager, i);
        this.fragment = machineFragment;
    }

    @Override
    public void onFailed(Throwable th) {
        MachineFragment machineFragment = this.fragment;
        MachineFragment.AppState appState = machineFragment.mAppState;
        if (appState != null) {
            appState.alertsRequestId = null;
        }
        // The listener is cast to MachineLoadListener, so whatever getLoadListener returns here
        // must be one.
        AbstractEntityFragment.EntityHost entityHost = machineFragment.getLoadListener();
        if (entityHost != null) {
            ((MachineFragment.MachineLoadListener) entityHost).onError(R.string.error_bad_server, th);
        }
    }

    @Override
    public void onNotFound() {
        // Unlike onFailed, nothing is reported and no view changes, so the rows keep whatever they
        // showed before.
        MachineFragment.AppState appState = this.fragment.mAppState;
        if (appState != null) {
            appState.alertsRequestId = null;
        }
    }

    @Override
    public void onResult(RecordCache result) {
        Page page = (RecordCache) result;
        MachineFragment machineFragment = this.fragment;
        MachineFragment.AppState appState = machineFragment.mAppState;
        if (appState != null) {
            appState.alertsRequestId = null;
        }
        Iterator it = page.items.iterator();
        ItemSummary itemSummary = null;
        // The first item is always taken. A later item replaces it only when
        // Integer.compare(current, candidate) returns more than 0, so a result of 0 or less keeps
        // the current item and a positive result swaps it. Ties keep the earlier item.
        while (it.hasNext()) {
            ItemSummary summary = (ItemSummary) it.next();
            // The net effect is the lowest rank: for ranks 3, 1, 2 the 3 is taken first, the 1
            // replaces it because compare(3, 1) is 1, and the 2 is skipped because compare(1, 2)
            // is -1.
            if (itemSummary == null || Integer.compare(itemSummary.rank, summary.rank) > 0) {
                itemSummary = summary;
            }
        }
        FrameLayout shownView;
        // Only an empty item list reaches this branch, since the first item of any non-empty list
        // is always picked.
        if (itemSummary == null) {
            FrameLayout recentAlerts = machineFragment.mRecentAlerts;
            if (recentAlerts != null) {
                recentAlerts.setVisibility(View.GONE);
            }
            CountValueItemView noAlerts = machineFragment.mNoAlerts;
            if (noAlerts != null) {
                noAlerts.setValue(0);
            }
            FrameLayout noAlerts2 = machineFragment.mNoAlerts;
            if (noAlerts2 != null) {
                noAlerts2.setEnabled(false);
            }
            // shownView is the row made visible at the end; if the fragment has no such view, the
            // method returns here and nothing is made visible.
            shownView = machineFragment.mNoAlerts;
            if (shownView == null) {
                return;
            }
        } else {
            FrameLayout noAlerts4 = machineFragment.mNoAlerts;
            if (noAlerts4 != null) {
                noAlerts4.setVisibility(View.GONE);
            }
            FrameLayout recentAlerts2 = machineFragment.mRecentAlerts;
            if (recentAlerts2 != null) {
                recentAlerts2.setEnabled(true);
            }
            ImageValueItemView recentAlerts3 = machineFragment.mRecentAlerts;
            if (recentAlerts3 != null) {
                recentAlerts3.setValue(itemSummary.owner);
            }
            ImageItemView recentAlerts4 = machineFragment.mRecentAlerts;
            if (recentAlerts4 != null) {
                // The icon comes from the chosen item's rank, the same value that selected the
                // item.
                recentAlerts4.setImage(AlertSeverities.severityIconRes(itemSummary.rank));
            }
            ImageItemView recentAlerts5 = machineFragment.mRecentAlerts;
            if (recentAlerts5 != null) {
                recentAlerts5.setImageVisible(true);
            }
            ItemView recentAlerts6 = machineFragment.mRecentAlerts;
            if (recentAlerts6 != null) {
                recentAlerts6.setRightArrowVisible(true);
            }
            shownView = machineFragment.mRecentAlerts;
            if (shownView == null) {
                return;
            }
        }
        // Runs only when the chosen row exists, and the other row was set to GONE above, so at
        // most one of the two rows ends up shown by this call.
        shownView.setVisibility(View.VISIBLE);
    }
}
