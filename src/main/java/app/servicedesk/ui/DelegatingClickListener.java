/*
 * Click listener that forwards the clicked view to a stored one-argument function.
 */
package app.servicedesk.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class DelegatingClickListener implements View.OnClickListener {
    public final int type;
    public final Function1 target;

    @Override
    public final void onClick(View view) {
        // Both branches call the target in the same way, so the type value does not change
        // behaviour.
        switch (this.type) {
            case 0:
                this.target.invoke(view);
                return;
            default:
                this.target.invoke(view);
                return;
        }
    }

    public DelegatingClickListener(Function1 callback, int i) {
        this.type = i;
        this.target = callback;
    }
}
