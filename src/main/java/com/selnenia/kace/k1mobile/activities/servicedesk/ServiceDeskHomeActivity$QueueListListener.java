/*
 * Receives the completion of a queue list loader run by the home activity's task runner, and on
 * success stores the loaded queues as the activity's owned queues and recomputes which ticket rows
 * are visible. The argument given to invoke is ignored; the loader's result field supplies the
 * data.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import app.network.Result;
import app.push.QueueListLoader;

import java.util.List;

/** Updates once the list of owned queues has been loaded. */
public final class ServiceDeskHomeActivity$QueueListListener extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final QueueListLoader loader;
    public final ServiceDeskHomeActivity activity;

    public ServiceDeskHomeActivity$QueueListListener(QueueListLoader loader, ServiceDeskHomeActivity activity) {
        super(1);
        this.loader = loader;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object it) {
        Result result = this.loader.result;
        // On a non-success result ownedQueues keeps the empty list that reloadData set, so with a
        // retries value of 14 or more the count rows stay hidden.
        if (result instanceof Result.Success) {
            this.activity.ownedQueues = (List) ((Result.Success) result).output;
            this.activity.updateSectionVisibility();
        }

        return kotlin.Unit.INSTANCE;
    }
}
