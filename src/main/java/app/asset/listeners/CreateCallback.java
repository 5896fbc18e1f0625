package app.asset.listeners;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

import app.callback.HostedRequestTask;

/**
 * Result of creating the asset of the operation at the head of the queue: the operation gets the
 * new id and is completed (or marked as an error), leaves the queue, and the next one runs.
 */
public final class CreateCallback extends HostedRequestTask<Long> {
    public final AssetOperationListFragment fragment;

    public CreateCallback(AssetOperationListFragment fragment, FragmentActivity activity, int mode) {
        super(activity, mode);
        this.fragment = fragment;
    }

    @Override
    public void onResult(Long id) {
        if (!fragment.operationQueue.isEmpty()) {
            AssetOperationListFragment.MassOperation operation = fragment.operations.get(fragment.operationQueue.remove(0));
            if (id != null) {
                operation.item.id = id;
            }
            operation.setStatus(id != null ? AssetOperationListFragment.OperationStatus.Completed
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
