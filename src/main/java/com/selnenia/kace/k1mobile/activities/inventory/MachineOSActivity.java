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

/**
 * Shows OS details for one machine. The title is the "MachineName" extra, the subtitle is the
 * "MachineIP" extra, and the data is the ComputerSystemInfo in "OperatingSystem".
 */
public class MachineOSActivity extends DrawerMenuActivity {

    @BindView
    public ValueItemView osName;
    @BindView
    public ValueItemView servicePack;
    @BindView
    public ValueItemView version;
    @BindView
    public ValueItemView build;
    @BindView
    public ValueItemView number;
    @BindView
    public ValueItemView installedDate;
    @BindView
    public ValueItemView lastSystemReboot;
    @BindView
    public ValueItemView lastSystemShutdown;
    @BindView
    public ValueItemView uptimeSinceLastReboot;
    @BindView
    public ValueItemView architecture;
    @BindView
    public ValueItemView domain;
    @BindView
    public ValueItemView systemDirectory;
    @BindView
    public ValueItemView registrySize;
    @BindView
    public ValueItemView registryMaxSize;
    @BindView
    public ValueItemView pagefileSize;
    @BindView
    public ValueItemView pagefileMaxSize;

    public ComputerSystemInfo operatingSystem;

    public static final int DEFAULT_MODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_machine_os);
        // Binding must follow setContentLayout so the views exist in the decor view.
        ButterKnife.bind(this, getWindow().getDecorView());

        // Get all extras
        Intent intent = getIntent();
        String machineName = getIntent().getStringExtra("MachineName");
        setTitle(machineName);
        setSubtitleVisibility(View.VISIBLE);
        setCountText(intent.getStringExtra("MachineIP"));
        // This is read here and only used in onResume, which runs after onCreate. A missing extra
        // therefore fails at the first resume, not here.
        operatingSystem = (ComputerSystemInfo) intent.getSerializableExtra("OperatingSystem");
    }

    /**
     * The views are refilled from the same object on every resume. Nothing is fetched from the
     * network on this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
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
        // Uptime is the only value passed through AppUtils.formatUptime. Every other field goes to
        // setValue unchanged.
        uptimeSinceLastReboot.setValue(AppUtils.formatUptime(operatingSystem.uptimeSinceReboot));
        systemDirectory.setValue(operatingSystem.systemDirectory);
        registrySize.setValue(operatingSystem.registrySize);
        registryMaxSize.setValue(operatingSystem.registryMaxSize);
        pagefileSize.setValue(operatingSystem.pagefileSize);
        pagefileMaxSize.setValue(operatingSystem.pagefileMaxSize);
    }
}
