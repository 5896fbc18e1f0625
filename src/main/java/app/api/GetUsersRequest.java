/*
 * Loads one page of users as a ResultHolder, filtered by one named query parameter. The API
 * variant depends on K1MobileApplication.dataStore.retries being strictly greater than 16. That
 * means a value of exactly 16 uses the older user path here, while GetQueuesSettingsRequest
 * already uses its newer one. Paging and the filter parameter are added the same way for both
 * variants. Sorting is added differently, and then KaceApiClient.fetchUsers does the request, told
 * which variant to parse.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.AgentSettings;
import app.model2.ResultHolder;
import request.ApiRequest;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import kotlin.collections.MapsKt;
import kotlin.Pair;

public final class GetUsersRequest extends ApiRequest<ResultHolder> {
    private final KaceApiClient client;
    private final int limit;
    private final int offset;
    private final String paramName;
    private final String paramValue;
    private final String sortBy;
    private final String sortDir;

    public GetUsersRequest(RequestCallback<ResultHolder> listener, KaceApiClient client, int i, int i2, String str, String str2, String str3, String str4, Class<ResultHolder> clazz) {
        super(clazz, listener);
        this.client = client;
        this.offset = i;
        this.limit = i2;
        this.paramName = str;
        this.paramValue = str2;
        this.sortBy = str3;
        this.sortDir = str4;
    }

    @Override
    public String createCacheKey() {
        KaceApiClient client = this.client;
        StringBuilder sb = new StringBuilder();
        sb.append("getUsers");
        // The filter name and value take the filter and search places of the list query.
        sb.append(ServerApi.buildListQuery(this.offset, this.limit, this.paramName, this.paramValue, this.sortBy, this.sortDir));
        String cacheKey = client.safeSpiceKey(sb.toString());
        Intrinsics.checkNotNullExpressionValue(cacheKey, "safeSpiceKey(\n          \u2026     ))\n                )");
        return cacheKey;
    }

    @Override
    public ResultHolder loadDataFromNetwork() throws Exception {
        AgentSettings agentSettings = K1MobileApplication.dataStore;
        // A null dataStore counts as 0, so it selects the older "/api/users" path.
        boolean newApi = (agentSettings != null ? agentSettings.retries : 0) > 16;
        Uri.Builder buildPath = this.client.buildPath(newApi ? "/api/users/users/" : "/api/users");
        this.client.appendPaging(buildPath, this.offset, this.limit, Boolean.FALSE);
        this.client.appendParam(buildPath, this.paramName, this.paramValue);
        if (newApi) {
            this.client.addSortingParameter(buildPath, this.sortBy, this.sortDir);
        } else {
            // The older API names this sort field differently. "user.full_name" becomes
            // "fullName", and any other sortBy, including null, passes through unchanged.
            Map singletonMap = MapsKt.mapOf(new Pair<>("user.full_name", "fullName"));
            String str = this.sortBy;
            String str2 = (String) singletonMap.get(str);
            if (str2 == null) {
                str2 = this.sortBy;
            }
            this.client.addSortParameters(buildPath, str2, this.sortDir);
        }
        KaceApiClient kaceApiClient = this.client;
        Intrinsics.checkNotNullExpressionValue(buildPath, "builder");
        return KaceApiClient.fetchUsers(kaceApiClient, buildPath, "getUsers", newApi);
    }
}
