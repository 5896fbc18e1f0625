/*
 * Lists selected machines with the inherited background, but uses its own row layout
 * item_selected_machines and a holder that shows only each machine's name. The holder's bind
 * stores the bound InventoryBase as controlIcon's tag, so code that gets the icon view can read
 * back which machine the row holds.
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

import app.ui.ItemViewFactory;

public class MachineListSelectedFragment extends MachineListFragment {

    @Override
    public ItemViewFactory<InventoryBase> createViewFactory() {
        return new SelectedMachineViewFactory();
    }

    public class SelectedMachineViewFactory implements ItemViewFactory<InventoryBase> {

        @Override
        public View createView(ViewGroup parent) {
            return getActivity().getLayoutInflater()
                    .inflate(R.layout.item_selected_machines, parent, false);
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
            controlIcon.setTag(machine);
        }

        /**
         * Only the name is cleared; the icon's tag keeps the previous machine until the row is
         * bound again and bind replaces it.
         */
        @Override
        public void unbind() {
            machineName.setText("");
        }
    }

}
