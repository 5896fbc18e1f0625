package activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Objects;

import k6.y_2;

import l5.j_2;

import kotlin.jvm.internal.Intrinsics;
import app.ticket.support.SupportBase;

/**
 * kind selects how target and payload are cast; a mismatched pair throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchRunnable(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AbstractMasterDetailActivity abstractMasterDetailActivity = (AbstractMasterDetailActivity) this.target;
                Bundle savedInstanceState = (Bundle) this.payload;
                Intrinsics.checkNotNullParameter(abstractMasterDetailActivity, "this$0");
                // Forwards onCreate to each state listener in iteration order.
                Iterator iterator = abstractMasterDetailActivity.stateListeners.iterator();
                while (iterator.hasNext()) {
                    ((SupportBase) iterator.next()).onCreate(savedInstanceState);
                }
                return;
            default:
                y_2 loader = (y_2) this.target;
                j_2 completion = (j_2) this.payload;
                Objects.requireNonNull(loader);
                // A failing load is passed to completion.a.m instead of being thrown from run.
                try {
                    Bitmap bitmap = loader.a();
                    completion.a.n(bitmap);
                    return;
                } catch (Exception e) {
                    completion.a.m(e);
                    return;
                }
        }
    }
}
