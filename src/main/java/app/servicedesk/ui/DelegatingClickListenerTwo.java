package app.servicedesk.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Forwards each click to the handler, passing the clicked view.
 */
public final class DelegatingClickListenerTwo implements View.OnClickListener {
    public final Callback handler;

    @Override
    public final void onClick(View it) {
        Callback handler = this.handler;
        handler.invoke(it);
    }

    public DelegatingClickListenerTwo(Callback handler) {
        this.handler = handler;
    }
}
