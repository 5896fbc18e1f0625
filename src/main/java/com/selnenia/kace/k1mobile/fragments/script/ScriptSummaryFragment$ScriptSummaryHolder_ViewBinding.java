/*
 * Fills ScriptSummaryHolder's five annotated view fields from one inflated list row. Each view is
 * looked up by id and cast to its field's type.
 */
package com.selnenia.kace.k1mobile.fragments.script;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class ScriptSummaryFragment$ScriptSummaryHolder_ViewBinding implements Unbinder {
    /**
     * A missing view or a view of the wrong type raises an exception naming the field, so
     * item_script_summary must contain all five ids with matching view classes.
     */
    public ScriptSummaryFragment$ScriptSummaryHolder_ViewBinding(ScriptSummaryFragment.ScriptSummaryHolder target, View source) {
// @formatter:off
        target.script_name = Utils.castView(Utils.findRequiredView(source, R.id.script_name, "field 'script_name'"), R.id.script_name, "field 'script_name'", TextView.class);
        target.script_status = Utils.castView(Utils.findRequiredView(source, R.id.script_status, "field 'script_status'"), R.id.script_status, "field 'script_status'", TextView.class);
        target.script_description = Utils.castView(Utils.findRequiredView(source, R.id.script_description, "field 'script_description'"), R.id.script_description, "field 'script_description'", TextView.class);
        target.swipe_layout = Utils.castView(Utils.findRequiredView(source, R.id.swipe_layout, "field 'swipe_layout'"), R.id.swipe_layout, "field 'swipe_layout'", SwipeLayout.class);
        target.script_run_now = Utils.castView(Utils.findRequiredView(source, R.id.script_run_now, "field 'script_run_now'"), R.id.script_run_now, "field 'script_run_now'", Button.class);
// @formatter:on
    }

    /**
     * Leaves the views assigned; the holder's own unbind only clears the texts.
     */
    @Override
    public void unbind() {
    }
}
