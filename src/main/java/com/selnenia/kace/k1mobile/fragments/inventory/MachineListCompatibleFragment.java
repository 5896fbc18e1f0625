/*
 * Lists inventory machines in a multi-select list, showing each machine's name and an icon that is
 * visible only when its id is in selectedIds. selectedIds is read from the enclosing fragment's
 * superclass, so the icon follows whatever selection that superclass keeps. Rows are inflated from
 * item_compatible_machines by CompatibleMachineViewFactory.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import app.model2.InventoryBase;

import app.ui.AbstractMultiSelectEntityListFragment;
import app.ui.ItemViewFactory;

public class MachineListCompatibleFragment
        extends AbstractMultiSelectEntityListFragment<InventoryBase> {


    @Override
    public ItemViewFactory<InventoryBase> createViewFactory() {
        return new CompatibleMachineViewFactory();
    }

    public class CompatibleMachineViewFactory implements ItemViewFactory<InventoryBase> {

        @Override
        public View createView(ViewGroup parent) {
            View view =
                    getActivity().getLayoutInflater()
                            .inflate(R.layout.item_compatible_machines, parent, false);
            view.setEnabled(false);
            return view;
        }

        @Override
        public ItemViewFactory.ItemViewHolder<InventoryBase> createHolder(View view) {
            return new MachineSummaryHolder(view);
        }
    }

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
            // Example: a machine whose id is not in selectedIds gets an INVISIBLE icon, which
            // still reserves its width, so its name starts at the same place as a selected row's.
            if (selectedIds.contains(machine.id)) {
                controlIcon.setVisibility(View.VISIBLE);
            } else {
                controlIcon.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Clears the recycled row to the ... placeholder with a hidden icon until bind sets it
         * again.
         */
        @Override
        public void unbind() {
            machineName.setText("...");
            controlIcon.setVisibility(View.INVISIBLE);
        }
    }
}
