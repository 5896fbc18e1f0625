/*
 * Logs in to a server and builds the AgentSettings that later requests depend on. It posts the
 * user name, password and optional organization as JSON to the server's "/login". On a 200 reply
 * with a JSON body, it reads the two-factor flags from the body. It reads host, version and CSRF
 * values from response headers, each with a fallback. It then stores the result in
 * K1MobileApplication's static fields and updates the client's caching and retry state. Any other
 * outcome logs the response and throws RequestException.
 */
package app.api;

import helpers.RequestLogging;
import app.net.DefaultApiClient;
import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.AgentSettings;
import app.net.HttpResponse;
import request.ApiRequest;
import app.ticket.support.RequestLog;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.net.HttpURLConnection;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginRequest extends ApiRequest<AgentSettings> {
    private final KaceApiClient client;
    private final String organization;
    private final String password;
    private final int retries;
    private final String server;
    private final String userName;

    public LoginRequest(RequestCallback<AgentSettings> listener, KaceApiClient client, String server, String userName, String password, String str, int i, Class<AgentSettings> clazz) {
        super(clazz, listener);
        this.client = client;
        this.server = server;
        this.userName = userName;
        this.password = password;
        this.organization = str;
        this.retries = i;
    }

    @Override
    public String createCacheKey() {
        // The key combines server, user, password and organization, so each distinct set of
        // credentials gets its own entry.
        StringBuilder sb = new StringBuilder();
        sb.append("login");
        sb.append("&server=");
        sb.append(this.server);
        sb.append("&user=");
        sb.append(this.userName);
        sb.append("&password=");
        sb.append(this.password);
        sb.append("&organization=");
        sb.append(this.organization);
        KaceApiClient client = this.client;
        String cacheKey = client.safeSpiceKey(sb.toString());
        Intrinsics.checkNotNullExpressionValue(cacheKey, "safeSpiceKey(\"login\"\n   \u2026ization=\" + organization)");
        return cacheKey;
    }

    @Override
    public AgentSettings loadDataFromNetwork() throws Exception {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("userName", this.userName);
        jSONObject.put("password", this.password);
        String str = this.organization;
        // The organization is sent only when it is non-null and non-empty.
        if (str != null && str.length() != 0) {
            jSONObject.put("organizationName", this.organization);
        }
        ApiClient apiClient = this.client;
        // The scheme comes from the client, but the host is this request's server, not the
        // client's current one.
        String buildUrl = ApiClient.buildUrl(apiClient.scheme, this.server, "/login");
        Uri uri = Uri.parse(buildUrl);
        HttpResponse hResp = this.client.getHttpClient().post2(uri, jSONObject, 45000);
        // A null response also reaches the failure path below, where it is passed on to
        // logResponse and describeResponseError.
        if (hResp != null && hResp.statusCode == 200) {
            JSONObject json = hResp.json;
            if (json != null) {
                AgentSettings agentSettings = new AgentSettings();
                // This value is stored unchanged. GetTicketSummariesRequest,
                // GetQueuesSettingsRequest and GetUsersRequest compare it against 8 and 16 to
                // choose endpoints.
                agentSettings.retries = this.retries;
                // optBoolean gives false when a key is missing, so a reply without two-factor
                // fields gives two false flags.
                agentSettings.verbose = json.optBoolean("twoFactorRequired");
                agentSettings.enabled = json.optBoolean("twoFactorConfigured");
                String scheme = uri.getScheme();
                // retry is true only when the login URI's scheme is exactly "https".
                agentSettings.retry = scheme != null ? scheme.contentEquals("https") : false;
                agentSettings.host = this.server;
                HttpURLConnection httpURLConnection = hResp.connection;
                // The host header is tried as "X-DellKACE-Host", then "X-KACE-Host", and falls
                // back to the server string typed in.
                String headerField = httpURLConnection != null ? httpURLConnection.getHeaderField("X-DellKACE-Host") : null;
                if (headerField == null) {
                    HttpURLConnection httpURLConnection2 = hResp.connection;
                    headerField = httpURLConnection2 != null ? httpURLConnection2.getHeaderField("X-KACE-Host") : null;
                    if (headerField == null) {
                        headerField = this.server;
                    }
                }
                agentSettings.token = headerField;
                HttpURLConnection httpURLConnection3 = hResp.connection;
                // The version is tried as "X-KACE-Version", then "X-KBOX-Version", and falls back
                // to "0".
                String headerField2 = httpURLConnection3 != null ? httpURLConnection3.getHeaderField("X-KACE-Version") : null;
                if (headerField2 == null) {
                    HttpURLConnection httpURLConnection4 = hResp.connection;
                    headerField2 = httpURLConnection4 != null ? httpURLConnection4.getHeaderField("X-KBOX-Version") : null;
                    if (headerField2 == null) {
                        headerField2 = "0";
                    }
                }
                agentSettings.endpoint = headerField2;
                // The HTTP client must be a DefaultApiClient, otherwise this cast throws
                // ClassCastException.
                DefaultApiClient csrfClient = (DefaultApiClient) this.client.getHttpClient();
                String csrfPrefix = csrfClient.getCsrfPrefix();
                // The header name is the client's prefix plus "-csrf-token". When it is absent,
                // path is left unset and the client's token is not changed.
                if (hResp.getHeaderField(csrfPrefix + "-csrf-token") != null) {
                    String header = hResp.getHeaderField(csrfPrefix + "-csrf-token");
                    Intrinsics.checkNotNullExpressionValue(header, "res.getHeaderField(\"$prefix-csrf-token\")");
                    agentSettings.path = header;
                    csrfClient.setCsrfToken(header);
                }
                // The shared static state is replaced only after the whole reply has been read, so
                // a failed login leaves the previous dataStore in place.
                K1MobileApplication.dataStore = agentSettings;
                K1MobileApplication.appVersion = agentSettings.host;
                K1MobileApplication.debugMode = agentSettings.retry;
                ServerApi serverApi = this.client;
                // Caching is turned off only when two-factor is both configured and required. For
                // example, configured true and required false leaves cacheEnabled true.
                serverApi.cacheEnabled = !(agentSettings.enabled && agentSettings.verbose);
                serverApi.retryCount = 0;
                RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "login", "post");
                return agentSettings;
            }
        }
        RequestLog log2 = RequestLog.instance;
        String uri2 = uri.toString();
        Intrinsics.checkNotNullExpressionValue(uri2, "uri.toString()");
        log2.logResponse("login", "post", uri2, hResp);
        throw new RequestException(this.client.describeResponseError(hResp));
    }
}
