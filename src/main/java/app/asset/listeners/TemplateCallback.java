package app.asset.listeners;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

import app.callback.HostedRequestTask;
import model.TemplateResponse;

/**
 * Result of loading the template of a bulk operation: the template counts as initialized and the
 * list is refreshed.
 */
public final class TemplateCallback extends HostedRequestTask<TemplateResponse> {
    public final AssetOperationListFragment fragment;

    public TemplateCallback(AssetOperationListFragment fragment, FragmentActivity activity, int mode) {
        super(activity, mode);
        this.fragment = fragment;
    }

    @Override
    public void onResult(TemplateResponse response) {
        fragment.templateInitialized = true;
        fragment.scheduleRefresh();
    }
}
