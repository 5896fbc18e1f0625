package com.selnenia.kace.k1mobile.fragments.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fragments.ApplianceFragment;
import app.model2.InventoryBase;
import app.model2.InventoryReport;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.selnenia.kace.k1mobile.activities.inventory.MachineActivity;
import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.kace.k1mobile.R;

import de.greenrobot.event.EventBus;

/**
 * Shows a list of the last 4 recently viewed machines
 *
 */
public class RecentMachinesFragment extends ApplianceFragment {
    /**
     * Public so the generated binding class can assign it; the four slots are indexed 0 to 3 to
     * match the records list.
     */
    @BindView(R.id.recent_machines_0_property)
    public ItemView mRecentMachine0;
    @BindView(R.id.recent_machines_1_property)
    public ItemView mRecentMachine1;
    @BindView(R.id.recent_machines_2_property)
    public ItemView mRecentMachine2;
    @BindView(R.id.recent_machines_3_property)
    public ItemView mRecentMachine3;
    @BindView(R.id.home_recently_viewed_devices)
    public TextView mRecentlyViewedDevices;

    public InventoryReport recentMachines;

    @Override
    public void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
        // show pre-defined content first
        updateRecentMachines();

        // The header text view may be absent from the inflated layout, so it is only set when
        // bound.
        if (mRecentlyViewedDevices != null) {
            mRecentlyViewedDevices.setText(AppUtils.selectResId(
                    R.string.home_recently_viewed_computers,
                    R.string.home_recently_viewed_devices,
                    2));
        }
    }

    /**
     * Fills up to four slots from the current report. A null report or null record list counts as
     * zero records, so every slot is hidden. Records past the fourth are ignored.
     */
    public final void updateRecentMachines()
    {
        ItemView recentMachineViews[] = new ItemView[] {
            mRecentMachine0,
            mRecentMachine1,
            mRecentMachine2,
            mRecentMachine3
        };
        int count = 0;
        if (recentMachines != null && recentMachines.records != null) {
            count = recentMachines.records.size();
        }
        for (int i = 0; i < recentMachineViews.length; i++) {
            if (i >= count) {
                // INVISIBLE rather than GONE, so empty slots keep their space and the layout does
                // not shift as records arrive.
                recentMachineViews[i].setVisibility(View.INVISIBLE);
            } else {
                recentMachineViews[i].setVisibility(View.VISIBLE);
                // For name "PC-01" and userName "user1" the label is "PC-01 (user1)". A null
                // userName is rendered by string concatenation as "(null)".
                recentMachineViews[i].setLabel(recentMachines.records.get(i).name + " (" + recentMachines.records.get(i).userName + ")");
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_recent_devices, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @OnClick(R.id.recent_machines_0_property)
    @Optional
    public void onClickRecentMachine0(View view)
    {
        // The size check keeps a tap on a slot beyond the record count from indexing past the end
        // of the list. The index must match the slot's position in updateRecentMachines.
        if (recentMachines != null && recentMachines.records.size() > 0) {
            InventoryBase row = recentMachines.records.get(0);
            MachineActivity.launch(getActivity(), row.id, row.displayName);
        }
    }

    @OnClick(R.id.recent_machines_1_property)
    @Optional
    public void onClickRecentMachine1(View view)
    {
        if (recentMachines != null && recentMachines.records.size() > 1) {
            InventoryBase row = recentMachines.records.get(1);
            MachineActivity.launch(getActivity(), row.id, row.displayName);
        }
    }

    @OnClick(R.id.recent_machines_2_property)
    @Optional
    public void onClickRecentMachine2(View view)
    {
        if (recentMachines != null && recentMachines.records.size() > 2) {
            InventoryBase row = recentMachines.records.get(2);
            MachineActivity.launch(getActivity(), row.id, row.displayName);
        }
    }

    @OnClick(R.id.recent_machines_3_property)
    @Optional
    public void onClickRecentMachine3(View view)
    {
        if (recentMachines != null && recentMachines.records.size() > 3) {
            InventoryBase row = recentMachines.records.get(3);
            MachineActivity.launch(getActivity(), row.id, row.displayName);
        }
    }

    /**
     * Replaces the whole report and redraws all four slots from it.
     */
    public void onEvent(InventoryReport report)
    {
        this.recentMachines = report;
        updateRecentMachines();
    }
}
