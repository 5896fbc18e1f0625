/*
 * Fetches one user by id and returns it as UserInfo. When dataStore.retries is above 16, the newer
 * path and parser are used; otherwise, or with a null dataStore, the older ones are. Only status
 * 200 with a non-null JSON object body succeeds and is logged. Anything else logs the response and
 * throws RequestException.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.json.JsonParsers;
import app.model2.AgentSettings;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import app.error.RequestException;
import org.json.JSONException;
import org.json.JSONObject;
import request.ApiRequest;
import helpers.RequestLogging;
import app.model2.UserInfo;

public final class UserRequest extends ApiRequest {
    public final KaceApiClient client;
    public final long userId;

    public UserRequest(RequestCallback<UserInfo> requestCallback, KaceApiClient kaceApiClient, long j, Class<UserInfo> cls) {
        super(cls, requestCallback);
        this.client = kaceApiClient;
        this.userId = j;
    }

    @Override
    public String createCacheKey() {
        KaceApiClient kaceApiClient = this.client;
        // The key depends only on userId, so both layouts share cached entries.
        String str = "getUser&userId=" + this.userId;
        String safeSpiceKey = kaceApiClient.safeSpiceKey(str);
        return safeSpiceKey;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        AgentSettings agentSettings = K1MobileApplication.dataStore;
        // "> 16" means the newer layout starts at 17.
        boolean z = (agentSettings != null ? agentSettings.retries : 0) > 16;
        // For user 12 the path is "/api/users/users/12" in the newer layout and "/api/user/12" in
        // the older one.
        String path = (z ? "/api/users/users/" : "/api/user/") + this.userId;
        Uri.Builder buildPath = this.client.buildPath(path);
        HttpResponse httpResponse = this.client.getHttpClient().getNoTimeout(buildPath.build());
        if (httpResponse.statusCode == 200) {
            JSONObject json = httpResponse.json;
            if (json != null) {
                UserInfo person;
                // The newer form is parsed by UserInfo.Parser.parse. The older form fills a
                // new UserInfo with fillUserDetails.
                if (z) {
                    person = UserInfo.Parser.parse(json);
                } else {
                    person = new UserInfo();
                    JsonParsers.fillUserDetails(json, person);
                }
                RequestLog.Companion logCompanion = RequestLog.Companion;
                RequestLogging.logRequest(buildPath, "builder.build().toString()", RequestLog.instance, "getUser", "get");
                return person;
            }
        }
        // Reached for a non-200 status or for a 200 response with a null JSON body.
        RequestLog.Companion companion = RequestLog.Companion;
        RequestLog requestLog = RequestLog.instance;
        String url = buildPath.build().toString();
        requestLog.logResponse("getUser", "get", url, httpResponse);
        throw new RequestException(this.client.describeResponseError(httpResponse));
    }
}
