/*
 * Runs on a login response and records what the server reported about itself. It writes the
 * reported host name and version into the shared AgentSettings store. If a prefixed CSRF header is
 * present, it copies the token into the settings given at construction and onto the login client.
 * It then copies several settings into static application fields. The first argument is ignored,
 * and the second must be the HttpResponse.
 */
package app.api;

import app.net.HttpResponse;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.net.HttpURLConnection;
import kotlin.Unit;
import app.model2.AgentSettings;
import app.net.DefaultApiClient;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;

public final class SessionHeaderHandler extends Lambda implements Function2 {
    public final KaceApiClient client;
    public final AgentSettings settings;

    public SessionHeaderHandler(KaceApiClient kaceApiClient, AgentSettings agentSettings) {
        super(2);
        this.client = kaceApiClient;
        this.settings = agentSettings;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        HttpResponse res = (HttpResponse) obj2;
        // The cast requires the login client to be a DefaultApiClient. Its cookie prefix names the
        // CSRF header; prefix "x", for example, gives "x-csrf-token".
        DefaultApiClient loginClient = (DefaultApiClient) this.client.getLoginClient();
        String str = loginClient.getCookiePrefix();
        AgentSettings dataStore = K1MobileApplication.dataStore;
        String host = this.client.serverHost;
        // The host field keeps the configured server host whatever the response headers say.
        dataStore.retry = true;
        dataStore.host = host;
        HttpURLConnection connection = res.connection;
        String legacyVersion = null;
        String hostHeader;
        if (connection == null) {
            hostHeader = null;
        } else {
            hostHeader = connection.getHeaderField("X-DellKACE-Host");
        }
        // Falls back to X-KACE-Host, then to the configured server name.
        if (hostHeader == null) {
            HttpURLConnection fallbackConnection = res.connection;
            if (fallbackConnection == null) {
                hostHeader = null;
            } else {
                hostHeader = fallbackConnection.getHeaderField("X-KACE-Host");
            }
            if (hostHeader != null) {
                host = hostHeader;
            }
        } else {
            host = hostHeader;
        }
        // Unlike host, token receives whichever host the headers reported, if any.
        dataStore.token = host;
        HttpURLConnection versionConnection = res.connection;
        String version;
        if (versionConnection == null) {
            version = null;
        } else {
            version = versionConnection.getHeaderField("X-KACE-Version");
        }
        // Falls back to X-KBOX-Version, then to "0".
        if (version == null) {
            HttpURLConnection legacyConnection = res.connection;
            if (legacyConnection != null) {
                legacyVersion = legacyConnection.getHeaderField("X-KBOX-Version");
            }
            if (legacyVersion == null) {
                version = "0";
            } else {
                version = legacyVersion;
            }
        }
        dataStore.endpoint = version;
        // The token is updated only when the header is present; otherwise settings.path and the
        // client's token stay as they were.
        if (res.getHeaderField(str + "-csrf-token") != null) {
            AgentSettings current = this.settings;
            String token = res.getHeaderField(str + "-csrf-token");
            current.path = token;
            loginClient.setCsrfToken(this.settings.path);
        }
        AgentSettings agentSettings = this.settings;
        // These values are read from the settings object passed to the constructor, not from
        // dataStore. The secureCredential flag is set to true on every call.
        K1MobileApplication.UNSECURE = agentSettings.secure;
        K1MobileApplication.WiFiAvailable = agentSettings.host;
        K1MobileApplication.AOSType = agentSettings.retry;
        K1MobileApplication.secureCredential = true;
        return Unit.INSTANCE;
    }
}
