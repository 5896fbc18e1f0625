package app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Generic indeterminate progress dialog.
 * <p>
 * Input options:
 * <ul>
 * <li>{@code titleId} or {@code titleStr}: resource ID or String for dialog title</li>
 * <li>{@code cancelable}: boolean, set to <code>true</code> to allow the user to cancel the dialog.</li>
 * </ul>
 */
public class ProgressDialogFragment extends DialogFragment {
    /** Set cancel enabled/disabled */
    public boolean cancelable = false;

    /** Set when a result or status message has been delivered */
    public boolean resultDelivered = false;

    /**
     * Generate a progress dialog fragment. The returned object is not shown, just created and initialized.
     *
     * @param message      String or resource ID containing the dialog title
     * @param setCancelat  Allow the call to be cancelled (dialog dismissed with no result)
     * @param targetData   Not used
     * @return The constructed fragment
     */
    public static ProgressDialogFragment newInstance(Object message, boolean setCancelat, Bundle targetData) {
        // A message that is neither String nor Integer sets no title key, so the dialog shows an
        // empty message. targetData is not stored.
        ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle args = new Bundle();

        if (message instanceof String) {
            args.putString("com.selnenia.kace.k1mobile.ui.ProgressDialogFragment.titleStr", (String) message);
        } else if (message instanceof Integer) {
            args.putInt("com.selnenia.kace.k1mobile.ui.ProgressDialogFragment.titleId", (Integer) message);
        }
        args.putBoolean("com.selnenia.kace.k1mobile.ui.ProgressDialogFragment.cancelable", setCancelat);

        frag.setArguments(args);

        return frag;
    }

    /**
     * Generate a progress dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());

        String message = ("");
        // titleStr wins when both title keys are present.
        if (getArguments().containsKey("com.selnenia.kace.k1mobile.ui.ProgressDialogFragment.titleStr")) {
            message = getArguments().getString("com.selnenia.kace.k1mobile.ui.ProgressDialogFragment.titleStr");
        } else if (getArguments().containsKey("com.selnenia.kace.k1mobile.ui.ProgressDialogFragment.titleId")) {
            int titleId = getArguments().getInt("com.selnenia.kace.k1mobile.ui.ProgressDialogFragment.titleId");
            message = getString(titleId);
        }
        // Read on every creation so the onDismiss check matches the dialog's own cancel setting. A
        // missing key gives false.
        cancelable = getArguments().getBoolean("com.selnenia.kace.k1mobile.ui.ProgressDialogFragment.cancelable");

        dialog.setMessage(message);
        // Sizes the window to its content rather than the theme's default width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        return dialog;
    }

    /**
     * Report a dismiss if the call is not requested and cancellation is enabled.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A result is reported only for a cancelable dialog and only once.
        if (cancelable && !resultDelivered) {
            resultDelivered = true;
            dismiss();

            Fragment parent = getTargetFragment();
            if (parent != null) {
                Intent data = new Intent();
                data.putExtras(getArguments());
                // Result code 0 is the value of Activity.RESULT_CANCELED. All arguments are passed
                // back as extras.
                parent.onActivityResult(getTargetRequestCode(), 0, data);
            } else if (getActivity() instanceof ResultListener) {
                ((ResultListener) getActivity()).onResult(getArguments());
            }
        }
    }

    /**
     * Receives the arguments when the dialog is cancelled.
     */
    public interface ResultListener {
        /**
         * Receives this fragment's arguments bundle.
         */
        void onResult(Bundle targetData);
    }
}
