package com.selnenia.kace.k1mobile.activities.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selnenia.kace.k1mobile.activities.common.SimpleListActivity;
import com.selnenia.kace.k1mobile.fragments.inventory.MachineHardwareWarrantiesFragment;
import com.selnenia.kace.k1mobile.fragments.inventory.MachineHardwareWarrantiesFragment.WarrantyListener;
import com.kace.k1mobile.R;

import app.model2.ScheduleEntry2;

/**
 * Lists the warranties of one machine and opens the details of the selected entry.
 */
public class MachineHardwareWarrantiesActivity extends SimpleListActivity implements WarrantyListener {
    public String machineName;

    @Override
    public Fragment createFragment() {
        return new MachineHardwareWarrantiesFragment();
    }

    @Override
    public void onWarrantySelected(ScheduleEntry2 warranty) {
        // Show details
        Intent warrantyIntent = new Intent(this, MachineHardwareWarrantyActivity.class);
        // The machine name is passed on so the detail screen can use it as its title.
        warrantyIntent.putExtra("MachineName", machineName);
        warrantyIntent.putExtra("Warranty", warranty);
        startActivity(warrantyIntent);
    }

    @Override
    public void onWarrantyCountChanged(int count) {
        // Singular only for exactly 1, so an empty list reads "0" plus the plural label.
        int labelId = (count == 1) ? R.string.item : R.string.items;

        setSubtitleVisibility(View.VISIBLE);
        setCountText(count + " " + getString(labelId));
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null, so callers always need to supply the "MachineName" extra.
		machineName = getIntent().getExtras().getString("MachineName");
        setTitle(machineName);
	}
}
