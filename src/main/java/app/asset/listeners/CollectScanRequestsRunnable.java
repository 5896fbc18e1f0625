/*
 * Turns every operation of the fragment whose status is NeedsScan into a type/value pair, builds
 * one lookup request for them through the session's API service, and runs it on the fragment's
 * task runner with scanListener receiving the outcome. A null session store or task runner sends
 * nothing.
 */
package app.asset.listeners;

import com.octo.android.robospice.SpiceManager;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

import java.util.ArrayList;

import app.api.ApiService;
import app.model2.FilterSettings;
import request.ApiRequest;

public final class CollectScanRequestsRunnable implements Runnable {
    public final AssetOperationListFragment fragment;

    public CollectScanRequestsRunnable(AssetOperationListFragment assetOperationListFragment) {
        this.fragment = assetOperationListFragment;
    }

    @Override
    public final void run() {
        AssetOperationListFragment fragment = this.fragment;
        ArrayList<FilterSettings.FormatValuePair> items = new ArrayList<>();
        for (AssetOperationListFragment.MassOperation operation : fragment.operations) {
            if (operation.status == AssetOperationListFragment.OperationStatus.NeedsScan) {
                items.add(new FilterSettings.FormatValuePair(operation.type, operation.value));
            }
        }
        ApiRequest<FilterSettings> request = null;
        ApiService api = K1MobileApplication.sessionStore;
        if (api != null) {
            request = api.getLookups(items, fragment.scanListener);
        }
        if (request != null) {
            SpiceManager requestManager = fragment.getTaskRunner();
            if (requestManager != null) {
                // The request's cache key and a 60000 ms expiry go with it, so a repeat with the
                // same key within a minute may be answered from the cache.
                requestManager.execute(request, request.getCacheKey(), 60000L, fragment.scanListener);
            }
        }
    }
}
