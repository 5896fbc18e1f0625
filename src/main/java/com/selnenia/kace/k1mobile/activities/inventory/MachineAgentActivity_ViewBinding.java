/*
 * Connects the agent screen's view fields to their layout views and later disconnects them. The
 * constructor looks up each id in the source view, checks it against the field's type and assigns
 * it to the target activity; unbind nulls the same nine fields. ButterKnife.bind reaches this
 * class through the activity's class name with the _ViewBinding suffix.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class MachineAgentActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already released.
   */
  private MachineAgentActivity target;

  public MachineAgentActivity_ViewBinding(MachineAgentActivity target, View source) {
    this.target = target;
    // Optional lookup: a missing id gives null instead of failing, and castView then checks the
    // type; the quoted text names the field in error messages.
    target.agent_summary_label = Utils.castView(Utils.findOptionalViewAsType(source, R.id.agent_summary_label, "field 'agent_summary_label'", View.class),
            R.id.agent_summary_label, "field 'agent_summary_label'", TextView.class);
    target.agentVersion =
        Utils.castView(Utils.findOptionalViewAsType(source, R.id.agentVersion, "field 'agentVersion'", View.class),
            R.id.agentVersion, "field 'agentVersion'", ValueItemView.class);
    target.ampVersion =
        Utils.castView(Utils.findOptionalViewAsType(source, R.id.ampVersion, "field 'ampVersion'", View.class),
            R.id.ampVersion, "field 'ampVersion'", ValueItemView.class);
    target.ampConnected =
        Utils.castView(Utils.findOptionalViewAsType(source, R.id.ampConnected, "field 'ampConnected'", View.class),
            R.id.ampConnected, "field 'ampConnected'", ValueItemView.class);
    target.ampDisconnected =
        Utils.castView(Utils.findOptionalViewAsType(source, R.id.ampDisconnected, "field 'ampDisconnected'", View.class),
            R.id.ampDisconnected, "field 'ampDisconnected'",
            ValueItemView.class);
    target.kaceId =
        Utils.castView(Utils.findOptionalViewAsType(source, R.id.kaceId, "field 'kaceId'", View.class),
            R.id.kaceId, "field 'kaceId'", ValueItemView.class);
    target.databaseId =
        Utils.castView(Utils.findOptionalViewAsType(source, R.id.databaseId, "field 'databaseId'", View.class),
            R.id.databaseId, "field 'databaseId'", ValueItemView.class);
    target.lastInventory =
        Utils.castView(Utils.findOptionalViewAsType(source, R.id.lastInventory, "field 'lastInventory'", View.class),
            R.id.lastInventory, "field 'lastInventory'", ValueItemView.class);
    target.lastSync =
        Utils.castView(Utils.findOptionalViewAsType(source, R.id.lastSync, "field 'lastSync'", View.class),
            R.id.lastSync, "field 'lastSync'", ValueItemView.class);
  }

  @Override
  public void unbind() {
    MachineAgentActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases each view reference so the activity no longer holds views after unbinding.
    target.agent_summary_label = null;
    target.agentVersion = null;
    target.ampVersion = null;
    target.ampConnected = null;
    target.ampDisconnected = null;
    target.kaceId = null;
    target.databaseId = null;
    target.lastInventory = null;
    target.lastSync = null;
  }
}
