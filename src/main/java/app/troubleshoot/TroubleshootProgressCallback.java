package app.troubleshoot;

import com.selnenia.kace.common.ui.ProgressBarDialogFragment;
import com.selnenia.kace.k1mobile.activities.help.AboutActivity;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;

import org.json.JSONArray;

/**
 * Listen in for callbacks from the getTroubleshootingCalls call.
 *
 * When the request has completed, finish the progress dialog and generate the report.
 */
public final class TroubleshootProgressCallback extends HostedRequestTask {
    public final AboutActivity activity;

    public TroubleshootProgressCallback(AboutActivity activity, int type) {
        super(activity, type);
        this.activity = activity;
    }

    /**
     * Passes the progress on to the {@link ProgressBarDialogFragment}.
     *
     * @param progress The current amount of progress
     */
    @Override
    public void onProgressUpdated(float progress) {
        ProgressBarDialogFragment progressDialog = activity.progressDialog2;
        // Updates are dropped when no dialog is stored on the activity.
        if (progressDialog != null) {
            progressDialog.setProgressFraction(progress);
        }
    }

    @Override
    public void onResult(Object o) {
        // The result must be the JSONArray of test calls; any other type fails this cast.
        JSONArray result = (JSONArray) o;
        ProgressBarDialogFragment progressDialog = activity.progressDialog2;
        if (progressDialog != null) {
            CharSequence text = activity.getText(R.string.toast_troubleshoot_finished);
            // The report is generated only through the dialog's completion, so without a stored
            // dialog no report is made.
            progressDialog.completeWithCallback(text, new GenerateReportTask(activity, result));
        }
    }
}
