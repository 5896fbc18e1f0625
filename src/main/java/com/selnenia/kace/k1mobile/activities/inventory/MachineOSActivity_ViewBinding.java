/*
 * Connects MachineOSActivity's sixteen ValueItemView fields to the views with matching ids inside
 * the view that ButterKnife.bind passes in. ButterKnife finds this class by the activity's class
 * name plus _ViewBinding and calls the constructor, which does all the work in one pass. Each
 * field is set on its own, so the order of the assignments carries no meaning.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.view.View;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class MachineOSActivity_ViewBinding implements Unbinder {
  public MachineOSActivity_ViewBinding(MachineOSActivity target, View source) {
    // Each assignment follows the same two steps. findRequiredView looks up the id under source
    // and throws if it is absent; castView then checks that the result is a ValueItemView and
    // throws otherwise. The quoted field name is what those errors report.
    target.osName = Utils.castView(Utils.findRequiredView(source, R.id.osName, "field 'osName'"),
        R.id.osName, "field 'osName'", ValueItemView.class);
    target.servicePack = Utils.castView(Utils.findRequiredView(source, R.id.servicePack, "field 'servicePack'"),
        R.id.servicePack, "field 'servicePack'", ValueItemView.class);
    target.version = Utils.castView(Utils.findRequiredView(source, R.id.version, "field 'version'"),
        R.id.version, "field 'version'", ValueItemView.class);
    target.build = Utils.castView(Utils.findRequiredView(source, R.id.build, "field 'build'"),
        R.id.build, "field 'build'", ValueItemView.class);
    target.number = Utils.castView(Utils.findRequiredView(source, R.id.number, "field 'number'"),
        R.id.number, "field 'number'", ValueItemView.class);
    target.architecture = Utils.castView(Utils.findRequiredView(source, R.id.architecture, "field 'architecture'"),
        R.id.architecture, "field 'architecture'", ValueItemView.class);
    target.domain = Utils.castView(Utils.findRequiredView(source, R.id.domain, "field 'domain'"),
        R.id.domain, "field 'domain'", ValueItemView.class);
    target.installedDate = Utils.castView(Utils.findRequiredView(source, R.id.installedDate, "field 'installedDate'"),
        R.id.installedDate, "field 'installedDate'", ValueItemView.class);
    target.lastSystemReboot = Utils.castView(Utils.findRequiredView(source, R.id.lastSystemReboot, "field 'lastSystemReboot'"),
        R.id.lastSystemReboot, "field 'lastSystemReboot'", ValueItemView.class);
    target.lastSystemShutdown = Utils.castView(Utils.findRequiredView(source, R.id.lastSystemShutdown, "field 'lastSystemShutdown'"),
        R.id.lastSystemShutdown, "field 'lastSystemShutdown'", ValueItemView.class);
    // Each id must exist in the activity_machine_os layout, which MachineOSActivity inflates
    // before binding; otherwise this constructor throws during that activity's onCreate.
    target.uptimeSinceLastReboot = Utils.castView(Utils.findRequiredView(source, R.id.uptimeSinceLastReboot, "field 'uptimeSinceLastReboot'"),
        R.id.uptimeSinceLastReboot, "field 'uptimeSinceLastReboot'", ValueItemView.class);
    target.systemDirectory = Utils.castView(Utils.findRequiredView(source, R.id.systemDirectory, "field 'systemDirectory'"),
        R.id.systemDirectory, "field 'systemDirectory'", ValueItemView.class);
    target.registrySize = Utils.castView(Utils.findRequiredView(source, R.id.registrySize, "field 'registrySize'"),
        R.id.registrySize, "field 'registrySize'", ValueItemView.class);
    target.registryMaxSize = Utils.castView(Utils.findRequiredView(source, R.id.registryMaxSize, "field 'registryMaxSize'"),
        R.id.registryMaxSize, "field 'registryMaxSize'", ValueItemView.class);
    target.pagefileSize = Utils.castView(Utils.findRequiredView(source, R.id.pagefileSize, "field 'pagefileSize'"),
        R.id.pagefileSize, "field 'pagefileSize'", ValueItemView.class);
    target.pagefileMaxSize = Utils.castView(Utils.findRequiredView(source, R.id.pagefileMaxSize, "field 'pagefileMaxSize'"),
        R.id.pagefileMaxSize, "field 'pagefileMaxSize'", ValueItemView.class);
  }

  /**
   * Does nothing, so the activity's fields keep their views after an unbind call.
   */
  @Override
  public void unbind() {
  }
}
