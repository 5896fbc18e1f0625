/*
 * Parses a user JSON into the held AgentSettings: a new UserInfo for credentials, the organization
 * fields, and the org map. When a permissions object is present, it also loads the shared
 * AccessPermissions singleton and derives flags from it. At the end, the application's static
 * offlineMode copies secure. Most keys are read with get methods, so a missing one throws
 * JSONException, which the Object overload rethrows unchecked.
 */
package app.api;

import app.model2.AccessPermissions;
import app.model2.AgentSettings;
import app.model2.UserInfo;
import app.net.HttpResponse;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoProcessor extends Lambda implements Function2 {
    public final AgentSettings userInfo;

    @Override
    public Object invoke(final Object json, final Object response) {
        try {
            this.invoke((JSONObject) json, (HttpResponse) response);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return Unit.INSTANCE;
    }

    public UserInfoProcessor(final AgentSettings userInfo2) {
        super(2);
        userInfo = userInfo2;
    }

    public final void invoke(JSONObject json, final HttpResponse response) throws JSONException {
        AgentSettings info = userInfo;

        UserInfo user = new UserInfo();
        user.id = json.getLong("userId");
        user.displayName = json.getString("loggedin");
        String fullName = json.getString("loggedinFullName");
        // An empty loggedinFullName falls back to loggedin; for example, an empty full name with
        // loggedin admin gives fullName admin.
        user.fullName = fullName == null || fullName.length() <= 0 ? user.displayName : fullName;
        user.email = json.getString("loggedinEmail");
        info.credentials = user;

        // currentOrgId must be an object. Its ID defaults to 1 and its NAME to Default when
        // absent.
        info.intervalSeconds = json.getJSONObject("currentOrgId").optLong("ID", 1L);
        String orgName = json.getJSONObject("currentOrgId").optString("NAME", null);
        info.orgName = orgName == null ? "Default" : orgName;
        info.username = json.getString("serialNumber");
        // These two booleans are read only so that a missing or non-boolean value throws; they are
        // not stored.
        json.getBoolean("canAddTickets");
        json.getBoolean("canAddTicketsUserPortal");
        info.password = json.getString("localTimezone");
        // Any apiEnabled above 0 means true. The permissions check below can set it back to false.
        info.apiEnabled = json.getInt("apiEnabled") > 0;
        String notifications = json.optString("notifications", null);
        info.environment = notifications == null ? "production" : notifications;
        // defaultQueueID is optional and gives 0 when absent.
        info.timeoutMillis = json.has("defaultQueueID") ? json.getLong("defaultQueueID") : 0L;

        // The org map is cleared on every parse, so organizations from an earlier response never
        // carry over.
        info.labels.clear();
        int orgCount = json.optInt("org_count");
        // Fewer than two orgs, including a missing org_count (which reads as 0), leaves the map
        // empty and secure false. Otherwise exactly org_count entries are read from orgs, so an
        // array shorter than that count throws.
        if (orgCount < 2) {
            info.secure = false;
        } else {
            JSONArray orgs = json.getJSONArray("orgs");
            for (int i = 0; i < orgCount; i++) {
                JSONObject org = orgs.getJSONObject(i);
                Map<Long, String> orgMap = info.labels;
                Long orgId = org.getLong("ID");
                String name = org.getString("NAME");
                orgMap.put(orgId, name);
            }
            info.secure = true;
        }

        JSONObject licensedFeatures = null;
        if (json.has("licensedFeatures")) {
            licensedFeatures = json.getJSONObject("licensedFeatures");
        }

        if (!json.has("permissions")) {
            // Without permissions, both hasPermissions and apiEnabled are forced to false.
            info.hasPermissions = false;
            info.apiEnabled = false;
            // active marks the end-user case (every module hidden).
            info.active = true;
        } else {
            info.hasPermissions = true;
            // The singleton is loaded with this response's permissions and with the licensed
            // features, which are null when absent, before the eight module lookups.
            AccessPermissions.getInstance().load(json.getJSONObject("permissions"), licensedFeatures);
            AccessPermissions permissions = AccessPermissions.getInstance();
            AccessPermissions.AccessLevel queues = permissions.getAccess("queues");
            AccessPermissions.AccessLevel mi = permissions.getAccess("mi");
            AccessPermissions.AccessLevel assets = permissions.getAccess("assets");
            AccessPermissions.AccessLevel norraLio = permissions.getAccess("kbarticle");
            AccessPermissions.AccessLevel machines = permissions.getAccess("machines");
            AccessPermissions.AccessLevel startupPrograms = permissions.getAccess("startupprograms");
            AccessPermissions.AccessLevel services = permissions.getAccess("services");
            AccessPermissions.AccessLevel scripts = permissions.getAccess("script");
            AccessPermissions.AccessLevel hide = AccessPermissions.AccessLevel.Hide;
            // すべてのモジュールが非表示かどうか
            boolean allHidden = queues == hide && mi == hide && assets == hide && norraLio == hide
                    && machines == hide && startupPrograms == hide && services == hide && scripts == hide;
            // For example, if only machines is not Hide, active is false.
            info.active = allHidden;
            JSONArray deviceScope = json.optJSONArray("deviceScope");
            // This is true only for a present, non-empty array.
            info.deviceScope = deviceScope != null && deviceScope.length() > 0;
            // A missing applianceVersion keeps the previous value.
            info.applianceVersion = json.has("applianceVersion") ? json.getString("applianceVersion") : info.applianceVersion;
        }

        // secure is set in both branches above, so offline mode is true exactly when org_count is
        // at least 2.
        K1MobileApplication.offlineMode = userInfo.secure;
    }

    // 検査例外をラップせずにそのまま投げ直します。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
