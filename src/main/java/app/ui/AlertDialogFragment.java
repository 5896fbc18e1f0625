package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.o_2;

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
public class AlertDialogFragment extends androidx.fragment.app.m_2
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
	public Dialog P0(Bundle savedInstanceState) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(l(), R.style.AppAlertDialogTheme);
		String title = "";
		
		// A String title wins over a resource id when both keys are present; with neither, no
		// title is set.
		if(r.containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.titleStr"))
		{
			title = r.getString("com.selnenia.kace.common.ui.AlertDialogFragment.titleStr");
			builder.setTitle(title);
		}
		else if(r.containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.titleId"))
		{
			title = I(r.getInt("com.selnenia.kace.common.ui.AlertDialogFragment.titleId"));
			builder.setTitle(title);
		}

		String message = "";
		// Same precedence as the title: the String message wins over the resource id.
		if(r.containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.messageStr"))
		{
			message = r.getString("com.selnenia.kace.common.ui.AlertDialogFragment.messageStr");
			builder.setMessage(message);
		}
		else if(r.containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.messageId"))
		{
			message = I(r.getInt("com.selnenia.kace.common.ui.AlertDialogFragment.messageId"));
			builder.setMessage(message);
		}

		if(r.containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.iconId"))
		{
			int iconId = r.getInt("com.selnenia.kace.common.ui.AlertDialogFragment.iconId");
			builder.setIcon(iconId);
		}

		if(r.containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.positiveButtonId") ||
			r.containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.positiveButtonId") ||
			r.containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.positiveButtonId"))
		{
			// Negative and neutral buttons are only added inside this branch. Without a positive
			// button id, any negative or neutral id is ignored and only the "OK" button below is
			// shown.
			if(r.containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.positiveButtonId"))
			{
				builder.setPositiveButton(r.getInt("com.selnenia.kace.common.ui.AlertDialogFragment.positiveButtonId"), new DialogInterface.OnClickListener()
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

			if(r.containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.negativeButtonId"))
			{
				builder.setNegativeButton(r.getInt("com.selnenia.kace.common.ui.AlertDialogFragment.negativeButtonId"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dismissWithResult(1);
					}
				});
			}

			if(r.containsKey("com.selnenia.kace.common.ui.AlertDialogFragment.neutralButtonId"))
			{
				builder.setNeutralButton(r.getInt("com.selnenia.kace.common.ui.AlertDialogFragment.neutralButtonId"), new DialogInterface.OnClickListener()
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
			O0(false, false);

			o_2 target = J();
			// A target fragment takes precedence. The activity listener is only consulted when
			// there is no target.
			if(target != null)
			{
				// The target gets the raw result code, so codes other than 0 to 2 still reach it.
				// The listener branch below simply ignores them.
				target.U(u, resultCode, new Intent().putExtras(r));
			}
			else if(l() instanceof Listener)
			{
				Listener listener = (Listener) l();
				if(resultCode == 0)
				{
					listener.onPositive(r);
				}
				else if(resultCode == 1)
				{
					listener.onNegative(r);
				}
				else if(resultCode == 2)
				{
					listener.onNeutral(r);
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
		instance.C0(arguments);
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
		instance.C0(arguments);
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
		instance.C0(arguments);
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
