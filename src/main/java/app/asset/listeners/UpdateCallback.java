package app.asset.listeners;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

import app.callback.HostedRequestTask;

/**
 * Result of modifying or archiving the asset of the operation at the head of the queue: the
 * operation is completed (or marked as an error), leaves the queue, and the next one runs.
 */
public final class UpdateCallback extends HostedRequestTask<Boolean> {
    public final AssetOperationListFragment fragment;

    public UpdateCallback(AssetOperationListFragment fragment, FragmentActivity activity, int mode) {
        super(activity, mode);
        this.fragment = fragment;
    }

    @Override
    public void onResult(Boolean done) {
        if (!fragment.operationQueue.isEmpty()) {
            fragment.operations.get(fragment.operationQueue.remove(0))
                    .setStatus(Boolean.TRUE.equals(done) ? AssetOperationListFragment.OperationStatus.Completed
                            : AssetOperationListFragment.OperationStatus.Error);
        }
        fragment.processNextOperation();
    }

    @Override
    public void onFailed(Throwable e) {
        if (!fragment.operationQueue.isEmpty()) {
            fragment.operations.get(fragment.operationQueue.remove(0))
                    .setStatus(AssetOperationListFragment.OperationStatus.Error);
        }
        fragment.processNextOperation();
    }
}
