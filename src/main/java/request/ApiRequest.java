package request;

import com.octo.android.robospice.request.SpiceRequest;

import app.callback.RequestCallback;
import loader.CancelSignal;

/**
 * A server request run through RoboSpice (SpiceManager.execute(request, request.getCacheKey(),
 * expiry, listener)). Subclasses do the HTTP work in loadDataFromNetwork() and name the request
 * in createCacheKey(); the key also identifies a pending request when a screen reattaches.
 */
public abstract class ApiRequest<T> extends SpiceRequest<T> implements CancelSignal {
    private final RequestCallback<T> callback;
    private String cacheKey;

    public ApiRequest(Class<T> resultType) {
        this(resultType, null);
    }

    public ApiRequest(Class<T> resultType, RequestCallback<T> callback) {
        super(resultType);
        this.callback = callback;
    }

    /** The callback the request was created for, or null. */
    public RequestCallback<T> getCallback() {
        return callback;
    }

    /** Names this request: the same operation with the same arguments gives the same key. */
    public abstract String createCacheKey();

    /** Cancels the request (a download it runs stops at its next block). */
    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        cancel();
    }

    /** Reports how far the request has got (0 to 1) to the listener, as loading from the network. */
    public void reportProgress(float fraction) {
        publishProgress(fraction);
    }

    public String getCacheKey() {
        if (cacheKey == null) {
            cacheKey = createCacheKey();
        }
        return cacheKey;
    }
}
