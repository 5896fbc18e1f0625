package com.selnenia.kace.k1mobile.activities.inventory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import view.ViewFinder;

/**
 * Binds each annotated field of MachineAgentActivity to the view with the matching id under
 * source. Any field added to the activity needs a matching entry here.
 */
public class MachineAgentActivity_ViewBinding implements Unbinder {
  public MachineAgentActivity_ViewBinding(MachineAgentActivity target, View source) {
    // Each field's id, description and class must match its declaration. agent_summary_label is
    // the only TextView; the other fields are ValueItemView.
    target.agent_summary_label = ViewFinder.findViewAsType(ViewFinder
                .findView(source, R.id.agent_summary_label, "field 'agent_summary_label'"),
            R.id.agent_summary_label, "field 'agent_summary_label'", TextView.class);
    target.agentVersion =
        ViewFinder.findViewAsType(ViewFinder.findView(source, R.id.agentVersion, "field 'agentVersion'"),
            R.id.agentVersion, "field 'agentVersion'", ValueItemView.class);
    target.ampVersion =
        ViewFinder.findViewAsType(ViewFinder.findView(source, R.id.ampVersion, "field 'ampVersion'"),
            R.id.ampVersion, "field 'ampVersion'", ValueItemView.class);
    target.ampConnected =
        ViewFinder.findViewAsType(ViewFinder.findView(source, R.id.ampConnected, "field 'ampConnected'"),
            R.id.ampConnected, "field 'ampConnected'", ValueItemView.class);
    target.ampDisconnected =
        ViewFinder.findViewAsType(ViewFinder.findView(source, R.id.ampDisconnected, "field 'ampDisconnected'"),
            R.id.ampDisconnected, "field 'ampDisconnected'",
            ValueItemView.class);
    target.kaceId =
        ViewFinder.findViewAsType(ViewFinder.findView(source, R.id.kaceId, "field 'kaceId'"),
            R.id.kaceId, "field 'kaceId'", ValueItemView.class);
    target.databaseId =
        ViewFinder.findViewAsType(ViewFinder.findView(source, R.id.databaseId, "field 'databaseId'"),
            R.id.databaseId, "field 'databaseId'", ValueItemView.class);
    target.lastInventory =
        ViewFinder.findViewAsType(ViewFinder.findView(source, R.id.lastInventory, "field 'lastInventory'"),
            R.id.lastInventory, "field 'lastInventory'", ValueItemView.class);
    target.lastSync =
        ViewFinder.findViewAsType(ViewFinder.findView(source, R.id.lastSync, "field 'lastSync'"),
            R.id.lastSync, "field 'lastSync'", ValueItemView.class);
  }
}
