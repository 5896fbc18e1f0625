// Stand-in for the appliance server (not the real product): service desk (queues, settings,
// fields, patterns, templates, people, tickets, changes, attachments, stats, services),
// knowledge base and users, computed from the in-memory store.
package stub.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class ServiceDesk {
    private final Store store;
    /** The signed-in user of the request being served (requests are served one at a time). */
    private JSONObject viewer;

    ServiceDesk(Store store) {
        this.store = store;
    }

    static Req.Res ok(JSONObject o) throws Exception {
        return StubServer.ok(o);
    }

    Req.Res route(Req r) throws Exception {
        String[] m;
        viewer = r.user;
        if (r.match("GET", "/api/service_desk/settings") != null) {
            return ok(Store.copy(store.data.getJSONObject("serviceDeskSettings")));
        }
        if (r.match("GET", "/api/service_desk/queues") != null) return queues(r, null);
        if ((m = r.match("GET", "/api/service_desk/queues/*")) != null) return queues(r, queue(m[0]));
        if ((m = r.match("GET", "/api/service_desk/queues/*/fields")) != null) {
            JSONObject q = queue(m[0]);
            List<JSONObject> fields = Store.objects(q.optJSONArray("fields"));
            String pattern = r.q("pattern");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : fields) {
                JSONArray only = f.optJSONArray("patterns");
                if (pattern != null && only != null && !Store.longs(only).contains(Long.parseLong(pattern))) continue;
                JSONObject c = Store.copy(f);
                c.remove("patterns");
                if (r.q("unpackSelects") == null && c.opt("values") instanceof JSONArray) {
                    Store.put(c, "values", String.join(",", strings(c.getJSONArray("values"))));
                }
                out.add(c);
            }
            return ok(Store.obj("Count", out.size(), "Fields", Store.array(out)));
        }
        if ((m = r.match("GET", "/api/service_desk/queues/*/patterns")) != null) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : Store.objects(queue(m[0]).optJSONArray("patterns"))) {
                if ("forCreate".equals(r.q("filterOptions")) && p.optInt("for_create", 1) == 0) continue;
                out.add(Store.obj("id", p.getLong("id"), "template_name", p.getString("template_name"), "is_default", p.optInt("is_default")));
            }
            return ok(Store.obj("Count", out.size(), "Patterns", Store.array(out)));
        }
        if ((m = r.match("GET", "/api/service_desk/queues/*/ticket_template")) != null) {
            JSONObject t = newTicket(queue(m[0]), r.user);
            if (r.q("pattern") != null) Store.put(t, "pattern", Long.parseLong(r.q("pattern")));
            return ok(Store.obj("Tickets", new JSONArray().put(ticketView(t, "hd_ticket all,owner regular,submitter regular,status limited,priority limited,impact limited,category limited"))));
        }
        if ((m = r.match("GET", "/api/service_desk/queues/*/*")) != null
                && (m[1].equals("ticket_owners") || m[1].equals("ticket_submitters") || m[1].equals("approvers"))) {
            JSONObject q = queue(m[0]);
            List<Long> ids = Store.longs(q.optJSONArray("owners"));
            boolean all = m[1].equals("ticket_submitters") ? q.optInt("allow_all_users") != 0
                    : m[1].equals("approvers") && q.optInt("allow_all_approvers") != 0;
            if (m[1].equals("ticket_submitters")) ids.addAll(Store.longs(q.optJSONArray("submitters")));
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject u : Store.objects(store.list("users"))) if (all || ids.contains(u.getLong("id"))) users.add(userView(u));
            return userPage(r, users);
        }

        if (r.match("GET", "/api/users/users") != null) {
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject u : Store.objects(store.list("users"))) users.add(userView(u));
            return userPage(r, users);
        }
        if ((m = r.match("GET", "/api/users/users/*")) != null) {
            return ok(userView(user(Req.id(m[0])))); // parsed whole by Person.fromJson
        }
        if (r.match("GET", "/api/users") != null) {
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject u : Store.objects(store.list("users"))) users.add(userView(u));
            users = Store.filter(users, filtering(r));
            int[] pg = Store.paging(r);
            List<Object> values = new ArrayList<>();
            for (JSONObject u : Store.page(users, pg)) values.add(legacyUser(u));
            return ok(Store.obj("start", pg[0], "totalCount", users.size(), "values", Store.array(values)));
        }
        if ((m = r.match("GET", "/api/user/*")) != null) return ok(legacyUser(userView(user(Req.id(m[0])))));

        if (r.match("GET", "/api/service_desk/tickets") != null) return ticketList(r);
        if (r.match("POST", "/api/service_desk/tickets") != null) return saveTicket(r, null);
        if (r.match("POST", "/api/service_desk/tickets/stats") != null) return stats(r);
        if ((m = r.match("GET", "/api/service_desk/tickets/*")) != null) {
            String shaping = r.q("shaping") != null ? r.q("shaping") : "hd_ticket all,owner regular,submitter regular,category limited,changes limited,machine limited,related_tickets limited,referring_tickets limited,impact limited,priority limited,status limited,asset limited,ticket_approval all,parent limited";
            return ok(Store.obj("Count", 1, "Tickets", new JSONArray().put(ticketView(ticket(m[0]), shaping))));
        }
        if ((m = r.match("PUT|POST", "/api/service_desk/tickets/*")) != null) return saveTicket(r, ticket(m[0]));
        if ((m = r.match("DELETE", "/api/service_desk/tickets/*")) != null) {
            JSONObject t = ticket(m[0]);
            if (queue(String.valueOf(t.getLong("hd_queue_id"))).optInt("allow_delete") == 0) throw new Req.Fail(403, "Tickets of this queue cannot be deleted");
            store.remove("tickets", t.getLong("id"));
            JSONArray changes = store.list("ticket_changes");
            for (int i = changes.length() - 1; i >= 0; i--) if (changes.getJSONObject(i).getLong("hd_ticket_id") == t.getLong("id")) changes.remove(i);
            return ok(Store.obj("IDs", new JSONArray().put(t.getLong("id"))));
        }
        if ((m = r.match("GET", "/api/service_desk/tickets/*/clone")) != null) {
            JSONObject t = Store.copy(ticket(m[0]));
            Store.put(t, "id", 0);
            Store.put(t, "submitter_id", r.user.getLong("id"));
            Store.put(t, "created", store.now());
            Store.put(t, "modified", store.now());
            return ok(Store.obj("Count", 1, "Tickets", new JSONArray().put(ticketView(t, "hd_ticket all,owner regular,submitter regular,category limited,machine limited,related_tickets limited,impact limited,priority limited,status limited,asset limited"))));
        }
        if ((m = r.match("PUT", "/api/service_desk/tickets/*/change_queue/*")) != null) {
            JSONObject t = ticket(m[0]);
            JSONObject body = Store.obj("hd_queue_id", queue(m[1]).getLong("id"));
            return saveFields(r, t, body, new ArrayList<>());
        }
        if ((m = r.match("PUT", "/api/service_desk/tickets/*/switch_pattern/*")) != null) {
            JSONObject t = ticket(m[0]);
            JSONObject q = queue(String.valueOf(t.getLong("hd_queue_id")));
            long p = Req.id(m[1]);
            boolean known = false;
            for (JSONObject pat : Store.objects(q.optJSONArray("patterns"))) if (pat.getLong("id") == p) known = true;
            if (!known) throw new Req.Fail(400, "Pattern " + p + " does not belong to queue " + q.getLong("id"));
            return saveFields(r, t, Store.obj("pattern", p), new ArrayList<>());
        }
        if ((m = r.match("GET", "/api/service_desk/tickets/*/work")) != null) {
            long id = ticket(m[0]).getLong("id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject w : Store.objects(store.list("ticket_work"))) {
                if (w.getLong("hd_ticket_id") != id) continue;
                JSONObject v = Store.copy(w);
                JSONObject u = store.find("users", w.optLong("user_id"));
                Store.put(v, "user", u == null ? new JSONObject() : userView(u));
                out.add(v);
            }
            return ok(Store.obj("Count", out.size(), "Work", Store.array(Store.page(out, Store.paging(r)))));
        }
        if ((m = r.match("POST", "/api/service_desk/tickets/*/work")) != null) {
            JSONObject t = ticket(m[0]);
            JSONObject body = r.record("Work", "Work");
            long id = store.nextId("ticket_work");
            store.list("ticket_work").put(Store.obj("id", id, "hd_ticket_id", t.getLong("id"), "user_id", body.optLong("user_id") > 0 ? body.optLong("user_id") : r.user.getLong("id"),
                    "start", body.optString("start"), "stop", body.optString("stop"), "hours", body.optDouble("hours", 0.0), "note", body.optString("note")));
            Store.put(t, "modified", store.now());
            return ok(Store.obj("ID", id, "IDs", new JSONArray().put(id)));
        }
        if ((m = r.match("POST", "/api/service_desk/tickets/*/*")) != null && (m[1].equals("approve") || m[1].equals("reject"))) {
            JSONObject t = ticket(m[0]);
            if (t.optLong("approver_id") != r.user.getLong("id")) throw new Req.Fail(403, "You are not the approver of this ticket");
            String state = m[1].equals("approve") ? "approved" : "rejected";
            String note = r.json().optString("approvalNote");
            Store.put(t, "approval_state", state);
            Store.put(t, "approval_note", note);
            Store.put(t, "modified", store.now());
            addChange(t, r.user, note, "Approval " + state + ".", false, new ArrayList<>());
            return ok(Store.obj("IDs", new JSONArray().put(t.getLong("id")), "approval_state", state));
        }
        if ((m = r.match("GET", "/api/service_desk/tickets/*/changes")) != null) {
            long id = ticket(m[0]).getLong("id");
            List<JSONObject> out = new ArrayList<>();
            boolean owner = ownsQueue(ticket(m[0]));
            for (JSONObject c : Store.objects(store.list("ticket_changes"))) if (c.getLong("hd_ticket_id") == id && (owner || c.optInt("owners_only") == 0)) out.add(changeView(c));
            out = Store.sort(Store.filter(out, filtering(r)), r.q("sorting") == null ? "timestamp desc" : r.q("sorting"));
            return ok(Store.obj("Count", out.size(), "Changes", Store.array(Store.page(out, Store.paging(r)))));
        }
        if ((m = r.match("PUT", "/api/service_desk/tickets/*/changes/*")) != null) {
            JSONObject c = change(ticket(m[0]), m[1]);
            JSONObject body = r.record("Changes", "Changes");
            if (body.has("owners_only")) Store.put(c, "owners_only", body.optInt("owners_only"));
            if (body.has("comment")) Store.put(c, "comment", body.optString("comment"));
            return ok(Store.obj("Count", 1, "Changes", new JSONArray().put(changeView(c))));
        }
        if ((m = r.match("GET", "/api/service_desk/tickets/*/changes/*/attachments/*")) != null) {
            JSONObject c = change(ticket(m[0]), m[1]);
            for (JSONObject a : Store.objects(c.optJSONArray("attachments"))) {
                if (a.getLong("id") == Req.id(m[2])) return file(a, r.q("max_dimensions"));
            }
            throw new Req.Fail(404, "No attachment " + m[2]);
        }
        if ((m = r.match("GET", "/api/service_desk/services/*")) != null) {
            JSONObject s = store.find("services", Req.id(m[0]));
            if (s == null) throw new Req.Fail(404, "No service " + m[0]);
            JSONObject v = Store.copy(s);
            List<JSONObject> st = new ArrayList<>();
            for (JSONObject t : Store.objects(store.list("tickets"))) {
                if (t.optLong("service_id") == s.getLong("id")) {
                    st.add(Store.obj("id", t.getLong("id"), "title", t.getString("title"), "hd_use_process_status", t.optInt("hd_use_process_status"), "hd_service_id", s.getLong("id")));
                }
            }
            Store.put(v, "service_tickets", Store.array(st));
            return ok(Store.obj("Count", 1, "Services", new JSONArray().put(v)));
        }

        // knowledge base
        if ((m = r.match("GET", "/api/knowledge/articles")) != null || (m = r.match("GET", "/api/knowledge/articles/popular")) != null) {
            boolean popular = r.path.endsWith("/popular");
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject a : Store.objects(store.list("kb_articles"))) {
                all.add(Store.obj("id", a.getLong("id"), "title", a.getString("title"), "category", a.getString("category"),
                        "platform", a.getString("platform"), "views", a.optInt("views"), "created", a.optString("created"), "modified", a.optString("modified"), "note", a.optString("note")));
            }
            all = Store.filter(all, filtering(r));
            all = Store.sort(all, popular ? "views desc" : r.q("sorting"));
            List<JSONObject> page = Store.page(all, Store.paging(r));
            for (JSONObject a : page) a.remove("note");
            return ok(Store.obj("Count", all.size(), popular ? "Popular Articles" : "Articles", Store.array(page)));
        }
        if ((m = r.match("GET", "/api/knowledge/articles/*")) != null) {
            JSONObject a = Store.copy(article(m[0]));
            for (JSONObject at : Store.objects(a.optJSONArray("attachments"))) at.remove("data");
            if (!a.has("preferredNote")) Store.put(a, "preferredNote", a.optString("note"));
            return ok(Store.obj("Count", 1, "Articles", new JSONArray().put(a)));
        }
        if ((m = r.match("GET", "/api/knowledge/articles/*/attachments/*")) != null) {
            for (JSONObject at : Store.objects(article(m[0]).optJSONArray("attachments"))) {
                if (at.getLong("id") == Req.id(m[1])) return file(at, r.q("max_dimensions"));
            }
            throw new Req.Fail(404, "No attachment " + m[1]);
        }

        // older calls the troubleshooting report makes
        if (r.match("GET", "/api/helpdesk/myqueues") != null) {
            JSONArray out = new JSONArray();
            for (JSONObject q : submitQueues(r.user)) out.put(Store.obj("ID", String.valueOf(q.getLong("id")), "NAME", q.getString("name")));
            return new Req.Res(200, out.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
        if ((m = r.match("GET", "/api/queue/*/status_maps")) != null || (m = r.match("GET", "/api/helpdesk/myqueue/*/status_maps")) != null) {
            JSONObject q = queue(m[0]);
            JSONObject out = new JSONObject();
            String[][] maps = {{"statuses", "status"}, {"priorities", "priority"}, {"impacts", "impact"}, {"categories", "category"}, {"fields", "fields"}};
            for (String[] map : maps) {
                JSONArray a = new JSONArray();
                for (JSONObject e : Store.objects(q.optJSONArray(map[0]))) a.put(upper(e));
                Store.put(out, map[1], a);
            }
            Store.put(out, "canDeleteTickets", q.optInt("allow_delete") != 0);
            Store.put(out, "allowAllUsersAsSubmitters", q.optInt("allow_all_users") != 0);
            Store.put(out, "allowAllUsersAsApprovers", q.optInt("allow_all_approvers") != 0);
            Store.put(out, "allowOwnersViaAdminUI", q.optInt("allow_owners_via_adminui") != 0);
            return ok(out);
        }
        if ((m = r.match("GET", "/api/queue/*/stats")) != null || (m = r.match("GET", "/api/helpdesk/myqueue/*/stats")) != null) {
            JSONObject q = queue(m[0]);
            JSONObject out = new JSONObject();
            for (JSONObject s : Store.objects(q.optJSONArray("statuses"))) {
                int n = 0;
                for (JSONObject t : Store.objects(store.list("tickets"))) if (t.getLong("hd_queue_id") == q.getLong("id") && t.optLong("status_id") == s.getLong("id")) n++;
                Store.put(out, String.valueOf(s.getLong("id")), n);
            }
            return ok(out);
        }
        return null;
    }

    // ---------------------------------------------------------------- lookups

    JSONObject queue(String id) throws Exception {
        JSONObject q = store.find("queues", Req.id(id));
        if (q == null) throw new Req.Fail(404, "No queue " + id);
        return q;
    }

    JSONObject ticket(String id) throws Exception {
        JSONObject t = store.find("tickets", Req.id(id));
        if (t == null || !visible(t)) throw new Req.Fail(404, "No ticket " + id);
        return t;
    }

    /** Administrators see every ticket; others those of queues they own, submitted or to approve. */
    private boolean visible(JSONObject t) throws Exception {
        if (viewer == null || StubServer.isAdmin(viewer) || ownsQueue(t)) return true;
        long uid = viewer.getLong("id");
        return t.optLong("submitter_id") == uid || t.optLong("approver_id") == uid;
    }

    private boolean ownsQueue(JSONObject t) throws Exception {
        JSONObject q = store.find("queues", t.optLong("hd_queue_id"));
        return viewer == null || StubServer.isAdmin(viewer) || q != null && Store.longs(q.optJSONArray("owners")).contains(viewer.getLong("id"));
    }

    JSONObject user(long id) throws Exception {
        JSONObject u = store.find("users", id);
        if (u == null) throw new Req.Fail(404, "No user " + id);
        return u;
    }

    private JSONObject article(String id) throws Exception {
        JSONObject a = store.find("kb_articles", Req.id(id));
        if (a == null) throw new Req.Fail(404, "No article " + id);
        return a;
    }

    private JSONObject change(JSONObject t, String id) throws Exception {
        for (JSONObject c : Store.objects(store.list("ticket_changes"))) {
            if (c.getLong("id") == Req.id(id) && c.getLong("hd_ticket_id") == t.getLong("id")) return c;
        }
        throw new Req.Fail(404, "No change " + id);
    }

    List<JSONObject> submitQueues(JSONObject u) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : Store.objects(store.list("queues"))) {
            long id = u.getLong("id");
            if (q.optInt("allow_all_users") != 0 || Store.longs(q.optJSONArray("submitters")).contains(id) || Store.longs(q.optJSONArray("owners")).contains(id)) out.add(q);
        }
        return out;
    }

    /** `filtering` plus the older `searchString` (= `* co text`). */
    static String filtering(Req r) throws Exception {
        String f = r.q("filtering") == null ? "" : r.q("filtering");
        if (r.q("searchString") != null && !r.q("searchString").isEmpty()) f += (f.isEmpty() ? "" : ",") + "* co " + r.q("searchString");
        return f;
    }

    static List<String> strings(JSONArray a) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    private static JSONObject upper(JSONObject o) throws Exception {
        JSONObject out = new JSONObject();
        Iterator<String> it = o.keys();
        while (it.hasNext()) {
            String k = it.next();
            Store.put(out, k.toUpperCase(Locale.US), o.opt(k));
        }
        return out;
    }

    // ---------------------------------------------------------------- views

    JSONObject userView(JSONObject u) throws Exception {
        JSONObject v = new JSONObject();
        for (String k : new String[] {"id", "user_name", "full_name", "email", "home_phone", "work_phone", "mobile_phone", "pager"}) {
            if (u.has(k)) Store.put(v, k, u.opt(k));
        }
        return v;
    }

    private static JSONObject legacyUser(JSONObject v) throws Exception {
        return Store.obj("ID", v.getLong("id"), "USER_NAME", v.optString("user_name"), "FULL_NAME", v.optString("full_name"),
                "EMAIL", v.optString("email"), "HOME_PHONE", v.optString("home_phone"), "WORK_PHONE", v.optString("work_phone"),
                "MOBILE_PHONE", v.optString("mobile_phone"), "PAGER_PHONE", v.optString("pager"));
    }

    private Req.Res userPage(Req r, List<JSONObject> users) throws Exception {
        String f = filtering(r);
        for (String k : r.query.keySet()) {
            if (Set.of("start", "count", "sorting", "paging", "shaping", "filtering", "searchString", "sortBy", "sortDir").contains(k)) continue;
            String field = k.replace("user.", "").replace("fullName", "full_name");
            f += (f.isEmpty() ? "" : ",") + (users.isEmpty() || Store.get(users.get(0), field) == null ? "*" : field) + " co " + r.q(k);
        }
        users = Store.sort(Store.filter(users, f), r.q("sorting") != null ? r.q("sorting") : r.q("sortBy") == null ? null : r.q("sortBy") + " " + r.q("sortDir"));
        return ok(Store.obj("count", users.size(), "users", Store.array(Store.page(users, Store.paging(r)))));
    }

    private Req.Res queues(Req r, JSONObject single) throws Exception {
        List<JSONObject> qs = single != null ? List.of(single) : Store.objects(store.list("queues"));
        String opt = r.q("filterOptions");
        long uid = r.user.getLong("id");
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> submit = submitQueues(r.user);
        for (JSONObject q : qs) {
            if ("owned_queues".equals(opt) && !Store.longs(q.optJSONArray("owners")).contains(uid)) continue;
            if ("ticket_submit".equals(opt) && !submit.contains(q)) continue;
            out.add(queueView(q, r.q("shaping")));
        }
        out = Store.sort(Store.filter(out, r.q("filtering")), r.q("sorting"));
        return ok(Store.obj("Count", out.size(), "Queues", Store.array(Store.page(out, Store.paging(r)))));
    }

    private static JSONObject queueView(JSONObject q, String shaping) throws Exception {
        JSONObject v = Store.copy(q);
        for (String k : new String[] {"owners", "submitters", "fields", "patterns", "default_status_id", "default_priority_id", "default_impact_id", "default_category_id"}) v.remove(k);
        for (String k : new String[] {"statuses", "priorities", "impacts", "categories"}) if (!Store.shaped(shaping, k, false)) v.remove(k);
        return v;
    }

    private JSONObject named(JSONObject q, String list, long id) throws Exception {
        for (JSONObject e : Store.objects(q == null ? null : q.optJSONArray(list))) if (e.getLong("id") == id) return e;
        return null;
    }

    /** The ticket with all its relations resolved (owner, submitter, status, …); output is shaped. */
    JSONObject ticketView(JSONObject t, String shaping) throws Exception {
        JSONObject q = store.find("queues", t.optLong("hd_queue_id"));
        JSONObject v = new JSONObject();
        Iterator<String> it = t.keys();
        while (it.hasNext()) {
            String k = it.next();
            if (k.equals("related_ticket_ids") || k.endsWith("_id") && !k.equals("hd_queue_id") && !k.equals("parent_id") && !k.equals("service_ticket_id")) continue;
            if (k.equals("approval_state") || k.equals("approval_note")) continue;
            Store.put(v, k, t.opt(k));
        }
        List<String[]> rel = new ArrayList<>();
        if (t.optLong("owner_id") > 0 && store.find("users", t.optLong("owner_id")) != null) Store.put(v, "owner", userView(store.find("users", t.optLong("owner_id"))));
        if (t.optLong("submitter_id") > 0 && store.find("users", t.optLong("submitter_id")) != null) Store.put(v, "submitter", userView(store.find("users", t.optLong("submitter_id"))));
        String[][] lists = {{"status", "statuses"}, {"priority", "priorities"}, {"impact", "impacts"}, {"category", "categories"}};
        for (String[] l : lists) {
            JSONObject e = named(q, l[1], t.optLong(l[0] + "_id"));
            if (e != null) Store.put(v, l[0], Store.copy(e));
        }
        if (v.has("status")) Store.put(v, "service_status", Store.copy(v.getJSONObject("status")));
        JSONObject machine = store.find("machines", t.optLong("machine_id"));
        if (machine != null) Store.put(v, "machine", Store.obj("id", machine.getLong("id"), "name", machine.getString("Name")));
        JSONObject asset = store.find("assets", t.optLong("asset_id"));
        if (asset != null) Store.put(v, "asset", Store.obj("id", asset.getLong("id"), "name", asset.getString("name")));
        JSONArray related = new JSONArray();
        for (long id : Store.longs(t.optJSONArray("related_ticket_ids"))) {
            JSONObject o = store.find("tickets", id);
            if (o != null) related.put(Store.obj("id", id, "title", o.getString("title")));
        }
        Store.put(v, "related_tickets", related);
        JSONArray referring = new JSONArray();
        for (JSONObject o : Store.objects(store.list("tickets"))) {
            if (Store.longs(o.optJSONArray("related_ticket_ids")).contains(t.optLong("id"))) referring.put(Store.obj("id", o.getLong("id"), "title", o.getString("title")));
        }
        Store.put(v, "referring_tickets", referring);
        JSONObject parent = store.find("tickets", t.optLong("parent_id"));
        if (parent != null) Store.put(v, "parent", Store.obj("id", parent.getLong("id"), "title", parent.getString("title"), "hd_queue_id", parent.getLong("hd_queue_id")));
        if (t.optLong("approver_id") > 0 && store.find("users", t.optLong("approver_id")) != null) {
            JSONObject approver = userView(store.find("users", t.optLong("approver_id")));
            Store.put(v, "approver", approver);
            if ("pending".equals(t.optString("approval_state"))) Store.put(v, "approval", approver);
            // Named as TicketApproval.parse reads them (user_id, approval, approval_note).
            Store.put(v, "ticket_approval", new JSONArray().put(Store.obj("user_id", approver.getLong("id"), "user", approver,
                    "approval", t.optString("approval_state"), "approval_note", t.optString("approval_note"))));
            Store.put(v, "approvals", v.getJSONArray("ticket_approval"));
        }
        JSONObject service = store.find("services", t.optLong("service_id"));
        if (service != null) Store.put(v, "service", Store.obj("id", service.getLong("id"), "name", service.getString("name")));
        JSONArray changes = new JSONArray();
        boolean owner = ownsQueue(t);
        for (JSONObject c : Store.objects(store.list("ticket_changes"))) if (c.getLong("hd_ticket_id") == t.optLong("id") && (owner || c.optInt("owners_only") == 0)) changes.put(changeView(c));
        Store.put(v, "changes", changes);
        if (shaping != null) {
            String[][] shaped = {{"owner", "owner"}, {"submitter", "submitter"}, {"status", "status"}, {"priority", "priority"},
                    {"impact", "impact"}, {"category", "category"}, {"machine", "machine"}, {"asset", "asset"},
                    {"related_tickets", "related_tickets"}, {"referring_tickets", "referring_tickets"}, {"parent", "parent"},
                    {"approver", "approver"}, {"approval", "ticket_approval"}, {"ticket_approval", "ticket_approval"},
                    {"approvals", "ticket_approval"}, {"service", "service"}, {"service_status", "service_status"}, {"changes", "changes"}};
            for (String[] s : shaped) if (!Store.shaped(shaping, s[1], false)) rel.add(s);
        }
        for (String[] s : rel) v.remove(s[0]);
        return v;
    }

    private JSONObject changeView(JSONObject c) throws Exception {
        JSONObject v = Store.copy(c);
        v.remove("user_id");
        JSONObject u = store.find("users", c.optLong("user_id"));
        Store.put(v, "user", u == null ? new JSONObject() : userView(u));
        JSONArray atts = new JSONArray();
        for (JSONObject a : Store.objects(c.optJSONArray("attachments"))) {
            atts.put(Store.obj("id", a.getLong("id"), "file_name", a.getString("file_name"),
                    "file_size", Base64.getDecoder().decode(a.optString("data")).length, "hd_ticket_change_id", c.getLong("id")));
        }
        Store.put(v, "attachments", atts);
        return v;
    }

    // ---------------------------------------------------------------- lists and stats

    private List<JSONObject> allTicketViews() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : Store.objects(store.list("tickets"))) if (visible(t)) out.add(ticketView(t, null));
        return out;
    }

    private Req.Res ticketList(Req r) throws Exception {
        List<JSONObject> all = Store.sort(Store.filter(allTicketViews(), filtering(r)), r.q("sorting") == null ? "id desc" : r.q("sorting"));
        String shaping = r.q("shaping") == null ? "hd_ticket regular,owner limited,submitter limited,status limited,priority limited" : r.q("shaping");
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject v : Store.page(all, Store.paging(r))) page.add(ticketView(store.find("tickets", v.getLong("id")), shaping));
        return ok(Store.obj("Count", all.size(), "Tickets", Store.array(page)));
    }

    private Req.Res stats(Req r) throws Exception {
        List<JSONObject> all = allTicketViews();
        JSONArray out = new JSONArray();
        for (JSONObject s : Store.objects(r.json().optJSONArray("Stats"))) {
            out.put(Store.obj("key", s.optString("key"), "count", Store.filter(all, s.optString("filtering")).size()));
        }
        return ok(Store.obj("Stats", out));
    }

    // ---------------------------------------------------------------- create / update

    JSONObject newTicket(JSONObject q, JSONObject submitter) throws Exception {
        JSONObject t = Store.obj("id", 0, "title", "", "summary", "", "hd_queue_id", q.getLong("id"),
                "submitter_id", submitter.getLong("id"), "owner_id", 0,
                "status_id", q.optLong("default_status_id"), "priority_id", q.optLong("default_priority_id"),
                "impact_id", q.optLong("default_impact_id"), "category_id", q.optLong("default_category_id"),
                "created", store.now(), "modified", store.now(), "due_date", "", "resolution", "", "cc_list", "",
                "is_parent", 0, "parent_id", 0, "service_ticket_id", 0, "hd_use_process_status", 0, "related_ticket_ids", new JSONArray());
        for (JSONObject p : Store.objects(q.optJSONArray("patterns"))) if (p.optInt("is_default") != 0) Store.put(t, "pattern", p.getLong("id"));
        for (JSONObject f : Store.objects(q.optJSONArray("fields"))) {
            if (f.optString("jsonKey").startsWith("custom_")) Store.put(t, f.getString("jsonKey"), f.optString("default"));
        }
        return t;
    }

    private Req.Res saveTicket(Req r, JSONObject existing) throws Exception {
        JSONObject body = r.record("Tickets", existing == null && !r.isMultipart() ? "Tickets" : r.part("Tickets") != null ? "Tickets" : "ticket");
        List<Req.Part> files = new ArrayList<>();
        for (Req.Part p : r.parts()) if (p.fileName != null) files.add(p);
        JSONObject t = existing;
        if (t == null) {
            long qid = body.has("hd_queue_id") ? body.optLong("hd_queue_id") : r.user.optLong("defaultQueueID");
            if (Store.get(body, "hd_queue") instanceof JSONObject) qid = ((JSONObject) Store.get(body, "hd_queue")).optLong("id");
            JSONObject q = store.find("queues", qid);
            if (q == null) throw new Req.Fail(400, "Unknown queue " + qid);
            if (!submitQueues(r.user).contains(q)) throw new Req.Fail(403, "You may not submit tickets to queue " + qid);
            t = newTicket(q, r.user);
            Store.put(t, "id", store.nextId("tickets"));
        }
        return saveFields(r, t, body, files);
    }

    private static final String[][] TRACKED = {{"title", "Title"}, {"summary", "Description"}, {"hd_queue_id", "Queue"},
            {"owner_id", "Owner"}, {"submitter_id", "Submitter"}, {"status_id", "Status"}, {"priority_id", "Priority"},
            {"impact_id", "Impact"}, {"category_id", "Category"}, {"due_date", "Due date"}, {"resolution", "Resolution"},
            {"cc_list", "CC list"}, {"machine_id", "Machine"}, {"asset_id", "Asset"}, {"pattern", "Process"}};

    private Req.Res saveFields(Req r, JSONObject t, JSONObject body, List<Req.Part> files) throws Exception {
        boolean isNew = store.find("tickets", t.getLong("id")) == null;
        JSONObject before = t;
        t = Store.copy(t); // the stored ticket changes only when every check below passes
        String comment = null;
        boolean ownersOnly = false;
        List<Long> removedWork = new ArrayList<>();
        Iterator<String> it = body.keys();
        while (it.hasNext()) {
            String raw = it.next();
            String k = raw.toLowerCase(Locale.US);
            Object val = body.opt(raw);
            if (k.equals("id")) continue;
            if (k.equals("comment")) {
                comment = body.optString(raw);
            } else if (k.equals("owners_only")) {
                ownersOnly = body.optInt(raw) != 0 || body.optBoolean(raw);
            } else if (k.equals("removed_work_ids")) {
                removedWork = Store.longs(body.optJSONArray(raw));
            } else if (k.equals("related_ticket_ids") || k.equals("related_tickets")) {
                JSONArray ids = new JSONArray();
                if (val instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) val).length(); i++) {
                        Object e = ((JSONArray) val).opt(i);
                        ids.put(e instanceof JSONObject ? ((JSONObject) e).optLong("id") : ((JSONArray) val).optLong(i));
                    }
                } else {
                    for (String s : String.valueOf(val).split("[,;]")) if (!s.isBlank()) ids.put(Long.parseLong(s.trim()));
                }
                Store.put(t, "related_ticket_ids", ids);
            } else if (val instanceof JSONObject && ((JSONObject) val).has("id")) {
                Store.put(t, (k.equals("hd_queue") ? "hd_queue" : k) + "_id", ((JSONObject) val).optLong("id"));
            } else if (k.equals("pattern") || k.endsWith("_id") || k.startsWith("custom_") || k.equals("is_parent")
                    || k.equals("hd_use_process_status") || Set.of("title", "summary", "due_date", "resolution", "cc_list").contains(k)) {
                Store.put(t, k, val);
            }
        }
        JSONObject q = store.find("queues", t.optLong("hd_queue_id"));
        if (q == null) throw new Req.Fail(400, "Unknown queue " + t.optLong("hd_queue_id"));
        if (t.optString("title").isBlank()) throw new Req.Fail(400, "title is required");
        String restriction = q.optString("ticket_attachment_restriction", "none");
        List<String> allowed = List.of(q.optString("limited_attachment_list").toLowerCase(Locale.US).replace(" ", "").split(","));
        for (Req.Part f : files) {
            String ext = f.fileName.contains(".") ? f.fileName.substring(f.fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
            boolean ok = restriction.equals("none") || restriction.equals("image") && List.of("jpg", "jpeg", "png", "gif").contains(ext)
                    || restriction.equals("custom") && allowed.contains(ext);
            if (!ok) throw new Req.Fail(400, "Attachments of type '" + ext + "' are not allowed in queue " + q.getString("name"));
        }
        if (named(q, "statuses", t.optLong("status_id")) == null) Store.put(t, "status_id", q.optLong("default_status_id"));
        if (named(q, "priorities", t.optLong("priority_id")) == null) Store.put(t, "priority_id", q.optLong("default_priority_id"));
        if (named(q, "impacts", t.optLong("impact_id")) == null) Store.put(t, "impact_id", q.optLong("default_impact_id"));
        if (named(q, "categories", t.optLong("category_id")) == null) Store.put(t, "category_id", q.optLong("default_category_id"));
        for (JSONObject f : Store.objects(q.optJSONArray("fields"))) {
            if ("all".equalsIgnoreCase(f.optString("required")) && f.optString("jsonKey").startsWith("custom_") && t.optString(f.getString("jsonKey")).isBlank()) {
                throw new Req.Fail(400, "Missing value for " + f.getString("jsonKey"));
            }
        }
        List<String> lines = new ArrayList<>();
        if (isNew) {
            lines.add("Ticket Created");
        } else {
            for (String[] tr : TRACKED) {
                String a = describe(before, tr[0]), b = describe(t, tr[0]);
                if (!a.equals(b)) lines.add("Changed ticket " + tr[1] + " from \"" + a + "\" to \"" + b + "\".");
            }
        }
        if (t.optLong("approver_id") > 0 && t.optLong("approver_id") != before.optLong("approver_id")) {
            if (store.find("users", t.optLong("approver_id")) == null) throw new Req.Fail(400, "Unknown approver " + t.optLong("approver_id"));
            Store.put(t, "approval_state", "pending");
            Store.put(t, "approval_note", "");
        }
        Store.put(t, "modified", store.now());
        JSONArray work = store.list("ticket_work");
        for (int i = work.length() - 1; i >= 0; i--) {
            if (work.getJSONObject(i).getLong("hd_ticket_id") == t.getLong("id") && removedWork.contains(work.getJSONObject(i).getLong("id"))) work.remove(i);
        }
        JSONArray tickets = store.list("tickets");
        if (isNew) tickets.put(t);
        for (int i = 0; !isNew && i < tickets.length(); i++) if (tickets.getJSONObject(i) == before) tickets.put(i, t);
        if (isNew || !lines.isEmpty() || (comment != null && !comment.isBlank()) || !files.isEmpty()) {
            addChange(t, r.user, comment, String.join("\n", lines), ownersOnly, files);
        }
        return ok(Store.obj("ID", t.getLong("id"), "IDs", new JSONArray().put(t.getLong("id"))));
    }

    private String describe(JSONObject t, String key) throws Exception {
        Object v = t.opt(key);
        if (v == null || v == JSONObject.NULL) return "";
        JSONObject q = store.find("queues", t.optLong("hd_queue_id"));
        long id = t.optLong(key);
        switch (key) {
            case "owner_id":
            case "submitter_id":
                JSONObject u = store.find("users", id);
                return u == null ? "" : u.optString("full_name");
            case "hd_queue_id":
                return q == null ? String.valueOf(id) : q.getString("name");
            case "status_id": return nameOf(named(q, "statuses", id));
            case "priority_id": return nameOf(named(q, "priorities", id));
            case "impact_id": return nameOf(named(q, "impacts", id));
            case "category_id": return nameOf(named(q, "categories", id));
            default: return String.valueOf(v);
        }
    }

    private static String nameOf(JSONObject o) throws Exception {
        return o == null ? "" : o.optString("name");
    }

    void addChange(JSONObject t, JSONObject user, String comment, String description, boolean ownersOnly, List<Req.Part> files) throws Exception {
        long id = store.nextId("ticket_changes");
        JSONArray atts = new JSONArray();
        long attId = 1;
        for (JSONObject c : Store.objects(store.list("ticket_changes"))) {
            for (JSONObject a : Store.objects(c.optJSONArray("attachments"))) attId = Math.max(attId, a.getLong("id") + 1);
        }
        for (Req.Part p : files) {
            atts.put(Store.obj("id", attId++, "file_name", p.fileName, "content_type", p.contentType == null ? "application/octet-stream" : p.contentType,
                    "data", Base64.getEncoder().encodeToString(p.data)));
        }
        store.list("ticket_changes").put(Store.obj("id", id, "hd_ticket_id", t.getLong("id"), "user_id", user.getLong("id"),
                "timestamp", store.now(), "comment", comment == null ? "" : comment, "description", description,
                "owners_only", ownersOnly ? 1 : 0, "owners_only_description", "", "resolution_changed", description.contains("Resolution") ? 1 : 0,
                "attachments", atts));
    }

    // ---------------------------------------------------------------- files

    /** A stored file (base64 `data`), scaled down to `max_dimensions` (WxH) when it is an image. */
    static Req.Res file(JSONObject a, String maxDimensions) throws Exception {
        byte[] data = Base64.getDecoder().decode(a.optString("data"));
        String type = a.optString("content_type", "application/octet-stream");
        if (maxDimensions != null && type.startsWith("image/")) {
            try {
                String[] wh = maxDimensions.toLowerCase(Locale.US).split("x");
                int w = Integer.parseInt(wh[0]), h = Integer.parseInt(wh[1]);
                java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(data));
                if (img != null && (img.getWidth() > w || img.getHeight() > h)) {
                    double s = Math.min((double) w / img.getWidth(), (double) h / img.getHeight());
                    int nw = Math.max(1, (int) (img.getWidth() * s)), nh = Math.max(1, (int) (img.getHeight() * s));
                    java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(nw, nh, java.awt.image.BufferedImage.TYPE_INT_ARGB);
                    java.awt.Graphics2D g = out.createGraphics();
                    g.drawImage(img, 0, 0, nw, nh, null);
                    g.dispose();
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    javax.imageio.ImageIO.write(out, "png", bo);
                    data = bo.toByteArray();
                    type = "image/png";
                }
            } catch (Exception e) {
                System.err.println("preview failed: " + e);
            }
        }
        return new Req.Res(200, data, type)
                .header("Content-Disposition", "attachment; filename=\"" + a.getString("file_name") + "\"");
    }
}
