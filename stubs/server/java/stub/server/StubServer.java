// Stand-in for the appliance server (not the real product). A small JDK-only HTTP/HTTPS server
// that lets the Android app's code run against it; every reply is computed from the in-memory
// store loaded from seed.json and from the request.
//
// Start: java -cp <classes>:<android-all jar (org.json)> stub.server.StubServer [port] [seed.json]
//   HTTPS on 127.0.0.1:<port> (default 8443), plain HTTP on 127.0.0.1:<port+1>; same store.
//
// Serves REST API level 17 ("version":"17" on /api/version), i.e. the newest code paths.
// Session: cookie "kboxid"; CSRF token in response header "x-kace-csrf-token" (prefix "x-kace"),
// expected back on every non-GET /api request in header "x-kace-csrf-token" (or "KACE_CSRF_TOKEN").
//
// Paths and values not visible in the app's code (INFERRED, chosen after the API's own
// conventions: list = {"Count","<Entity>":[…]}, one item = {"Count":1,"<Entity>":[item]}, writes
// take {"<Entity>":[{…}]} or the bare object, creates answer {"ID":id,"IDs":[id]}; script and alert
// lists use the older {start,totalCount,values} page that their parsers read):
//   POST|GET /logout                                        ends the session (cookie cleared)
//   GET  /api/service_desk/queues/{q}/ticket_template[?pattern=p] -> {"Tickets":[new-ticket defaults]}
//   GET  /api/service_desk/queues/{q}/ticket_owners/?start&count     -> {"count","users"}
//   GET  /api/service_desk/queues/{q}/ticket_submitters/?start&count -> {"count","users"}
//   GET  /api/service_desk/queues/{q}/approvers/?start&count         -> {"count","users"}
//   GET  /api/service_desk/queues/{q}/fields: "type" names text|select|user|machine|asset|date,
//        "required" names none|all|closed (the app's FilterConstants names)
//   POST /api/service_desk/tickets   body {"Tickets":[{title,summary,hd_queue_id,owner_id,submitter_id,
//        status_id,priority_id,impact_id,category_id,machine_id,asset_id,due_date,resolution,cc_list,
//        parent_id,is_parent,pattern,related_ticket_ids:[ids],custom_N,comment,owners_only}]}
//        (an object {"owner":{"id":n}} counts as owner_id; multipart: text field "Tickets" holding
//        the JSON array, files "INVENTORY_FILE[]")
//   PUT  /api/service_desk/tickets/{id}            same body (with files: multipart POST, same path)
//   DELETE /api/service_desk/tickets/{id}          (403 when the queue does not allow deletes)
//   PUT  /api/service_desk/tickets/{id}/change_queue/{queueId}
//   GET|POST /api/service_desk/tickets/{id}/work   -> {"Count","Work":[{id,user_id,user,start,stop,hours,note}]};
//        POST body {"Work":[{user_id (0 = the caller),start,stop,hours,note}]} -> {"ID","IDs"};
//        ticket PUT body "removed_work_ids":[ids] deletes those entries
//   GET  /api/service_desk/tickets/{id}: relations "approvals"/"ticket_approval" [{user_id,user,approval,approval_note}],
//        "approver", "parent", "service", "machine", "asset", "related_tickets", "referring_tickets", "changes"
//   GET  /api/users/users/{id}                     -> the user object itself {id,user_name,full_name,email,…}
//   GET  /api/knowledge/articles/{id}              -> {"Articles":[{id,title,category,platform,note,
//        preferredNote,attachments:[{id,file_name,content_type}]}]}
//   POST /api/asset/assets                         body {"Assets":[{…}]} -> {"ID":id,"IDs":[id]}
//   PUT  /api/asset/assets/{id}                    body {"Assets":[{…}]}
//   DELETE /api/asset/assets/{id}
//   (asset columns: name + field_NNNNN; reply values by property Type: user -> user object,
//   ASSET_n/parent -> asset summary, label/catalog -> {"name"}, machine/software -> top-level
//   "Machine"/"Software" from mapped_id; writes take Asset.toJson's form)
//   POST /api/asset/assets/{id}/archive  body {"archiveReason":"…"};  POST /api/asset/assets/{id}/unarchive
//   POST /api/asset/assets/{id}/barcodes  body {"Barcodes":[{barcode_data,barcode_format,barcode_name,…}]}
//        (a tag the asset already has is that barcode: its data / format and last scan are updated)
//   PUT|DELETE /api/asset/assets/{id}/barcodes/{barcodeId}   (PUT body {"Barcodes":[{…}]})
//   POST /api/inventory/machines/{id}/force answers {"Count":1,"Machines":[{id,Last_sync}]}
//        (400 when the machine's agent is not connected)
//   GET  /api/scripts?start&count[&searchText][&machineId]  -> {start,totalCount,values:[script]}
//   GET  /api/script/{id}                          -> the script object
//   GET  /api/script/{id}/machines?start&count     -> {start,totalCount,values:[{ID,NAME,OS_NAME,…}]}
//   POST /api/script/{id}/run   body {"machines":[ids]} -> {"runId","scriptId","machines","started"}
//   GET  /api/v2/alerts?start&count[&deviceId][&notificationId][&searchString] -> alert page
//   GET  /api/v2/alerts/{id} (also SERVER_UPDATE_TIME, DISMISSED 0);  DELETE /api/v2/alerts/{id} (dismiss)
//   POST /api/v2/alerts/{id}/ticket  body {"hd_queue_id":q} (optional) -> {"ID","IDs"}
//   GET  /api/v2/alertnotification?start&count[&userId][&alertId]  -> {start,totalCount,values:[notification]}
//   PUT|DELETE /api/v2/alertnotification/{id}/users/{userId}   subscribe / unsubscribe
//   GET  /mobile/release-info                      the update-check document (any host name)
//   GET|POST /ams/shared/api/security/samlLogin    the SAML sign-in (stand-in is its own identity
//        provider): GET -> HTML form (userName, password, organizationName); POST (form) -> 302 to
//        kacego://saml?csrf&session&jwt&twoFAConfigured&twoFARequired or kacego://AuthFailed?error=…;
//        authResult then wants that session's jwt in cookie x-kace-auth-jwt
//   Session cookie "kboxid", CSRF header "x-kace-csrf-token" (client prefix "x-kace").
// Push / do-not-disturb (/mobile_device, /mobile_device/dnd) are served here too, without the
// appliance session; point the app's notify host at this server.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {
    /** Password of stub-keystore.p12 (self-signed, CN=localhost, SAN ip:127.0.0.1, dns:localhost). */
    static final String KEYSTORE_PASSWORD = "stubserver";
    static final String SESSION_COOKIE = "kboxid";
    static final String CSRF_HEADER = "x-kace-csrf-token";

    static final class Session {
        final String id = token();
        final String csrf = token();
        final long userId;
        final JSONObject org;
        boolean verified;
        /** The JWT a SAML sign-in handed to the app (sent back in cookie x-kace-auth-jwt); null otherwise. */
        String jwt;

        Session(long userId, JSONObject org, boolean verified) {
            this.userId = userId;
            this.org = org;
            this.verified = verified;
        }
    }

    final Store store;
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Map<String, int[]> failures = new HashMap<>();
    final Map<String, Long> lockedUntil = new HashMap<>();
    final ServiceDesk serviceDesk;
    final Inventory inventory;

    StubServer(Store store) {
        this.store = store;
        this.serviceDesk = new ServiceDesk(store);
        this.inventory = new Inventory(store, serviceDesk);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        Path base = Paths.get(System.getProperty("stub.dir", "stubs/server"));
        Path seed = args.length > 1 ? Paths.get(args[1]) : base.resolve("seed.json");
        start(port, seed);
        System.out.println("Stand-in appliance server: https://127.0.0.1:" + port + "  http://127.0.0.1:" + (port + 1));
    }

    /** Starts HTTPS on port and plain HTTP on port + 1 (both on free ports when port is 0). */
    public static HttpServer[] start(int port, Path seed) throws Exception {
        Path base = Paths.get(System.getProperty("stub.dir", "stubs/server"));
        StubServer server = new StubServer(new Store(seed));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(base.resolve("stub-keystore.p12").toFile())) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, new SecureRandom());

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? 0 : port + 1), 0);
        for (HttpServer s : new HttpServer[] {https, http}) {
            s.createContext("/", server::handle);
            s.setExecutor(Executors.newFixedThreadPool(8));
            s.start();
        }
        return new HttpServer[] {https, http};
    }

    static String token() {
        byte[] b = new byte[16];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private void handle(HttpExchange ex) {
        Req.Res res;
        try {
            Req r = new Req(ex);
            synchronized (store) {
                res = route(r);
            }
        } catch (Req.Fail f) {
            res = new Req.Res(f.status, f.json);
        } catch (Exception e) {
            e.printStackTrace();
            res = new Req.Res(500, Store.obj("errorDescription", String.valueOf(e), "message", String.valueOf(e)));
        }
        JSONObject app = store.data.optJSONObject("appliance");
        // the appliance's host name: the name the client reached it by (without port), else the seed's
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null || host.isBlank() ? app.optString("host") : host.replaceFirst(":\\d+$", "").replace("[", "").replace("]", "");
        res.header("X-KACE-Host", host);
        res.header("X-KACE-Version", app.optString("applianceVersion"));
        try {
            ex.getResponseHeaders().set("Content-Type", res.type);
            for (Map.Entry<String, List<String>> h : res.headers.entrySet()) {
                for (String v : h.getValue()) ex.getResponseHeaders().add(h.getKey(), v);
            }
            boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
            ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
            if (!head && res.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(res.body);
                }
            }
        } catch (Exception e) {
            System.err.println("reply failed: " + e);
        } finally {
            ex.close();
        }
    }

    static Req.Res ok(JSONObject json) throws Exception {
        return new Req.Res(200, json);
    }

    private Req.Res route(Req r) throws Exception {
        JSONObject app = store.data.getJSONObject("appliance");
        r.session = currentSession(r);
        if (r.session != null) r.user = store.find("users", r.session.userId);

        if (r.match("GET", "/api/version") != null) {
            JSONObject body = Store.obj("version", String.valueOf(app.getInt("apiVersion")),
                    "orgNeeded", store.list("organizations").length() > 1);
            return ok(body).header("x-kace-appliance", "k1000");
        }
        if (r.match("GET", "/ams/shared/api/security/supportedAuthTypes") != null) {
            JSONArray types = new JSONArray();
            for (int i = 0; i < app.getJSONArray("authTypes").length(); i++) {
                types.put(Store.obj("type", app.getJSONArray("authTypes").getString(i)));
            }
            return ok(Store.obj("AuthTypes", types));
        }
        if (r.match("POST", "/login") != null) return login(r);
        if (r.match("GET|POST", "/ams/shared/api/security/samlLogin") != null) return samlLogin(r);
        if (r.match("GET|POST", "/logout") != null) {
            if (r.session != null) sessions.remove(r.session.id);
            return ok(Store.obj("loggedOut", r.session != null))
                    .header("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
        }
        if (r.match("GET", "/mobile/release-info") != null) return ok(store.data.getJSONObject("releaseInfo"));
        if (r.path.startsWith("/mobile_device")) return inventory.push(r);

        if (r.session == null) throw new Req.Fail(401, "Session expired or not logged in");
        if (r.match("POST", "/ams/shared/api/security/verify_2factor") != null) return verify2fa(r);
        if (!r.session.verified) throw new Req.Fail(401, "Two-factor verification required");
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) {
            String sent = r.header(CSRF_HEADER);
            if (sent == null) sent = r.header("KACE_CSRF_TOKEN");
            if (!r.session.csrf.equals(sent)) throw new Req.Fail(403, "Invalid CSRF token");
        }
        if (r.match("GET", "/ams/shared/api/security/authResult") != null) {
            if (r.session.jwt != null && !r.session.jwt.equals(cookie(r, "x-kace-auth-jwt"))) {
                throw new Req.Fail(401, "SAML token missing or not this session's");
            }
            return ok(Store.obj("authenticated", true, "userName", r.user.getString("user_name")))
                    .header(CSRF_HEADER, r.session.csrf);
        }
        if (r.match("GET", "/api/users/me") != null) return ok(usersMe(r));
        Req.Res res = serviceDesk.route(r);
        if (res == null) res = inventory.route(r);
        if (res == null) throw new Req.Fail(404, "No such resource: " + r.method + " " + r.path);
        return res;
    }

    private Session currentSession(Req r) throws Exception {
        String cookies = r.header("Cookie");
        if (cookies == null) return null;
        for (String c : cookies.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(SESSION_COOKIE) && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
        }
        return null;
    }

    private Req.Res login(Req r) throws Exception {
        JSONObject app = store.data.getJSONObject("appliance");
        JSONObject body = r.json();
        String name = body.optString("userName", body.optString("name"));
        String password = body.optString("password");
        String orgName = body.optString("organizationName", body.optString("organization"));
        JSONObject org = null;
        for (JSONObject o : Store.objects(store.list("organizations"))) {
            if (orgName.isEmpty() ? o.optBoolean("default") : o.getString("name").equalsIgnoreCase(orgName)) org = o;
        }
        if (org == null) throw new Req.Fail(500, "Unknown Organization database");

        String key = name.toLowerCase() + "@" + org.getLong("id");
        Long until = lockedUntil.get(key);
        if (until != null && until > System.currentTimeMillis()) return lockedOut(until);
        JSONObject user = null;
        for (JSONObject u : Store.objects(store.list("users"))) {
            if (u.getString("user_name").equalsIgnoreCase(name)) user = u;
        }
        if (user == null || !user.getString("password").equals(password)) {
            int[] f = failures.computeIfAbsent(key, k -> new int[1]);
            if (++f[0] >= app.getInt("lockoutAttempts")) {
                f[0] = 0;
                long t = System.currentTimeMillis() + app.getLong("lockoutSeconds") * 1000L;
                lockedUntil.put(key, t);
                return lockedOut(t);
            }
            throw new Req.Fail(401, "Invalid user name or password");
        }
        failures.remove(key);
        if (!user.optBoolean("admin") && org.optBoolean("adminOnlyLocalLogins")) {
            throw new Req.Fail(401, "Non-admin local logins not allowed on organization");
        }
        JSONObject tfa = user.optJSONObject("twoFactor");
        boolean required = tfa != null && tfa.optBoolean("required");
        boolean configured = tfa != null && tfa.optBoolean("configured");
        Session s = new Session(user.getLong("id"), org, !required);
        sessions.put(s.id, s);
        return ok(Store.obj("twoFactorRequired", required, "twoFactorConfigured", configured))
                .header("Set-Cookie", SESSION_COOKIE + "=" + s.id + "; Path=/; HttpOnly")
                .header(CSRF_HEADER, s.csrf);
    }

    /**
     * SAML sign-in in the browser (api.md 1.5). The stand-in is its own identity provider: GET shows
     * its sign-in form (user, password; the organization rides along), the form's POST checks the
     * user and sends the browser back to the app: kacego://saml?csrf&session&jwt&twoFAConfigured&
     * twoFARequired with a new session, or kacego://AuthFailed?error=<text>.
     */
    private Req.Res samlLogin(Req r) throws Exception {
        Map<String, String> form = new HashMap<>(r.query);
        for (String kv : new String(r.body, StandardCharsets.UTF_8).split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2) form.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), URLDecoder.decode(p[1], StandardCharsets.UTF_8));
        }
        String orgName = form.getOrDefault("organizationName", "");
        if (r.method.equals("GET")) {
            String page = "<html><body><form method=\"post\" action=\"samlLogin\">"
                    + "<input type=\"hidden\" name=\"organizationName\" value=\"" + orgName.replace("\"", "&quot;") + "\">"
                    + "<input name=\"userName\"><input type=\"password\" name=\"password\">"
                    + "<button type=\"submit\">Sign in</button></form></body></html>";
            return new Req.Res(200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        JSONObject org = null;
        for (JSONObject o : Store.objects(store.list("organizations"))) {
            if (orgName.isEmpty() ? o.optBoolean("default") : o.getString("name").equalsIgnoreCase(orgName)) org = o;
        }
        JSONObject user = null;
        for (JSONObject u : Store.objects(store.list("users"))) {
            if (u.getString("user_name").equalsIgnoreCase(form.getOrDefault("userName", ""))
                    && u.getString("password").equals(form.get("password"))) user = u;
        }
        String back;
        if (org == null || user == null) {
            back = "kacego://AuthFailed?error=" + URLEncoder.encode(org == null ? "Unknown Organization" : "Invalid user name or password", StandardCharsets.UTF_8);
        } else if (!(user.optBoolean("apiEnabled", true) && store.data.getJSONObject("appliance").optBoolean("apiEnabled", true))) {
            back = "kacego://AuthFailed?error=" + URLEncoder.encode("API Disabled.", StandardCharsets.UTF_8);
        } else {
            JSONObject tfa = user.optJSONObject("twoFactor");
            boolean required = tfa != null && tfa.optBoolean("required");
            Session s = new Session(user.getLong("id"), org, !required);
            s.jwt = token();
            sessions.put(s.id, s);
            back = "kacego://saml?csrf=" + s.csrf + "&session=" + s.id + "&jwt=" + s.jwt
                    + "&twoFAConfigured=" + (tfa != null && tfa.optBoolean("configured") ? 1 : 0) + "&twoFARequired=" + (required ? 1 : 0);
        }
        return new Req.Res(302, new byte[0], "text/plain").header("Location", back);
    }

    private static String cookie(Req r, String name) {
        String cookies = r.header("Cookie");
        for (String c : cookies == null ? new String[0] : cookies.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    private Req.Res lockedOut(long until) throws Exception {
        long seconds = Math.max(1, (until - System.currentTimeMillis() + 999) / 1000);
        JSONObject body = Store.obj("errorDescription", "Too many login attempts",
                "message", "Too many login attempts",
                "parameters", new JSONArray().put(Store.obj("name", "seconds", "value", seconds)));
        return new Req.Res(401, body);
    }

    private Req.Res verify2fa(Req r) throws Exception {
        JSONObject body = r.json();
        JSONObject tfa = r.user.optJSONObject("twoFactor");
        if (tfa == null || !tfa.optBoolean("required")) {
            r.session.verified = true;
            return ok(Store.obj("success", true, "twoFactorRequired", false));
        }
        String code = body.optString("currentCode", null);
        if (!tfa.optBoolean("configured")) {
            if (!body.optBoolean("skipConfiguration")) throw new Req.Fail(401, "Two-factor setup required");
            r.session.verified = true;
            return ok(Store.obj("success", true, "skipped", true));
        }
        boolean good = Store.totpMatches(tfa.optString("secret"), code);
        JSONArray backup = tfa.optJSONArray("backupCodes");
        for (int i = 0; !good && code != null && backup != null && i < backup.length(); i++) {
            if (backup.getString(i).equals(code.trim())) {
                backup.remove(i);
                good = true;
            }
        }
        if (!good) throw new Req.Fail(401, "Invalid verification code");
        r.session.verified = true;
        return ok(Store.obj("success", true));
    }

    JSONObject usersMe(Req r) throws Exception {
        JSONObject app = store.data.getJSONObject("appliance");
        JSONObject u = r.user;
        JSONObject me = Store.obj(
                "userId", u.getLong("id"),
                "loggedin", u.getString("user_name"),
                "loggedinFullName", u.optString("full_name"),
                "loggedinEmail", u.optString("email"),
                "currentOrgId", Store.obj("ID", r.session.org.getLong("id"), "NAME", r.session.org.getString("name")),
                "serialNumber", app.getString("serialNumber"),
                "canAddTickets", !serviceDesk.submitQueues(u).isEmpty(),
                "canAddTicketsUserPortal", !serviceDesk.submitQueues(u).isEmpty(),
                "localTimezone", app.getString("localTimezone"),
                "apiEnabled", u.optBoolean("apiEnabled", true) && app.optBoolean("apiEnabled", true) ? 1 : 0,
                "notifications", app.optString("notifications", "production"),
                "licensedFeatures", app.getJSONObject("licensedFeatures"),
                "applianceVersion", app.getString("applianceVersion"),
                "deviceScope", u.optJSONArray("deviceScope") == null ? new JSONArray() : u.optJSONArray("deviceScope"));
        if (u.has("defaultQueueID")) Store.put(me, "defaultQueueID", u.getLong("defaultQueueID"));
        JSONArray orgs = new JSONArray();
        for (JSONObject o : Store.objects(store.list("organizations"))) orgs.put(Store.obj("ID", o.getLong("id"), "NAME", o.getString("name")));
        Store.put(me, "org_count", orgs.length());
        Store.put(me, "orgs", orgs);
        JSONObject perms = u.optJSONObject("permissions");
        if (perms != null) Store.put(me, "permissions", perms);
        return me;
    }

    static boolean isAdmin(JSONObject user) throws Exception {
        return user != null && user.optBoolean("admin");
    }

    static String str(JSONObject o, String key) throws Exception {
        Object v = Store.get(o, key);
        return v == null || v == JSONObject.NULL ? null : String.valueOf(v);
    }

    static Iterator<String> keys(JSONObject o) throws Exception {
        return o.keys();
    }
}
