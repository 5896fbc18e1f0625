/*
 * Holds the connection settings that the API request classes share, and turns them into request
 * URIs, query parameters, error text and cache keys. A subclass supplies the HTTP client. Request
 * objects read these fields when they build paths through buildPath, add paging with appendPaging,
 * turn failed responses into messages with describeResponseError and shorten cache keys. The
 * scheme is fixed at construction from the secure flag, so every URI built later uses it.
 */
package app.api;

import android.net.Uri;

import app.net.HttpResponse;

import ssl.CertificateInfo;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiClient {
    /**
     * Starts as null, and the constructor never sets it.
     */
    public app.net.ApiClient client;
    /**
     * DoNotDisturbClient passes this set on unchanged when it configures an HTTP client.
     */
    public Set<CertificateInfo.CertificateProblem> cookies;
    public String serverHost;
    public String deviceId;
    public String authToken;
    public String scheme;

    public ApiClient(boolean secure, String serverHost, String authToken, String deviceId, Set<CertificateInfo.CertificateProblem> cookies) {
        this.client = null;
        this.serverHost = serverHost;
        this.authToken = authToken;
        this.deviceId = deviceId;
        this.cookies = cookies;
        this.scheme = secure ? "https" : "http";
    }

    public static String buildUrl(String scheme, String host, String path) {
        return scheme + "://" + host + path;
    }

    public Uri.Builder buildPath(String path) {
        String url = buildUrl(this.scheme, this.serverHost, path);
        return Uri.parse(url).buildUpon();
    }

    public Uri buildUri2(String path) {
        String url = buildUrl(this.scheme, this.serverHost, path);
        return Uri.parse(url);
    }

    /**
     * Returns false and leaves the builder untouched when the key or value is null or empty, and
     * returns true once the pair is appended. Any exception thrown while appending is swallowed
     * and reported as false.
     */
    public boolean appendParam(Uri.Builder builder, String key, String value) {
        if (key == null || key.isEmpty() || value == null || value.isEmpty()) {
            return false;
        }
        try {
            builder.appendQueryParameter(key, value);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * When k2 is true, a limit of 20 at offset 40 adds paging=limit 20 offset 40, and a limit of
     * -1 adds nothing. Otherwise start and count are added, and a limit of -1 becomes
     * Integer.MAX_VALUE as the count.
     */
    public void appendPaging(Uri.Builder builder, int offset, int limit, Boolean k2) {
        if (k2.booleanValue()) {
            if (limit != -1) {
                builder.appendQueryParameter("paging", "limit " + String.valueOf(limit) + " offset " + String.valueOf(offset));
                return;
            }
            return;
        }
        builder.appendQueryParameter("start", String.valueOf(offset));
        String countParam = limit == -1 ? String.valueOf(Integer.MAX_VALUE) : String.valueOf(limit);
        builder.appendQueryParameter("count", countParam);
    }

    /**
     * Produces the status code and " - ", followed by the JSON "message" value, or else the
     * "error" value, or else the raw body. For status 500 with {"error":"x"} the result is "500 -
     * x". With no JSON and no body, only "500 - " is returned.
     */
    public String describeResponseError(HttpResponse response) {
        String message = "";
        StringBuilder sb = new StringBuilder(message);
        sb.append(response.statusCode);
        sb.append(" - ");

        boolean appended = false;
        JSONObject json = response.json;
        if (json != null) {
            if (json.has("message")) {
                appended = appendPropertyValue(sb, json, "message");
            } else if (json.has("error")) {
                appended = appendPropertyValue(sb, json, "error");
            }
        }

        if (!appended) {
            String errorBody = response.body;
            if (errorBody != null) {
                sb.append(errorBody);
            }
        }

        return sb.toString();
    }

    private boolean appendPropertyValue(StringBuilder sb, JSONObject json, String propertyName) {
        try {
            sb.append(json.get(propertyName));
            return true;
        } catch (JSONException jex) {
            return false;
        }
    }

    /**
     * Keys longer than 80 characters keep their first and last 39 characters joined by "..", so a
     * 100-character key becomes exactly 80. Shorter keys come back unchanged, and null gives an
     * empty string.
     */
    public String shortenCacheKey(String rawKey) {
        if (rawKey == null) {
            return "";
        } else {
            int maxLength = 80;
            int keeperLength = 40 - 1;
            String key;
            if (rawKey.length() > maxLength) {
                key = rawKey.substring(0, keeperLength);
                key += "..";
                key += rawKey.substring(rawKey.length() - keeperLength);
                return key;
            } else {
                key = rawKey;
            }
            return key;
        }
    }

    /**
     * Tokens longer than 8 characters keep their first and last 4 characters joined by "..", so
     * "abcdefghij" becomes "abcd..ghij". Shorter tokens are returned whole, and null gives an
     * empty string.
     */
    public String shortenToken(String rawToken) {
        if (rawToken == null) {
            return "";
        } else {
            int maxLength = 8;
            int keeperLength = 4;
            String token;
            if (rawToken.length() > maxLength) {
                token = rawToken.substring(0, keeperLength);
                token += "..";
                token += rawToken.substring(rawToken.length() - keeperLength);
                return token;
            } else {
                token = rawToken;
            }
            return token;
        }
    }
}
