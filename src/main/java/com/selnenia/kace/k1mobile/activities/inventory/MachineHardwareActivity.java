/*
 * Shows a machine's hardware details from a SystemInfo object passed in by the launching intent,
 * with no network fetch of its own. onCreate stores the object, names it after the MachineName
 * extra and shows the MachineIP extra as the subtitle. loadEntity then hands that same object to
 * the fragment's callback. The fragment calls back through the HardwareListener methods, and each
 * one opens another screen: Dell service info receives the whole object, while each list method
 * turns one string collection into an array for a simple list titled with the machine name.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import activity.EntityActivity;

import app.model2.SystemInfo;
import app.ui.AbstractEntityFragment;
import app.callback.RequestCallback;

import com.selnenia.kace.k1mobile.activities.common.SimpleListActivity;
import com.selnenia.kace.k1mobile.fragments.inventory.MachineHardwareFragment;
import com.selnenia.kace.k1mobile.fragments.inventory.MachineHardwareFragment.HardwareListener;
import com.kace.k1mobile.R;

public class MachineHardwareActivity extends EntityActivity<SystemInfo, HardwareListener> implements HardwareListener {
    /**
     * Set once in onCreate and shared by loadEntity and every open method.
     */
    public SystemInfo hardware;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry a SystemInfo under Hardware, because the next line
        // dereferences it.
        hardware = (SystemInfo) getIntent().getSerializableExtra("Hardware");
        hardware.displayName = getIntent().getStringExtra("MachineName");

        setSubtitleVisibility(View.VISIBLE);
        setCountText(getIntent().getStringExtra("MachineIP"));
    }

    @Override
    public void loadEntity(Long deviceId,
                           RequestCallback<SystemInfo> callback) {
        // Answers synchronously with the object stored in onCreate and ignores deviceId.
        callback.onSuccess(hardware);
    }

    @Override
    public AbstractEntityFragment<SystemInfo, HardwareListener> createFragment() {
        return new MachineHardwareFragment();
    }

    @Override
    public boolean handleError(Throwable cause) {
        // Reports every error as not handled.
        return false;
    }

    @Override
    public void openDellServiceInfo() {
        Intent dellServiceInfoIntent = new Intent(this, MachineHardwareDellServiceInfoActivity.class);
        // The whole object is forwarded, so the next screen reads its Dell service info without a
        // new request.
        dellServiceInfoIntent.putExtra("Hardware", hardware);
        startActivity(dellServiceInfoIntent);
    }

    @Override
    public void openRemovableDrives() {
        // A collection of n drives becomes a String array of length n, which is the form
        // showSimpleList takes. The machine name becomes the list's title and the resource string
        // its label.
        String[] items = hardware.cdDvdDrives.toArray(new String[hardware.cdDvdDrives.size()]);
        SimpleListActivity.showSimpleList(this, items, hardware.displayName, this.getString(R.string.removable_drives));
    }

    @Override
    public void openMonitor() {
        String[] items = hardware.monitors.toArray(new String[hardware.monitors.size()]);
        SimpleListActivity.showSimpleList(this, items, hardware.displayName, this.getString(R.string.monitor));
    }

    @Override
    public void openSoundDevices() {
        String[] items = hardware.soundDevices.toArray(new String[hardware.soundDevices.size()]);
        SimpleListActivity.showSimpleList(this, items, hardware.displayName, this.getString(R.string.sound_devices));
    }

    @Override
    public void openVideoControllers() {
        String[] items = hardware.videoControllers.toArray(new String[hardware.videoControllers.size()]);
        SimpleListActivity.showSimpleList(this, items, hardware.displayName, this.getString(R.string.video_controllers));
    }

    @Override
    public void openProcessors() {
        String[] items = hardware.processors.toArray(new String[hardware.processors.size()]);
        SimpleListActivity.showSimpleList(this, items, hardware.displayName, this.getString(R.string.processors));
    }
}
