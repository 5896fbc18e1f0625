/*
 * Runs one of two tasks picked by kind: kind 0 writes the list fragment's barcode tag, template,
 * operation type and operations to the file BulkOperations.data, and any other kind runs a pending
 * ActionDispatcher action. Both cast target unchecked, so a target of the wrong type fails with
 * ClassCastException. Every throwable, checked IOException included, leaves run unwrapped.
 */
package app.asset.listeners;

import android.app.Activity;

import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import app.asset.listeners.ActionDispatcher;

public final class SaveOperationsRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public SaveOperationsRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            switch (kind) {
                case 0: {
                    // persists the pending bulk operations of the fragment
                    AssetOperationListFragment fragment = (AssetOperationListFragment) target;
                    // SaveFile and everything in it must be serializable; otherwise writeObject
                    // throws NotSerializableException.
                    AssetOperationListFragment.SaveFile state = new AssetOperationListFragment.SaveFile(
                            fragment.barcodeTag, fragment.template, fragment.templateInitialState, fragment.operationType,
                            fragment.operations);
                    // Each operation's partial edit restarts from its committed item before the state
                    // is written.
                    for (AssetOperationListFragment.MassOperation operation : state.operations) {
                        operation.setItemPartialEdit(operation.item);
                    }
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        // Mode 0 is Context.MODE_PRIVATE, so an existing file is replaced rather
                        // than appended and only this app can read it.
                        FileOutputStream stream = activity.openFileOutput("BulkOperations.data", 0);
                        if (stream != null) {
                            try {
                                ObjectOutputStream objectStream = new ObjectOutputStream(stream);
                                objectStream.writeObject(state);
                                // Closing the object stream flushes its buffer; the finally closes
                                // the file stream too, also when writeObject throws.
                                objectStream.close();
                            } finally {
                                stream.close();
                            }
                        }
                    }
                    break;
                }
                default: {
                    ActionDispatcher.Pending pending = (ActionDispatcher.Pending) target;
                    pending.source.getAction();
                    pending.execute();
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the throwable goes out unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
