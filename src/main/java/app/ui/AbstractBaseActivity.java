/*
 * Base activity for the app's screens. It tracks started and resumed flags across the lifecycle,
 * runs overridable hooks in a fixed order, shows a progress dialog and error alerts as dialog
 * fragments, and adds slide animations to every activity start and back navigation. onCreate sets
 * the user agent, closes screens that need a session when none exists, then runs onPreCreate,
 * flushes pending fragment transactions and runs onPostLoad. onDeferredStart runs on the first
 * onStart that is not waiting for a PIN. The error alert carries a result bundle that onPositive
 * reads back to decide whether to go back.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.common.WebViewActivity;
import com.selnenia.kace.k1mobile.activities.help.AboutActivity;
import com.selnenia.kace.k1mobile.activities.help.HelpActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginCredentialsChoiceActivity;
import com.selnenia.kace.k1mobile.activities.login.PinActivity;
import com.kace.k1mobile.R;

import java.util.Collections;
import java.util.HashMap;

import org.apache.http.auth.AuthenticationException;

import app.api.UserAgentUtils;
import com.octo.android.robospice.SpiceManager;

public abstract class AbstractBaseActivity extends SessionAwareActivity implements UiHost, ProgressDialogFragment.ResultListener, AlertDialogFragment.Listener {
    /**
     * Keys in the error alert's result bundle. onPositive reads both.
     */
    private static final String EXIT_ON_SET_ERROR_KEY = "com.selnenia.kace.common.ui.AbstractBaseActivity.ExitSetErrorAlertDialog";
    private static final String REQUEST_CODE_KEY = "com.selnenia.kace.common.ui.AbstractBaseActivity.RequestCodeKey";
    /**
     * Last message passed to showMessage. refresh shows a dialog only while this is non-null.
     */
    public String progressMessage;
    public ProgressDialogFragment progressDialog = null;
    public boolean started = false;
    public boolean resumed = false;
    /**
     * Cleared after onDeferredStart runs, so that hook fires at most once per instance. A start
     * while pinPrompted is set leaves it for a later onStart.
     */
    public boolean firstStart = true;

    static {
        // View class names by their short tag; the resulting map is not kept
        HashMap<String, String> map = new HashMap<>();
        map.put("View", "android.view.View");
        map.put("TextView", "android.widget.TextView");
        map.put("EditText", "android.widget.EditText");
        map.put("Button", "android.widget.Button");
        map.put("CompoundButton", "android.widget.CompoundButton");
        map.put("Switch", "android.widget.Switch");
        map.put("CheckBox", "android.widget.CheckBox");
        map.put("CheckedTextView", "android.widget.CheckedTextView");
        Collections.unmodifiableMap(map);
    }

    public void onPreCreate() {
    }

    public void onDeferredStart() {
    }

    public void onPostLoad() {
    }

    @Override
    public void onStart() {
        super.onStart();
        this.started = true;
        if (this.firstStart && !this.pinPrompted) {
            onDeferredStart();
            this.firstStart = false;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        this.started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.started = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    public void onResult(Bundle bundle) {
        SpiceManager requestManager = getSpiceManagerIfBound();
        // Any result delivered through ProgressDialogFragment.ResultListener cancels all pending
        // requests on the bound spice manager.
        requestManager.cancelAllRequests();
    }

    @Override
    public boolean isBusy() {
        return this.started;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The forward slide is applied after every start, including starts made by subclasses.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled here, by going back. Every other item goes to the
        // superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle icicle) {
        UserAgentUtils.initUserAgent();
        super.onCreate(icicle);
        // Without a session, every screen except the login, PIN, help, web view, about and
        // credentials-choice screens is finished. The hooks below still run.
        if (K1MobileApplication.sessionStore == null && !(this instanceof LoginActivity) && !(this instanceof PinActivity) && !(this instanceof HelpActivity) && !(this instanceof WebViewActivity) && !(this instanceof AboutActivity) && !(this instanceof LoginCredentialsChoiceActivity)) {
            Context appContext = K1MobileApplication.appContext;
            finish();
        }
        onPreCreate();
        // Pending fragment transactions are flushed between the two hooks, so fragments committed
        // in onPreCreate exist when onPostLoad runs.
        getSupportFragmentManager().executePendingTransactions();
        onPostLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        K1MobileApplication.activityCallbacks.currentActivity = null;
    }

    @Override
    public synchronized void refresh() {
        // With no message set, refresh does nothing. Otherwise the tracked dialog is dismissed and
        // a new one is shown under the tag progress.dialog.
        if (this.progressMessage != null) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = ProgressDialogFragment.newInstance(this.progressMessage, false, null);
            this.progressDialog.show(getSupportFragmentManager(), "progress.dialog");
        }
    }

    @Override
    public synchronized void showMessage(String message) {
        this.progressMessage = message;
        refresh();
    }

    @Override
    public synchronized void showLoading() {
        androidx.fragment.app.DialogFragment progressDialogFragment = this.progressDialog;
        if (progressDialogFragment != null) {
            // Dismisses the current progress dialog but keeps progressMessage, so a later refresh
            // shows it again.
            progressDialogFragment.dismiss();
        }
    }

    public void showErrorDialog(int title, int message, int posButton, Throwable exception, boolean exitOnSetError) {
        Throwable cause;
        String text = getString(message);
        // The dialog text is the resource message, a blank line, and then the cause's localized
        // message, or the exception's own message when there is no cause.
        if (exception != null && (cause = exception.getCause()) != null) {
            // Authentication failures are not reported here
            if (cause instanceof AuthenticationException) {
                return;
            }
            StringBuilder detailText = new StringBuilder(text).append("\n\n").append(exception.getCause().getLocalizedMessage());
            exception.getCause().getLocalizedMessage();
            text = detailText.toString();
        } else if (exception != null) {
            StringBuilder detailText2 = new StringBuilder(text).append("\n\n").append(exception.getLocalizedMessage());
            exception.getLocalizedMessage();
            text = detailText2.toString();
        }
        Bundle resultSpec = new Bundle();
        // Request code 1 marks this bundle as the error alert for onPositive.
        resultSpec.putInt(REQUEST_CODE_KEY, 1);
        resultSpec.putBoolean(EXIT_ON_SET_ERROR_KEY, exitOnSetError);
        androidx.fragment.app.DialogFragment alert = AlertDialogFragment.newInstance(title, text, posButton, android.R.drawable.ic_dialog_alert, resultSpec);
        // Not cancelable, so the dialog closes only through its button.
        alert.setCancelable(false);
        alert.show(getSupportFragmentManager(), "ErrorAlertDialog");
    }

    @Override
    public void onNegative(Bundle resultSpec) {
    }

    @Override
    public void onNeutral(Bundle resultSpec) {
    }

    @Override
    public void onPositive(Bundle resultSpec) {
        if (resultSpec.containsKey(REQUEST_CODE_KEY)) {
            switch (resultSpec.getInt(REQUEST_CODE_KEY)) {
                case 1:
                    // A bundle without the exit key counts as false, and the alert just closes.
                    boolean exitOnSetError = resultSpec.containsKey(EXIT_ON_SET_ERROR_KEY) ? resultSpec.getBoolean(EXIT_ON_SET_ERROR_KEY) : false;
                    if (exitOnSetError) {
                        onBackPressed();
                        return;
                    }
                    return;
                // Code 2 and any other code are ignored.
                case 2:
                default:
                    return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the dispatcher, which lets registered callbacks handle it, and the
        // reverse slide follows.
        getOnBackPressedDispatcher().onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
