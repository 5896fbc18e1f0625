/*
 * Shows one network interface of a machine as five labelled values. onCreate inflates the layout,
 * binds the views, reads the DeviceInfo that the list screen put under "Interface" and sets the
 * title and subtitle. onResume then copies that object's fields into the views, so binding must
 * already have run.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import activity.DrawerMenuActivity;

import app.model2.DeviceInfo;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

public class MachineNetworkInterfaceActivity extends DrawerMenuActivity {

    @BindView(R.id.ip)
    public ValueItemView ip;

    @BindView(R.id.mac)
    public ValueItemView mac;

    @BindView(R.id.nic)
    public ValueItemView nic;

    @BindView(R.id.dhcpEnabled)
    public ValueItemView dhcpEnabled;

    @BindView(R.id.interfaceId)
    public ValueItemView interfaceId;

    public DeviceInfo networkInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_machine_interface);
        ButterKnife.bind(this, getWindow().getDecorView());

        // Get all extras
        Intent intent = getIntent();
        // The intent must carry this extra: the subtitle below and onResume both dereference it,
        // so a missing "Interface" crashes the screen.
        networkInterface = (DeviceInfo) intent.getSerializableExtra("Interface");

        String machineName = getIntent().getStringExtra("MachineName");
        setTitle(machineName);
        setSubtitleVisibility(View.VISIBLE);
        // For example, an id of 3 and a type of "X" give the title string followed by " 3 (X)".
        setCountText(getString(R.string.network_interface_title) + " " + networkInterface.id + " (" + networkInterface.type + ")");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fields land as they stand: key goes into nic, title into mac, type into ip and detail
        // into dhcpEnabled.
        interfaceId.setValue(Long.toString(networkInterface.id));
        nic.setValue(networkInterface.key);
        mac.setValue(networkInterface.title);
        ip.setValue(networkInterface.type);
        dhcpEnabled.setValue(networkInterface.detail);
    }
}
