package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.kace.k1mobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Generic multi-select dialog box.
 * 
 * Intent options:
 * <ul>
 * <li>{@code selected}: the original checked/unchecked states of the items. Must match
 * the length of {@code validChoices}.</li>
 * <li>{@code validChoices}: map whose values are the choices to display</li>
 * <li>{@code title}: dialog box title - optional</li>
 * </ul>
 * 
 * Intent result:
 * <ul>
 * <li>{@code selected}: ArrayList of the selected choice strings</li>
 * </ul>
 * 
 */
public class MultipleChoiceDialogFragment extends DialogFragment {
	
	/**
	 * Guards finishSelection so only one result goes out: a button click is followed by onDismiss,
	 * which would otherwise report a second time.
	 */
	public boolean resultSent = false;
	public String[] choices = null;
	public boolean[] checked = null;
	
	/**
	 * Called when the user selects or cancels the selection of choices.
	 */
	public interface ChoiceListener {
		/**
		 * Called when the user cancels the selection
		 * @param extras any extra data passed to this fragment
		 */
		void onCancelled(Bundle extras);

		/**
		 * Called with a list of the selected items.
		 * 
		 * @param selectedChoices
		 *            the set of items selected by the user
		 * @param extras
		 *            any extra data passed to this fragment
		 */
		void onChoicesSelected(ArrayList<String> selectedChoices, Bundle extras);
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		String title = getArguments().getString("com.selnenia.kace.k1mobile.ui.MultipleChoiceDialogFragment.title");
		
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
		alert.setTitle(title == null ? "" : title);
		
		ArrayList<Boolean> select = null;
		if (getArguments().containsKey("com.selnenia.kace.k1mobile.ui.MultipleChoiceDialogFragment.selected")) {
			select = (ArrayList<Boolean>) getArguments().getSerializable("com.selnenia.kace.k1mobile.ui.MultipleChoiceDialogFragment.selected");
		}
		Map<Integer, String> toChoose = (Map<Integer, String>) getArguments().getSerializable("com.selnenia.kace.k1mobile.ui.MultipleChoiceDialogFragment.validChoices");
		
		// Choice order follows the map's values() iteration order. checked[i] and the returned
		// strings are matched to choices by that position only.
		choices = Arrays.copyOf(toChoose.values().toArray(), toChoose.values().size(), String[].class);
		// Without initial states every choice starts unchecked
		checked = new boolean[select == null ? choices.length : select.size()];
		
		if (select != null) {
			for (int i=0; i < select.size(); i++) {
				checked[i] = select.get(i);
			}
		}
		
		alert.setMultiChoiceItems(choices, checked, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// Keeps checked in step with the ticks on screen so finishSelection reads the
				// latest state.
				checked[which] = isChecked;
			}
		});
		
		alert.setCancelable(true);
		
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finishSelection(Activity.RESULT_OK);
			}
		});
		
		alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finishSelection(Activity.RESULT_CANCELED);
			}
		});
		
		Dialog dialog = alert.create();
		// Outside taps do not close the dialog. Back still cancels because setCancelable(true),
		// and that path reaches onDismiss as a cancel.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	
	/**
	 * Wrap up the selection and return the result.
	 * 
	 * @param result result code reported in onActivityResult
	 */
	public void finishSelection(int result) {
		// Runs at most once per instance; later calls from a button or onDismiss return here.
		if (resultSent) {
			return;
		}
		
		resultSent = true;
		
		ArrayList<String> selected = new ArrayList<>();
		for (int i=0; i < checked.length; i++) {
			if (checked[i]) {
				selected.add(choices[i]);
			}
		}
		
		Fragment target = getTargetFragment();
		
		if (target != null) {
			Intent result_data = new Intent();
			result_data.putExtras(getArguments());
			// The list of selected strings is added only when initial states were passed in the
			// arguments.
			if (getArguments().containsKey("com.selnenia.kace.k1mobile.ui.MultipleChoiceDialogFragment.selected")) {
				result_data.putExtra("com.selnenia.kace.k1mobile.ui.MultipleChoiceDialogFragment.selected", selected);
			}
			target.onActivityResult(getTargetRequestCode(), result, result_data);
		} else if (getActivity() instanceof ChoiceListener) {
			ChoiceListener listener = (ChoiceListener) getActivity();
			if (result == Activity.RESULT_OK) {
				listener.onChoicesSelected(selected, getArguments());
			} else if (result == Activity.RESULT_CANCELED) {
				listener.onCancelled(getArguments());
			}
		}
	}
	
	
	/**
	 * Report cancel on without a button if the dismiss is unrequested
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// After a button click this is a no-op because resultSent is set; any other dismissal is
		// reported as a cancel.
		finishSelection(Activity.RESULT_CANCELED);
		super.onDismiss(dialog);
	}
}
