package app.model2;

import app.model.Device;

/**
 * Fields shared by the running processes, services and startup programs of a machine's
 * inventory. Strings are shown as they come from the server; threat is the server's threat level.
 */
public abstract class ProgramItem extends Device {
    public String name;
    public String created;
    public String modified;
    public String commandExe;
    public String commandArgs;
    public String fileName;
    public String fileDescription;
    public String fileVersion;
    public String productName;
    public String productVersion;
    public String companyName;
    /** Name of the first label the item is assigned to. */
    public String labelName;
    public String notes;
    public String category;
    public int threat;
}
