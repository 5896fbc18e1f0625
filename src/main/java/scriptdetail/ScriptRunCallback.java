package scriptdetail;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.fragments.script.ScriptDetailFragment;

import app.callback.HostedRequestTask;

/**
 * Outcome of a script run started from the detail fragment: the run id is handed to the
 * fragment, which passes it on to its host.
 */
public class ScriptRunCallback extends HostedRequestTask<Integer> {
    public final ScriptDetailFragment fragment;

    public ScriptRunCallback(ScriptDetailFragment fragment, FragmentActivity activity, int mode, boolean dismissOnDone, String message) {
        super(activity, mode, dismissOnDone, message);
        this.fragment = fragment;
    }

    @Override
    public void onResult(Integer runId) {
        fragment.actionCode = runId;
        fragment.notifyRunRequested();
    }
}
