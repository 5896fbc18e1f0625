// Stand-in for the appliance server (not the real product): the in-memory store loaded from
// seed.json, plus the query conventions of the server's REST API (filtering, sorting, paging,
// shaping) applied to JSON objects.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
    final JSONObject data;
    final TimeZone zone;

    Store(Path seed) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        zone = TimeZone.getTimeZone(data.getJSONObject("appliance").getString("localTimezone"));
    }

    JSONArray list(String name) {
        JSONArray a = data.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            put(data, name, a);
        }
        return a;
    }

    JSONObject find(String list, long id) {
        JSONArray a = list(list);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optLong("id", -1) == id) return o;
        }
        return null;
    }

    boolean remove(String list, long id) {
        JSONArray a = list(list);
        for (int i = 0; i < a.length(); i++) {
            if (a.optJSONObject(i).optLong("id", -1) == id) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Next free id of a list (max id + 1). */
    long nextId(String list) {
        long max = 0;
        JSONArray a = list(list);
        for (int i = 0; i < a.length(); i++) max = Math.max(max, a.optJSONObject(i).optLong("id"));
        return max + 1;
    }

    String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(zone);
        return f.format(new Date());
    }

    String hoursAgo(double hours) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(zone);
        return f.format(new Date(System.currentTimeMillis() - (long) (hours * 3600_000L)));
    }

    // ---------------------------------------------------------------- JSON helpers

    static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v == null ? JSONObject.NULL : v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        }
        return out;
    }

    static JSONArray array(List<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.put(o);
        return a;
    }

    static List<Long> longs(JSONArray a) {
        List<Long> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optLong(i));
        return out;
    }

    /** Key lookup ignoring case (the app's parsers mostly lower-case keys). */
    static Object get(JSONObject o, String key) {
        if (o.has(key)) return o.opt(key);
        Iterator<String> it = o.keys();
        while (it.hasNext()) {
            String k = it.next();
            if (k.equalsIgnoreCase(key)) return o.opt(k);
        }
        return null;
    }

    // ---------------------------------------------------------------- query conventions

    /** Values found at a dotted path; arrays on the way fan out. */
    static List<Object> resolve(Object node, String path) {
        List<Object> cur = new ArrayList<>();
        cur.add(node);
        for (String part : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object n : cur) {
                for (Object e : flatten(n)) {
                    if (e instanceof JSONObject) {
                        Object v = get((JSONObject) e, part);
                        if (v != null && v != JSONObject.NULL) next.add(v);
                    }
                }
            }
            cur = next;
        }
        List<Object> out = new ArrayList<>();
        for (Object n : cur) out.addAll(flatten(n));
        return out;
    }

    private static List<Object> flatten(Object n) {
        List<Object> out = new ArrayList<>();
        if (n instanceof JSONArray) {
            JSONArray a = (JSONArray) n;
            for (int i = 0; i < a.length(); i++) out.add(a.opt(i));
        } else {
            out.add(n);
        }
        return out;
    }

    private static void allStrings(Object n, List<String> out) {
        if (n instanceof JSONObject) {
            Iterator<String> it = ((JSONObject) n).keys();
            while (it.hasNext()) allStrings(((JSONObject) n).opt(it.next()), out);
        } else if (n instanceof JSONArray) {
            for (Object e : flatten(n)) allStrings(e, out);
        } else if (n != null && n != JSONObject.NULL) {
            out.add(String.valueOf(n));
        }
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    private static final Pattern CLAUSE = Pattern.compile("\\s*(\\S+)\\s+(eq|neq|co|in|nin|gt|ge|lt|le|ex|nex)\\b\\s?(.*)", Pattern.CASE_INSENSITIVE);

    /** One `filtering` clause (`field op value`) against an object. */
    static boolean matches(JSONObject item, String clause) {
        Matcher m = CLAUSE.matcher(clause);
        if (!m.matches()) return true;
        String field = m.group(1), op = m.group(2).toLowerCase(Locale.US), value = m.group(3).trim();
        List<String> values = new ArrayList<>();
        if (field.equals("*")) {
            // any field: the item's own values and those of its single related objects (owner,
            // status, ...), not lists of other items (changes, related tickets, ...)
            Iterator<String> it = item.keys();
            while (it.hasNext()) {
                Object v = item.opt(it.next());
                if (!(v instanceof JSONArray)) allStrings(v, values);
            }
        } else {
            for (Object v : resolve(item, field)) allStrings(v, values);
        }
        switch (op) {
            case "ex": return !values.isEmpty();
            case "nex": return values.isEmpty();
            case "co":
                for (String v : values) if (v.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))) return true;
                return false;
            case "eq":
                for (String v : values) if (compare(v, value) == 0) return true;
                return false;
            case "neq":
                for (String v : values) if (compare(v, value) == 0) return false;
                return true;
            case "in":
            case "nin":
                boolean found = false;
                for (String want : value.split(";")) for (String v : values) if (compare(v, want.trim()) == 0) found = true;
                return op.equals("in") == found;
            default:
                for (String v : values) {
                    int c = compare(v, value);
                    if (op.equals("gt") ? c > 0 : op.equals("ge") ? c >= 0 : op.equals("lt") ? c < 0 : c <= 0) return true;
                }
                return false;
        }
    }

    static List<JSONObject> filter(List<JSONObject> items, String filtering) {
        if (filtering == null || filtering.trim().isEmpty()) return items;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : items) {
            boolean ok = true;
            for (String clause : filtering.split(",")) if (!clause.isBlank() && !matches(o, clause)) ok = false;
            if (ok) out.add(o);
        }
        return out;
    }

    /** `sorting=field dir[,field dir]`; a path that resolves to nothing falls back to its last part. */
    static List<JSONObject> sort(List<JSONObject> items, String sorting) {
        if (sorting == null || sorting.isBlank()) return items;
        Comparator<JSONObject> cmp = null;
        for (String part : sorting.split(",")) {
            String[] w = part.trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            String field = w[0];
            boolean desc = w.length > 1 && w[1].equalsIgnoreCase("desc");
            Comparator<JSONObject> c = Comparator.comparing(o -> sortKey(o, field), Store::compare);
            if (desc) c = c.reversed();
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        List<JSONObject> out = new ArrayList<>(items);
        if (cmp != null) out.sort(cmp);
        return out;
    }

    private static String sortKey(JSONObject o, String field) {
        List<Object> v = resolve(o, field);
        if (v.isEmpty() && field.contains(".")) v = resolve(o, field.substring(field.lastIndexOf('.') + 1));
        if (v.isEmpty()) return "";
        Object first = v.get(0);
        if (first instanceof JSONObject) {
            Object name = get((JSONObject) first, "name");
            return name == null ? "" : String.valueOf(name);
        }
        return String.valueOf(first);
    }

    /** {offset, limit} from `paging=limit n offset m` or `start`/`count`; limit -1 = all. */
    static int[] paging(Req r) {
        int offset = 0, limit = -1;
        String p = r.q("paging");
        if (p != null) {
            Matcher l = Pattern.compile("limit\\s+(-?\\d+)").matcher(p);
            Matcher o = Pattern.compile("offset\\s+(\\d+)").matcher(p);
            if (l.find()) limit = Integer.parseInt(l.group(1));
            if (o.find()) offset = Integer.parseInt(o.group(1));
        }
        if (r.q("start") != null) offset = parseInt(r.q("start"), 0);
        if (r.q("count") != null) limit = parseInt(r.q("count"), -1);
        return new int[] {offset, limit};
    }

    static <T> List<T> page(List<T> items, int[] pg) {
        int from = Math.min(pg[0], items.size());
        int to = pg[1] < 0 ? items.size() : (int) Math.min((long) from + pg[1], items.size());
        return new ArrayList<>(items.subList(from, to));
    }

    static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** True when `shaping` names the entity (e.g. "owner limited"), or when there is no shaping and it is a default. */
    static boolean shaped(String shaping, String entity, boolean dflt) {
        if (shaping == null) return dflt;
        for (String part : shaping.split(",")) {
            String[] w = part.trim().split("\\s+");
            String name = w[0];
            if (name.equalsIgnoreCase(entity) || name.equalsIgnoreCase("kbsys." + entity) || ("kbsys." + name).equalsIgnoreCase(entity)) return true;
        }
        return false;
    }

    /** Level named for an entity in `shaping` ("all", "regular", "limited", "extended") or null. */
    static String level(String shaping, String entity) {
        if (shaping == null) return null;
        for (String part : shaping.split(",")) {
            String[] w = part.trim().split("\\s+");
            if (w[0].equalsIgnoreCase(entity)) return w.length > 1 ? w[1].toLowerCase(Locale.US) : "regular";
        }
        return null;
    }

    // ---------------------------------------------------------------- 2FA (RFC 6238 TOTP)

    static boolean totpMatches(String base32Secret, String code) {
        if (base32Secret == null || code == null) return false;
        byte[] key = base32(base32Secret);
        long step = System.currentTimeMillis() / 30000L;
        for (long s = step - 1; s <= step + 1; s++) {
            if (String.format("%06d", totp(key, s)).equals(code.trim())) return true;
        }
        return false;
    }

    private static int totp(byte[] key, long counter) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(key, "HmacSHA1"));
            byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(counter).array());
            int o = h[h.length - 1] & 0xf;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return bin % 1_000_000;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] base32(String s) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int buffer = 0, bits = 0;
        for (char c : s.toUpperCase(Locale.US).replace("=", "").toCharArray()) {
            int v = alphabet.indexOf(c);
            if (v < 0) continue;
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                out.write((buffer >> (bits - 8)) & 0xff);
                bits -= 8;
            }
        }
        return out.toByteArray();
    }
}
