/*
 * Shows one script's details and lets the user pick target devices and ask for a run. Callers set
 * a script id and device details before the view is built; when both are present (canRun), the
 * script id becomes the only selected id and a fixed device line replaces the device picker.
 * createContentView binds the views and wires the click listeners and run callback, bindEntity
 * fills the views from the entity, and onActivityResult replaces the selection with the picker's
 * result. refreshSelection ties the selection count to the picker's colors and to whether the run
 * button is enabled.
 */
package com.selnenia.kace.k1mobile.fragments.script;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity;
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;

import app.model2.ListingBundle;

import app.ui.AbstractEntityFragment;

import app.model.BaseEntity;

import scriptdetail.ScriptRunCallback;
import scriptdetail.ScriptRunClickListener;
import scriptdetail.ScriptSelectDevicesClickListener;

public class ScriptDetailFragment extends AbstractEntityFragment
{
    /**
     * Implemented by the entity host, or failing that by the activity, to receive the run request
     * from notifyRunRequested.
     */
    public interface ScriptRunListener extends EntityHost
    {
        void setScriptResult(ListingBundle machine, Integer actionCode);
    }

    @BindView(R.id.script_run_now) public Button script_run_now;
    @BindView(R.id.script_description) public TextView script_description;
    @BindView(R.id.script_notes) public TextView script_notes;
    @BindView(R.id.script_select_devices) public CountValueItemView script_select_devices;
    @BindView(R.id.script_status) public TextView script_status;
    @BindView(R.id.script_device_details) public ValueItemView script_device_details;

    public HostedRequestTask<Integer> runCallback;
    /**
     * True only when deviceDetails is non-empty and scriptId is not -1; both setters and
     * createContentView recompute it.
     */
    public boolean canRun;
    /**
     * -1 means no script id.
     */
    public Long scriptId;
    public ListingBundle script;
    public String deviceDetails;
    /**
     * Stays -1 unless set from outside; passed unchanged to setScriptResult.
     */
    public Integer actionCode;

    public ScriptDetailFragment()
    {
        canRun = false;
        scriptId = -1L;
        deviceDetails = "";
        actionCode = -1;
    }

    @Override
    public void bindEntity(BaseEntity entity)
    {
        script = (ListingBundle) entity;
        boolean canRunLocal = canRun;

        // Each bind starts from an empty selection, so ids from an earlier bind or from the picker
        // are dropped. With canRun, for example scriptId 42 and non-empty details, ids becomes
        // exactly [42].
        script.ids.clear();
        if (canRunLocal)
        {
            script.ids.add(scriptId);
        }

        script_status.setText(script.title);
        script_description.setText(script.summary);
        script_notes.setText(script.subtitle);
        // Visibility depends only on write access; refreshSelection later decides from the
        // selection count whether the button is enabled.
        script_run_now.setVisibility(hasWriteAccess() ? View.VISIBLE : View.GONE);

        // The two device rows are exclusive: the fixed details line when canRun, otherwise the
        // picker.
        script_device_details.setVisibility(canRun ? View.VISIBLE : View.GONE);
        script_select_devices.setVisibility(canRun ? View.GONE : View.VISIBLE);
        script_select_devices.setActionable(true);
        if (canRun)
        {
            script_device_details.setValue(deviceDetails);
            script.ids.clear();
            script.ids.add(scriptId);
        }

        // Update views from selected items in script.
        refreshSelection();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_script_detail, container, false);
        ButterKnife.bind(this, rootView);

        // Recomputed from the current fields, so direct assignments made before inflation also
        // count.
        canRun = !deviceDetails.isEmpty() && scriptId != -1;

        // The run button stays hidden and the picker inert until bindEntity sets both from the
        // entity and the access check.
        script_run_now.setVisibility(View.GONE);
        script_device_details.setVisibility(deviceDetails.isEmpty() ? View.GONE : View.VISIBLE);
        script_select_devices.setActionable(false);

        ScriptSelectDevicesClickListener scriptSelectDevicesClickListener = new ScriptSelectDevicesClickListener(this);
        script_select_devices.setOnClickListener(scriptSelectDevicesClickListener);

        ScriptRunClickListener scriptRunClickListener = new ScriptRunClickListener(this);
        script_run_now.setOnClickListener(scriptRunClickListener);

        // Uses getActivity and getString, so the fragment must be attached when its view is
        // created.
        runCallback = new ScriptRunCallback(this, getActivity(), 2, true, getString(R.string.script_running));

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 20000 with non-null data is handled. The picker's ids replace the
        // whole selection rather than being merged, and script must already be bound.
        if (requestCode == 20000 && getEntityHost() != null && data != null)
        {
            script.ids = ScriptMachineSelectActivity.readSelectedIds(data);
            refreshSelection();
        }
    }

    public void notifyRunRequested()
    {
        // The entity host is preferred; the activity is used only when there is no host and it
        // implements ScriptRunListener. With neither, the request is dropped without notice.
        ScriptRunListener listener = (ScriptRunListener) getEntityHost();
        if (getEntityHost() == null && getActivity() instanceof ScriptRunListener)
        {
            listener = (ScriptRunListener) getActivity();
        }

        if (listener != null)
        {
            listener.setScriptResult(script, actionCode);
        }
    }

    public void setScriptId(Long scriptId)
    {
        // Null is stored as -1, the no-script value.
        this.scriptId = scriptId != null ? scriptId : -1L;
        this.canRun = !this.deviceDetails.isEmpty() && this.scriptId != -1;
    }

    public void setDeviceDetails(String deviceDetails)
    {
        // Null becomes the empty string, so the isEmpty checks never see null.
        this.deviceDetails = deviceDetails == null ? "" : deviceDetails;
        this.canRun = !this.deviceDetails.isEmpty() && scriptId != -1;
    }

    public final void refreshSelection()
    {
        // Requires script to be bound. With 0 ids the label and value turn red and run is
        // disabled; with 3 ids the value shows 3 in black, and run is enabled if the user has
        // write access.
        int count = script.ids.size();

        script_select_devices.setValue(String.valueOf(count));
        script_select_devices.setLabelColor(count > 0 ? Color.BLACK : Color.RED);
        script_select_devices.setValueColor(count <= 0 ? Color.RED : Color.BLACK);
        script_run_now.setEnabled(hasWriteAccess() && count > 0);
    }
}
