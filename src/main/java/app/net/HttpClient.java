package app.net;

import android.net.Uri;

/**
 * The session's login client: reads as DefaultApiClient does, for the session's own request code
 * that (written in Kotlin) declares no checked exceptions; a failure still propagates unchanged.
 */
public class HttpClient extends DefaultApiClient {
    @Override
    public HttpResponse get2(Uri uri, Integer timeout) {
        try {
            return super.get2(uri, timeout);
        } catch (Exception e) {
            throw HttpClient.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public HttpResponse getNoTimeout(Uri uri) {
        try {
            return super.getNoTimeout(uri);
        } catch (Exception e) {
            throw HttpClient.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
