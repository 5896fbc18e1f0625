package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.kace.k1mobile.R;

/**
 * A dialog fragment with a title, a message, an optional icon and up to three buttons, all taken from its arguments.
 * If no positive button id is given, a single "OK" button is shown.
 * 
 * To use this fragment, call one of the static newInstance...() methods to specify string and icon resources.
 *
 * When a button is clicked the result goes to the target fragment, or, if there is none and the
 * activity implements AlertDialogFragment.Listener, to that listener.
 */
public class AlertDialogFragment extends androidx.fragment.app.DialogFragment
{
	/**
	 * Callbacks for an activity listener; only used when the fragment has no target fragment (see
	 * dismissWithResult).
	 */
	public interface Listener 
	{
		/**
		 * When the positive button is clicked, the fragment returns the arguments bundle used to create itself back into
		 * the listener. This allows for things like a yes/no dialog where the question is made unique via new arguments.
		 */
		void onPositive(Bundle arguments);

		/**
		 * Called when the negative button is clicked, with the fragment's arguments.
		 */
		void onNegative(Bundle arguments);

		/**
		 * Called when the neutral button is clicked, with the fragment's arguments.
		 */
		void onNeutral(Bundle arguments);
	}
	
	/**
	 * One-shot guard: once true, further calls to dismissWithResult do nothing, so each dialog
	 * reports at most one result.
	 */
	public boolean dismissed = false;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
		String title = "";
		
		// A String title wins over a resource id when both keys are present; with neither, no
		// title is set.
		if(getArguments().containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.titleStr"))
		{
			title = getArguments().getString("com.selnenia.kace.common.ui.AlertDialogFragment.titleStr");
			builder.setTitle(title);
		}
		else if(getArguments().containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.titleId"))
		{
			title = getString(getArguments().getInt("com.selnenia.kace.common.ui.AlertDialogFragment.titleId"));
			builder.setTitle(title);
		}

		String message = "";
		// Same precedence as the title: the String message wins over the resource id.
		if(getArguments().containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.messageStr"))
		{
			message = getArguments().getString("com.selnenia.kace.common.ui.AlertDialogFragment.messageStr");
			builder.setMessage(message);
		}
		else if(getArguments().containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.messageId"))
		{
			message = getString(getArguments().getInt("com.selnenia.kace.common.ui.AlertDialogFragment.messageId"));
			builder.setMessage(message);
		}

		if(getArguments().containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.iconId"))
		{
			int iconId = getArguments().getInt("com.selnenia.kace.common.ui.AlertDialogFragment.iconId");
			builder.setIcon(iconId);
		}

		if(getArguments().containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.positiveButtonId") ||
			getArguments().containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.positiveButtonId") ||
			getArguments().containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.positiveButtonId"))
		{
			// Negative and neutral buttons are only added inside this branch. Without a positive
			// button id, any negative or neutral id is ignored and only the "OK" button below is
			// shown.
			if(getArguments().containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.positiveButtonId"))
			{
				builder.setPositiveButton(getArguments().getInt("com.selnenia.kace.common.ui.AlertDialogFragment.positiveButtonId"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Result codes 0, 1 and 2 match the positive, negative and neutral mapping
						// documented on dismissWithResult.
						dismissWithResult(0);
					}
				});
			}

			if(getArguments().containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.negativeButtonId"))
			{
				builder.setNegativeButton(getArguments().getInt("com.selnenia.kace.common.ui.AlertDialogFragment.negativeButtonId"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dismissWithResult(1);
					}
				});
			}

			if(getArguments().containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.neutralButtonId"))
			{
				builder.setNeutralButton(getArguments().getInt("com.selnenia.kace.common.ui.AlertDialogFragment.neutralButtonId"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dismissWithResult(2);
					}
				});
			}
		}
		else
		{
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dismissWithResult(0);
				}
			});
		}

		// Show the soft keyboard when the dialog opens.
		Dialog dialog = builder.create();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Touching outside no longer closes the dialog. A back press can still cancel it, and
		// nothing in this class reports that, so no result is sent.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/**
	 * resultCode: 0 = positive, 1 = negative, 2 = neutral.
	 */
	public void dismissWithResult(int resultCode)
	{
		if(!dismissed)
		{
			dismissed = true; // Need to do this before dismiss(), or when dismissed by Activity it triggers this :-(
			// dismissed is already true here, so anything this triggers that calls back into
			// dismissWithResult stops at the guard.
			dismiss();

			Fragment target = getTargetFragment();
			// A target fragment takes precedence. The activity listener is only consulted when
			// there is no target.
			if(target != null)
			{
				// The target gets the raw result code, so codes other than 0 to 2 still reach it.
				// The listener branch below simply ignores them.
				target.onActivityResult(getTargetRequestCode(), resultCode, new Intent().putExtras(getArguments()));
			}
			else if(getActivity() instanceof Listener)
			{
				Listener listener = (Listener) getActivity();
				if(resultCode == 0)
				{
					listener.onPositive(getArguments());
				}
				else if(resultCode == 1)
				{
					listener.onNegative(getArguments());
				}
				else if(resultCode == 2)
				{
					listener.onNeutral(getArguments());
				}
			}
		}
	}

	/**
	 * Create a new instance using the ids passed. Title and message can be either string resource ids (Integer) or
	 * String values. The icon must be a drawable resource id.
	 *
	 * Used to create an instance with positive, negative and neutral buttons.
	 *
	 * @param title the title for the dialog
	 * @param message the msg for the dialog
	 * @param positiveStringId the positive string id
	 * @param negativeStringId the negative string id
	 * @param neutralStringId the neutral string id
	 * @param iconResId the icon
	 * @return an initialized fragment
	 */
	public static AlertDialogFragment newInstanceAllButtons(Object title, Object message,
	   int positiveStringId, int negativeStringId, int neutralStringId, int iconResId, Bundle extraArguments)
	{
		AlertDialogFragment instance = new AlertDialogFragment();
		Bundle arguments = instance.buildArguments(title, message, positiveStringId, negativeStringId, neutralStringId, iconResId, extraArguments);		
		instance.setArguments(arguments);
		return instance;
	}

	/**
	 * Create a new instance using the ids passed. Title and message can be either string resource ids (Integer) or
	 * String values. The icon must be a drawable resource id.
	 * 
	 * Used to create a two button instance (positive and negative).
	 *
	 * @param title the title for the dialogue
	 * @param message the msg for the dialogue
	 * @param positiveStringId the positive string id
	 * @param negativeStringId the negative string id
	 * @param iconResId the icon
	 * @return an initialized fragment
	 */
	public static AlertDialogFragment newInstanceWithNegative(Object title, Object message, int positiveStringId,
					 int negativeStringId, int iconResId, Bundle extraArguments)
	{
		AlertDialogFragment instance = new AlertDialogFragment();
		// Null neutral id: the neutral key is never set, so only the positive and negative buttons
		// can appear.
		Bundle arguments = instance.buildArguments(title, message, positiveStringId, negativeStringId, null, iconResId, extraArguments);
		instance.setArguments(arguments);
		return instance;
	}
	
	/**
	 * Create a new instance using the ids passed. Title and message can be either string resource ids (Integer) or
	 * String values. The icon must be a drawable resource id.
	 *
	 * Used to create a single button instance (use an Ok button by passing R.string.ok as positiveStringId.)
	 *
	 * @param title the title for the dialogue
	 * @param message the msg for the dialogue
	 * @param positiveStringId the positive string id
	 * @param iconResId the icon
	 * @return an initialized fragment
	 */
	public static AlertDialogFragment newInstance(Object title, Object message,
	   int positiveStringId, int iconResId, Bundle extraArguments)
	{
		AlertDialogFragment instance = new AlertDialogFragment();
		// Negative and neutral stay null, so the dialog has at most the positive button.
		Bundle arguments = instance.buildArguments(title, message, positiveStringId, null, null, iconResId, extraArguments);
		instance.setArguments(arguments);
		return instance;
	}

	/**
	 * Build the arguments bundle from the ids passed.
	 * 
	 * @param title the title for the dialogue
	 * @param message the msg for the dialogue
	 * @param positiveStringId optional
	 * @param negativeStringId optional
	 * @param neutralStringId optional
	 * @param iconResId optional 
	 * @return the arguments bundle
	 */
	public Bundle buildArguments(Object title, Object message, Integer positiveStringId, Integer negativeStringId, 
		Integer neutralStringId, Integer iconResId, Bundle extraArguments)
	{		
		Bundle arguments = new Bundle();
			
		// Only String and Integer are stored. Any other type, including null, leaves the title
		// out.
		if(title instanceof String)
		{
			arguments.putString("com.selnenia.kace.common.ui.AlertDialogFragment.titleStr", (String) title);
		}
		else if (title instanceof Integer)
		{
			arguments.putInt("com.selnenia.kace.common.ui.AlertDialogFragment.titleId", (Integer) title);
		}
		
		if(message instanceof String)
		{
			arguments.putString("com.selnenia.kace.common.ui.AlertDialogFragment.messageStr", (String) message);
		}
		else if(message instanceof Integer)
		{
			arguments.putInt("com.selnenia.kace.common.ui.AlertDialogFragment.messageId", (Integer) message);
		}

		// Null means the key is left absent. For the positive id, that makes the dialog fall back
		// to the single "OK" button.
		if(positiveStringId != null)
		{
			arguments.putInt("com.selnenia.kace.common.ui.AlertDialogFragment.positiveButtonId", positiveStringId);
		}
		
		if(negativeStringId != null)
		{
			arguments.putInt("com.selnenia.kace.common.ui.AlertDialogFragment.negativeButtonId", negativeStringId);
		}

		if(neutralStringId != null)
		{
			arguments.putInt("com.selnenia.kace.common.ui.AlertDialogFragment.neutralButtonId", neutralStringId);
		}
		
		if(iconResId != null)
		{
			arguments.putInt("com.selnenia.kace.common.ui.AlertDialogFragment.iconId", iconResId);
		}

		// Merged last, so extra keys with the same names overwrite the title, message, button and
		// icon entries set above.
		if(extraArguments != null)
		{
			arguments.putAll(extraArguments);
		}

		return arguments;
	}
}
