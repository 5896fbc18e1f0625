package app.troubleshoot;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.octo.android.robospice.SpiceManager;

import com.selnenia.kace.common.ui.ProgressBarDialogFragment;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.help.AboutActivity;
import com.kace.k1mobile.R;

import request.ApiRequest;

import app.api.ApiService;

/**
 * Counts quick taps on the view; enough of them start the troubleshooting calls.
 */
public final class TroubleshootTouchListener implements View.OnTouchListener {
    public final AboutActivity activity;

    public TroubleshootTouchListener(AboutActivity activity) {
        this.activity = activity;
    }

    /**
     * Counts the taps on the view and starts the troubleshooting calls once enough quick taps were made.
     *
     * @param v The view that sent the touch event to be registered.
     * @param motionEvent The {@link MotionEvent} that was received. Includes the type of action to take, and the location of the initial action
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The timer starts only on the first press of a sequence; later presses keep that
                // start time.
                if (activity.clickCount == 0) {
                    activity.lastClickTime = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_UP: {
                /*
                 * If it has been more than a second since our last click, we can start looking for new clicks.
                 */
                if (System.currentTimeMillis() - activity.lastClickTime > 1000L) {
                    activity.lastClickTime = System.currentTimeMillis();
                    activity.clickCount = 0;
                }
                // The count is checked before it is incremented, so the third release within a
                // second of the first press triggers: releases one and two raise it to 1 and 2.
                int clickCount = activity.clickCount;
                if (clickCount > 1) { // They clicked enough times.
                    activity.clickCount = 0; //reset counter
                    activity.lastClickTime = 0L; //reset timer
                    // The counter and timer are already reset, so without a session store the taps
                    // are used up and nothing starts.
                    ApiService sessionStore = K1MobileApplication.sessionStore;
                    if (sessionStore != null) {
                        TroubleshootProgressCallback progressCallback = new TroubleshootProgressCallback(activity, 2);
                        CharSequence text = activity.getText(R.string.progress_dialog_troubleshooting);
                        // Stored on the activity so the progress callback can update and complete
                        // this dialog.
                        ProgressBarDialogFragment progressDialog = activity.progressDialog2 =
                                ProgressBarDialogFragment.Factory.create(text);
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        progressDialog.showFragment(fragmentManager, R.id.progressBarContainer);
                        ApiRequest request = sessionStore.getJsonArray(progressCallback);
                        if (request != null) {
                            SpiceManager spiceManager = activity.getSpiceManagerIfBound();
                            // The call is queued only when both a request and a bound manager
                            // exist.
                            if (spiceManager != null) {
                                spiceManager.execute(new com.octo.android.robospice.request.CachedSpiceRequest<>(request, null, 0L), progressCallback);
                            }
                        }
                    }
                } else { //still wating
                    activity.clickCount = clickCount + 1;
                }
                break;
            }
            default:
                motionEvent.getAction();
                break;
        }
        // Returning true for every action consumes the whole gesture, so the view's own touch
        // handling does not run.
        return true;
    }
}
