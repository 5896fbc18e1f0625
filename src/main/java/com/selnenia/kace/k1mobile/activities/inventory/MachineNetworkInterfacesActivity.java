/*
 * Lists a machine's network interfaces and opens the detail screen for the one the user picks. The
 * base list activity hosts the fragment from createFragment, which reports a tap back through
 * onInterfaceSelected. The machine name read in onCreate is kept in a field so it can be forwarded
 * with the chosen interface.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.model2.DeviceInfo;

import com.selnenia.kace.k1mobile.activities.common.SimpleListActivity;
import com.selnenia.kace.k1mobile.fragments.inventory.MachineNetworkInterfacesFragment;
import com.kace.k1mobile.R;

public class MachineNetworkInterfacesActivity extends SimpleListActivity implements MachineNetworkInterfacesFragment.InterfaceListener {
    /**
     * Set in onCreate; it is null before then, and also null when the intent had no "MachineName".
     */
    public String machineName;

    @Override
    public Fragment createFragment() {
        return new MachineNetworkInterfacesFragment();
    }

    public static final int DEFAULT_MODE = 0;

    @Override
    public void onInterfaceSelected(DeviceInfo networkInterface) {
        Intent networkInterfaceIntent = new Intent(this, MachineNetworkInterfaceActivity.class);
        // These keys must match the ones MachineNetworkInterfaceActivity reads: "Interface" and
        // "MachineName".
        networkInterfaceIntent.putExtra("Interface", networkInterface);
        networkInterfaceIntent.putExtra("MachineName", machineName);
        startActivity(networkInterfaceIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // This local shadows the field; the assignment below copies it across so
        // onInterfaceSelected can pass it on.
        String machineName = intent.getStringExtra("MachineName");

        setTitle(machineName);
        this.machineName = machineName;
        setCountText(getString(R.string.network_interfaces));
        setSubtitleVisibility(View.VISIBLE);
    }
}
