// Stand-in for the appliance server (not the real product): inventory (machines and their
// sub-lists, software, operating systems), managed installs, scripts, assets and barcodes,
// monitoring alerts and alert notifications, user notifications, and the push-registration /
// do-not-disturb endpoints, computed from the in-memory store.
package stub.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class Inventory {
    private final Store store;
    private final ServiceDesk desk;

    Inventory(Store store, ServiceDesk desk) {
        this.store = store;
        this.desk = desk;
    }

    private static Req.Res ok(JSONObject o) throws Exception {
        return StubServer.ok(o);
    }

    private static Req.Res page(String entity, List<JSONObject> all, Req r) throws Exception {
        return ok(Store.obj("Count", all.size(), entity, Store.array(Store.page(all, Store.paging(r)))));
    }

    private static Req.Res legacyPage(List<JSONObject> all, Req r) throws Exception {
        int[] pg = Store.paging(r);
        return ok(Store.obj("start", pg[0], "totalCount", all.size(), "values", Store.array(Store.page(all, pg))));
    }

    private JSONObject need(String list, String id) throws Exception {
        JSONObject o = store.find(list, Req.id(id));
        if (o == null) throw new Req.Fail(404, "No such item in " + list + ": " + id);
        return o;
    }

    Req.Res route(Req r) throws Exception {
        String[] m;
        // ------------------------------------------------------------ machines
        if (r.match("GET", "/api/inventory/machines") != null) {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject mc : Store.objects(store.list("machines"))) if (inScope(r, mc)) all.add(Store.put(machineView(mc, false), "In_user_scope", 1));
            return page("Machines", Store.sort(Store.filter(all, ServiceDesk.filtering(r)), r.q("sorting")), r);
        }
        if ((m = r.match("GET", "/api/inventory/machines/*")) != null) {
            JSONObject mc = need("machines", m[0]);
            boolean all = "all".equals(Store.level(r.q("shaping"), "machine"));
            JSONObject v = machineView(mc, all);
            Store.put(v, "In_user_scope", inScope(r, mc) ? 1 : 0);
            return ok(Store.obj("Count", 1, "Machines", new JSONArray().put(v), "DeviceInScope", inScope(r, mc) ? 1 : 0));
        }
        if ((m = r.match("PUT", "/api/inventory/machines/*")) != null) {
            JSONObject mc = need("machines", m[0]);
            JSONObject body = r.record("Machines", "Machines");
            Iterator<String> it = body.keys();
            while (it.hasNext()) {
                String k = it.next();
                String existing = existingKey(mc, k);
                if (existing == null || existing.equalsIgnoreCase("id")) throw new Req.Fail(400, "Field " + k + " cannot be changed");
                Store.put(mc, existing, body.opt(k));
            }
            return ok(Store.obj("Count", 1, "Machines", new JSONArray().put(machineView(mc, true))));
        }
        if ((m = r.match("POST", "/api/inventory/machines/*/force")) != null) {
            JSONObject mc = need("machines", m[0]);
            JSONObject conn = Store.objects(mc.optJSONArray("Smmp_connection")).stream().findFirst().orElse(null);
            if (conn == null || !"1".equals(conn.optString("CLIENT_CONNECTED"))) throw new Req.Fail(400, "Agent of machine " + m[0] + " is not connected");
            Store.put(mc, "Last_inventory", store.now());
            Store.put(mc, "Last_sync", store.now());
            return ok(Store.obj("Count", 1, "Machines", new JSONArray().put(Store.obj("id", mc.getLong("id"), "Last_sync", mc.getString("Last_sync")))));
        }
        if ((m = r.match("GET", "/api/inventory/machines/*/custom_inventory")) != null) {
            List<JSONObject> items = Store.objects(need("machines", m[0]).optJSONArray("custom_inventory"));
            return page("CustomInventory", Store.sort(Store.filter(items, ServiceDesk.filtering(r)), r.q("sorting")), r);
        }
        if ((m = r.match("GET", "/api/inventory/machines/*/uploaded_files")) != null) {
            List<JSONObject> items = Store.objects(need("machines", m[0]).optJSONArray("uploaded_files"));
            return page("UploadedFiles", Store.sort(Store.filter(items, ServiceDesk.filtering(r)), r.q("sorting")), r);
        }
        String[][] subLists = {{"softwares", "software", "Software"}, {"processes", "processes", "Processes"},
                {"services", "inventory_services", "Services"}, {"startup_programs", "startup_programs", "StartupPrograms"},
                {"operating_systems", "operating_systems", "OperatingSystems"}};
        for (String[] s : subLists) {
            if (r.match("GET", "/api/inventory/" + s[0]) != null) {
                List<JSONObject> all = new ArrayList<>();
                for (JSONObject o : Store.objects(store.list(s[1]))) all.add(itemView(s[1], o));
                all = Store.sort(Store.filter(all, ServiceDesk.filtering(r)), r.q("sorting"));
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject v : Store.page(all, Store.paging(r))) {
                    v.remove("machine");
                    if (!s[1].equals("software")) v.remove("software");
                    out.add(v);
                }
                return ok(Store.obj("Count", all.size(), s[2], Store.array(out)));
            }
            if ((m = r.match("GET", "/api/inventory/" + s[0] + "/*")) != null) {
                JSONObject v = Store.copy(need(s[1], m[0]));
                v.remove("machines");
                v.remove("software_ids");
                if (s[1].equals("software")) {
                    JSONArray oses = new JSONArray();
                    for (JSONObject os : Store.objects(store.list("operating_systems"))) {
                        if (Store.longs(os.optJSONArray("software_ids")).contains(v.getLong("id"))) oses.put(Store.obj("id", os.getLong("id"), "name", os.getString("name")));
                    }
                    Store.put(v, "operating_systems", oses);
                }
                return ok(Store.obj("Count", 1, s[2], new JSONArray().put(v)));
            }
        }
        if (r.match("GET", "/api/asset/licenses") != null) {
            List<JSONObject> all = new ArrayList<>();
            String sw = r.q("appliesToSoftware");
            for (JSONObject a : Store.objects(store.list("assets"))) {
                if (!a.has("applies_to_software")) continue;
                if (sw != null && !Store.longs(a.optJSONArray("applies_to_software")).contains(Long.parseLong(sw))) continue;
                all.add(assetView(a));
            }
            return page("Assets", Store.sort(Store.filter(all, ServiceDesk.filtering(r)), r.q("sorting")), r);
        }

        // ------------------------------------------------------------ managed installs
        if (r.match("GET", "/api/managed_install/managed_installs") != null) {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject mi : Store.objects(store.list("managed_installs"))) all.add(miView(mi, false));
            return page("MIs", Store.sort(Store.filter(all, ServiceDesk.filtering(r)), r.q("sorting")), r);
        }
        if ((m = r.match("GET", "/api/managed_install/managed_installs/*")) != null) {
            return ok(Store.obj("Count", 1, "MIs", new JSONArray().put(miView(need("managed_installs", m[0]), true))));
        }
        if ((m = r.match("GET", "/api/managed_install/managed_installs/*/machines")) != null) {
            List<Long> ids = Store.longs(need("managed_installs", m[0]).optJSONArray("machines"));
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject mc : Store.objects(store.list("machines"))) if (ids.contains(mc.getLong("id")) && inScope(r, mc)) all.add(machineView(mc, false));
            return page("Machines", Store.sort(Store.filter(all, ServiceDesk.filtering(r)), r.q("sorting")), r);
        }
        if ((m = r.match("PUT", "/api/managed_install/managed_installs/*/*")) != null
                && (m[1].equals("add_to_machines") || m[1].equals("remove_from_machines"))) {
            JSONObject mi = need("managed_installs", m[0]);
            List<Long> ids = Store.longs(mi.optJSONArray("machines"));
            Object given = Store.get(r.json(), "Machines");
            if (!(given instanceof JSONArray)) throw new Req.Fail(400, "Machines array expected");
            for (long id : Store.longs((JSONArray) given)) {
                if (store.find("machines", id) == null) throw new Req.Fail(400, "No machine " + id);
                if (m[1].startsWith("add") && !ids.contains(id)) ids.add(id);
                if (m[1].startsWith("remove")) ids.remove(id);
            }
            Store.put(mi, "machines", Store.array(ids));
            return ok(Store.obj("Count", 1, "MIs", new JSONArray().put(Store.obj("id", mi.getLong("id"), "deploy_machines_count", ids.size()))));
        }

        // ------------------------------------------------------------ scripts (INFERRED paths)
        if (r.match("GET", "/api/scripts") != null) {
            List<JSONObject> all = new ArrayList<>();
            String machine = r.q("machineId");
            for (JSONObject s : Store.objects(store.list("scripts"))) {
                if (machine != null && !Store.longs(s.optJSONArray("machines")).contains(Long.parseLong(machine))) continue;
                all.add(Store.copy(s));
            }
            String f = ServiceDesk.filtering(r), text = r.q("searchText"); // the script lists' search key
            if (text != null && !text.isEmpty()) f += (f.isEmpty() ? "" : ",") + "* co " + text;
            return legacyPage(Store.sort(Store.filter(all, f), sortParam(r)), r);
        }
        if ((m = r.match("GET", "/api/script/*")) != null) return ok(Store.copy(need("scripts", m[0])));
        if ((m = r.match("GET", "/api/script/*/machines")) != null) {
            List<Long> ids = Store.longs(need("scripts", m[0]).optJSONArray("machines"));
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject mc : Store.objects(store.list("machines"))) if (ids.contains(mc.getLong("id")) && inScope(r, mc)) all.add(legacyMachine(mc));
            return legacyPage(Store.filter(all, ServiceDesk.filtering(r)), r);
        }
        if ((m = r.match("POST", "/api/script/*/run")) != null) {
            JSONObject s = need("scripts", m[0]);
            if (!s.optBoolean("enabled", true)) throw new Req.Fail(400, "Script " + m[0] + " is disabled");
            Object given = Store.get(r.json(), "machines");
            if (!(given instanceof JSONArray) || ((JSONArray) given).length() == 0) throw new Req.Fail(400, "machines array expected");
            for (long id : Store.longs((JSONArray) given)) if (store.find("machines", id) == null) throw new Req.Fail(400, "No machine " + id);
            long runId = store.nextId("script_runs");
            store.list("script_runs").put(Store.obj("id", runId, "script_id", s.getLong("id"), "machines", given, "user_id", r.user.getLong("id"), "started", store.now()));
            return ok(Store.obj("runId", runId, "scriptId", s.getLong("id"), "machines", given, "started", store.now()));
        }

        // ------------------------------------------------------------ assets
        if (r.match("GET", "/api/asset/assets/types") != null) {
            JSONArray types = store.list("asset_types");
            return ok(Store.obj("count", types.length(), "AssetTypes", types));
        }
        if (r.match("GET", "/api/asset/asset_status") != null) {
            JSONArray st = store.list("asset_status");
            return ok(Store.obj("Count", st.length(), "AssetStatus", st));
        }
        if (r.match("GET", "/api/asset/assets") != null) {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject a : Store.objects(store.list("assets"))) all.add(assetView(a));
            return page("Assets", Store.sort(Store.filter(all, ServiceDesk.filtering(r)), sortParam(r)), r);
        }
        if (r.match("POST", "/api/asset/assets") != null) {
            JSONObject a = Store.obj("id", store.nextId("assets"), "created", store.now(), "archive", "");
            writeAsset(a, r.record("Assets", "Assets"), true);
            store.list("assets").put(a);
            return ok(Store.obj("ID", a.getLong("id"), "IDs", new JSONArray().put(a.getLong("id"))));
        }
        if ((m = r.match("GET", "/api/asset/assets/*")) != null) {
            return ok(Store.obj("Count", 1, "Assets", new JSONArray().put(assetView(need("assets", m[0])))));
        }
        if ((m = r.match("PUT", "/api/asset/assets/*")) != null) {
            JSONObject stored = need("assets", m[0]);
            JSONObject a = Store.copy(stored); // the stored asset changes only when the write is valid
            writeAsset(a, r.record("Assets", "Assets"), false);
            JSONArray assets = store.list("assets");
            for (int i = 0; i < assets.length(); i++) if (assets.getJSONObject(i) == stored) assets.put(i, a);
            return ok(Store.obj("ID", a.getLong("id"), "IDs", new JSONArray().put(a.getLong("id"))));
        }
        if ((m = r.match("DELETE", "/api/asset/assets/*")) != null) {
            JSONObject a = need("assets", m[0]);
            store.remove("assets", a.getLong("id"));
            return ok(Store.obj("IDs", new JSONArray().put(a.getLong("id"))));
        }
        if ((m = r.match("POST", "/api/asset/assets/*/*")) != null && (m[1].equals("archive") || m[1].equals("unarchive"))) {
            JSONObject a = need("assets", m[0]);
            boolean archive = m[1].equals("archive");
            if (archive == !a.optString("archive").isEmpty()) throw new Req.Fail(400, "Asset " + m[0] + (archive ? " is already archived" : " is not archived"));
            Store.put(a, "archive", archive ? "COMPLETED" : "");
            Store.put(a, "archive_reason", archive ? r.json().optString("archiveReason", "") : "");
            Store.put(a, "modified", store.now());
            return ok(Store.obj("Count", 1, "Assets", new JSONArray().put(assetView(a))));
        }
        if ((m = r.match("GET", "/api/asset/assets/*/barcodes")) != null) {
            return ok(Store.obj("Barcodes", new JSONArray().put(barcodes(need("assets", m[0])))));
        }
        if ((m = r.match("POST", "/api/asset/assets/*/barcodes")) != null) {
            JSONObject a = need("assets", m[0]);
            JSONArray given = r.json().optJSONArray("Barcodes");
            if (given == null) given = new JSONArray().put(r.json());
            JSONArray ids = new JSONArray();
            for (JSONObject b : Store.objects(given)) {
                if (b.optString("barcode_data").isEmpty()) throw new Req.Fail(400, "barcode_data is required");
                JSONObject same = null; // a tag holds one barcode: sending it again records a scan of it
                for (JSONObject ob : Store.objects(barcodes(a))) if (ob.optString("barcode_name").equals(b.optString("barcode_name"))) same = ob;
                if (same != null) {
                    for (String k : new String[] {"barcode_data", "barcode_format"}) if (b.has(k)) Store.put(same, k, b.get(k));
                    Store.put(same, "last_scanned_date", store.now());
                    Store.put(same, "last_scanned_user", r.user.getString("user_name"));
                    Store.put(same, "modified", store.now());
                    ids.put(same.getLong("id"));
                    continue;
                }
                long id = 1;
                for (JSONObject other : Store.objects(store.list("assets"))) for (JSONObject ob : Store.objects(other.optJSONArray("barcodes"))) id = Math.max(id, ob.getLong("id") + 1);
                JSONObject nb = Store.copy(b);
                Store.put(nb, "id", id);
                Store.put(nb, "created", store.now());
                Store.put(nb, "modified", store.now());
                if (!nb.has("first_scanned_date")) Store.put(nb, "first_scanned_date", store.now());
                if (!nb.has("first_scanned_user")) Store.put(nb, "first_scanned_user", r.user.getString("user_name"));
                barcodes(a).put(nb);
                ids.put(id);
            }
            return ok(Store.obj("IDs", ids));
        }
        if ((m = r.match("PUT|DELETE", "/api/asset/assets/*/barcodes/*")) != null) {
            JSONArray list = barcodes(need("assets", m[0]));
            for (int i = 0; i < list.length(); i++) {
                JSONObject b = list.getJSONObject(i);
                if (b.getLong("id") != Req.id(m[1])) continue;
                if (r.method.equals("DELETE")) {
                    list.remove(i);
                } else {
                    JSONObject body = r.record("Barcodes", "Barcodes");
                    Iterator<String> it = body.keys();
                    while (it.hasNext()) {
                        String k = it.next();
                        if (!k.equals("id")) Store.put(b, k, body.opt(k));
                    }
                    Store.put(b, "modified", store.now());
                }
                return ok(Store.obj("IDs", new JSONArray().put(b.getLong("id"))));
            }
            throw new Req.Fail(404, "No barcode " + m[1]);
        }

        // ------------------------------------------------------------ alerts (INFERRED paths except /api/v2/alertnotification/{id})
        if (r.match("GET", "/api/v2/alerts") != null) {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject a : Store.objects(store.list("alerts"))) {
                if (r.q("deviceId") != null && a.optLong("device_id") != Long.parseLong(r.q("deviceId"))) continue;
                if (r.q("notificationId") != null && a.optLong("notification_id") != Long.parseLong(r.q("notificationId"))) continue;
                if (!inScope(r, store.find("machines", a.optLong("device_id")))) continue;
                all.add(alertView(a));
            }
            return legacyPage(Store.sort(Store.filter(all, ServiceDesk.filtering(r)), sortParam(r) == null ? "SERVER_CREATE_TIME desc" : sortParam(r)), r);
        }
        if ((m = r.match("GET", "/api/v2/alerts/*")) != null) return ok(alertView(need("alerts", m[0])));
        if ((m = r.match("DELETE", "/api/v2/alerts/*")) != null) {
            store.remove("alerts", need("alerts", m[0]).getLong("id"));
            return ok(Store.obj("dismissed", Req.id(m[0])));
        }
        if ((m = r.match("POST", "/api/v2/alerts/*/ticket")) != null) {
            JSONObject a = need("alerts", m[0]);
            JSONObject body = r.json();
            long qid = body.has("hd_queue_id") ? body.getLong("hd_queue_id") : r.user.optLong("defaultQueueID");
            JSONObject q = desk.queue(String.valueOf(qid));
            JSONObject t = desk.newTicket(q, r.user);
            Store.put(t, "id", store.nextId("tickets"));
            Store.put(t, "title", a.optString("short_message"));
            Store.put(t, "summary", a.optString("message"));
            Store.put(t, "machine_id", a.optLong("device_id"));
            store.list("tickets").put(t);
            desk.addChange(t, r.user, "", "Ticket Created from alert " + a.getLong("id"), false, new ArrayList<>());
            return ok(Store.obj("ID", t.getLong("id"), "IDs", new JSONArray().put(t.getLong("id"))));
        }
        if (r.match("GET", "/api/v2/alertnotification") != null) {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject n : Store.objects(store.list("alert_notifications"))) {
                if (r.q("userId") != null && !Store.longs(n.optJSONArray("subscribers")).contains(Long.parseLong(r.q("userId")))) continue;
                if (r.q("alertId") != null && need("alerts", r.q("alertId")).optLong("notification_id") != n.getLong("id")) continue;
                all.add(notificationView(n, r.user));
            }
            return legacyPage(Store.sort(Store.filter(all, ServiceDesk.filtering(r)), sortParam(r)), r);
        }
        if ((m = r.match("GET", "/api/v2/alertnotification/*")) != null) return ok(notificationView(need("alert_notifications", m[0]), r.user));
        if ((m = r.match("PUT|DELETE", "/api/v2/alertnotification/*/users/*")) != null) {
            JSONObject n = need("alert_notifications", m[0]);
            long uid = desk.user(Req.id(m[1])).getLong("id");
            if (uid != r.user.getLong("id") && !StubServer.isAdmin(r.user)) throw new Req.Fail(403, "Only administrators may change other users' subscriptions");
            List<Long> subs = Store.longs(n.optJSONArray("subscribers"));
            subs.remove(uid);
            if (r.method.equals("PUT")) subs.add(uid);
            Store.put(n, "subscribers", Store.array(subs));
            return ok(notificationView(n, desk.user(uid)));
        }

        // ------------------------------------------------------------ user notifications
        if (r.match("GET", "/api/user_notifications/notifications") != null) {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject n : Store.objects(store.list("user_notifications"))) {
                if (n.getLong("user_id") != r.user.getLong("id")) continue;
                JSONObject v = Store.copy(n);
                v.remove("user_id");
                v.remove("id");
                all.add(v);
            }
            all = Store.sort(Store.filter(all, ServiceDesk.filtering(r)), r.q("sorting") == null ? "timestamp desc" : r.q("sorting"));
            return ok(Store.obj("Count", all.size(), "UserNotifications", Store.array(Store.page(all, Store.paging(r)))));
        }
        if ((m = r.match("POST", "/api/user_notifications/notification_controller/*")) != null
                && (m[0].equals("mark_as_read") || m[0].equals("delete"))) {
            JSONArray ids = r.json().optJSONArray("NotificationIDs");
            if (ids == null) throw new Req.Fail(400, "NotificationIDs expected");
            List<String> wanted = ServiceDesk.strings(ids);
            JSONArray list = store.list("user_notifications");
            int changed = 0;
            for (int i = list.length() - 1; i >= 0; i--) {
                JSONObject n = list.getJSONObject(i);
                if (n.getLong("user_id") != r.user.getLong("id") || !wanted.contains(n.getString("notification_id"))) continue;
                changed++;
                if (m[0].equals("delete")) list.remove(i);
                else Store.put(n, "new", 0);
            }
            return ok(Store.obj("Count", changed, "NotificationIDs", ids));
        }
        return null;
    }

    // ---------------------------------------------------------------- push / do-not-disturb

    Req.Res push(Req r) throws Exception {
        if (r.match("POST", "/mobile_device") != null) {
            JSONObject body = r.json();
            String token = body.optString("token");
            if (token.isEmpty()) throw new Req.Fail(400, "token is required");
            JSONArray list = store.list("push_registrations");
            for (int i = list.length() - 1; i >= 0; i--) if (token.equals(list.getJSONObject(i).optString("token"))) list.remove(i);
            JSONObject reg = Store.copy(body);
            Store.put(reg, "registered", store.now());
            list.put(reg);
            return ok(Store.obj("token", token, "registered", reg.getString("registered")));
        }
        if (r.match("DELETE", "/mobile_device") != null) {
            return removeByToken("push_registrations", r.q("token"));
        }
        if (r.match("GET", "/mobile_device/dnd") != null) {
            for (JSONObject d : Store.objects(store.list("dnd_schedules"))) {
                if (d.optString("token").equals(r.q("token"))) {
                    return ok(Store.obj("always", d.optInt("always"), "from", d.optString("from"), "to", d.optString("to"), "days", d.optString("days")));
                }
            }
            throw new Req.Fail(404, "No schedule for this device");
        }
        if (r.match("POST", "/mobile_device/dnd") != null) {
            JSONObject body = r.json();
            String token = body.optString("token");
            if (token.isEmpty()) throw new Req.Fail(400, "token is required");
            boolean existed = false;
            JSONArray list = store.list("dnd_schedules");
            for (int i = list.length() - 1; i >= 0; i--) {
                if (token.equals(list.getJSONObject(i).optString("token"))) {
                    list.remove(i);
                    existed = true;
                }
            }
            JSONObject d = Store.obj("token", token, "always", body.optBoolean("always") || body.optInt("always") != 0 ? 1 : 0,
                    "from", body.optString("from"), "to", body.optString("to"), "days", body.optString("days"), "timezone", body.optString("timezone"));
            list.put(d);
            return new Req.Res(existed ? 200 : 201, d);
        }
        if (r.match("DELETE", "/mobile_device/dnd") != null) return removeByToken("dnd_schedules", r.q("token"));
        throw new Req.Fail(404, "No such resource: " + r.method + " " + r.path);
    }

    private Req.Res removeByToken(String list, String token) throws Exception {
        JSONArray a = store.list(list);
        for (int i = a.length() - 1; i >= 0; i--) {
            if (a.getJSONObject(i).optString("token").equals(token)) {
                a.remove(i);
                return ok(Store.obj("token", token, "removed", true));
            }
        }
        throw new Req.Fail(404, "Unknown token");
    }

    // ---------------------------------------------------------------- views

    private static String sortParam(Req r) throws Exception {
        if (r.q("sorting") != null) return r.q("sorting");
        return r.q("sortBy") == null ? null : r.q("sortBy") + " " + (r.q("sortDir") == null ? "asc" : r.q("sortDir"));
    }

    private static String existingKey(JSONObject o, String key) throws Exception {
        Iterator<String> it = o.keys();
        while (it.hasNext()) {
            String k = it.next();
            if (k.equalsIgnoreCase(key)) return k;
        }
        return null;
    }

    private boolean inScope(Req r, JSONObject machine) throws Exception {
        JSONArray scope = r.user.optJSONArray("deviceScope");
        return machine == null || scope == null || scope.length() == 0 || Store.longs(scope).contains(machine.getLong("id"));
    }

    /** Machine keys as the app reads them (first letter capitalised, plus lower-case `id`). */
    private JSONObject machineView(JSONObject mc, boolean all) throws Exception {
        JSONObject v = Store.copy(mc);
        v.remove("custom_inventory");
        v.remove("uploaded_files");
        v.remove("location_asset_id");
        Store.put(v, "Id", mc.getLong("id"));
        JSONObject loc = store.find("assets", mc.optLong("location_asset_id"));
        Store.put(v, "Asset_location", loc == null ? new JSONArray() : new JSONArray().put(Store.obj("ID", loc.getLong("id"), "NAME", loc.getString("name"))));
        if (!all) {
            for (String k : new String[] {"Machine_disks", "Machine_nics", "Hardware", "Agent", "Operating_system", "Printers", "Notes"}) v.remove(k);
        }
        return v;
    }

    private static JSONObject legacyMachine(JSONObject mc) throws Exception {
        JSONObject conn = Store.objects(mc.optJSONArray("Smmp_connection")).stream().findFirst().orElse(new JSONObject());
        return Store.obj("ID", mc.getLong("id"), "NAME", mc.optString("Name"), "OS_NAME", mc.optString("Os_name"),
                "USER_NAME", mc.optString("User_name"), "CLIENT_CONNECTED", Store.parseInt(conn.optString("CLIENT_CONNECTED", "0"), 0),
                "MANUAL_ENTRY", mc.optInt("Manual_entry"), "LAST_SYNC", mc.optString("Last_sync"));
    }

    /** A software / process / service / startup program / OS row with the relations filters use. */
    private JSONObject itemView(String list, JSONObject o) throws Exception {
        JSONObject v = Store.copy(o);
        JSONArray machines = new JSONArray();
        for (long id : Store.longs(o.optJSONArray("machines"))) machines.put(Store.obj("id", id));
        v.remove("machines");
        Store.put(v, "machine", machines);
        if (list.equals("software")) {
            Store.put(v, "name", o.optString("display_name"));
            Store.put(v, "software", new JSONArray().put(Store.obj("id", o.getLong("id"), "display_name", o.optString("display_name"),
                    "version", o.optString("version"), "publisher", o.optString("publisher"), "is_patch", o.optInt("is_patch"))));
        } else if (list.equals("operating_systems")) {
            JSONArray sw = new JSONArray();
            for (long id : Store.longs(o.optJSONArray("software_ids"))) sw.put(Store.obj("id", id));
            v.remove("software_ids");
            Store.put(v, "software", sw);
        }
        return v;
    }

    private JSONObject miView(JSONObject mi, boolean all) throws Exception {
        JSONObject sw = store.find("software", mi.optLong("software_id"));
        JSONArray software = new JSONArray();
        if (sw != null) software.put(Store.obj("id", sw.getLong("id"), "display_name", sw.optString("display_name"), "version", sw.optString("version"), "publisher", sw.optString("publisher")));
        if (!all) return Store.obj("id", mi.getLong("id"), "name", mi.getString("name"), "software", software);
        JSONObject v = Store.copy(mi);
        v.remove("machines");
        v.remove("software_id");
        Store.put(v, "software", software);
        int machines = mi.optJSONArray("machines") == null ? 0 : mi.getJSONArray("machines").length();
        int failed = Math.min(mi.optInt("failed_count"), machines);
        int done = Math.min(mi.optInt("installed_count"), machines - failed);
        Store.put(v, "deploy_machines_count", machines);
        Store.put(v, "deploy_should_count", machines);
        Store.put(v, "deploy_failed_count", failed);
        Store.put(v, "deploy_remain_count", machines - failed - done);
        v.remove("failed_count");
        v.remove("installed_count");
        return v;
    }

    private JSONArray barcodes(JSONObject a) throws Exception {
        JSONArray b = a.optJSONArray("barcodes");
        if (b == null) {
            b = new JSONArray();
            Store.put(a, "barcodes", b);
        }
        return b;
    }

    private JSONObject assetType(long id) throws Exception {
        for (JSONObject t : Store.objects(store.list("asset_types"))) if (t.getLong("AssetTypeID") == id) return t;
        return null;
    }

    /** A short asset record (the fields the app's asset-summary parser needs). */
    private JSONObject assetSummary(JSONObject o) throws Exception {
        return Store.obj("id", o.getLong("id"), "name", o.getString("name"), "asset_type_id", o.optLong("asset_type_id"),
                "asset_class_id", o.optLong("asset_class_id"), "owner_id", o.optLong("owner_id"), "mapped_id", o.optLong("mapped_id"),
                "modified", o.optString("modified"), "created", o.optString("created"), "archive", o.optString("archive"));
    }

    private boolean hasPropertyType(JSONObject type, String wanted) throws Exception {
        for (JSONObject p : Store.objects(type == null ? null : type.optJSONArray("properties"))) if (p.getString("Type").equals(wanted)) return true;
        return false;
    }

    /**
     * The asset with its relations; property columns carry what their type needs: a user object
     * (user), an asset summary (ASSET_n, parent), {"name"} (label, catalog), text otherwise;
     * machine and software properties appear as the top-level "Machine" / "Software" (mapped_id).
     */
    private JSONObject assetView(JSONObject a) throws Exception {
        JSONObject v = Store.copy(a);
        v.remove("barcodes");
        v.remove("associations");
        v.remove("asset_status_id");
        v.remove("archive_reason");
        v.remove("applies_to_software");
        JSONObject owner = store.find("users", a.optLong("owner_id"));
        if (owner != null) Store.put(v, "owner", desk.userView(owner));
        JSONObject type = assetType(a.optLong("asset_type_id"));
        if (type != null) {
            JSONObject t = Store.obj("id", type.getLong("AssetTypeID"), "asset_type_name", type.getString("AssetTypeName"));
            if (!type.optString("BarcodeTags").isEmpty()) Store.put(t, "barcode_tag_values", type.getString("BarcodeTags"));
            Store.put(v, "asset_type", t);
            for (JSONObject p : Store.objects(type.optJSONArray("properties"))) {
                String col = p.getString("ColumnName"), kind = p.getString("Type");
                if (!a.has(col)) continue;
                if (kind.equals("user")) {
                    JSONObject u = store.find("users", a.optLong(col));
                    if (u == null) v.remove(col); else Store.put(v, col, desk.userView(u));
                } else if (kind.startsWith("ASSET_") || kind.equals("parent")) {
                    JSONObject o = store.find("assets", a.optLong(col));
                    if (o == null) v.remove(col); else Store.put(v, col, assetSummary(o));
                } else if (kind.equals("label") || kind.equals("catalog")) {
                    Store.put(v, col, Store.obj("name", a.optString(col)));
                }
            }
        }
        for (JSONObject s : Store.objects(store.list("asset_status"))) {
            if (s.getLong("id") == a.optLong("asset_status_id")) Store.put(v, "AssetStatus", Store.obj("id", s.getLong("id"), "name", s.getString("name")));
        }
        JSONObject loc = store.find("assets", a.optLong("location_id"));
        if (loc != null) {
            Store.put(v, "location", Store.obj("id", loc.getLong("id"), "name", loc.getString("name"), "asset_type_id", loc.optLong("asset_type_id"), "location_id", loc.optLong("location_id")));
        }
        JSONObject mc = hasPropertyType(type, "machine") ? store.find("machines", a.optLong("mapped_id")) : null;
        if (mc != null) Store.put(v, "Machine", Store.obj("id", mc.getLong("id"), "name", mc.optString("Name"), "os_name", mc.optString("Os_name"), "user_name", mc.optString("User_name")));
        JSONObject sw = hasPropertyType(type, "software") ? store.find("software", a.optLong("mapped_id")) : null;
        if (sw != null) Store.put(v, "Software", Store.obj("id", sw.getLong("id"), "display_name", sw.optString("display_name"), "version", sw.optString("version"), "publisher", sw.optString("publisher")));
        JSONArray bc = new JSONArray();
        for (JSONObject b : Store.objects(a.optJSONArray("barcodes"))) bc.put(b);
        Store.put(v, "Barcode", bc);
        JSONArray assoc = new JSONArray();
        for (long id : Store.longs(a.optJSONArray("associations"))) {
            JSONObject o = store.find("assets", id);
            if (o != null) assoc.put(assetSummary(o));
        }
        Store.put(v, "Associations", assoc);
        if (!a.optString("archive").isEmpty()) Store.put(v, "archivedetails", Store.obj("id", a.getLong("id"), "name", a.optString("archive_reason")));
        return v;
    }

    private void writeAsset(JSONObject a, JSONObject body, boolean isNew) throws Exception {
        long typeId = isNew ? body.optLong("asset_type_id") : a.optLong("asset_type_id");
        JSONObject type = assetType(typeId);
        if (type == null) throw new Req.Fail(400, "Unknown asset type " + typeId);
        if (isNew) Store.put(a, "asset_type_id", typeId);
        Iterator<String> it = body.keys();
        while (it.hasNext()) {
            String k = it.next();
            String lk = k.toLowerCase(Locale.US);
            Object val = body.opt(k);
            if (List.of("owner_id", "mapped_id", "asset_class_id", "asset_status_id", "location_id").contains(lk)) {
                Store.put(a, lk, body.optLong(k));
            } else if (lk.equals("asset_subtype_name")) {
                Store.put(a, lk, body.optString(k));
            }
            for (JSONObject p : Store.objects(type.optJSONArray("properties"))) {
                if (!p.getString("ColumnName").equals(k)) continue;
                String kind = p.getString("Type");
                if (kind.equals("user") || kind.startsWith("ASSET_") || kind.equals("parent")) {
                    long id = val instanceof JSONObject ? ((JSONObject) val).optLong("id") : body.optLong(k);
                    String list = kind.equals("user") ? "users" : "assets";
                    if (id != 0 && store.find(list, id) == null) throw new Req.Fail(400, "Unknown " + p.getString("Name") + " " + id);
                    Store.put(a, k, id);
                } else {
                    Store.put(a, k, val instanceof JSONObject ? ((JSONObject) val).optString("name") : String.valueOf(val));
                }
            }
        }
        if (isNew && !a.has("asset_status_id") && type.has("DefaultAssetStatusID")) Store.put(a, "asset_status_id", type.getLong("DefaultAssetStatusID"));
        if (a.optLong("owner_id") != 0 && store.find("users", a.optLong("owner_id")) == null) throw new Req.Fail(400, "Unknown owner " + a.optLong("owner_id"));
        if (a.optLong("location_id") != 0 && store.find("assets", a.optLong("location_id")) == null) throw new Req.Fail(400, "Unknown location " + a.optLong("location_id"));
        for (JSONObject p : Store.objects(type.optJSONArray("properties"))) {
            String col = p.getString("ColumnName");
            String sub = p.optString("ForSubtype");
            if (!sub.isEmpty() && !sub.equals(a.optString("asset_subtype_name"))) continue;
            if (p.optInt("Required") > 0 && a.optString(col).isBlank() && !p.optString("DefaultValue").isEmpty()) Store.put(a, col, p.getString("DefaultValue"));
            boolean empty = a.opt(col) == null || a.optString(col).isBlank() || a.opt(col) instanceof Long && a.optLong(col) == 0;
            if (p.optInt("Required") > 0 && empty && !List.of("machine", "software", "catalog", "file", "label", "parent").contains(p.getString("Type"))) {
                throw new Req.Fail(400, p.getString("Name") + " is required");
            }
        }
        if (a.optString("name").isBlank()) throw new Req.Fail(400, "name is required");
        for (String k : new String[] {"asset_class_id", "mapped_id", "owner_id"}) if (!a.has(k)) Store.put(a, k, 0);
        Store.put(a, "modified", store.now());
    }

    private JSONObject alertView(JSONObject a) throws Exception {
        JSONObject mc = store.find("machines", a.optLong("device_id"));
        return Store.obj("KMON_ALERT_ID", a.getLong("id"), "ID", a.getLong("id"), "MESSAGE", a.optString("message"),
                "SHORT_MESSAGE", a.optString("short_message"), "DEVICE_ID", a.optLong("device_id"),
                "DEVICE_NAME", mc == null ? "" : mc.optString("Name"), "SEVERITY", a.optString("severity"),
                "CRITERIA", a.optString("criteria"), "REPEAT_COUNT", a.optInt("repeat_count"),
                "SERVER_CREATE_TIME", a.optString("created"), "CLIENT_CREATE_TIME", a.optString("created"),
                "NOTIFICATION_ID", a.optLong("notification_id"), "SERVER_UPDATE_TIME", a.optString("updated", a.optString("created")),
                "DISMISSED", 0);
    }

    private JSONObject notificationView(JSONObject n, JSONObject user) throws Exception {
        JSONObject v = new JSONObject();
        Iterator<String> it = n.keys();
        while (it.hasNext()) {
            String k = it.next();
            if (!k.equals("subscribers") && !k.equals("id")) Store.put(v, k.toUpperCase(Locale.US), n.opt(k));
        }
        Store.put(v, "ID", n.getLong("id"));
        int count = 0;
        for (JSONObject a : Store.objects(store.list("alerts"))) if (a.optLong("notification_id") == n.getLong("id")) count++;
        Store.put(v, "ALERT_COUNT", count);
        Store.put(v, "IS_ENABLED_FOR_USER", Store.longs(n.optJSONArray("subscribers")).contains(user.getLong("id")) ? "YES" : "NO");
        return v;
    }
}
