/*
 * A supplier that builds the users/me uri, with its query flag, from the session's scheme and
 * host. It fetches that uri with getNoTimeout and returns uri, get and the response as a Triple.
 * Any exception is rethrown unchecked through Rethrow.
 */
package app.api;

import android.net.Uri;

import app.net.ApiClient;
import kotlin.Triple;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import helpers.Rethrow;
import app.net.HttpResponse;

/**
 * /api/users/meを呼び出して結果を返します。
 */
public final class UserMeUriProvider extends Lambda implements Function0 {
    public final ServerApi session;
    public final ApiClient client;

    public UserMeUriProvider(final ServerApi session2, final ApiClient client2) {
        super(0);
        session = session2;
        client = client2;
    }

    @Override
    public Object invoke() {
        var uri = Uri.parse(ServerApi.buildUrl(session.scheme, session.serverHost, "/api/users/me?kaceGO=1"));
        HttpResponse response;
        try {
            response = client.getNoTimeout(uri);
        } catch (Exception e) {
            throw Rethrow.unchecked(e);
        }
        return new Triple<>(uri, "get", response);
    }
}
