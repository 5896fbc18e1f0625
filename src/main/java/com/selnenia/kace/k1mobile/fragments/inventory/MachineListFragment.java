/*
 * Lists inventory machines, with each row showing name, OS, user, a status line and a connection
 * icon. MachineViewFactory inflates item_machines and wraps it in a MachineSummaryHolder, whose
 * bind fills the views from an InventoryBase. bind calls getApplianceVersion() and getActivity()
 * on the enclosing fragment. The appliance version decides both whether the asset location is
 * added to the status line and which icon set is used.
 */
package com.selnenia.kace.k1mobile.fragments.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kace.k1mobile.R;

import app.model2.InventoryBase;

import app.ui.AbstractEntityListFragment;
import app.ui.ItemViewFactory;
import app.ui.ViewUtils;
import app.util.DateUtils;

/** Displays a list of computers which are present in the inventory. */
public class MachineListFragment extends AbstractEntityListFragment<InventoryBase> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the superclass view and only changes its background to light_background; the
        // returned view is that same object.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewUtils.setBackgroundDrawable(view, getActivity(), R.color.light_background);
        return view;
    }

    @Override
    public ItemViewFactory<InventoryBase> createViewFactory() {
        return new MachineViewFactory();
    }

    public class MachineViewFactory implements ItemViewFactory<InventoryBase> {

        @Override
        public View createView(ViewGroup parent) {
            return getActivity().getLayoutInflater().inflate(R.layout.item_machines, parent, false);
        }

        @Override
        public ItemViewFactory.ItemViewHolder<InventoryBase> createHolder(View view) {
            return new MachineSummaryHolder(view);
        }
    }

    public class MachineSummaryHolder implements ItemViewFactory.ItemViewHolder {

        @BindView(R.id.machinename)
        public TextView nameView;

        @BindView(R.id.machineos)
        public TextView osView;

        @BindView(R.id.machineuser)
        public TextView userView;

        @BindView(R.id.lastsync)
        public TextView lastSync;

        @BindView(R.id.connectionstatus)
        public ImageView connectionstatus;

        public MachineSummaryHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(Object item) {
            InventoryBase machine = (InventoryBase) item;
            nameView.setText(machine.displayName);
            osView.setText(machine.osName);
            String usr = machine.userName;
            userView.setText(usr);
            // Starts empty, so a machine with no lastSync shows a blank time instead of text left
            // over from a recycled row.
            String laststatus = "";
            if (machine.lastSync != null) {
                laststatus = DateUtils.relativeTimeFromServer(getActivity(), machine.lastSync);
            }
            // Worked example: at appliance version 6, with lastSync null and assetLocation Lab,
            // the text is "Lab • " with an empty time. An assetLocation of Unassigned or null
            // leaves only the relative time, and versions below 6 never show the location.
            if (getApplianceVersion() >= 6) {
                if (machine.assetLocation != null) {
                    if (!machine.assetLocation.equals("Unassigned")) {
                        laststatus = machine.assetLocation + " • " + laststatus;
                    }
                }
            }
            lastSync.setText(laststatus);
            // Versions 2 and up use the _6_0 icons with a separate agentless pair; older versions
            // share one pair for manualEntry 1 and 4.
            boolean connectionStatus = getApplianceVersion() >= 2;
            if (connectionStatus) {
                int manualentry = machine.manualEntry;
                // Example: manualEntry 4 with available false picks
                // icon_agentless_disconnected_6_0. Any code other than 1 or 4, such as 0, picks
                // the manually added icon whatever available says.
                switch (manualentry) {
                    case 1: // Agent
                        if (machine.available) {
                            connectionstatus.setImageResource(
                                    R.drawable.icon_agent_managed_6_0);
                        } else {
                            connectionstatus.setImageResource(
                                    R.drawable.icon_agent_disconnected_6_0);
                        }
                        break;
                    case 4: // Agentless
                        if (machine.available) {
                            connectionstatus.setImageResource(
                                    R.drawable.icon_agentless_connected_6_0);
                        } else {
                            connectionstatus.setImageResource(
                                    R.drawable.icon_agentless_disconnected_6_0);
                        }
                        break;
                    default:
                        connectionstatus.setImageResource(
                                R.drawable.icon_agent_manually_added_6_0);
                        break;
                }
            } else {
                int manualentry = machine.manualEntry;
                if (manualentry == 1 || manualentry == 4) {
                    if (machine.available) {
                        connectionstatus.setImageResource(
                                R.drawable.icon_agent_managed);
                    } else {
                        connectionstatus.setImageResource(
                                R.drawable.icon_agent_disconnected);
                    }
                } else {
                    connectionstatus.setImageResource(R.drawable.icon_agent_manually_added);
                }
            }
        }

        /**
         * Leaves lastSync and the icon as they are, since bind sets both on every path; osView
         * shows item_in_progress until the row is bound again.
         */
        @Override
        public void unbind() {
            nameView.setText("");
            osView.setText(R.string.item_in_progress);
            userView.setText("");
        }
    }
}
