/*
 * Forwards a range update to the fragment's selectedItems task. It first copies this observer's
 * callback onto that task so it reports through the same callback. When selectedItems is null, the
 * call does nothing.
 */
package app.inventory.callbacks;

import app.callback.BoundedTask;
import app.model2.InventoryBase;

import com.selnenia.kace.k1mobile.fragments.inventory.SelectMachinesTabFragment;

public class PrimaryTabObserver extends BoundedTask<InventoryBase> {
    public final SelectMachinesTabFragment fragment;

    public PrimaryTabObserver(SelectMachinesTabFragment selectMachinesTabFragment) {
        this.fragment = selectMachinesTabFragment;
    }

    @Override // app.callback.BoundedTask
    public void updateRange(int i, int i2) {
        BoundedTask task = this.fragment.selectedItems;
        if (task != null) {
            task.callback = this.callback;
            task.updateRange(i, i2);
        }
    }
}
