/*
 * Shows inventory machines for browsing and marks those whose ids are in a saved selection with a
 * visible icon. A BrowseState, created in onActivityCreated or restored from the saved Bundle, is
 * shared by setSelectedMachines, the row holder's bind and the click listener, so those depend on
 * onActivityCreated having run first. Rows come from BrowseMachineViewFactory. Tapping any row
 * only opens a no-permission alert and does not change the selection.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.model2.InventoryBase;

import app.ui.AbstractEntityListFragment;
import app.ui.AlertDialogFragment;
import app.ui.ItemViewFactory;

public class MachineListBrowseFragment extends AbstractEntityListFragment<InventoryBase> {

    /**
     * Holds the selected ids; it is saved and restored through the instance-state Bundle and read
     * on every row bind.
     */
    public BrowseState state;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter may still be null here, so setListAdapter is called only when one exists.
        if (adapter != null) {
            setListAdapter(adapter);
        }
        // The key names BrowseMachinesListFragment, not this class. It must match the key onSaveInstanceState
        // writes, or the saved selection is lost.
        if (savedInstanceState != null) {
            state =
                    (BrowseState)
                            savedInstanceState.getSerializable(
                                    "com.selnenia.kace.k1mobile.fragments.inventory.BrowseMachinesListFragment.AppState");
        } else {
            state = new BrowseState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getListView();
        // Installed in onResume, so each resume sets a fresh listener that replaces the previous
        // one.
        getListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View view, int position, long id) {
                        // The position is ignored, so every row shows the same error_no_perm
                        // alert. requireNonNull throws NullPointerException before the dialog is
                        // built if state is still null.
                        int nameRes = R.string.error_no_perm;
                        Objects.requireNonNull(state);
                        AlertDialogFragment dialogFragment =
                                AlertDialogFragment.newInstance(
                                        nameRes,
                                        "",
                                        R.string.ok,
                                        android.R.drawable.ic_dialog_alert,
                                        null);
                        dialogFragment.show(getParentFragmentManager(), "AlertDialog");
                    }
                });
    }

    /**
     * Scrolls to position 0 after the superclass reset, so new contents start at their top.
     */
    @Override
    public void resetAdapter() {
        super.resetAdapter();
        scrollToPosition(0);
    }

    @Override
    public ItemViewFactory<InventoryBase> createViewFactory() {
        return new BrowseMachineViewFactory();
    }

    /**
     * Replaces the selection with the machines' ids in list order. An empty list clears it, a null
     * list throws NullPointerException at size(), and a machine listed twice adds its id twice.
     * Needs state, so it must run after onActivityCreated. Example: machines with ids 3 and 7
     * leave selectedIds as [3, 7], and the rows for those two show the icon on their next bind.
     */
    public void setSelectedMachines(List<InventoryBase> machines) {
        machines.size();
        state.selectedIds.clear();
        for (InventoryBase machine : machines) {
            state.selectedIds.add(machine.id);
        }

        scrollToPosition(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the same key that onActivityCreated reads back.
        outState.putSerializable(
                "com.selnenia.kace.k1mobile.fragments.inventory.BrowseMachinesListFragment.AppState",
                state);
    }

    /**
     * Serializable so it can be stored in the saved Bundle. selectedIds holds machine ids.
     */
    public static class BrowseState implements Serializable {

        public List<Long> selectedIds = new ArrayList<>();
    }

    public class BrowseMachineViewFactory implements ItemViewFactory<InventoryBase> {
        @Override
        public View createView(ViewGroup parent) {
            View view =
                    getActivity().getLayoutInflater()
                            .inflate(R.layout.item_browse_machines, parent, false);
            view.setEnabled(false);
            return view;
        }

        @Override
        public ItemViewFactory.ItemViewHolder<InventoryBase> createHolder(View view) {
            return new MachineSummaryHolder(view);
        }
    }

    /**
     * Raw ItemViewHolder, so bind takes Object and casts it; an item that is not an InventoryBase
     * throws ClassCastException.
     */
    public class MachineSummaryHolder implements ItemViewFactory.ItemViewHolder {
        @BindView(R.id.machinename)
        public TextView machineName;

        @BindView(R.id.controlIcon)
        public ImageView controlIcon;

        public MachineSummaryHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(Object item) {
            InventoryBase machine = (InventoryBase) item;
            machineName.setText(machine.displayName);
            // The icon is visible only for selected machine ids. INVISIBLE keeps its space, so names
            // stay aligned.
            if (state.selectedIds.contains(machine.id)) {
                controlIcon.setVisibility(View.VISIBLE);
            } else {
                controlIcon.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Resets a recycled row to the ... placeholder with a hidden icon, so it shows nothing of
         * the machine it held before.
         */
        @Override
        public void unbind() {
            machineName.setText("...");
            controlIcon.setVisibility(View.INVISIBLE);
        }
    }
}
