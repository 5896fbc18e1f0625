/*
 * onAttach inserts a machine into appState.machines in case-insensitive name order and records its
 * id, and onDetach removes the first machine with a matching id. Both tell loadResult only when
 * the lists really changed, and both end by refreshing the compatible list's adapter.
 * MachineSelectionClickListener edits the same appState lists.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import app.callback.Attachable;
import app.model.BaseEntity;
import app.model2.InventoryBase;

import java.util.Iterator;

/**
 * Keeps appState.machines and appState.selectedIds in step as machines are added or removed. Each
 * change is forwarded to loadResult when set, and the compatible list's adapter is refreshed.
 */
public class MachineSelectionListener implements Attachable {
    public final SelectMachinesTabFragment fragment;

    public MachineSelectionListener(SelectMachinesTabFragment selectMachinesTabFragment) {
        this.fragment = selectMachinesTabFragment;
    }

    @Override
    public void onDetach(BaseEntity baseEntity) {
        InventoryBase inventoryBase = (InventoryBase) baseEntity;
        Iterator<InventoryBase> it = this.fragment.appState.machines.iterator();
        while (it.hasNext()) {
            if (it.next().id != inventoryBase.id) {
                continue;
            }
            it.remove();
            this.fragment.appState.selectedIds.remove(inventoryBase.id);
            Attachable<InventoryBase> attachable = this.fragment.loadResult;
            if (attachable != null) {
                attachable.onDetach(inventoryBase);
            }
            break;
        }
        // This runs even when no machine matched, so the compatible list redraws after every call.
        this.fragment.compatibleFragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(BaseEntity baseEntity) {
        InventoryBase inventoryBase = (InventoryBase) baseEntity;
        // An id already in selectedIds counts as a duplicate: nothing is inserted and loadResult
        // is not told, but the adapter still refreshes.
        boolean isNew = !this.fragment.appState.selectedIds.contains(inventoryBase.id);
        boolean added = false;
        if (isNew) {
            int size = this.fragment.appState.machines.size();
            int inserted = 0;
            // keep the list sorted by name
            for (int index = 0; index < size && inserted == 0; index++) {
                // The first existing name that sorts after the new one marks the slot. Adding
                // "Charlie" to ["alpha", "delta"] skips "alpha" (compare > 0) and inserts before
                // "delta" at index 1, and setting inserted stops the loop.
                if (inventoryBase.displayName.compareToIgnoreCase(this.fragment.appState.machines.get(index).displayName) < 0) {
                    this.fragment.appState.machines.add(index, inventoryBase);
                    this.fragment.appState.selectedIds.add(inventoryBase.id);
                    inserted = 1;
                }
            }
            // No later name was found, which includes an empty list, so the machine goes at the
            // end.
            if (inserted == 0) {
                this.fragment.appState.machines.add(inventoryBase);
                this.fragment.appState.selectedIds.add(inventoryBase.id);
            }
            added = true;
        }
        if (added) {
            Attachable<InventoryBase> attachable = this.fragment.loadResult;
            if (attachable != null) {
                attachable.onAttach(inventoryBase);
            }
        }
        this.fragment.compatibleFragment.adapter.notifyDataSetChanged();
    }
}
