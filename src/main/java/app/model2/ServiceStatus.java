package app.model2;

import app.model.Device;

/**
 * The status of a process ticket's service (service_status): id, name and state.
 */
public class ServiceStatus extends Device {
    public String state = "";
}
