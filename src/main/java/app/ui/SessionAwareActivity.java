/*
 * Base activity that keeps a SpiceManager bound from onStart or onRestart until onStop, listens on
 * a local broadcast for session-timeout and registration-failure commands, and sends the user to
 * the PIN screen on start when the app is initialized or the session has expired and accounts with
 * a valid key exist. The receiver is created in onCreate, registered in onStart and unregistered
 * in onStop, so it only reacts while the activity is started. The pinPrompted flag links the start
 * check to the receiver.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.octo.android.robospice.SpiceManager;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.common.WebViewActivity;
import com.selnenia.kace.k1mobile.activities.help.AboutActivity;
import com.selnenia.kace.k1mobile.activities.help.HelpActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginCredentialsChoiceActivity;
import com.selnenia.kace.k1mobile.activities.login.PinActivity;
import com.selnenia.kace.k1mobile.network.k1000.QuestSpringAndroidSpiceService;
import com.kace.k1mobile.R;

import app.callback.FragmentRequestCallback;
import app.model2.AgentSettings;
import app.prefs.AccountManager;

abstract public class SessionAwareActivity extends androidx.appcompat.app.AppCompatActivity
{
	/**
	 * Subclasses reach this through getSpiceManagerIfBound, which hides it while it is not
	 * started.
	 */
	public SpiceManager spiceManager = new SpiceManager(QuestSpringAndroidSpiceService.class);
	
	public BroadcastReceiver sessionReceiver;
	
	/**
	 * Reset on every start and set when this start launched PinActivity, so a timeout broadcast
	 * does not stack a dialog on top of a pending PIN prompt.
	 */
	public boolean pinPrompted = false;
   
   /**
    * isStarted() gates binding here and in onRestart, so start(this) is only called when the manager is not started.
    */
   @Override
   public void onStart()
	{
		if(!spiceManager.isStarted())
		{
			spiceManager.start(this);
		}

      // sessionReceiver is built in onCreate, which runs before onStart, so it is never registered
      // while still unset.
      LocalBroadcastManager.getInstance(this).registerReceiver(sessionReceiver, new IntentFilter("intent-network"));
		super.onStart();

		pinPrompted = false;

		if(K1MobileApplication.sessionExpired || K1MobileApplication.initialized)
		{
			AccountManager manager = AccountManager.getInstance();
			boolean needPin = manager.hasAccounts() && manager.isKeyValid();
			// Login, PIN, help, about and web view screens are exempt, which also stops
			// PinActivity from launching itself again on its own start.
			boolean skipPinPrompt = this instanceof LoginActivity ||
				this instanceof PinActivity ||
				this instanceof HelpActivity ||
				this instanceof WebViewActivity ||
				this instanceof AboutActivity ||
				this instanceof LoginCredentialsChoiceActivity;

			if(needPin && !skipPinPrompt)
			{
				pinPrompted = true;
				Intent i = new Intent(this, PinActivity.class);
				// Tells PinActivity the prompt resumes an existing session rather than starting a
				// fresh login.
				i.putExtra("ResumeSession", true);
				startActivity(i);
			}
		}
   }
	
	@Override
	public void onUserInteraction()
	{
		// Drains the shared request counter to zero on any touch or key, for example 3 becomes 2,
		// 1, then 0; a count at or below zero is left as it is.
		while(FragmentRequestCallback.requestCounter.get() > 0)
		{
			FragmentRequestCallback.requestCounter.decrementAndGet();
		}
	}
	
   @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		sessionReceiver = new BroadcastReceiver()
		{
			
			@Override
			public void onReceive(Context context, Intent intent)
			{
				Bundle bundle = intent.getExtras();
				if(bundle != null)
				{
					String command = bundle.getString("cmd-message");					
					if(command.equals("msg-session-timeout"))
					{
						try
						{
							String sessionUid = bundle.getString("session-oid");
							AgentSettings store = K1MobileApplication.dataStore;
							String uid = (store != null) ? store.path : "";
							
							// The dialog appears only if no PIN prompt was started and the
							// broadcast's session id equals the current data store's path.
							if(!pinPrompted && uid.equals(sessionUid))
							{
								SessionTimeoutDialogFragment fragment = new SessionTimeoutDialogFragment();
								// Only a positive string id is passed, so the dialog shows one OK
								// button.
								fragment.setArguments(fragment.buildArguments(R.string.timeout_dialog_title,
									R.string.timeout_dialog_message, R.string.ok, null, null, android.R.drawable.ic_dialog_alert, null));
								
								fragment.show(getSupportFragmentManager(), "SessionTimeoutDialog");
							}
						}
						catch(Exception e)
						{
						}
					}
					else if(command.equals("msg-registration-fail"))
					{
						try
						{
				         // Any exception from creating or showing this dialog is ignored, like the
				         // timeout case above.
				         AlertDialogFragment fragment = AlertDialogFragment.newInstance(R.string.error_notify_register_title, R.string.error_notify_register_msg, R.string.ok, android.R.drawable.ic_dialog_alert, null);
				         fragment.show(getSupportFragmentManager(), "RegistrationFailureDialog");
						}
						catch(Exception e)
						{
						}
					}
				}
			}
		};
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onRestart()
	{
		if(!spiceManager.isStarted())
		{
			spiceManager.start(this);
		}
		
		super.onRestart();
	}
	
	@Override
	public void onStop()
	{
		// Pairs with the registration in onStart.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
		if(spiceManager.isStarted())
		{
			// Guarded by isStarted so onRestart and onStart can start it again next time.
			spiceManager.shouldStop();
		}
		
		super.onStop();
	}
	
	/**
	 * Callers must handle null, which is returned whenever the manager is not started.
	 */
	public SpiceManager getSpiceManagerIfBound()
	{
		return spiceManager.isStarted() ? spiceManager : null;
	}
}
