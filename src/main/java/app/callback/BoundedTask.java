/*
 * Base for tasks given a start and end range through updateRange, optionally holding a callback
 * that receives a page of results.
 */
package app.callback;

import app.paging.Page;

public abstract class BoundedTask<T> {

    public RequestCallback<Page<T>> callback;

    public abstract void updateRange(int startRange, int endRange);

    public BoundedTask() {
        callback = null;
    }

    public BoundedTask(RequestCallback<Page<T>> callback) {
        this.callback = callback;
    }
}
