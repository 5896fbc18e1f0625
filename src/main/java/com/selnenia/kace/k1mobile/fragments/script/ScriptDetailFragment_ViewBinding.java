/*
 * Connects ScriptDetailFragment's six annotated view fields to the views of an inflated layout;
 * ButterKnife.bind finds this class by appending _ViewBinding to the fragment's class name.
 */
package com.selnenia.kace.k1mobile.fragments.script;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class ScriptDetailFragment_ViewBinding implements Unbinder
{
    /**
     * Each field is looked up by id in source and cast to its declared type. The quoted field name
     * labels the exception raised when a view is missing or has another type, so the layout and
     * the fields must agree.
     */
    public ScriptDetailFragment_ViewBinding(ScriptDetailFragment target, View source)
    {
        // @formatter:off
        target.script_select_devices = Utils.castView(Utils.findRequiredView(source, R.id.script_select_devices, "field 'script_select_devices'"), R.id.script_select_devices, "field 'script_select_devices'", CountValueItemView.class);
        target.script_device_details = Utils.castView(Utils.findRequiredView(source, R.id.script_device_details, "field 'script_device_details'"), R.id.script_device_details, "field 'script_device_details'", ValueItemView.class);
        target.script_status = Utils.castView(Utils.findRequiredView(source, R.id.script_status, "field 'script_status'"), R.id.script_status, "field 'script_status'", TextView.class);
        target.script_description = Utils.castView(Utils.findRequiredView(source, R.id.script_description, "field 'script_description'"), R.id.script_description, "field 'script_description'", TextView.class);
        target.script_notes = Utils.castView(Utils.findRequiredView(source, R.id.script_notes, "field 'script_notes'"), R.id.script_notes, "field 'script_notes'", TextView.class);
        target.script_run_now = Utils.castView(Utils.findRequiredView(source, R.id.script_run_now, "field 'script_run_now'"), R.id.script_run_now, "field 'script_run_now'", Button.class);
        // @formatter:on
    }

    /**
     * Empty, so the fragment's fields keep their view references after unbinding.
     */
    @Override
    public void unbind()
    {
    }
}
