/*
 * Probes a server before login and describes it in an Options object: whether SSL was used, an
 * outcome code in count, whether an organization is needed, and whether SAML sign-in is offered.
 * It builds its own HTTP client and gives each request a 5000 ms timeout. It reads the appliance
 * header and goes on to the version reply only for the expected appliance type. Servers at version
 * 11 or above are also asked for their supported authentication types.
 */
package app.api;

import kotlin.text.StringsKt;
import app.net.DefaultApiClient;
import android.net.Uri;

import app.callback.RequestCallback;
import app.json.JsonParsers;
import app.model2.Options;
import app.net.HttpResponse;
import request.ApiRequest;
import ssl.CertificateInfo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerInformationTask extends ApiRequest<Options> {
    public final String server;
    public final boolean ssl;
    public final Set<CertificateInfo.CertificateProblem> authMethods;

    public ServerInformationTask(RequestCallback<Options> cb, String server, boolean ssl, Set<? extends CertificateInfo.CertificateProblem> authMethods, Class<Options> clazz) {
        super(clazz, cb);
        this.server = server;
        this.ssl = ssl;
        this.authMethods = (Set<CertificateInfo.CertificateProblem>) authMethods;
    }

    @Override
    public String createCacheKey() {
        // The key is built from the server and the SSL flag alone and is not shortened.
        return "getServerInformation&server=" + this.server + "&ssl=" + this.ssl;
    }

    @Override
    public Options loadDataFromNetwork() throws Exception {
        final String scheme = this.ssl ? "https" : "http";
        final Uri uri = Uri.parse(ApiClient.buildUrl(scheme, this.server, "/api/version?kaceGO=1"));
        final DefaultApiClient client = new DefaultApiClient();
        // The new client is configured with the server and the given certificate problem set; the
        // two other arguments are empty strings.
        client.configure(this.server, "", "", this.authMethods);

        final Options opt = new Options();
        opt.firstFlag = this.ssl;
        // count stays 0 only when the appliance type matches and the version step completes; other
        // outcomes set it to 1, 2 or 3.
        opt.count = 0;

        final HttpResponse res = client.get2(uri, 5000);
        // A null response skips every check and returns the defaults with count 0.
        if (res != null) {
            String applianceStr = res.connection != null ? res.connection.getHeaderField("x-dellkace-appliance") : null;
            // support older appliances that send a different header
            if (applianceStr == null) {
                applianceStr = res.connection != null ? res.connection.getHeaderField("x-kace-appliance") : null;
            }
            // A missing header becomes an empty string, so the comparison never sees null, and
            // lower-casing makes it ignore case.
            final String appliance = (applianceStr != null ? applianceStr : "").toLowerCase(Locale.ROOT);
            if ("k1000".equals(appliance)) {
                int version;
                if (res.statusCode == 200) {
                    final JSONObject v = res.json;
                    // A 200 without a JSON object body is an error and is thrown as JSONException.
                    if (v == null) {
                        throw new JSONException("Required JSON response missing");
                    }
                    if (!v.has("version")) {
                        // A reply with no version key gets count 1, the same code as an
                        // unrecognized appliance.
                        opt.count = 1;
                        return opt;
                    }
                    // A non-numeric version becomes 0, which skips the auth type lookup; "12"
                    // gives 12 and runs it.
                    Integer num = StringsKt.toIntOrNull(v.getString("version"));
                    version = num != null ? num : 0;
                    // orgNeeded is required here, and its absence throws JSONException.
                    opt.secondFlag = v.getBoolean("orgNeeded");
                    JsonParsers.optIntOr(v, "version", 1);
                } else if (res.statusCode == 403) {
                    opt.count = 3;
                    return opt;
                } else if (res.statusCode == 404) {
                    opt.count = 2;
                    return opt;
                } else {
                    // Any status other than 200, 403 or 404 keeps count 0 with version 0, so no
                    // auth lookup runs.
                    version = 0;
                }

                // Example: version "11" queries the supported auth types, while "10" returns at
                // once with thirdFlag unchanged.
                if (version >= 11) {
                    HttpResponse authRes = client.get2(Uri.parse(ApiClient.buildUrl(scheme, this.server,
                            "/ams/shared/api/security/supportedAuthTypes")), 5000);
                    // A missing or non-200 auth reply is ignored, and the options return without
                    // SAML information.
                    if (authRes != null && authRes.statusCode == 200) {
                        JSONObject authJson = authRes.json;
                        if (authJson != null) {
                            JSONArray authTypes = authJson.optJSONArray("AuthTypes");
                            // A missing AuthTypes array counts as empty, which leaves thirdFlag
                            // false.
                            if (authTypes == null) {
                                authTypes = new JSONArray();
                            }
                            final ArrayList<JSONObject> entries = new ArrayList<>();
                            final int length = authTypes.length();
                            for (int i = 0; i < length; i++) {
                                entries.add(authTypes.getJSONObject(i));
                            }
                            final ArrayList<String> types = new ArrayList<>();
                            for (JSONObject entry : entries) {
                                // Entries without a type string are skipped.
                                String type = entry.optString("type", null);
                                if (type != null) {
                                    types.add(type);
                                }
                            }
                            // The match is exact and case-sensitive, so "saml" would not count.
                            opt.thirdFlag = types.contains("SAML");
                        }
                    }
                }
                return opt;
            }
            // This is reached when the appliance header is missing or names another type.
            opt.count = 1;
        }

        return opt;
    }
}
