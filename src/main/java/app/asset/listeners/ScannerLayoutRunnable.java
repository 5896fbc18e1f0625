package app.asset.listeners;

import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

import kotlin.jvm.internal.Ref;

/**
 * Runs after the scanner is shown: a newly created scanner brings the list back to its top, and the
 * list is refreshed so the rows above the operations follow the scanner's visibility.
 */
public final class ScannerLayoutRunnable implements Runnable {
    public final AssetOperationListFragment fragment;
    public final Ref.BooleanRef postLayout;

    public ScannerLayoutRunnable(AssetOperationListFragment fragment, Ref.BooleanRef postLayout) {
        this.fragment = fragment;
        this.postLayout = postLayout;
    }

    @Override
    public void run() {
        if (postLayout.element && fragment.getView() != null) {
            fragment.getListView().setSelection(0);
        }
        fragment.scheduleRefresh();
    }
}
