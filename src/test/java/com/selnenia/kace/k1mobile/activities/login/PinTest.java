/*
 * Tests PIN setup, PIN unlock and saved-account handling against the server Host starts. setUp
 * binds services, keeps the server address in host, forgets any session and marks the account
 * import as done; tearDown forgets the session again. The helpers build on each other:
 * signInRemembering stops at the PIN-needed alert, signInSettingPin answers that alert and types
 * the PIN twice, and next waits for the following started intent. saveAccounts and
 * startAsANewProcess leave the state a relaunch finds, so unlock paths run without a sign-in
 * first.
 */
package com.selnenia.kace.k1mobile.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.InitialActivity;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity;
import com.selnenia.kace.k1mobile.activities.settings.SettingsActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.api.ApiService;
import app.prefs.AccountManager;
import app.prefs.Credential;
import app.security.SecureStore;
import testing.AppTestRunner;
import testing.Host;
import testing.Session;

/**
 * J8 set a PIN at sign-in, J9 unlock with the PIN, J10 choose a saved account, J11 reset the
 * passcode / erase saved credentials: the PIN screen and the saved accounts it guards.
 */
@RunWith(AppTestRunner.class)
public class PinTest {
  Application app;
  String host;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    Host.bindServices(app);
    host = Host.startServer();
    Session.forget();
    // The wipe test checks that this import flag is cleared again.
    AccountManager.getInstance().markImportPerformed();
  }

  @After
  public void tearDown() {
    Session.forget();
  }

  static DialogFragment dialog(FragmentActivity screen, String tag) {
    Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
    // A fragment under the tag that is not a DialogFragment, or has no dialog yet, gives null. The
    // waits and assertNull rely on that.
    return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null ? (DialogFragment) f : null;
  }

  static void tapOk(FragmentActivity screen, String tag) {
    ((AlertDialog) dialog(screen, tag).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling the main looper runs the work the click posted before the test goes on.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Taps the PIN's digits on the PIN pad. */
  static void typePin(PinActivity pin, String digits) {
    // Each character indexes this array by its digit: '7' - '0' is 7, which selects button7. A
    // character that is not a digit goes out of range.
    int[] buttons = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
        R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
    for (char c : digits.toCharArray()) {
      pin.findViewById(buttons[c - '0']).performClick();
      // The looper is idled after each press, so the pad handles one digit before the next.
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  static Intent next(FragmentActivity screen) throws Exception {
    // While on a sign-in screen the wait also keeps accepting the server certificate; on other
    // screens it only waits, for up to 60000 ms. The peek leaves the intent queued, and the get
    // below then takes it.
    Host.idleUntil(() -> (!(screen instanceof LoginActivity) || Session.acceptCertificate((LoginActivity) screen))
        && shadowOf(screen).peekNextStartedActivity() != null, 60000);
    return shadowOf(screen).getNextStartedActivity();
  }

  /** A saved account for this test's server, as the sign-in screen keeps it. */
  Credential account(String user, String password) {
    Credential c = new Credential();
    c.server = host;
    c.user = user;
    c.password = password;
    c.organization = "Default";
    c.sslEnabled = true;
    return c;
  }

  /** Accounts saved under a PIN, as an earlier sign-in with "Remember login" left them. */
  void saveAccounts(String pin, Credential... accounts) {
    // The PIN becomes the account key before the accounts are saved, so they are stored under it
    // and unlocking needs the same digits.
    AccountManager.getInstance().setAccountKey(pin);
    AccountManager.getInstance().saveAccounts(Arrays.asList(accounts));
  }

  /** Signs in with "Remember login" on; returns once the PIN-needed alert shows. */
  LoginActivity signInRemembering(String organization) throws Exception {
    LoginActivity screen = Session.openSignIn(app, host);
    ((CompoundButton) screen.findViewById(R.id.rememberLoginSwitch)).setChecked(true);
    ((EditText) screen.findViewById(R.id.organization)).setText(organization);
    Session.signIn(screen, "admin", "admin123");
    // Waits up to 60 s, accepting the certificate along the way, until the PIN-needed alert has a
    // dialog.
    Host.idleUntil(() -> Session.acceptCertificate(screen)
        && dialog(screen, "PinNeededAlertDialog") != null, 60000);
    return screen;
  }

  /** As above, then answers the alert with "Enter PIN" and sets the PIN. */
  PinActivity signInSettingPin(String organization, String digits) throws Exception {
    LoginActivity screen = signInRemembering(organization);
    tapOk(screen, "PinNeededAlertDialog");

    // The alert's OK button starts the PIN screen. The digits are typed once to set the PIN and
    // once more to confirm it.
    PinActivity pin = Robolectric.buildActivity(PinActivity.class, next(screen)).setup().get();
    typePin(pin, digits);
    typePin(pin, digits);
    return pin;
  }

  @Test
  public void signInWithRememberLoginSetsAPinAndKeepsTheAccount() throws Exception {
    PinActivity pin = signInSettingPin("Default", "1357");
    // The session is captured before leaving the PIN screen, so the test can check afterwards that
    // the same instance was kept.
    ApiService signedIn = K1MobileApplication.sessionStore;

    assertEquals(AdminHomeActivity.class.getName(), next(pin).getComponent().getClassName());
    assertSame("the session is resumed", signedIn, K1MobileApplication.sessionStore);
    assertEquals("admin", AccountManager.getInstance().getPrimaryAccount().user);
    assertTrue(SecureStore.pinStore.verifyPin("1357", SecureStore.prefs));
    // A home screen built after the PIN is set must not start the PIN screen; no intent at all, or
    // any other screen, passes.
    Intent after = shadowOf(Robolectric.buildActivity(AdminHomeActivity.class).setup().get()).getNextStartedActivity();
    assertTrue("no PIN asked again", after == null || !PinActivity.class.getName().equals(after.getComponent().getClassName()));
  }

  @Test
  public void thePinPadIsNotCoveredByATwoFactorDialogForAUserWithoutOne() throws Exception {
    LoginActivity screen = signInRemembering("Default");
    tapOk(screen, "PinNeededAlertDialog");
    PinActivity pin = Robolectric.buildActivity(PinActivity.class, next(screen)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    // This tag belongs to the login's text-entry dialog, which must not be over the pad.
    assertNull(dialog(pin, "com.selnenia.kace.k1mobile.fragments.common.AbstractLoginFragment.EditText"));
  }

  @Test
  public void notRememberingGoesHomeWithoutSavingTheAccount() throws Exception {
    LoginActivity screen = signInRemembering("Default");
    ((AlertDialog) dialog(screen, "PinNeededAlertDialog").getDialog())
        .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

    assertEquals(AdminHomeActivity.class.getName(), next(screen).getComponent().getClassName());
    assertFalse(((CompoundButton) screen.findViewById(R.id.rememberLoginSwitch)).isChecked());
    assertFalse(AccountManager.getInstance().hasAccounts());
  }

  @Test
  public void withoutTheOrganizationTheSessionIsNotResumedButSignedInAgain() throws Exception {
    // With an empty organization the PIN step still leads home, but through a new session
    // instance.
    PinActivity pin = signInSettingPin("", "1357");
    ApiService signedIn = K1MobileApplication.sessionStore;

    assertEquals(AdminHomeActivity.class.getName(), next(pin).getComponent().getClassName());
    assertNotSame(signedIn, K1MobileApplication.sessionStore);
    assertEquals("admin", K1MobileApplication.dataStore.credentials.displayName);
  }

  /** The app started afresh by the intent (the licence agreed to); returns the PIN screen it asks. */
  PinActivity startAsANewProcess(Intent intent) {
    // Forgetting the session leaves only the saved state, as a fresh process would find it.
    Session.forget();
    Robolectric.buildActivity(InitialActivity.class, intent).setup();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog eula = ShadowDialog.getLatestDialog();
    // The licence dialog is accepted only if it is showing and has the OK button, which tells it
    // apart from other dialogs.
    if (eula != null && eula.isShowing() && eula.findViewById(R.id.eula_button_ok) != null) {
      eula.findViewById(R.id.eula_button_ok).performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The next screen is read from the application's shadow and must be the PIN screen.
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(PinActivity.class.getName(), started.getComponent().getClassName());
    return Robolectric.buildActivity(PinActivity.class, started).setup().get();
  }

  @Test
  public void thePinUnlocksTheSavedAccountAtStartAndSignsIn() throws Exception {
    saveAccounts("2468", account("admin", "admin123"));
    PinActivity pin = startAsANewProcess(new Intent(Intent.ACTION_MAIN).setPackage(app.getPackageName()));
    typePin(pin, "2468");

    // After the unlock, the sign-in screen starts with the saved user filled in. It is clicked
    // once the certificate is accepted and the button is enabled, within 30 s.
    LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class, next(pin)).setup().get();
    assertEquals("admin", ((EditText) signIn.findViewById(R.id.user)).getText().toString());
    Host.idleUntil(() -> Session.acceptCertificate(signIn)
        && signIn.findViewById(R.id.sign_in_button).isEnabled(), 30000);
    signIn.findViewById(R.id.sign_in_button).performClick();
    assertEquals(AdminHomeActivity.class.getName(), next(signIn).getComponent().getClassName());
    assertEquals("admin", K1MobileApplication.dataStore.credentials.displayName);
  }

  @Test
  public void afterHalfAMinuteInTheBackgroundThePinResumesTheSession() throws Exception {
    next(signInSettingPin("Default", "1357"));
    ApiService signedIn = K1MobileApplication.sessionStore;
    ActivityController<AdminHomeActivity> home = Robolectric.buildActivity(AdminHomeActivity.class).setup();
    // Pausing and stopping stands for leaving the app before the flag is set; start stands for
    // coming back.
    home.pause().stop();
    K1MobileApplication.sessionExpired = true;  // what SessionLifecycleCallbacks sets after 30 s away
    home.start();

    Intent asked = shadowOf(home.get()).getNextStartedActivity();
    // The PIN request carries ResumeSession. After the right PIN the PIN screen finishes without
    // starting another screen, and the old session and a cleared flag remain.
    assertTrue(asked.getBooleanExtra("ResumeSession", false));
    PinActivity pin = Robolectric.buildActivity(PinActivity.class, asked).setup().get();
    typePin(pin, "1357");
    Host.idleUntil(pin::isFinishing, 30000);
    assertNull("back to the screen it was on", shadowOf(pin).getNextStartedActivity());
    assertSame(signedIn, K1MobileApplication.sessionStore);
    assertFalse(K1MobileApplication.sessionExpired);
  }

  @Test
  public void aTicketNotificationUnlockedWithThePinSignsInAndOpensTheTicket() throws Exception {
    Session.openSignIn(app, host);  // the server certificate accepted on the sign-in screen (kept in its store)
    Credential admin = account("admin", "admin123");
    // The serial matches the notification's K1Serial extra, as the user matches its Username
    // extra.
    admin.serial = "STUB0001K1";
    saveAccounts("2468", admin);
    PinActivity pin = startAsANewProcess(new Intent(app, InitialActivity.class).putExtra("TicketID", 2L)
        .putExtra("K1Serial", "STUB0001K1").putExtra("Username", "admin").putExtra("OrgID", 1L));
    typePin(pin, "2468");

    // A one-element array lets the lambda record what it found.
    String[] opened = {null};
    Host.idleUntil(() -> {
      Intent started = shadowOf(app).getNextStartedActivity();
      // Intents without EntityID are drawn and dropped. The first one with it is recorded as its
      // class name and id, for example the ticket screen's name followed by " 2".
      if (started != null && started.hasExtra("EntityID")) {
        opened[0] = started.getComponent().getClassName() + " " + started.getLongExtra("EntityID", 0);
      }
      return opened[0] != null;
    }, 60000);
    assertEquals(ExistingTicketActivity.class.getName() + " 2", opened[0]);
    assertEquals("admin", K1MobileApplication.dataStore.credentials.displayName);
  }

  @Test
  public void threeWrongPinsWipeTheSavedAccounts() throws Exception {
    saveAccounts("2468", account("admin", "admin123"));
    SharedPreferences settings = AccountManager.getInstance().getPreferences();
    // The licence flag is set first, so the test can check afterwards that the wipe leaves it in
    // place.
    settings.edit().putBoolean("license_agreed_to", true).commit();
    PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
    // The loop runs twice, for attempts 1 and 2, which each end in the error alert. The third
    // wrong PIN below ends in the wiped alert instead.
    for (int attempt = 1; attempt < 3; attempt++) {
      typePin(pin, "1111");
      tapOk(pin, "PinErrorAlertDialog");
    }
    typePin(pin, "1111");
    tapOk(pin, "PinWipedAlertDialog");

    assertEquals(LoginActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    assertFalse(AccountManager.getInstance().hasAccounts());
    // After the wipe, the accounts and key are gone and the licence flag stays. The import flag
    // set in setUp is cleared.
    assertFalse(AccountManager.getInstance().isKeyValid());
    assertTrue("the licence agreement is kept", settings.getBoolean("license_agreed_to", false));
    assertFalse(settings.getBoolean("initial_import_performed", false));
  }

  @Test
  public void aChosenSavedAccountIsFilledInAndSignsIn() throws Exception {
    saveAccounts("2468", account("admin", "admin123"), account("bob", "bob123"));
    LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    View saved = screen.findViewById(R.id.savedCredentials);
    assertEquals(View.VISIBLE, saved.getVisibility());
    saved.performClick();

    LoginCredentialsChoiceActivity choice = Robolectric.buildActivity(LoginCredentialsChoiceActivity.class,
        shadowOf(screen).getNextStartedActivity()).setup().get();
    ListView list = choice.findViewById(android.R.id.list);
    // Position 1 is the second account saved, bob, so the sign-in screen opened from the choice
    // has bob's user.
    shadowOf(list).performItemClick(1);
    LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class,
        shadowOf(choice).getNextStartedActivity()).setup().get();
    assertEquals("bob", ((EditText) signIn.findViewById(R.id.user)).getText().toString());
    Host.idleUntil(() -> Session.acceptCertificate(signIn)
        && signIn.findViewById(R.id.sign_in_button).isEnabled(), 30000);
    signIn.findViewById(R.id.sign_in_button).performClick();

    assertEquals(AdminHomeActivity.class.getName(), next(signIn).getComponent().getClassName());
    assertEquals("bob", K1MobileApplication.dataStore.credentials.displayName);
  }

  @Test
  public void resetPasscodeFromSettingsSetsTheNewPinAndClearingForgetsTheAccounts() throws Exception {
    Session.login("admin", "admin123");
    saveAccounts("2468", account("admin", "admin123"));
    ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
    SettingsActivity settings = screen.get();
    PreferenceFragmentCompat prefs = (PreferenceFragmentCompat)
        settings.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    // Resetting the passcode starts the PIN screen, where the new PIN is typed twice.
    prefs.findPreference("reset_passcode").performClick();

    PinActivity pin = Robolectric.buildActivity(PinActivity.class,
        shadowOf(settings).getNextStartedActivity()).setup().get();
    typePin(pin, "9753");
    typePin(pin, "9753");

    assertTrue(pin.isFinishing());
    // Cycling the settings screen through pause, stop and start checks that returning from the PIN
    // screen asks for no PIN.
    screen.pause().stop().start();
    assertNull("no PIN asked on return", shadowOf(settings).getNextStartedActivity());
    assertTrue(SecureStore.pinStore.verifyPin("9753", SecureStore.prefs));
    // Only the new PIN verifies after the reset; the old one no longer does.
    assertFalse(SecureStore.pinStore.verifyPin("2468", SecureStore.prefs));
    assertEquals("admin", AccountManager.getInstance().getPrimaryAccount().user);

    prefs.findPreference("clear_saved_passwords").performClick();
    assertFalse(AccountManager.getInstance().hasAccounts());
    // Once the saved passwords are cleared no account is left, and reset passcode becomes
    // disabled.
    assertFalse(prefs.findPreference("reset_passcode").isEnabled());
  }

  @Test
  public void rememberLoginTurnedOffErasesTheSavedCredentials() throws Exception {
    saveAccounts("2468", account("admin", "admin123"), account("bob", "bob123"));
    LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    ((CompoundButton) screen.findViewById(R.id.rememberLoginSwitch)).setChecked(false);
    // Turning the switch off opens a confirmation. Its positive button erases the accounts and key
    // and empties the user field.
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(AccountManager.getInstance().hasAccounts());
    assertFalse(AccountManager.getInstance().isKeyValid());
    assertEquals("", ((EditText) screen.findViewById(R.id.user)).getText().toString());
  }
}
