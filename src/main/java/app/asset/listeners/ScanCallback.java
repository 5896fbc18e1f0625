package app.asset.listeners;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.assets.BulkAssetOperationMasterDetailActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

import app.callback.HostedRequestTask;
import app.model2.Asset;
import app.model2.FilterSettings;

/**
 * Result of looking up the barcodes of the operations that still need a scan. The lookup gives the
 * matching asset per barcode value and the values that matched none.
 * <ul>
 * <li>Create: a barcode that already belongs to an asset is not unique; one that matched none can
 * be created.</li>
 * <li>Modify and Archive: a barcode that matched none has no asset; a match becomes the operation's
 * item (Modify then gets the template's changes).</li>
 * </ul>
 * A barcode the lookup could not resolve either way is an error.
 */
public final class ScanCallback extends HostedRequestTask<FilterSettings> {
    public final AssetOperationListFragment fragment;

    public ScanCallback(AssetOperationListFragment fragment, FragmentActivity activity, int mode) {
        super(activity, mode);
        this.fragment = fragment;
    }

    @Override
    public void onResult(FilterSettings result) {
        // The operations this lookup answers are those waiting for it now: a Modify match applies
        // the template, which re-evaluates the statuses of the operations still waiting.
        boolean[] waiting = new boolean[fragment.operations.size()];
        for (int index = 0; index < waiting.length; index++) {
            waiting[index] = fragment.operations.get(index).status == AssetOperationListFragment.OperationStatus.NeedsScan;
        }
        for (int index = 0; index < fragment.operations.size(); index++) {
            AssetOperationListFragment.MassOperation operation = fragment.operations.get(index);
            if (!waiting[index]) {
                continue;
            }
            Asset found = result.attributes.get(operation.value);
            boolean unmatched = result.tags.contains(operation.value);
            if (found == null && !unmatched) {
                operation.setStatus(AssetOperationListFragment.OperationStatus.Error);
            } else if (fragment.operationType == BulkAssetOperationMasterDetailActivity.OperationType.Create) {
                operation.setStatus(found != null ? AssetOperationListFragment.OperationStatus.NotUnique
                        : AssetOperationListFragment.OperationStatus.Pending);
            } else if (found == null) {
                operation.setStatus(AssetOperationListFragment.OperationStatus.Nonexistent);
            } else {
                operation.itemInitialState = (Asset) found.clone();
                operation.setItemPartialEdit(found);
                operation.setStatus(AssetOperationListFragment.OperationStatus.Pending);
                if (fragment.operationType == BulkAssetOperationMasterDetailActivity.OperationType.Modify) {
                    fragment.applyTemplateChanges(index, found);
                } else {
                    operation.item = found;
                }
            }
        }
        fragment.updateOperationStatuses();
        fragment.scheduleRefresh();
    }

    @Override
    public void onFailed(Throwable e) {
        for (AssetOperationListFragment.MassOperation operation : fragment.operations) {
            if (operation.status == AssetOperationListFragment.OperationStatus.NeedsScan) {
                operation.setStatus(AssetOperationListFragment.OperationStatus.Error);
            }
        }
        fragment.scheduleRefresh();
    }
}
