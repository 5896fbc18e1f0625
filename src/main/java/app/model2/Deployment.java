/*
 * Models one software deployment read from a key/value row. parse lets SoftwareInfo read its own
 * fields first. It then reads the install options, the alternate location, the open and close
 * windows, the snooze and pre- and post-install message settings, and the progress counters. Text
 * fields fall back to "" when their key is missing or holds a non-String, numbers default to 0,
 * and flags go through JsonParsing.toBooleanOrDefault. The constructor sets the same twelve text
 * fields to "", so no text field is null even before parse runs.
 */
package app.model2;

import app.util.UriStreams.JsonParsing;

import java.util.Map;

public final class Deployment extends SoftwareInfo {
    public String installUsing;
    public boolean uninstall;
    public String installParams;
    public boolean runOnly;
    public boolean dontPrependMsi;
    public boolean removeFiles;
    public String installCommandLine;
    public String alternateLocation;
    public String alternateLocationChecksum;
    public String alternateLocationUser;
    public int managedAction;
    public boolean targetAllMachines;
    public int deployOrder;
    public int maxAttemptCount;
    public int openWindow;
    public String notes;
    public int closeWindow;
    public boolean allowSnooze;

    public String snoozeMessage;
    public int snoozeTimeout;
    public String snoozeTimeoutAction;
    public String preinstallMessage;
    public int preinstallMessageTimeout;
    public String preinstallMessageTimeoutAction;
    public String postinstallMessage;
    public int postinstallMessageTimeout;
    public int deployShouldCount;
    public int deployRemainCount;
    public int deployFailedCount;
    public int deployMachinesCount;

    @Override
    public void parse(Map<String, ? extends Object> dataItem) {
        // The superclass reads its keys before any of the deployment keys below.
        super.parse(dataItem);
        Object object = dataItem.get("install_using");
        // Only a real String is kept; any other value under install_using, including a number,
        // yields "". The same rule holds for each text key in this method.
        this.installUsing = (object instanceof String ? (String) object : "");
        object = dataItem.get("install_params");
        this.installParams = (object instanceof String ? (String) object : "");
        object = dataItem.get("install_full_commandline");
        this.installCommandLine = (object instanceof String ? (String) object : "");
        object = dataItem.get("uninstall");
        // No default is passed for flags, so the value for a missing or unreadable key comes from
        // toBooleanOrDefault itself.
        this.uninstall = JsonParsing.toBooleanOrDefault(object);
        object = dataItem.get("run_only");
        this.runOnly = JsonParsing.toBooleanOrDefault(object);
        object = dataItem.get("dont_prepend_msi");
        this.dontPrependMsi = JsonParsing.toBooleanOrDefault(object);
        object = dataItem.get("remove_files");
        this.removeFiles = JsonParsing.toBooleanOrDefault(object);
        object = dataItem.get("alternate_location");
        this.alternateLocation = (object instanceof String ? (String) object : "");
        object = dataItem.get("alternate_location_checksum");
        this.alternateLocationChecksum = (object instanceof String ? (String) object : "");
        object = dataItem.get("alternate_location_user");
        this.alternateLocationUser = (object instanceof String ? (String) object : "");
        object = dataItem.get("managed_action");
        // Integer settings use 0 when the key is missing or JsonParsing cannot read it as an int.
        this.managedAction = JsonParsing.toIntOrDefault(object, 0);
        object = dataItem.get("target_all_machines");
        this.targetAllMachines = JsonParsing.toBooleanOrDefault(object);
        object = dataItem.get("deploy_order");
        this.deployOrder = JsonParsing.toIntOrDefault(object, 0);
        object = dataItem.get("max_attempt_count");
        this.maxAttemptCount = JsonParsing.toIntOrDefault(object, 0);
        object = dataItem.get("open_window");
        this.openWindow = JsonParsing.toIntOrDefault(object, 0);
        object = dataItem.get("notes");
        this.notes = (object instanceof String ? (String) object : "");
        object = dataItem.get("close_window");
        this.closeWindow = JsonParsing.toIntOrDefault(object, 0);
        object = dataItem.get("allow_snooze");
        this.allowSnooze = JsonParsing.toBooleanOrDefault(object);
        object = dataItem.get("snooze_message");
        this.snoozeMessage = (object instanceof String ? (String) object : "");
        object = dataItem.get("snooze_timeout");
        this.snoozeTimeout = JsonParsing.toIntOrDefault(object, 0);
        object = dataItem.get("snooze_timeout_action");
        this.snoozeTimeoutAction = (object instanceof String ? (String) object : "");
        object = dataItem.get("preinstall_message");
        this.preinstallMessage = (object instanceof String ? (String) object : "");
        object = dataItem.get("preinstall_message_timeout");
        this.preinstallMessageTimeout = JsonParsing.toIntOrDefault(object, 0);
        object = dataItem.get("preinstall_message_timeout_action");
        this.preinstallMessageTimeoutAction = (object instanceof String ? (String) object : "");
        object = dataItem.get("postinstall_message");
        this.postinstallMessage = (object instanceof String ? (String) object : "");
        object = dataItem.get("postinstall_message_timeout");
        this.postinstallMessageTimeout = JsonParsing.toIntOrDefault(object, 0);
        // The four counters are stored exactly as read, each with its own default of 0; none is
        // derived from another here.
        object = dataItem.get("deploy_should_count");
        this.deployShouldCount = JsonParsing.toIntOrDefault(object, 0);
        object = dataItem.get("deploy_remain_count");
        this.deployRemainCount = JsonParsing.toIntOrDefault(object, 0);
        object = dataItem.get("deploy_failed_count");
        this.deployFailedCount = JsonParsing.toIntOrDefault(object, 0);
        object = dataItem.get("deploy_machines_count");
        this.deployMachinesCount = JsonParsing.toIntOrDefault(object, 0);
    }

    /**
     * Number and boolean fields keep Java's defaults of 0 and false until parse runs.
     */
    public Deployment() {
        super();
        this.installUsing = "";
        this.installParams = "";
        this.installCommandLine = "";
        this.alternateLocation = "";
        this.alternateLocationChecksum = "";
        this.alternateLocationUser = "";
        this.notes = "";
        this.snoozeMessage = "";
        this.snoozeTimeoutAction = "";
        this.preinstallMessage = "";
        this.preinstallMessageTimeoutAction = "";
        this.postinstallMessage = "";
    }
}
