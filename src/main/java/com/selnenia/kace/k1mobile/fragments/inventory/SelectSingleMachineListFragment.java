package com.selnenia.kace.k1mobile.fragments.inventory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model2.AccessPermissions;
import app.model2.InventoryBase;

import app.ui.AbstractSingleSelectEntityListFragment;
import app.ui.ItemViewFactory;

import app.util.DateUtils;

/**
 * Single-select machine list. The row layout depends on the user's access level for "machines".
 */
public class SelectSingleMachineListFragment extends AbstractSingleSelectEntityListFragment<InventoryBase> {
    @Override
    public ItemViewFactory<InventoryBase> createViewFactory() {
        // Only Read or Write access gets full rows with OS, user, sync time and status. Any other
        // level gets the name-only row.
        AccessPermissions.AccessLevel access_level = AccessPermissions.getInstance().getAccess("machines");
        if (access_level == AccessPermissions.AccessLevel.Write || access_level == AccessPermissions.AccessLevel.Read) {
            return new MachineSummaryAdapter();
        }
        return new MachineNameAdapter();
    }

    public class MachineSummaryAdapter implements ItemViewFactory<InventoryBase> {
        @Override
        public View createView(ViewGroup parent) {
            return getActivity().getLayoutInflater().inflate(com.kace.k1mobile.R.layout.item_single_select_machines, parent, false);
        }

        @Override
        public ItemViewHolder<InventoryBase> createHolder(View view) {
            return new MachineSummaryHolder(view);
        }
    }

    public class MachineSummaryHolder implements ItemViewFactory.ItemViewHolder {
        @BindView(com.kace.k1mobile.R.id.machinename) public TextView nameView;
        @BindView(com.kace.k1mobile.R.id.machineos) public TextView osView;
        @BindView(com.kace.k1mobile.R.id.machineuser) public TextView userView;
        @BindView(com.kace.k1mobile.R.id.lastsync) public TextView lastSync;
        @BindView(com.kace.k1mobile.R.id.connectionstatus) public ImageView connectionstatus;
        @BindView(com.kace.k1mobile.R.id.controlIcon) public ImageView selectedView;

        public MachineSummaryHolder(View v) {
            super();
            ButterKnife.bind(this, v);
        }

        @Override
        public void bind(Object o) {
            InventoryBase entity = (InventoryBase) o;
            nameView.setText(entity.displayName);
            osView.setText(entity.osName);
            userView.setText(entity.userName);
            // Only the row whose id equals selectedId shows the mark. INVISIBLE rather than GONE
            // keeps the row's layout unchanged.
            selectedView.setVisibility((selectedId == entity.id) ? View.VISIBLE : View.INVISIBLE);

            lastSync.setText(DateUtils.relativeTimeFromServer(getActivity(), entity.lastSync));
            // The 6_0 icon set gives types 1 and 4 separate connected and disconnected icons.
            // Every other type gets the manually added icon.
            boolean hasUpdatedIcons = getServerVersion() >= 2;
            int management_type = entity.manualEntry;
            // After this fold, types 1 and 4 become 1 and all others become 0. For example 4
            // becomes 1 and 2 becomes 0, so the older branch below only ever sees 0 or 1.
            if (!hasUpdatedIcons) {
                // The older icon set only tells managed machines from manually added ones
                switch (management_type) {
                    case 1:
                    case 4:
                        management_type = 1;
                        break;
                    default:
                        management_type = 0;
                }
            }
            if (hasUpdatedIcons) {
                switch (management_type) {
                    case 1:
                        if (entity.available) {
                            connectionstatus.setImageResource(com.kace.k1mobile.R.drawable.icon_agent_managed_6_0);
                        } else {
                            connectionstatus.setImageResource(com.kace.k1mobile.R.drawable.icon_agent_disconnected_6_0);
                        }
                        break;
                    case 4:
                        if (entity.available) {
                            connectionstatus.setImageResource(com.kace.k1mobile.R.drawable.icon_agentless_connected_6_0);
                        } else {
                            connectionstatus.setImageResource(com.kace.k1mobile.R.drawable.icon_agentless_disconnected_6_0);
                        }
                        break;
                    default:
                        connectionstatus.setImageResource(com.kace.k1mobile.R.drawable.icon_agent_manually_added_6_0);
                }
            } else {
                switch (management_type) {
                    case 1:
                    case 4:
                        if (entity.available) {
                            connectionstatus.setImageResource(com.kace.k1mobile.R.drawable.icon_agent_managed);
                        } else {
                            connectionstatus.setImageResource(com.kace.k1mobile.R.drawable.icon_agent_disconnected);
                        }
                        break;
                    default:
                        connectionstatus.setImageResource(com.kace.k1mobile.R.drawable.icon_agent_manually_added);
                }
            }
        }

        /**
         * Clears the texts so a recycled row shows a placeholder until it is bound again. Icons,
         * sync time and the mark are left as they were until the next bind overwrites them.
         */
        @Override
        public void unbind() {
            nameView.setText("");
            osView.setText(com.kace.k1mobile.R.string.item_in_progress);
            userView.setText("");
        }
    }

    public class MachineNameAdapter implements ItemViewFactory<InventoryBase> {
        @Override
        public View createView(ViewGroup parent) {
            return getActivity().getLayoutInflater().inflate(com.kace.k1mobile.R.layout.item_single_select_machine_name_only, parent, false);
        }

        @Override
        public ItemViewHolder<InventoryBase> createHolder(View view) {
            return new MachineNameHolder(view);
        }
    }

    /**
     * Row holder for users without Read or Write access to machines. Only the name is shown.
     */
    public class MachineNameHolder implements ItemViewFactory.ItemViewHolder {
        @BindView(com.kace.k1mobile.R.id.textView) public TextView nameView;

        public MachineNameHolder(View v) {
            super();
            ButterKnife.bind(this, v);
        }

        @Override
        public void bind(Object o) {
            InventoryBase entity = (InventoryBase) o;
            nameView.setText(entity.displayName);
        }

        @Override
        public void unbind() {
            nameView.setText("");
        }
    }
}
