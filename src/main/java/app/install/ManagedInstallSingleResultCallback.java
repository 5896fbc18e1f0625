/*
 * Wraps another RequestCallback so that an ObjectList result with exactly one item switches the
 * activity fragment into removeMode before the result is passed on through
 * FragmentRequestCallback.onSuccess.
 */
package app.install;

import androidx.fragment.app.FragmentActivity;

import app.callback.FragmentRequestCallback;
import app.callback.RequestCallback;
import app.model2.ObjectList;

import com.selnenia.kace.k1mobile.activities.installs.ManagedInstallActivity;

public class ManagedInstallSingleResultCallback extends FragmentRequestCallback {
    public final ManagedInstallActivity activity;

    public ManagedInstallSingleResultCallback(ManagedInstallActivity activity, FragmentActivity fragmentManager, int mode, RequestCallback wrapping) {
        super(fragmentManager, mode, wrapping);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        ObjectList objectList = (ObjectList) result;
        // Zero or several items leave removeMode untouched; it is never reset here.
        if (objectList.items.size() == 1) {
            activity.fragment.removeMode = true;
        }

        // The flag is set before super.onSuccess runs, so any code reached from that call already
        // sees the updated removeMode.
        super.onSuccess(objectList);
    }
}
