/*
 * Lifecycle events of one request; onFailure reports back a boolean result.
 */
package app.callback;

public interface RequestCallback<T> {

    void onRequestNotFound();

    void onStart();

    void onProgress(float progress);

    void onCancel();

    boolean onFailure(Throwable e);

    void onSuccess(T result);
}
