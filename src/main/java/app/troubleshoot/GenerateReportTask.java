package app.troubleshoot;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import com.selnenia.kace.k1mobile.activities.help.AboutActivity;
import com.kace.k1mobile.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.ticket.support.RequestLog;
import kotlin.Unit;
import app.ui.AlertDialogFragment;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * We have a JSONArray of "SpiceRequest" objects from for each of the tested service calls.
 * Create a full JSON report based on this array and the request history, write it to a file and attach it to an email.
 *
 * The testCalls are the {@link JSONArray} of "SpiceRequest" {@link JSONObject}'s to use when constructing and emailing the report.
 */
public final class GenerateReportTask extends Lambda implements Function0 {
    public final AboutActivity activity;
    public final JSONArray testCalls;

    public GenerateReportTask(AboutActivity activity, JSONArray testCalls) {
        super(0);
        this.activity = activity;
        this.testCalls = testCalls;
    }

    @Override
    public Object invoke() {
        try {
            try {
                // The reports directory is created on first use.
                File reportsDir = new File(activity.getApplicationContext().getFilesDir(), "reports");
                if (!reportsDir.exists()) {
                    reportsDir.mkdir();
                }
                // Stored on the activity first so the cleanup runnable can delete it later; the
                // fixed name means every report uses the same path.
                File reportFile = activity.attachmentFile = new File(reportsDir, "troubleShootingReport.json");
                // The authority must match the file provider this app declares, and the file must
                // lie in a path it shares.
                Uri reportUri = FileProvider.getUriForFile(
                        activity.getApplicationContext(),
                        "com.kace.k1mobile.fileprovider",
                        reportFile);

                // Report made of the request history and the results of the test calls
                JSONObject report = new JSONObject();
                report.put("history", RequestLog.instance.toJsonArray());
                report.put("testCalls", testCalls);

                File attachmentFile = activity.attachmentFile;
                if (attachmentFile != null) {
                    // writes the pretty-printed report into the file
                    FilesKt.writeText(attachmentFile, report.toString(2), Charsets.UTF_8);
                }

                String subject = "Acme Mobile Troubleshooting Report";
                String body = "Report generated on " + new Date();
                Intent launchIntent = activity.createEmailIntent(subject, body, reportUri);
                if (launchIntent != null) {
                    try {
                        // Request code 42 identifies this launch when the result returns to the
                        // activity.
                        activity.startActivityForResult(launchIntent, 42);
                        // Returning here means the no-email dialog appears only when no intent was
                        // built or no activity could handle it.
                        return Unit.INSTANCE;
                    } catch (ActivityNotFoundException e) {
                        // falls through to the no-email dialog
                    }
                }
                activity.showNoEmailDialog();
            } catch (SecurityException e) {
                AlertDialogFragment.newInstance(
                        R.string.error,
                        R.string.error_can_not_generate_report,
                        R.string.ok,
                        android.R.drawable.ic_dialog_alert,
                        null
                ).show(activity.getSupportFragmentManager(), "ALERT_DIALOG");
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type lets callers write "throw".
        throw (T) thrown;
    }
}
