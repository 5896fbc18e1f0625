/*
 * Shows the operating-system details of one machine as sixteen labelled values. onCreate inflates
 * the layout, binds the views, sets the title from "MachineName" and the subtitle from
 * "MachineIP", and reads the ComputerSystemInfo passed under "OperatingSystem". onResume then
 * writes each field into its view, so the values are written again from the same object every time
 * the screen returns to the foreground.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import activity.DrawerMenuActivity;

import app.model2.ComputerSystemInfo;

import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

public class MachineOSActivity extends DrawerMenuActivity {

    @BindView(R.id.osName)
    public ValueItemView osName;
    @BindView(R.id.servicePack)
    public ValueItemView servicePack;
    @BindView(R.id.version)
    public ValueItemView version;
    @BindView(R.id.build)
    public ValueItemView build;
    @BindView(R.id.number)
    public ValueItemView number;
    @BindView(R.id.installedDate)
    public ValueItemView installedDate;
    @BindView(R.id.lastSystemReboot)
    public ValueItemView lastSystemReboot;
    @BindView(R.id.lastSystemShutdown)
    public ValueItemView lastSystemShutdown;
    @BindView(R.id.uptimeSinceLastReboot)
    public ValueItemView uptimeSinceLastReboot;
    @BindView(R.id.architecture)
    public ValueItemView architecture;
    @BindView(R.id.domain)
    public ValueItemView domain;
    @BindView(R.id.systemDirectory)
    public ValueItemView systemDirectory;
    @BindView(R.id.registrySize)
    public ValueItemView registrySize;
    @BindView(R.id.registryMaxSize)
    public ValueItemView registryMaxSize;
    @BindView(R.id.pagefileSize)
    public ValueItemView pagefileSize;
    @BindView(R.id.pagefileMaxSize)
    public ValueItemView pagefileMaxSize;

    /**
     * Kept for the life of the activity; it is null if the intent lacks "OperatingSystem", and
     * then onResume fails at the first field.
     */
    public ComputerSystemInfo operatingSystem;

    public static final int DEFAULT_MODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_machine_os);
        ButterKnife.bind(this, getWindow().getDecorView());

        // Get all extras
        Intent intent = getIntent();
        String machineName = getIntent().getStringExtra("MachineName");
        setTitle(machineName);
        setSubtitleVisibility(View.VISIBLE);
        // The subtitle shows the machine's IP from the "MachineIP" extra, not an operating-system
        // value.
        setCountText(intent.getStringExtra("MachineIP"));
        operatingSystem = (ComputerSystemInfo) intent.getSerializableExtra("OperatingSystem");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each value goes into its view unchanged, except the uptime.
        osName.setValue(operatingSystem.name);
        servicePack.setValue(operatingSystem.servicePack);
        version.setValue(operatingSystem.version);
        build.setValue(operatingSystem.build);
        number.setValue(operatingSystem.number);
        architecture.setValue(operatingSystem.architecture);
        domain.setValue(operatingSystem.domain);
        installedDate.setValue(operatingSystem.installedDate);
        lastSystemReboot.setValue(operatingSystem.lastReboot);
        lastSystemShutdown.setValue(operatingSystem.lastShutdown);
        // The raw uptimeSinceReboot value is turned into display text by AppUtils.formatUptime
        // before it reaches the view.
        uptimeSinceLastReboot.setValue(AppUtils.formatUptime(operatingSystem.uptimeSinceReboot));
        systemDirectory.setValue(operatingSystem.systemDirectory);
        registrySize.setValue(operatingSystem.registrySize);
        registryMaxSize.setValue(operatingSystem.registryMaxSize);
        pagefileSize.setValue(operatingSystem.pagefileSize);
        pagefileMaxSize.setValue(operatingSystem.pagefileMaxSize);
    }
}
