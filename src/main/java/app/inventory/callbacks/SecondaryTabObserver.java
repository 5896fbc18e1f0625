/*
 * Forwards a range update to the fragment's compatibleItems task after giving it this observer's
 * callback, so results come back through that callback. Nothing happens while compatibleItems is
 * null.
 */
package app.inventory.callbacks;

import app.callback.BoundedTask;
import app.model2.InventoryBase;

import com.selnenia.kace.k1mobile.fragments.inventory.SelectMachinesTabFragment;

public class SecondaryTabObserver extends BoundedTask<InventoryBase> {
    public final SelectMachinesTabFragment fragment;

    public SecondaryTabObserver(SelectMachinesTabFragment selectMachinesTabFragment) {
        this.fragment = selectMachinesTabFragment;
    }

    @Override // app.callback.BoundedTask
    public void updateRange(int i, int i2) {
        BoundedTask task = this.fragment.compatibleItems;
        if (task != null) {
            task.callback = this.callback;
            task.updateRange(i, i2);
        }
    }
}
