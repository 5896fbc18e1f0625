/*
 * Drives a four-digit PIN screen that either unlocks the app with a stored PIN or sets and resets
 * a PIN that the user types twice. Each digit button goes through onDigitEntered. It builds the
 * input from the four boxes, mirrors it into the serializable PinState and acts once four digits
 * are present. In unlock mode it checks the PIN against SecureStore's pin store, counts failures
 * against a preference limit and wipes the stored data when the limit is reached. In set mode it
 * compares the two entries and stores the key through AccountManager. Each outcome is shown in an
 * alert targeted back at this fragment with a request code, and onActivityResult maps that code to
 * the next step. onResume reads the launch intent for the mode, the credential key and the reset
 * sender, resolves the Credential to sign in with, and may queue a biometric unlock.
 */
package com.selnenia.kace.k1mobile.fragments.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.api.ApiService;

import app.fragments.LoginBaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.callback.HostedRequestTask;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.kace.k1mobile.R;


import kotlin.jvm.functions.Function1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Executor;

import listeners.AnimationEndListener;
import listeners.BiometricResultListener;
import listeners.LoginListener;
import listeners.ProgressListener;

import app.model2.AgentSettings;
import app.model2.SortedStringMap;

import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import app.prefs.Credential;
import app.prefs.PinStore;

import com.octo.android.robospice.SpiceManager;

import app.security.SecureStore;

import ssl.CertificateInfo;

import app.ui.handlers.PinRunnable;

import kotlin.Unit;

import app.ui.AlertDialogFragment;
import app.ui.SessionAwareActivity;

/*
 * This fragment provides the UI for setting and checking a PIN.
 */

public final class PinFragment extends LoginBaseFragment {

	/**
	 * The four boxes are the real source of the typed digits, since getEnteredPin reads them back;
	 * appState.pinInput only mirrors them.
	 */
	@BindView(R.id.textPinTitle)	public TextView		mTitleBox;
	@BindView(R.id.pin_box_0)		public EditText		mPinBox0;
	@BindView(R.id.pin_box_1)		public EditText		mPinBox1;
	@BindView(R.id.pin_box_2)		public EditText		mPinBox2;
	@BindView(R.id.pin_box_3)		public EditText		mPinBox3;
	/**
	 * Set from the stored BIOMETRICS_ENABLED flag on each resume; when a new PIN is confirmed, its
	 * checked state decides whether a biometric test runs.
	 */
	@BindView(R.id.switch_biometrics_in_pinlock)	public SwitchCompat	mBiometricSwitch;
	@BindView(R.id.row_biometrics_in_pinlock)		public TableRow		mBiometricsRow;

	/**
	 * Handler bound to the looper of the creating thread; onResume posts to it so the biometric
	 * attempt runs after the resume pass returns.
	 */
	public final Handler handler = new Handler();

	/**
	 * Taken from the "CredentialKey" extra and matched case-insensitively against each account's
	 * cache key in resolveLoginCredentials.
	 */
	public String credentialKey;
	/**
	 * Set to true in onResume when the sender extra is "reset_passcode"; it sends four-digit input
	 * down the enter-twice path and makes proceedIfUnlocked finish the activity instead of signing
	 * in.
	 */
	public boolean isPasscodeReset=false;

	public static final int INITIAL_FLAGS;

	/**
	 * Built with request code 2; onResume re-attaches it to a pending request identified by
	 * appState.loginToken.
	 */
	public HostedRequestTask<SortedStringMap> loginListener;

	/**
	 * Built with request code 1; it is passed to every sign-in started by openWithDefaultTrust and
	 * copied into the base callback on resume.
	 */
	public HostedRequestTask<AgentSettings> progressListener;

	public boolean isSetPinMode;

	/**
	 * Holds all screen state that must survive recreation; it is restored in onCreate and written
	 * in onSaveInstanceState under "PINAppState".
	 */
	public PinState	appState;

	public BiometricPrompt biometricPrompt;

	public Executor biometricExecutor;

	/**
	 * Recomputed on each resume from whether weak biometrics can authenticate.
	 */
	public boolean biometricsAvailable;

	/**
	 * Starts sign-in with the resolved credential and an empty set of accepted certificate
	 * problems, forwarding whether an existing session should be continued.
	 */
	private void openWithDefaultTrust(boolean hasCacheSession) {
		loginWithCredentials(credential, EnumSet.noneOf(CertificateInfo.CertificateProblem.class), progressListener, hasCacheSession);
	}


	/**
	 * Each case is one of the alerts this fragment targets at itself: 1 pin mismatch, 2 wrong pin,
	 * 3 set-pin failure, 4 data wiped, 5 web lookup failure. The resultCode is ignored, so
	 * dismissing and acknowledging lead to the same step.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent activityIntent = requireActivity().getIntent();
		switch (requestCode) {
			case 1:
				// We get here after the user acknowledges that their PIN doesn't match
				PinState state = appState;
				// Clearing firstPin restarts the enter-twice sequence, so the next four digits
				// count as a new first entry.
				state.firstPin = null;
				state.failedAttempts = 0;
				clearPinInput();
				if (mTitleBox != null) {
					mTitleBox.setText(R.string.pin_enter_pin);
				}
				break;
			case 2:
				// We get here after the user gets a failure message when they type a wrong
				// PIN and don't exceed the maximum allowable number of tries, so we clear
				// the input box and let them try again.
				clearPinInput();
				break;
			case 3:
				// We get here after the user acknowledges that setting the PIN failed.
				Intent setPinTryAgain = new Intent(getActivity(), LoginActivity.class);
				// Copying the launch extras gives the new LoginActivity the same mode flags,
				// credential key and sender as this one.
				setPinTryAgain.putExtras(activityIntent);
				startActivity(setPinTryAgain);
				break;
			case 4:
				// We get here after the user acknowledges that their app data was wiped and
				// all the security data was cleared.
				Intent clearGoTo = new Intent(getActivity(), LoginActivity.class);
				clearGoTo.putExtras(activityIntent);
				startActivity(clearGoTo);
				// Both resources are 0, so the switch to the relaunched screen shows no transition
				// animation.
				requireActivity().overridePendingTransition(0, 0);
				break;
			case 5:
				// We get here after the user acknowledges the web lookup failure message.
				// We'll attempt the login anyway.
				completeLogin();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Create the shared account manager on first use
		AccountManager accountManager = AccountManager.instance;
		// AppPreferences statics are set from resources before the AccountManager constructor runs; the
		// same sequence recurs wherever AccountManager.instance is read in this class.
		if (accountManager == null) {
			Context appContext = K1MobileApplication.appContext;
			AppPreferences.defaultTicketAge = app.model2.ErrorMessages.getConfigInteger(appContext, "getAppContext()", R.integer.recent_ticket_age_default);
			AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(appContext, R.bool.debug_notification_server_default, R.string.debug_token_default);
			AppPreferences.fallbackNumber = appContext.getResources().getInteger(R.integer.debug_delay_default);
			accountManager = new AccountManager(appContext);
		}
		if (AccountManager.instance == null) {
			AccountManager.instance = accountManager;
		}
		AccountManager.cachedKey = null;

		Serializable serialized = null;

		// A missing bundle entry or one of the wrong type falls through to a fresh PinState.
		if (savedInstanceState != null)
			serialized=savedInstanceState.getSerializable("PINAppState");

		PinState state = null;

		if (serialized instanceof PinState) {
			state = (PinState) serialized;
		}

		appState = (state == null) ? new PinState() : state;

		this.setHasOptionsMenu(true);

		// The request codes 1 and 2 keep the two listeners apart; both get the host activity again
		// in onActivityCreated.
		this.progressListener = new ProgressListener(this, getActivity(), 1, getString(R.string.login_progress_dialog));
		this.loginListener = new LoginListener(this, getActivity(), 2);

		// completeLogin, a finished reset and the sign-in of this screen (ProgressListener) clear it.
		K1MobileApplication.initialized = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without a parent, then bound so the @BindView fields and @OnClick handlers are
		// wired before the boxes are redrawn from a restored state.
		View view = inflater.inflate(R.layout.activity_pin, null);
		ButterKnife.bind(this, view);
		updatePinBoxes();
		PinState state = appState;
		// A saved title replaces the layout's default only when one was stored.
		if (state.titleText.length() > 0 && mTitleBox != null) {
			mTitleBox.setText(appState.titleText);
		}
		return view;
	}

	/**
	 * Each of the ten digit buttons only forwards its digit to onDigitEntered.
	 */
	@OnClick(R.id.button0)
	public final void onClickButton0(View button) {
		onDigitEntered("0");
	}

	@OnClick(R.id.button1)
	public final void onClickButton1(View button) {
		onDigitEntered("1");
	}

	@OnClick(R.id.button2)
	public final void onClickButton2(View button) {
		onDigitEntered("2");
	}

	@OnClick(R.id.button3)
	public final void onClickButton3(View button) {
		onDigitEntered("3");
	}

	@OnClick(R.id.button4)
	public final void onClickButton4(View button) {
		onDigitEntered("4");
	}

	@OnClick(R.id.button5)
	public final void onClickButton5(View button) {
		onDigitEntered("5");
	}

	@OnClick(R.id.button6)
	public final void onClickButton6(View button) {
		onDigitEntered("6");
	}

	@OnClick(R.id.button7)
	public final void onClickButton7(View button) {
		onDigitEntered("7");
	}

	@OnClick(R.id.button8)
	public final void onClickButton8(View button) {
		onDigitEntered("8");
	}

	@OnClick(R.id.button9)
	public final void onClickButton9(View button) {
		onDigitEntered("9");
	}

	/**
	 * Appends the digit to what the boxes show, for example "12" + "3" gives "123", and the boxes
	 * then read 1, 2, 3 and one blank. Once four digits are present a further press yields five
	 * characters, so no branch runs and the boxes keep the first four.
	 */
	public final void onDigitEntered(String digit) {
		String enteredPin = getEnteredPin() + digit;
		PinState state = appState;
		state.setPinInput(enteredPin);
		updatePinBoxes();
		// Don't do anything until the user has entered 4 digits in the PIN.
		// This also implies that we do an exact equality compare for everything
		// below. No need for a StartsWith() check.
		if (enteredPin.length() == 4) {
			// Unlock path: neither setting nor resetting, so the four digits are checked against
			// the stored PIN.
			if (!isSetPinMode && !isPasscodeReset) {
				// The user is interactively entering a PIN to log into the app, not set one yet
				AlertDialogFragment alert;
				StringBuilder message;
				AccountManager.getInstance();
				PinStore pinStore = SecureStore.pinStore;
				SharedPreferences sharedPreferences = SecureStore.prefs;
				// verifyPin compares the entry against what SecureStore keeps in its shared
				// preferences.
				boolean verified = pinStore.verifyPin(enteredPin, sharedPreferences);

				if(verified){
					// A correct PIN resets the failure counter before the login continues.
					appState.failedAttempts = 0;
					Activity hostActivity = getActivity();
					Intent launcher = hostActivity.getIntent();
					// A "WebLookupFailure" extra makes the user acknowledge an error first, and
					// request code 5 then calls completeLogin anyway.
					Uri webLookupFailure = launcher.getParcelableExtra("WebLookupFailure");
					boolean mustShowWeblookupError = webLookupFailure != null;
					if (mustShowWeblookupError) {
						alert = AlertDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_web_request_unknown_server), R.string.ok, android.R.drawable.ic_dialog_alert, null);
						alert.setTargetFragment(this, 5);
						alert.show(getFragmentManager(), "WebRequestFailedAlertDialog");
					}
					else {
						completeLogin();
					}
				}
				else {
					// The limit comes from "max_pin_attempts" and defaults to 3. With 3, the first
					// wrong PIN shows "2 left", the second shows the one-left message and the
					// third wipes the data.
					int maxWrongAttempts = AccountManager.getInstance().getPreferences().getInt("max_pin_attempts", 3);
					PinState attemptState = appState;

					int failedAttempts = attemptState.failedAttempts + 1;
					attemptState.failedAttempts = failedAttempts;
					if (failedAttempts >= maxWrongAttempts) {
						AlertDialogFragment pinWipedAlert;
						PinStore storedPins = SecureStore.pinStore;
						SharedPreferences securePinPrefs = SecureStore.prefs;
						// The wipe clears the pin store, then the app preferences except the
						// license keys, then the account preferences.
						storedPins.clear(securePinPrefs);
						AccountManager accountManager = AccountManager.instance;
						if (accountManager == null) {
							Context appContext = K1MobileApplication.appContext;
							AppPreferences.defaultTicketAge = app.model2.ErrorMessages.getConfigInteger(appContext, "getAppContext()", R.integer.recent_ticket_age_default);
							AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(appContext, R.bool.debug_notification_server_default, R.string.debug_token_default);
							AppPreferences.fallbackNumber = appContext.getResources().getInteger(R.integer.debug_delay_default);
							accountManager = new AccountManager(appContext);
						}
						if (AccountManager.instance == null) {
							AccountManager.instance = accountManager;
						}
						SharedPreferences prefs = accountManager.getPreferences();
						SharedPreferences.Editor prefsEditor = prefs.edit();
						// preserve settings that concern the agreement to the current license
						boolean licenseAgreeedTo = prefs.getBoolean("license_agreed_to", false);
						int acceptedLicenseVersion = prefs.getInt("accepted_license_version", 0);
						// SharedPreferences.Editor applies clear() before the puts, whatever their
						// call order, so the two license values survive.
						prefsEditor.clear();
						prefsEditor.putBoolean("license_agreed_to", licenseAgreeedTo);
						prefsEditor.putInt("accepted_license_version", acceptedLicenseVersion);
						prefsEditor.apply();
						SharedPreferences.Editor securePrefsEditor = accountManager.accountPrefs().edit();
						securePrefsEditor.clear();
						securePrefsEditor.apply();
						pinWipedAlert = AlertDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_info_wiped), R.string.ok, android.R.drawable.ic_dialog_alert, null);
						// Request code 4 relaunches LoginActivity with the same extras once the
						// user has read the wipe message.
						pinWipedAlert.setTargetFragment(this, 4);
						pinWipedAlert.show(getFragmentManager(), "PinWipedAlertDialog");
					}
					else {
						// maxTries - failedAttempts >= 1 is always true here
						if (maxWrongAttempts - failedAttempts > 1) {
							// The count left is the limit minus failedAttempts after the
							// increment.
							message = new StringBuilder(String.format(getString(R.string.error_wrong_pin_many_left), new Object[]{maxWrongAttempts - appState.failedAttempts}));
						} else {
							message = new StringBuilder(getString(R.string.error_wrong_pin_one_left));
						}

						alert = AlertDialogFragment.newInstance(getString(R.string.error), message.toString(), R.string.ok, android.R.drawable.ic_dialog_alert, null);
						// Request code 2 only clears the boxes, so the counter carries over to the
						// next try.
						alert.setTargetFragment(this, 2);
						alert.show(getFragmentManager(), "PinErrorAlertDialog");
					}
				}
				return;
			}
			// The PIN is being set or reset, so the user enters it twice
			PinState setState = appState;

			String firstPin = setState.firstPin;
			AlertDialogFragment alertDialogFragment;
			// A null firstPin means this is the first entry. It is stored, and the title fade
			// marks that the next four digits are the confirmation.
			if (firstPin == null) {
				setState.firstPin = enteredPin;
				Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
				fadeOut.setDuration(750L);
				fadeOut.setAnimationListener(new AnimationEndListener(this));
				if (mTitleBox != null) {
					mTitleBox.startAnimation(fadeOut);
				}
				return;
			}
			if (firstPin.equals(enteredPin)) {
				// With biometrics usable and the switch on, a test prompt runs first, and
				// BiometricResultListener receives its result.
				if (this.biometricsAvailable && this.mBiometricSwitch.isChecked()) {
					String title = getString(R.string.biometric_test_title);
					String subtitle = getString(R.string.biometric_test_subtitle);
					String negative = getString(R.string.cancel);
					showBiometricPrompt(
							new BiometricPrompt.PromptInfo.Builder()
									.setTitle(title)
									.setSubtitle(subtitle)
									.setNegativeButtonText(negative)
									.build(),
							new BiometricResultListener(this));
				} else {
					AccountManager accountManager = AccountManager.instance;
					if (accountManager == null) {
						Context appContext = K1MobileApplication.appContext;
						AppPreferences.defaultTicketAge = app.model2.ErrorMessages.getConfigInteger(appContext, "getAppContext()", R.integer.recent_ticket_age_default);
						AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(appContext, R.bool.debug_notification_server_default, R.string.debug_token_default);
						AppPreferences.fallbackNumber = appContext.getResources().getInteger(R.integer.debug_delay_default);
						accountManager = new AccountManager(appContext);
					}
					if (AccountManager.instance == null) {
						AccountManager.instance = accountManager;
					}
					SharedPreferences.Editor editor = accountManager.getPreferences().edit();
					// Otherwise biometric unlock is turned off, so onResume will not queue a
					// biometric attempt later.
					editor.putBoolean("BIOMETRICS_ENABLED", false);
					editor.apply();
					proceedIfUnlocked();
				}

				return;
			}

			// Request code 1 clears firstPin and the counter, so a mismatch restarts both entries.
			alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_pins_dont_match), R.string.ok, android.R.drawable.ic_dialog_alert, null);
			alertDialogFragment.setTargetFragment(this, 1);
			alertDialogFragment.show(getFragmentManager(), "PinMismatchAlertDialog");
		}
	}

	/**
	 * Stores the confirmed PIN as the account key through setAccountKey. A reset then clears the
	 * initialized flag and closes the activity, while a first-time set signs in with session
	 * continuation on. A false result in either branch shows the set-pin error, request code 3.
	 */
	public final void proceedIfUnlocked() {
		boolean unlocked;

		if (isPasscodeReset) {
			AccountManager accountManager = AccountManager.instance;
			if (accountManager == null) {
				Context appContext = K1MobileApplication.appContext;
				AppPreferences.defaultTicketAge = app.model2.ErrorMessages.getConfigInteger(appContext, "getAppContext()", R.integer.recent_ticket_age_default);
				AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(appContext, R.bool.debug_notification_server_default, R.string.debug_token_default);
				AppPreferences.fallbackNumber = appContext.getResources().getInteger(R.integer.debug_delay_default);
				accountManager = new AccountManager(appContext);
			}
			if (AccountManager.instance == null) {
				AccountManager.instance = accountManager;
			}
			unlocked = accountManager.setAccountKey(appState.firstPin);
			if (unlocked) {
				K1MobileApplication.initialized = false;
				Activity activity = this.getActivity();
				if (activity != null) {
					activity.finish();
				}

			} else {
				this.showSetPinError();
			}
		}
		else {
			AccountManager accountManager = AccountManager.instance;
			if (accountManager == null) {
				Context appContext = K1MobileApplication.appContext;
				AppPreferences.defaultTicketAge = app.model2.ErrorMessages.getConfigInteger(appContext, "getAppContext()", R.integer.recent_ticket_age_default);
				AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(appContext, R.bool.debug_notification_server_default, R.string.debug_token_default);
				AppPreferences.fallbackNumber = appContext.getResources().getInteger(R.integer.debug_delay_default);
				accountManager = new AccountManager(appContext);
			}
			if (AccountManager.instance == null) {
				AccountManager.instance = accountManager;
			}
			unlocked = accountManager.setAccountKey(appState.firstPin);
			if(unlocked)
				// User entered PIN twice, but didn't get errors. So let's give it a shot
				openWithDefaultTrust(true);
			else
				this.showSetPinError();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// First, delegate to our parent implementation
		super.onSaveInstanceState(outState);
		PinState state = appState;
		// The boxes are read back into pinInput so partly typed digits survive recreation.
		state.setPinInput(getEnteredPin());
		state = appState;

		TextView textView = mTitleBox;
		String textStr = String.valueOf((textView != null) ? textView.getText() : null);
		state.titleText = textStr;
		state = appState;
		outState.putSerializable("PINAppState", state);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		FragmentActivity activity = requireActivity();
		BiometricManager biometricManager = BiometricManager.from(activity);
		Intent activityIntent = requireActivity().getIntent();

		// Re-register the pending login request after the state was saved
		if (stateSaved) {
			PinState state = appState;
			if (state.loginToken != null && credential != null) {
				SpiceManager manager = getRequestManager();
				if (manager != null) {
					manager.addListenerIfPending(SortedStringMap.class, appState.loginToken, this.loginListener);
				}
			}
		}

		// Next, check to see what we were launched for. Default to using the PIN to access the app if we don't know.
		this.isSetPinMode = activityIntent.getBooleanExtra("SetPin", false);
		activityIntent.getBooleanExtra("Remove", false);

		// The key is read before resolveLoginCredentials runs, because that call matches accounts
		// against it.
		this.credentialKey = activityIntent.getStringExtra("CredentialKey");

		this.resolveLoginCredentials();

		Bundle bundle = activityIntent.getExtras();
		if (bundle != null) {
			String sender = bundle.getString("sender");
			// Only the exact sender "reset_passcode" switches this screen into reset mode.
			if (sender != null && sender.equals("reset_passcode")) {
				this.isPasscodeReset = true;
			}
		}

		// Offer biometrics only if the device supports them and a PIN is being set or reset
		this.biometricsAvailable = (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
				BiometricManager.BIOMETRIC_SUCCESS);
		if (mBiometricSwitch != null) {
			AccountManager accountManager = AccountManager.instance;
			if (accountManager == null) {
				Context appContext = K1MobileApplication.appContext;
				AppPreferences.defaultTicketAge = app.model2.ErrorMessages.getConfigInteger(appContext, "getAppContext()", R.integer.recent_ticket_age_default);
				AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(appContext, R.bool.debug_notification_server_default, R.string.debug_token_default);
				AppPreferences.fallbackNumber = appContext.getResources().getInteger(R.integer.debug_delay_default);
				accountManager = new AccountManager(appContext);
			}
			if (AccountManager.instance == null) {
				AccountManager.instance = accountManager;
			}
			mBiometricSwitch.setChecked(accountManager.getPreferences().getBoolean("BIOMETRICS_ENABLED", false));
		}
		// The biometrics row is shown only when the device supports biometrics and a PIN is being
		// set or reset.
		if (mBiometricsRow != null) mBiometricsRow.setVisibility(this.biometricsAvailable && (this.isSetPinMode || this.isPasscodeReset) ? View.VISIBLE : View.GONE);

		if (this.progressListener != null) {
			callback = this.progressListener;
		}

		// If we aren't doing anything special and our session seems to be valid, try biometrics
		ApiService session = this.session;
		// A session that exists but is not ready triggers the two-factor dialog, and the biometric
		// attempt below is skipped.
		boolean has2FAError = (session != null && !session.isReady());
		if (has2FAError) {
			showTwoFactorDialog(false);
		}
		if (!(has2FAError || this.isSetPinMode || this.isPasscodeReset)) {
			AccountManager accountManager = AccountManager.instance;
			if (accountManager == null) {
				Context appContext = K1MobileApplication.appContext;
				AppPreferences.defaultTicketAge = app.model2.ErrorMessages.getConfigInteger(appContext, "getAppContext()", R.integer.recent_ticket_age_default);
				AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(appContext, R.bool.debug_notification_server_default, R.string.debug_token_default);
				AppPreferences.fallbackNumber = appContext.getResources().getInteger(R.integer.debug_delay_default);
				accountManager = new AccountManager(appContext);
			}
			if (AccountManager.instance == null) {
				AccountManager.instance = accountManager;
			}
			if (accountManager.getPreferences().getBoolean("BIOMETRICS_ENABLED", false)) {
				// Posted rather than run directly, so it runs on the looper after onResume has
				// returned.
				handler.post(new PinRunnable(this, 1));
			}
		}
	}
	
	/**
	 * Request code 3 relaunches LoginActivity with the same extras so the user can try again.
	 */
	public final void showSetPinError() {
		AlertDialogFragment alert = AlertDialogFragment.newInstance(getString(R.string.error), getString(R.string.error_setting_pin), R.string.ok, android.R.drawable.ic_dialog_alert, null);
		alert.setTargetFragment(this, 3);
		alert.show(getFragmentManager(), "ErrorSettingPinAlertDialog");
	}

	@OnClick(R.id.buttonExit)
	public final void onClickButtonExit(View button) {
		// Leaves the screen by finishing the host without unlocking; the activity may already be
		// gone.
		Activity activity = this.getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	@OnClick(R.id.buttonDelete)
	public final void onClickButtonDelete(View button) {
		PinState state = appState;
		String pinInput = state.pinInput;
		// Drop the last entered digit, if any
		int keepLength = Math.max(pinInput.length() - 1, 0);
		state.setPinInput(pinInput.substring(0, keepLength));
		updatePinBoxes();
	}

	public final void updatePinBoxes() {
		PinState state = appState;

		// Pads with blanks to four entries; for example "12" becomes "1", "2", "", "". Longer
		// input is cut to the first four, and unbound boxes are skipped.
		int needToPad = Math.max(4 - state.pinInput.length(), 0);
		CharSequence pinInput = appState.pinInput;
		List<String> charList = new ArrayList<>(pinInput.length());
		for (int i = 0; i < pinInput.length(); i++) {
			charList.add(String.valueOf(pinInput.charAt(i)));
		}
		List<String> padding = new ArrayList<>(needToPad);
		for (int i = 0; i < needToPad; i++) {
			padding.add("");
		}
		// The entered digits followed by empty strings for the remaining boxes
		List<String> boxTexts = new ArrayList<>(charList);
		boxTexts.addAll(padding);
		EditText[] boxes = new EditText[]{this.mPinBox0, this.mPinBox1, this.mPinBox2, this.mPinBox3};
		for (int i = 0; i < 4; i++) {
			EditText editText = boxes[i];
			if (editText != null) {
				editText.setText(boxTexts.get(i));
			}
		}
	}

	public final String getEnteredPin() {
		EditText[] views = {this.mPinBox0, this.mPinBox1, this.mPinBox2, this.mPinBox3};
		List<String> elements = new ArrayList<>(views.length);
		for (EditText editText : views) {
			// An unbound box or one without text counts as an empty string, so the result has
			// between zero and four characters.
			String text = editText != null && editText.getText() != null ? editText.getText().toString() : "";
			elements.add(text);
		}
		return TextUtils.join("", elements);
	}

	public final void clearPinInput() {
		appState.setPinInput("");
		updatePinBoxes();
	}

	/**
	 * Re-resolves the credential and clears the expired and initialized flags before signing in.
	 * If no credential is found, it goes to the login screen instead.
	 */
	public final void completeLogin() {
		resolveLoginCredentials();
        K1MobileApplication.sessionExpired = false;
        K1MobileApplication.initialized = false;

        if (credential != null) {
		    Activity activity = getActivity();
			boolean continueSession;
			if (activity != null) {
		        Intent authIntent = activity.getIntent();
		        // The session is continued when the intent asks to resume, or carries a positive
		        // TicketID or QueryID, or a NotificationID.
		        continueSession = authIntent != null && (authIntent.getBooleanExtra("ResumeSession", false)
		        	|| authIntent.getLongExtra("TicketID", 0L) > 0L
					|| authIntent.getStringExtra("NotificationID") != null
					|| authIntent.getLongExtra("QueryID", 0L) > 0L
				);
			}
			else {
		        continueSession = false;
			}

			openWithDefaultTrust(continueSession);
		} else {
			goToLogin();
		}
	}

	/**
	 * Chooses the credential in this order: a Credential in the "LoginCredentials" extra, then the
	 * account whose cache key matches credentialKey, then the primary account when no key is set.
	 * A key that matches no account leaves credential null rather than falling back.
	 */
	public final void resolveLoginCredentials() {
		Credential nextCredentials = null;
		String cacheKey = credentialKey;
		Activity activity = this.getActivity();
		Intent launchIntent;
		Serializable serialized;
		if (activity != null && (launchIntent = activity.getIntent()) != null) {
			serialized = launchIntent.getSerializableExtra("LoginCredentials");
		}
		else {
			serialized = null;
		}

		if (serialized instanceof Credential) {
			nextCredentials = (Credential) serialized;
		}

        if (nextCredentials == null) {
			if (cacheKey != null) {
				AccountManager accountManager = AccountManager.instance;
				if (accountManager == null) {
					Context appContext = K1MobileApplication.appContext;
					AppPreferences.defaultTicketAge = app.model2.ErrorMessages.getConfigInteger(appContext, "getAppContext()", R.integer.recent_ticket_age_default);
					AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(appContext, R.bool.debug_notification_server_default, R.string.debug_token_default);
					AppPreferences.fallbackNumber = appContext.getResources().getInteger(R.integer.debug_delay_default);
					accountManager = new AccountManager(appContext);
				}
				if (AccountManager.instance == null) {
					AccountManager.instance = accountManager;
				}
		        if (accountManager.hasAccounts()) {
					// Pick the first account whose cache key matches, ignoring case
					for (Credential account : accountManager.getAccounts()) {
						if (cacheKey.equalsIgnoreCase(account.cacheKey())) {
							nextCredentials = account;
							break;
						}
					}
				}
			}
			else {
				AccountManager accountManager = AccountManager.instance;
				if (accountManager == null) {
					Context appContext = K1MobileApplication.appContext;
					AppPreferences.defaultTicketAge = app.model2.ErrorMessages.getConfigInteger(appContext, "getAppContext()", R.integer.recent_ticket_age_default);
					AppPreferences.fallbackText = app.net.ConfigReader.getConfigString(appContext, R.bool.debug_notification_server_default, R.string.debug_token_default);
					AppPreferences.fallbackNumber = appContext.getResources().getInteger(R.integer.debug_delay_default);
					accountManager = new AccountManager(appContext);
				}
				if (AccountManager.instance == null) {
					AccountManager.instance = accountManager;
				}
		        nextCredentials = accountManager.getPrimaryAccount();
			}
		}
		credential = nextCredentials;
	}

	public SpiceManager getRequestManager() {
		// The host must be a SessionAwareActivity or the cast throws ClassCastException; the
		// result is null when the fragment is detached or the manager is not bound.
		SessionAwareActivity activity = (SessionAwareActivity) getActivity();
		return activity != null ? activity.getSpiceManagerIfBound() : null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listeners are built in onCreate, and here they receive the host activity.
		if (this.progressListener != null) {
			this.progressListener.setFragment(this.getActivity());
		}
		if (this.loginListener != null) {
			this.loginListener.setFragment(this.getActivity());
		}
	}

	// Shows the biometric prompt; the callback receives whether authentication succeeded
	public final void showBiometricPrompt(BiometricPrompt.PromptInfo info, Function1<? super Boolean, Unit> callback) {
		// The main executor delivers the authentication callbacks on the UI thread.
		this.biometricExecutor = ContextCompat.getMainExecutor(this.requireActivity());
		// A new prompt is built for each request and kept in biometricPrompt.
		BiometricPrompt prompt = new BiometricPrompt(this.requireActivity(), this.biometricExecutor, new BiometricCallback(callback));
		this.biometricPrompt = prompt;
		prompt.authenticate(info);
	}

	/**
	 * Serializable so it can be stored in the saved-instance Bundle. pinInput and titleText start
	 * as empty strings, so their length checks never meet null, while a null firstPin marks that
	 * no first entry exists yet.
	 */
	public static final class PinState implements Serializable{
		public int failedAttempts;

		public String firstPin;

		public String loginToken;

		public String pinInput = "";

		public String titleText = "";

		public final void setPinInput(String nextInput) {
			this.pinInput = nextInput;
		}
	}

	static{
		INITIAL_FLAGS = 0;
	}
}
