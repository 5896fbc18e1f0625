/*
 * Runs one of two queued jobs chosen by kind. Kind 0 hands a saved-state Bundle to onCreate of
 * each state listener of an AbstractMasterDetailActivity. Any other kind runs a Callable that
 * loads a Bitmap and settles a TaskCompletionSource with the result. The target and payload are
 * cast according to kind, so a caller that pairs them with the wrong kind gets a
 * ClassCastException from run.
 */
package activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Objects;

import java.util.concurrent.Callable;

import com.google.android.gms.tasks.TaskCompletionSource;

import kotlin.jvm.internal.Intrinsics;
import app.ticket.support.SupportBase;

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
                Iterator iterator = abstractMasterDetailActivity.stateListeners.iterator();
                while (iterator.hasNext()) {
                    ((SupportBase) iterator.next()).onCreate(savedInstanceState);
                }
                return;
            default:
                // Every kind other than 0, not just 1, lands here.
                Callable<Bitmap> loader = (Callable<Bitmap>) this.target;
                TaskCompletionSource<Bitmap> completion = (TaskCompletionSource<Bitmap>) this.payload;
                // A null loader throws here, outside the try, so the exception escapes run and
                // never reaches the completion source.
                Objects.requireNonNull(loader);
                // A failing load is passed to completion.setException instead of being thrown from run.
                try {
                    Bitmap bitmap = loader.call();
                    completion.setResult(bitmap);
                    return;
                } catch (Exception e) {
                    completion.setException(e);
                    return;
                }
        }
    }
}
