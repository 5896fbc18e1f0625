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

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model.Device;

/**
 *	Generic Choice Dialog Fragment that reports it's calls in a Callback interface.
 */
public class ChoiceDialogFragment extends DialogFragment
{
	public interface Listener 
	{
		/**
		 * Called when the Choice is done and a selection was made. id is a unique long
		 * for the selected choice.
		 */
		void onChoiceSelected(long id, Bundle arguments);
		
		
		/**
		 * Called if the user didn't pick anything and cancelled out, for what ever reason.
		 */
		void onCancelled(Bundle arguments);
	}
	
	/**
	 * Matches the result code that onDismiss sends when nothing was chosen.
	 */
	public static final int NONE = Activity.RESULT_CANCELED;
	
	public boolean dismissed = false;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final String title = getArguments().getString("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.title");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
		builder.setTitle(title != null ? title : "");

		Long selected = null;
		if(getArguments().containsKey("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.selected"))
		{
			selected = getArguments().getLong("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.selected");
		}

		// The map's iteration order defines the row positions. The cast in newInstanceFromMap
		// requires a LinkedHashMap, so that order is insertion order.
		@SuppressWarnings("unchecked")
		final Map<Long, String> choices = (Map<Long,String>)getArguments().getSerializable("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.validChoices");

		String[] items = Arrays.copyOf(choices.values().toArray(), choices.values().size(), String[].class);
		// Stays -1, so no row is checked, when there is no selected key or its id is not in the
		// map. For example, keys {7, 3, 9} with selected 3 give checkedItem 1.
		int checkedItem = -1;

		int counter = 0;
		for(Long id : choices.keySet())
		{
			if(id.equals(selected))
			{
				checkedItem = counter;
				break;
			}

			counter++;
		}

		// An empty first label is shown as the "unassigned" placeholder.
		if(items.length > 0 && items[0].length() == 0)
		{
			items[0] = getString(R.string.unassignedPlaceholder);
		}

		builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				// Find the key at the clicked position.
				Long selectedId = null;
				int index = 0;
				// Maps the row position back to its key by walking the same order. With keys {7,
				// 3, 9}, clicking row 2 selects id 9.
				for(Long id : choices.keySet())
				{
					if(index == item)
					{
						selectedId = id;
						break;
					}

					index++;
				}

				getArguments().putLong("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.selected", selectedId);
				// Reports RESULT_OK before cancel(). The onDismiss that follows then finds
				// dismissed set and does not also send RESULT_CANCELED.
				dismissWithResult(Activity.RESULT_OK);
		        dialog.cancel();
		    }
		});
		
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	public void dismissWithResult(int resultCode)
	{
		if(!dismissed)
		{
			dismissed = true; // Need to do this before dismiss(), or when dismissed by Activity it triggers this :-(
			Fragment target = getTargetFragment();
			if(target != null)
			{
				Intent i = new Intent();
				if(getArguments().containsKey("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.selected"))
				{
					i.putExtra("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.selected", getArguments().getLong("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.selected"));
				}

				i.putExtras(getArguments());
				target.onActivityResult(getTargetRequestCode(), resultCode, i);
			}
			else if(getActivity() instanceof Listener)
			{
				Listener listener = (Listener) getActivity();
				if(resultCode == Activity.RESULT_OK)
				{
					// The selected value is read from getArguments(), where the click handler stored it just
					// before this call.
					listener.onChoiceSelected(getArguments().getLong("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.selected"), getArguments());
				}
				else if(resultCode == Activity.RESULT_CANCELED)
				{
					listener.onCancelled(getArguments());
				}
			}
		}
	}
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
    static public <E extends Device> Map<Long, String> toChoiceMap(List<E> list)
	{
		// With duplicate ids, the later displayName wins but keeps the first entry's position,
		// since re-putting a key does not reorder a LinkedHashMap.
		Map<Long, String> out = new LinkedHashMap<Long, String>();
		for(E object : list)
		{
			out.put(object.id, object.displayName);
		}
	
		return out;
	}
	
	
	static public <E extends Device> Map<Long, String> toLabelMap(Map<Long, E> list)
	{
		Map<Long, String> out = new LinkedHashMap<Long, String>();
		// The output order follows the iteration order of the given map.
		for(Long id : list.keySet())
		{
			out.put(id, list.get(id).displayName);
		}
		
		return out;
	}
	
	
	static public ChoiceDialogFragment newInstanceFromMap(String title, Map<Long, String> validChoices, Long selectedId, Bundle extraArguments)
	{
		Bundle arguments = new Bundle();
		arguments.putString("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.title", title);
		
		if(selectedId != null)
		{
			arguments.putLong("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.selected", selectedId.longValue());
		}
		
		// Specify the strings.
		arguments.putSerializable("com.selnenia.kace.k1mobile.ui.ChoiceDialogFragment.validChoices", (LinkedHashMap<Long, String>)validChoices);

		if(extraArguments != null)
		{
			arguments.putAll(extraArguments);
		}
		
		ChoiceDialogFragment fragment = new ChoiceDialogFragment();
		fragment.setArguments(arguments);
		
		return fragment;
	}
	
	/**
	 * Creates a choice dialog from an array of labels; each label's index is used as its id.
	 * 
	 * @param title the title of the dialog
	 * @param items the labels to choose from
	 * @param selectedId (optional) the currently selected index
	 * @param extraArguments (optional) added to the arguments bundle
	 * @return an initialized fragment
	 */
	static public ChoiceDialogFragment newInstanceFromArray(String title, String[] items, Long selectedId, Bundle extraArguments)
	{
		Map<Long, String> vChoices = new LinkedHashMap<Long, String>();

		for(int i = 0; i < items.length; i++)
		{
			// Each label's index becomes its id, e.g. ["a", "b", "c"] becomes {0: "a", 1: "b", 2:
			// "c"}, so selectedId is an index.
			vChoices.put((long) i, items[i]);
		}

		return newInstanceFromMap(title, vChoices, selectedId, extraArguments);
	}
	
	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		// This runs for every dismissal. After a click it is a no-op because of the guard; a
		// back-out reports RESULT_CANCELED.
		dismissWithResult(Activity.RESULT_CANCELED);
		super.onDismiss(dialog);
	}
}
