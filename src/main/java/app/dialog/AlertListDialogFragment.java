package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.kace.k1mobile.R;

/**
 * A wrapper for displaying an AlertDialog configured with a title, an icon and a list of items to select.
 * <p>
 * The dialog is always shown with a positive button and, if configured, a negative button.
 * <p>
 * Selecting a list item stores its index in the arguments under the clicked-item-index key and delivers
 * {@link #RESULT_ITEM_SELECTED}. Results go to the target fragment if there is one, otherwise to the
 * activity if it implements {@link ResultListener}.
 */
public class AlertListDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Written into r by a list-item click just before dismissWithResult, so the result Intent copy
     * of r and onItemSelected both carry the clicked index.
     */
    private static final String INTENT_EXTRA_CLICKED_ITEM_INDEX = "com.selnenia.kace.k1mobile.ui.AlertDialogListItemDialogFragment.clickedItemIndex";

    private static final String FRAG_KEY_TITLE_ID = "com.selnenia.kace.k1mobile.ui.AlertDialogListItemDialogFragment.titleId";
    private static final String FRAG_KEY_ICON_ID = "com.selnenia.kace.k1mobile.ui.AlertDialogListItemDialogFragment.iconId";
    private static final String FRAG_KEY_LIST_ITEMS = "com.selnenia.kace.k1mobile.ui.AlertDialogListItemDialogFragment.listItems";

    private static final String FRAG_KEY_POSITIVE_BUTTON_ID = "com.selnenia.kace.k1mobile.ui.AlertDialogListItemDialogFragment.positiveButtonId";
    private static final String FRAG_KEY_NEGATIVE_BUTTON_ID = "com.selnenia.kace.k1mobile.ui.AlertDialogListItemDialogFragment.negativeButtonId";

    /**
     * Result codes used here: 0 is the positive button, 1 the negative button, and 2 a list-item
     * selection.
     */
    public static final int RESULT_ITEM_SELECTED = 2;

    public boolean resultDelivered = false;

    /**
     * Used only when getTargetFragment() returns null and the activity implements this. Each callback gets getArguments(), so
     * caller extras come back unchanged.
     */
    public interface ResultListener {

        void onPositive(Bundle args);

        void onNegative(Bundle args);

        void onItemSelected(int itemIndex, Bundle args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
        builder
                .setTitle(getArguments().getString(FRAG_KEY_TITLE_ID))
                .setIcon(getArguments().getInt(FRAG_KEY_ICON_ID))
                .setItems(getArguments().getCharSequenceArray(FRAG_KEY_LIST_ITEMS), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This must run before dismissWithResult, which copies r into the result
                        // Intent or passes r to the listener.
                        getArguments().putInt(INTENT_EXTRA_CLICKED_ITEM_INDEX, which);
                        dismissWithResult(RESULT_ITEM_SELECTED);
                    }
                })
                .setPositiveButton(getArguments().getInt(FRAG_KEY_POSITIVE_BUTTON_ID), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissWithResult(0);
                    }
                });

        // The negative button is added only when its key is present, so callers get a one-button
        // dialog by leaving the key out.
        if (getArguments().containsKey(FRAG_KEY_NEGATIVE_BUTTON_ID)) {
            builder.setNegativeButton(getArguments().getInt(FRAG_KEY_NEGATIVE_BUTTON_ID), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dismissWithResult(1);
                }
            });
        }


        AlertDialog dialog = builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }

    public void dismissWithResult(int result) {
        // Deliver the result only once.
        if (!resultDelivered) {
            // The flag is set before dismiss() and the delivery, so a second button or item click that
            // lands during dismissal returns without reporting again.
            resultDelivered = true;
            dismiss();
            // The target fragment takes priority. The activity listener is tried only when getTargetFragment()
            // returns null, and a result with no receiver is dropped.
            if (getTargetFragment() != null) {
                Intent intent = new Intent();
                intent.putExtras(getArguments());
                getTargetFragment().onActivityResult(getTargetRequestCode(), result, intent);
            } else if (getActivity() instanceof ResultListener) {
                ResultListener listener = (ResultListener) getActivity();
                // Codes other than 0, 1 and 2 reach no listener method.
                if (result == 0) {
                    listener.onPositive(getArguments());
                } else if (result == 1) {
                    listener.onNegative(getArguments());
                } else if(result == RESULT_ITEM_SELECTED){
                    listener.onItemSelected(getArguments().getInt(INTENT_EXTRA_CLICKED_ITEM_INDEX), getArguments());
                }
            }
        }
    }
}
