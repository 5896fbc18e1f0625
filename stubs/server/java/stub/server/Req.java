// Stand-in for the appliance server (not the real product): one HTTP request as the handlers
// see it (method, path, query, headers, JSON or multipart body, session) and the reply they
// build.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Req {
    final HttpExchange ex;
    final String method;
    final String path;
    final String[] seg;
    final Map<String, String> query = new LinkedHashMap<>();
    final byte[] body;
    StubServer.Session session;
    JSONObject user;
    private List<Part> parts;

    static final class Part {
        String name, fileName, contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** A reply: status, body bytes, content type, extra headers. */
    static final class Res {
        int status;
        byte[] body;
        String type = "application/json; charset=utf-8";
        final Map<String, List<String>> headers = new LinkedHashMap<>();

        Res(int status, JSONObject json) {
            this.status = status;
            this.body = json.toString().getBytes(StandardCharsets.UTF_8);
        }

        Res(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        Res header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }

    /** An error reply thrown from anywhere in a handler. */
    static final class Fail extends RuntimeException {
        final int status;
        final JSONObject json;

        Fail(int status, String description) {
            super(description);
            this.status = status;
            this.json = Store.obj("errorDescription", description, "message", description);
        }
    }

    Req(HttpExchange ex) throws java.io.IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase(Locale.US);
        String p = ex.getRequestURI().getRawPath();
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        this.path = URLDecoder.decode(p.replace("+", "%2B"), StandardCharsets.UTF_8);
        this.seg = path.substring(1).split("/");
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                query.putIfAbsent(k, v);
            }
        }
        this.body = ex.getRequestBody().readAllBytes();
    }

    String q(String name) {
        return query.get(name);
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /**
     * Matches the path against a pattern whose "*" segments capture; returns the captures or null.
     * The method may be a "|"-separated list.
     */
    String[] match(String methods, String pattern) {
        if (!("|" + methods + "|").contains("|" + method + "|")) return null;
        String[] ps = pattern.substring(1).split("/");
        if (ps.length != seg.length) return null;
        List<String> caps = new ArrayList<>();
        for (int i = 0; i < ps.length; i++) {
            if (ps[i].equals("*")) caps.add(seg[i]);
            else if (!ps[i].equals(seg[i])) return null;
        }
        return caps.toArray(new String[0]);
    }

    static long id(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Fail(404, "Not found: " + s);
        }
    }

    boolean isMultipart() {
        String ct = header("Content-Type");
        return ct != null && ct.toLowerCase(Locale.US).startsWith("multipart/form-data");
    }

    /** The JSON body; an empty body is an empty object. */
    JSONObject json() {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JSONObject();
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            throw new Fail(400, "Malformed JSON body");
        }
    }

    /** The body's one record: `{"<Entity>":[{…}]}` or a bare object, JSON or a multipart text field. */
    JSONObject record(String entity, String multipartField) {
        JSONObject o;
        if (isMultipart()) {
            Part p = part(multipartField);
            if (p == null) p = part(entity);
            if (p == null) throw new Fail(400, "Missing field " + multipartField);
            String t = p.text().trim();
            try {
                o = t.startsWith("[") ? new JSONArray(t).getJSONObject(0) : new JSONObject(t);
            } catch (JSONException e) {
                throw new Fail(400, "Malformed JSON in field " + p.name);
            }
        } else {
            o = json();
        }
        Object inner = Store.get(o, entity);
        if (inner instanceof JSONArray && ((JSONArray) inner).optJSONObject(0) != null) return ((JSONArray) inner).optJSONObject(0);
        if (inner instanceof JSONObject) return (JSONObject) inner;
        return o;
    }

    Part part(String name) {
        for (Part p : parts()) if (name.equals(p.name)) return p;
        return null;
    }

    List<Part> parts() {
        if (parts != null) return parts;
        parts = new ArrayList<>();
        if (!isMultipart()) return parts;
        String ct = header("Content-Type");
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return parts;
        String boundary = ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf(delim, start);
            if (next < 0) break;
            String chunk = all.substring(start, next);
            if (chunk.startsWith("\r\n")) chunk = chunk.substring(2);
            if (chunk.endsWith("\r\n")) chunk = chunk.substring(0, chunk.length() - 2);
            int sep = chunk.indexOf("\r\n\r\n");
            if (sep >= 0) {
                Part p = new Part();
                for (String line : chunk.substring(0, sep).split("\r\n")) {
                    String lower = line.toLowerCase(Locale.US);
                    if (lower.startsWith("content-disposition:")) {
                        p.name = param(line, "name");
                        p.fileName = param(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        p.contentType = line.substring(13).trim();
                    }
                }
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] d = chunk.substring(sep + 4).getBytes(StandardCharsets.ISO_8859_1);
                b.write(d, 0, d.length);
                p.data = b.toByteArray();
                parts.add(p);
            }
            pos = next;
        }
        return parts;
    }

    private static String param(String line, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }
}
