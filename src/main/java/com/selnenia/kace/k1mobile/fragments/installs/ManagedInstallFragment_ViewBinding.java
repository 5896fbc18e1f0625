/*
 * Binds the views of a managed-install detail layout into fields of ManagedInstallFragment and
 * later releases them. The constructor looks up each view id under the root view and assigns the
 * view, cast to its declared item view type, to the matching fragment field. Two of the views also
 * get debounced click listeners that forward to fragment methods. unbind() is the counterpart; it
 * may run only once per binding, and afterwards the fragment no longer holds these views.
 */
package com.selnenia.kace.k1mobile.fragments.installs;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.IntegerCountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class ManagedInstallFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it is non-null from construction until unbind(), which uses null here to
   * detect a second call.
   */
  private ManagedInstallFragment target;

  public ManagedInstallFragment_ViewBinding(ManagedInstallFragment target, View source) {
    this.target = target;
    int state = View.NO_ID;
    // Plain findViewById lookups return null when the id is not in the inflated layout, so each of
    // these fields is optional: castView receives that null instead of failing, and the fragment
    // must cope with a null field. A view that exists but has another class makes castView fail
    // with a message naming the field.
    target.mScroll = Utils.castView(source.findViewById(R.id.scroll), R.id.scroll, "field 'mScroll'", ScrollView.class);
    target.install_using = Utils.castView(source.findViewById(R.id.install_using), R.id.install_using, "field 'install_using'", ValueItemView.class);
    target.install_params = Utils.castView(source.findViewById(R.id.install_params), R.id.install_params, "field 'install_params'", ValueItemView.class);
    target.install_full_command_line = Utils.castView(source.findViewById(R.id.install_full_command_line), R.id.install_full_command_line, "field 'install_full_command_line'", ValueItemView.class);
    target.uninstall = Utils.castView(source.findViewById(R.id.uninstall), R.id.uninstall, "field 'uninstall'", ValueItemView.class);
    target.run_only = Utils.castView(source.findViewById(R.id.run_only), R.id.run_only, "field 'run_only'", ValueItemView.class);
    target.dont_prepend_msi = Utils.castView(source.findViewById(R.id.dont_prepend_msi), R.id.dont_prepend_msi, "field 'dont_prepend_msi'", ValueItemView.class);
    target.remove_downloaded_files = Utils.castView(source.findViewById(R.id.remove_downloaded_files), R.id.remove_downloaded_files, "field 'remove_downloaded_files'", ValueItemView.class);
    target.notes = Utils.castView(source.findViewById(R.id.notes), R.id.notes, "field 'notes'", ValueItemView.class);
    target.managed_action = Utils.castView(source.findViewById(R.id.managed_action), R.id.managed_action, "field 'managed_action'", ValueItemView.class);
    target.target_all_machines = Utils.castView(source.findViewById(R.id.target_all_machines), R.id.target_all_machines, "field 'target_all_machines'", ValueItemView.class);
    // deploy_order, max_attempts, the timeouts and the window fields are bound as
    // CountValueItemView rather than ValueItemView, so the layout must declare them with that
    // class or a subclass for the cast to pass.
    target.deploy_order = Utils.castView(source.findViewById(R.id.deploy_order), R.id.deploy_order, "field 'deploy_order'", CountValueItemView.class);
    target.max_attempts = Utils.castView(source.findViewById(R.id.max_attempts), R.id.max_attempts, "field 'max_attempts'", CountValueItemView.class);
    target.alternate_location = Utils.castView(source.findViewById(R.id.alternate_location), R.id.alternate_location, "field 'alternate_location'", ValueItemView.class);
    target.alter_location_checksum = Utils.castView(source.findViewById(R.id.alter_location_checksum), R.id.alter_location_checksum, "field 'alter_location_checksum'", ValueItemView.class);
    target.alter_location_username = Utils.castView(source.findViewById(R.id.alter_location_username), R.id.alter_location_username, "field 'alter_location_username'", ValueItemView.class);
    target.allow_snooze = Utils.castView(source.findViewById(R.id.allow_snooze), R.id.allow_snooze, "field 'allow_snooze'", ValueItemView.class);
    target.snooze_message = Utils.castView(source.findViewById(R.id.snooze_message), R.id.snooze_message, "field 'snooze_message'", ValueItemView.class);
    target.snooze_timeout = Utils.castView(source.findViewById(R.id.snooze_timeout), R.id.snooze_timeout, "field 'snooze_timeout'", CountValueItemView.class);
    target.snooze_action = Utils.castView(source.findViewById(R.id.snooze_action), R.id.snooze_action, "field 'snooze_action'", ValueItemView.class);
    target.pre_install_message = Utils.castView(source.findViewById(R.id.pre_install_message), R.id.pre_install_message, "field 'pre_install_message'", ValueItemView.class);
    target.pre_install_message_timeout = Utils.castView(source.findViewById(R.id.pre_install_message_timeout), R.id.pre_install_message_timeout, "field 'pre_install_message_timeout'", CountValueItemView.class);
    target.pre_install_message_timeout_action = Utils.castView(source.findViewById(R.id.pre_install_message_timeout_action), R.id.pre_install_message_timeout_action, "field 'pre_install_message_timeout_action'", ValueItemView.class);
    target.post_install_message = Utils.castView(source.findViewById(R.id.post_install_message), R.id.post_install_message, "field 'post_install_message'", ValueItemView.class);
    target.post_install_message_timeout = Utils.castView(source.findViewById(R.id.post_install_message_timeout), R.id.post_install_message_timeout, "field 'post_install_message_timeout'", CountValueItemView.class);
    target.open_window = Utils.castView(source.findViewById(R.id.open_window), R.id.open_window, "field 'open_window'", CountValueItemView.class);
    target.close_window = Utils.castView(source.findViewById(R.id.close_window), R.id.close_window, "field 'close_window'", CountValueItemView.class);
    // Unlike the fields above, deployment_machines goes through findRequiredView because a click
    // method is attached to it; if the layout lacks the id, binding stops with an exception whose
    // message names onClickDeploymentMachines.
    View view = Utils.findRequiredView(source, R.id.deployment_machines, "method 'onClickDeploymentMachines'");
    target.deployment_machines = Utils.castView(view, R.id.deployment_machines, "field 'deployment_machines'", CountValueItemView.class);
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself on
    // the main thread, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            // Calls through the captured constructor parameter, not the field, so this listener
            // still reaches the fragment after unbind() clears this.target.
            target.onClickDeploymentMachines(clicked);
          }
        });
    target.total_machines = Utils.castView(source.findViewById(R.id.total_machines), R.id.total_machines, "field 'total_machines'", CountValueItemView.class);
    // remaining_machines is the one field bound as IntegerCountValueItemView; its neighbours use
    // CountValueItemView.
    target.remaining_machines = Utils.castView(source.findViewById(R.id.remaining_machines), R.id.remaining_machines, "field 'remaining_machines'", IntegerCountValueItemView.class);
    target.failed_machines = Utils.castView(source.findViewById(R.id.failed_machines), R.id.failed_machines, "field 'failed_machines'", CountValueItemView.class);
    // From here on the source parameter holds the add_remove_machine view, so this must stay the
    // last lookup: any findViewById added below would search inside that item view instead of the
    // layout root.
    source = Utils.findRequiredView(source, R.id.add_remove_machine, "method 'onClickAddRemoveMachine'");
    target.add_remove_machine = Utils.castView(source, R.id.add_remove_machine, "field 'add_remove_machine'", ItemView.class);
    // Same debounced forwarding as for deployment_machines, this time to onClickAddRemoveMachine.
    source.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
            target.onClickAddRemoveMachine(clicked);
          }
        });
  }

  @Override
  public void unbind() {
    ManagedInstallFragment target = this.target;
    // A second unbind() fails at once because the first call already cleared the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field set in the constructor so the fragment stops referencing the view
    // hierarchy; the click listeners set on the views are left in place.
    target.mScroll = null;
    target.install_using = null;
    target.install_params = null;
    target.install_full_command_line = null;
    target.uninstall = null;
    target.run_only = null;
    target.dont_prepend_msi = null;
    target.remove_downloaded_files = null;
    target.notes = null;
    target.managed_action = null;
    target.target_all_machines = null;
    target.deploy_order = null;
    target.max_attempts = null;
    target.alternate_location = null;
    target.alter_location_checksum = null;
    target.alter_location_username = null;
    target.allow_snooze = null;
    target.snooze_message = null;
    target.snooze_timeout = null;
    target.snooze_action = null;
    target.pre_install_message = null;
    target.pre_install_message_timeout = null;
    target.pre_install_message_timeout_action = null;
    target.post_install_message = null;
    target.post_install_message_timeout = null;
    target.open_window = null;
    target.close_window = null;
    target.deployment_machines = null;
    target.total_machines = null;
    target.remaining_machines = null;
    target.failed_machines = null;
    target.add_remove_machine = null;
  }
}
