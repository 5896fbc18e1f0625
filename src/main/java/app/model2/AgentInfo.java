package app.model2;

import java.io.Serializable;

/**
 * The agent section of a machine's inventory, shown as text.
 */
public class AgentInfo implements Serializable {
    public String agentVersion;
    public String ampVersion;
    public String ampConnected;
    public String ampDisconnected;
    public String kaceId;
    public String databaseId;
    public String lastInventory;
    public String lastSync;
}
