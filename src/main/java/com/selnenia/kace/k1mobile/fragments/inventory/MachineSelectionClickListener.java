/*
 * Removes a machine from the shared selection when bind is called with it. The loop finds the
 * first entry in appState.machines with the same id and removes it from that list, from
 * appState.selectedIds and from the compatible fragment's selectedIds. It then scrolls the
 * selected list to the top and passes the removal to loadResult when one is set. An id that is not
 * in the list changes nothing.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;

import app.callback.Attachable;
import app.callback.ViewBinder;
import app.model.BaseEntity;
import app.model2.InventoryBase;

import java.util.Iterator;

public class MachineSelectionClickListener implements ViewBinder {
    public final SelectMachinesTabFragment fragment;

    public MachineSelectionClickListener(SelectMachinesTabFragment selectMachinesTabFragment) {
        this.fragment = selectMachinesTabFragment;
    }

    @Override
    public void bind(BaseEntity baseEntity, View view) {
        InventoryBase inventoryBase = (InventoryBase) baseEntity;
        Iterator<InventoryBase> it = this.fragment.appState.machines.iterator();
        while (it.hasNext()) {
            long machineId = it.next().id;
            long deselectedId = inventoryBase.id;
            if (machineId != deselectedId) {
                continue;
            }
            // Boxing to Long makes this a removal by value, and the contains check skips ids the
            // compatible fragment never held.
            if (this.fragment.compatibleFragment.selectedIds.contains(Long.valueOf(deselectedId))) {
                this.fragment.compatibleFragment.selectedIds.remove(Long.valueOf(deselectedId));
            }
            // Removing through the iterator keeps the loop valid while the list shrinks.
            it.remove();
            this.fragment.appState.selectedIds.remove(inventoryBase.id);
            this.fragment.selectedFragment.scrollToPosition(0);
            Attachable<InventoryBase> attachable = this.fragment.loadResult;
            if (attachable != null) {
                attachable.onDetach(inventoryBase);
            }
            break;
        }
    }
}
