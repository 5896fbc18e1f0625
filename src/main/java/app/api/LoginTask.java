/*
 * Logs in through the legacy login endpoint with a name, a password and an optional organization,
 * then builds an AgentSettings from the reply and publishes it to the application's static fields.
 * From a 200 JSON reply it reads the current org, the multi-org flag, the serial number, the
 * timezone, the REST API version, the organization list, permissions, the default queue and the
 * logged-in user. It then works out whether every module is hidden for the user. Host and CSRF
 * headers, when present, replace the stored host and set the client's token. If the reply has no
 * user ID, a user search by display name fills it in.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.json.JsonParsers;
import app.model2.AccessPermissions;
import app.model2.AgentSettings;
import app.model2.UserInfo;
import app.net.HttpResponse;
import app.paging.Page;
import request.ApiRequest;
import app.ticket.support.RequestLog;
import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.net.DefaultApiClient;

/**
 * Login using legacy api authentication
 */
public class LoginTask extends ApiRequest<AgentSettings> {
    public final ServerApi api;
    public final String server;
    public final String user;
    public final String password;
    public final String organization;

    public LoginTask(ServerApi api, Class clazz, RequestCallback callback, String server, String user, String password, String organization) {
        super(clazz, callback);
        this.api = api;
        this.server = server;
        this.user = user;
        this.password = password;
        this.organization = organization;
    }

    @Override
    public String createCacheKey() {
        // All four inputs are part of the key, so changing any of them misses the cache.
        return api.shortenCacheKey("login&server=" + server + "&user=" + user + "&password=" + password +
                "&organization=" + organization);
    }

    @Override
    public AgentSettings loadDataFromNetwork() throws Exception {
        final JSONObject authParams = new JSONObject();
        authParams.put("name", user);
        authParams.put("password", password);
        // The organization is sent only when it is non-empty; null and "" both leave the key out.
        if (organization != null && !organization.isEmpty()) {
            authParams.put("organization", organization);
        }
        // The URL uses the server passed to this task, not a host already held by the API,
        // together with the API's scheme.
        final Uri loginUri = Uri.parse(ApiClient.buildUrl(api.scheme, server, "/api/login"));

        ((DefaultApiClient) api.getHttpClient()).sessionRequest = true;
        // The line above casts the client to DefaultApiClient to mark this post as a session
        // request, so the client must be of that type; the post waits up to 45000 ms.
        final HttpResponse res = api.getHttpClient().post2(loginUri, authParams, 45000);
        // A 200 whose body is not a JSON object still counts as a failed login.
        if (res.statusCode != HttpURLConnection.HTTP_OK || res.json == null) {
            // Could not log in
            RequestLog.instance.logResponse("login", "post", loginUri.toString(), res);
            throw new RequestException(api.describeResponseError(res));
        } else {
            JSONObject json = res.json;
            AgentSettings s = new AgentSettings();
            // The required keys are read with getLong, getString and getJSONObject, so a reply
            // missing any of them throws JSONException and nothing is published.
            s.intervalSeconds = json.getLong("currentOrgId");
            // multiple_org_ui is optional and counts as false when absent; the flag later decides
            // whether the org list is read.
            s.secure = json.has("multiple_org_ui") && json.getBoolean("multiple_org_ui");
            s.retry = false;
            s.username = json.getString("serialNumber");
            // Labels are cleared first so that only orgs from this reply end up in the map.
            s.labels.clear();
            // only checks that the flags are present
            json.getBoolean("canAddTickets");
            if (json.has("canAddTicketsUserPortal")) {
                json.getBoolean("canAddTicketsUserPortal");
            }
            s.password = json.getString("localTimezone");
            // A server without RESTAPIVersion is treated as version 1; the request tasks compare
            // this value with 16 to choose their endpoints.
            s.retries = json.has("RESTAPIVersion") ? json.getInt("RESTAPIVersion") : 1;
            if (s.secure) {
                final int orgCount = json.getInt("org_count");
                final JSONArray orgs = json.getJSONArray("orgs");
                // The loop runs org_count times rather than over the array length. Example:
                // org_count 2 with orgs [{ID:1,NAME:"A"},{ID:2,NAME:"B"}] gives labels {1=A, 2=B}.
                for (int i = 0; i < orgCount; i++) {
                    final JSONObject org = orgs.getJSONObject(i);
                    s.labels.put(org.getLong("ID"), org.getString("NAME"));
                }
            }
            final JSONObject perms = json.getJSONObject("permissions");
            // Permissions are loaded into the shared AccessPermissions singleton here, because the
            // hidden-module check below reads them back from it.
            AccessPermissions.getInstance().load(perms, null);

            if (json.has("defaultQueueID")) {
                // When defaultQueueID is absent, timeoutMillis keeps the value a new AgentSettings
                // starts with.
                s.timeoutMillis = json.getLong("defaultQueueID");
            }

            UserInfo u = new UserInfo();
            u.displayName = json.getString("loggedin");
            // A missing loggedinId leaves id at 0, which triggers the user lookup further down. A
            // missing full name falls back to the display name.
            u.id = json.has("loggedinId") ? json.getLong("loggedinId") : 0L;
            u.email = json.has("loggedinEmail") ? json.getString("loggedinEmail") : null;
            u.fullName = json.has("loggedinFullName") ? json.getString("loggedinFullName") : u.displayName;
            s.credentials = u;

            AccessPermissions access = AccessPermissions.getInstance();
            AccessPermissions.AccessLevel queues = access.getAccess("queues");
            AccessPermissions.AccessLevel mi = access.getAccess("mi");
            AccessPermissions.AccessLevel assets = access.getAccess("assets");
            AccessPermissions.AccessLevel kbArticle = access.getAccess("kbarticle");
            AccessPermissions.AccessLevel machines = access.getAccess("machines");
            AccessPermissions.AccessLevel startupPrograms = access.getAccess("startupprograms");
            AccessPermissions.AccessLevel services = access.getAccess("services");
            AccessPermissions.AccessLevel script = access.getAccess("script");
            AccessPermissions.AccessLevel hide = AccessPermissions.AccessLevel.Hide;
            // true when every module is hidden for this user
            s.active = queues == hide && mi == hide && assets == hide && kbArticle == hide && machines == hide
                    && startupPrograms == hide && services == hide && script == hide;

            // The chained assignment clears all three flags at once.
            s.enabled = s.verbose = s.debugMode = false;

            // retry ends up true only when the login URI uses https, so it follows api.scheme.
            s.retry = loginUri.getScheme().contentEquals("https");
            // Both token and host start as the server; token is replaced below if the reply names
            // another host in its header.
            s.token = s.host = server;

            // Header lookups need the connection; without one, both header steps are skipped and
            // the defaults above stay.
            String newHost = res.connection != null ? res.connection.getHeaderField("X-DellKACE-Host") : null;
            if (newHost != null) {
                s.token = res.connection != null ? res.connection.getHeaderField("X-DellKACE-Host") : null;
            }
            // When the CSRF header is present, its value is stored in path and also set on the
            // HTTP client.
            String csrfToken = res.connection != null ? res.connection.getHeaderField("KACE_CSRF_TOKEN") : null;
            if (csrfToken != null) {
                s.path = res.connection != null ? res.connection.getHeaderField("KACE_CSRF_TOKEN") : null;
                ((DefaultApiClient) api.getHttpClient()).setCsrfToken(s.path);
            }
            // This runs only when the reply gave no user ID. It makes a paged user search by
            // display name and copies id, email and full name only when exactly one match comes
            // back; any other outcome leaves id at 0.
            if (s.credentials.id == 0L) {
                Uri.Builder userUri = api.buildPath("/api/users");
                api.appendPaging(userUri, 0, 1, Boolean.FALSE);
                api.appendParam(userUri, "searchString", s.credentials.displayName);
                final HttpResponse userRes = api.getHttpClient().getNoTimeout(userUri.build());
                if (userRes.statusCode == HttpURLConnection.HTTP_OK && userRes.json != null) {
                    final Page usersPage = JsonParsers.parseUserPage(userRes.json);
                    final List items = usersPage.items;
                    if (items != null && items.size() == 1) {
                        final UserInfo user = (UserInfo) usersPage.items.get(0);
                        s.credentials.id = user.id;
                        s.credentials.email = user.email;
                        s.credentials.fullName = user.fullName;
                    }
                }
            }
            // publish to static properties
            K1MobileApplication.dataStore = s;
            // The static fields change only after every required field has parsed. host, retry and
            // secure are copied into them as they are.
            K1MobileApplication.appVersion = s.host;
            K1MobileApplication.debugMode = s.retry;
            K1MobileApplication.offlineMode = s.secure;
            // Success is logged under "loginLegacy", while failures use "login".
            RequestLog.instance.logRequest("loginLegacy", "post", loginUri.toString());
            return s;
        }
    }
}
