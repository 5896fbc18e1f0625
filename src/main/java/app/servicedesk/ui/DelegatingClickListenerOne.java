/*
 * Turns a Kotlin one-argument function into a View click listener that invokes it with the clicked
 * view and discards the return value.
 */
package app.servicedesk.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class DelegatingClickListenerOne implements View.OnClickListener {
    public final Function1 handler;

    @Override
    public final void onClick(View it) {
        Function1 handler = this.handler;
        handler.invoke(it);
    }

    public DelegatingClickListenerOne(Function1 handler) {
        this.handler = handler;
    }
}
