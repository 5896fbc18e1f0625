package app.model2;

/**
 * A system service of a machine, as the machine inventory lists it.
 */
public class Service extends ProgramItem {
    public String startupType;
    public String status;
    public String description;
    public String logonAsUser;
    public String canInteractWithDesktop;
}
