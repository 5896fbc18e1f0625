/*
 * Builds a single- or multi-choice list dialog from its arguments and returns the selection to the
 * target fragment through onActivityResult. onCreateDialog filters the stored selection against
 * the valid choices and writes it back. The choice listeners then edit that selected list in the
 * same arguments bundle, and dismissWithResult copies the bundle into the result intent. OK and
 * Cancel reach dismissWithResult through SelectOkListener and SelectCancelListener, with codes -1
 * and 0.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.util.AppUtils;

import com.kace.k1mobile.R;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import util.ColorUtils;

/**
 * A wrapper for displaying a single or multi-select list based dialog.
 * The selection is returned to the target fragment.
 */
public final class SelectDialogFragment extends androidx.fragment.app.DialogFragment {

    public static final int defaultIndex = 0;

    public boolean resultDelivered;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String title = args.getString("com.selnenia.kace.k1mobile.ui.SelectDialogFragment.title");
        if (title == null) {
            title = "";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
        builder
                .setTitle(title)
                .setNegativeButton(R.string.cancel, new SelectCancelListener(this))
                .setPositiveButton(R.string.ok, new SelectOkListener(this));

        ArrayList<String> validChoices = args.getStringArrayList("com.selnenia.kace.k1mobile.ui.SelectDialogFragment.validChoices");
        if (validChoices == null) {
            validChoices = new ArrayList<>();
        }
        ArrayList<String> selected = args.getStringArrayList("com.selnenia.kace.k1mobile.ui.SelectDialogFragment.selected");
        if (selected == null) {
            selected = new ArrayList<>();
        }

        // Sanitize selected state, before we process it.
        int i = 0;
        // An in-place filter that keeps order. i counts the kept entries, and each selected value
        // that is also a valid choice moves down to position i. For valid choices [A, B, C] and
        // selected [A, X, C], A stays at 0, X is skipped and C moves to 1, leaving i = 2 and the
        // list [A, C, C].
        int lastSelectedIndex = ColorUtils.lastIndex(selected);
        for (int position = 0; position <= lastSelectedIndex; position++) {
            String obj = selected.get(position);
            if (!Boolean.valueOf(!validChoices.contains(obj)).booleanValue()) {
                if (i != position) {
                    selected.set(i, obj);
                }
                i++;
            }
        }
        // Drops the leftover tail from the end back to index i, so [A, C, C] becomes [A, C]; valid
        // duplicates are kept.
        if (i < selected.size()) {
            int lastIndex = selected.size() - 1;
            if (i <= lastIndex) {
                while (true) {
                    selected.remove(lastIndex);
                    if (lastIndex == i) {
                        break;
                    }
                    lastIndex--;
                }
            }
        }
        // Store the sanitized selection.
        args.putStringArrayList("com.selnenia.kace.k1mobile.ui.SelectDialogFragment.selected", selected);

        Long l = AppUtils.MEGABYTE;
        // The items keep the order of validChoices, so the position the listeners receive indexes
        // validChoices directly.
        CharSequence[] items = new CharSequence[validChoices.size()];
        Iterator itr = validChoices.iterator();
        int index = 0;
        while (itr.hasNext()) {
            items[index] = (String) itr.next();
            index++;
        }

        boolean multiSelect = !args.getBoolean("com.selnenia.kace.k1mobile.ui.SelectDialogFragment.singleSelect");
        if (!multiSelect) {
            // In single-select mode only the first stored value counts; with no selection the
            // index stays -1 and no item starts checked.
            String selectedOption = (String) CollectionsKt.firstOrNull(selected);
            int i3 = -1;
            if (selectedOption != null) {
                i3 = validChoices.indexOf(selectedOption);
            }
            builder.setSingleChoiceItems(items, i3, new SingleChoiceListener(args, validChoices));
        } else {
            // One flag per choice, true where the filtered selection contains that choice.
            boolean[] selectedChoices = new boolean[validChoices.size()];
            int i5 = 0;
            for (Object obj2 : validChoices) {
                selectedChoices[i5] = selected.contains((String) obj2);
                i5++;
            }
            builder.setMultiChoiceItems(items, selectedChoices, new MultiChoiceListener(args, validChoices));
        }

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }

    public final void dismissWithResult(int resultCode) {
        if (!resultDelivered) {
            resultDelivered = true;
            dismiss();
            if (getTargetFragment() != null) {
                Intent data = new Intent();

                Bundle args = requireArguments();
                // On Cancel the selection is not added here, but putExtras(args) below still
                // copies the selected list under the same key.
                if (resultCode == -1) {
                    // pass selection back to parent
                    data.putStringArrayListExtra("com.selnenia.kace.k1mobile.ui.SelectDialogFragment.selected", args.getStringArrayList("com.selnenia.kace.k1mobile.ui.SelectDialogFragment.selected"));
                }
                data.putExtras(args);
                androidx.fragment.app.Fragment target = getTargetFragment();
                if (target != null) {
                    target.onActivityResult(getTargetRequestCode(), resultCode, data);
                }
            }
        }
    }
}
