package app.model2;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings defaults: environment is "production", autoUpdate is true, and description and path are
 * empty. The other flags are false, numbers are 0, and the remaining strings are null.
 */
public final class AgentSettings implements Serializable {
    public boolean active;
    public boolean cache;
    public boolean debugMode;
    public String description = "";
    public boolean enabled;
    public String environment = "production";
    public long intervalSeconds;
    public boolean notify;
    public String path = "";
    public boolean retry;
    public int retries;
    public long timeoutMillis;
    public boolean secure;
    public String token;
    public String username;
    public String password;
    public String host;
    public String endpoint;
    public boolean verbose;
    public boolean strict;
    public boolean compress;
    public boolean autoUpdate = true;
    /**
     * The map reference is final but its contents can change. Insertion order is preserved.
     */
    public final Map<Long, String> labels = new LinkedHashMap<>();
    public UserInfo credentials;
    /** From users/me: API access is enabled for the user (false without permissions). */
    public boolean apiEnabled;
    /** From users/me: the reply carried a permissions object. */
    public boolean hasPermissions;
    /** From users/me: the user's device scope is limited (a non-empty deviceScope). */
    public boolean deviceScope;
    /** From users/me: the appliance version text. */
    public String applianceVersion;
    /** From users/me: the name of the current organization ("Default" when the reply has none). */
    public String orgName;
}
