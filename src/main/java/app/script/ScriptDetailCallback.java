/*
 * Relays the life of a script detail request to a wrapped callback: start, success, failure and
 * cancellation are each forwarded. On failure it also shows an error dialog, and on success it
 * sets the activity title from the loaded script.
 */
package app.script;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.model2.ListingBundle;

import com.kace.k1mobile.R;

public class ScriptDetailCallback extends HostedRequestTask<ListingBundle> {
    public final MachineScriptActivity activity;
    public final RequestCallback callback;

    public ScriptDetailCallback(
        MachineScriptActivity activity, FragmentActivity target, int requestType,
        RequestCallback callback) {
        super(target, requestType);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onStarted() {
        callback.onStart();
    }

    @Override
    public void onFailed(Throwable e) {
        Throwable cause = e;
        // The dialog is raised before the wrapped callback learns of the failure.
        activity.showErrorDialog(R.string.error, R.string.error_loading_script, android.R.string.ok, cause, false);
        callback.onFailure(e);
    }

    @Override
    public void onResult(ListingBundle result) {
        ListingBundle scriptBundle = result;
        callback.onSuccess(scriptBundle);
        // Runs after the wrapped callback has received the bundle; the display name fills both
        // parts of the title pair.
        activity.setTitlePair(scriptBundle.displayName, scriptBundle.displayName);
    }

    @Override
    public void onCancelled() {
        callback.onCancel();
    }
}
