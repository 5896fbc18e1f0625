/*
 * Displays the agent details of one machine passed in the launching intent. onCreate sets the
 * layout, binds the views and reads the agent extra; onStart fills the title and subtitle from the
 * machine name and IP extras; onResume copies each agent field into its value row when an agent is
 * present.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import activity.DrawerMenuActivity;

import app.model2.AgentInfo;
import app.util.AppUtils;

public class MachineAgentActivity extends DrawerMenuActivity {

  public static final int DEFAULT_TAB = 0;
  @BindView(R.id.agent_summary_label)
  public TextView agent_summary_label;
  @BindView(R.id.agentVersion)
  public ValueItemView agentVersion;
  @BindView(R.id.ampVersion)
  public ValueItemView ampVersion;
  @BindView(R.id.ampConnected)
  public ValueItemView ampConnected;
  @BindView(R.id.ampDisconnected)
  public ValueItemView ampDisconnected;
  @BindView(R.id.kaceId)
  public ValueItemView kaceId;
  @BindView(R.id.databaseId)
  public ValueItemView databaseId;
  @BindView(R.id.lastInventory)
  public ValueItemView lastInventory;
  @BindView(R.id.lastSync)
  public ValueItemView lastSync;

  /**
   * Null when the intent carries no Agent extra; onResume then leaves every row unchanged.
   */
  public AgentInfo agent;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentLayout(R.layout.activity_machine_agent);
    // Comes after setContentLayout so the bound views exist when they are looked up in the decor
    // view.
    ButterKnife.bind(this, getWindow().getDecorView());

    agent = (AgentInfo) getIntent().getSerializableExtra("Agent");
  }

  @Override
  public void onResume() {
    super.onResume();

    if (agent != null) {
      agent_summary_label.setText(AppUtils.selectResId(R.string.k1000_agent,
              R.string.agent, 2));

      agentVersion.setValue(agent.agentVersion);
      ampVersion.setValue(agent.ampVersion);
      ampConnected.setValue(agent.ampConnected);
      ampDisconnected.setValue(agent.ampDisconnected);
      kaceId.setValue(agent.kaceId);
      databaseId.setValue(agent.databaseId);
      lastInventory.setValue(agent.lastInventory);
      lastSync.setValue(agent.lastSync);
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    setTitle(getIntent().getStringExtra("MachineName"));
    setSubtitleVisibility(View.VISIBLE);

    // The count text slot is reused to show the machine's IP from the MachineIP extra.
    setCountText(getIntent().getStringExtra("MachineIP"));
  }
}
