/*
 * Tests the hand-over of preferences between two installs of the app. On one side,
 * ImportPreferencesActivity answers the FETCH action from behind a PIN dialog: it returns the
 * preferences as JSON in the first ClipData item, and each certificate file as a further item that
 * carries a file name and a content URI. On the other side, the sign-in screen offers an import
 * only when another package answers FETCH and is signed with this app's key. It then writes the
 * answered values and certificate into this app. setUp binds services and forgets any session, and
 * every assertion reads the preferences of AccountManager.
 */
package com.selnenia.kace.k1mobile.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.activities.InitialActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.prefs.AccountManager;
import app.security.SecureStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.AppTestRunner;
import testing.Host;
import testing.Session;

/**
 * J12: preferences handed over between app variants: the older variant's export answer
 * (ImportPreferencesActivity, behind its PIN) and the import the sign-in screen offers.
 */
@RunWith(AppTestRunner.class)
public class ImportPreferencesTest {
  /**
   * The action both sides share: the export screen is started with it, and the sign-in screen asks
   * for it.
   */
  static final String FETCH = "com.selnenia.kace.k1mobile.FetchPreferencesB";
  Application app;
  SharedPreferences prefs;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    Host.bindServices(app);
    // Starts each test with no session, the state in which the sign-in screen is opened.
    Session.forget();
    // The preferences that the export reads and the import writes; the tests seed them and assert
    // on them directly.
    prefs = AccountManager.getInstance().getPreferences();
  }

  @After
  public void tearDown() {
    Session.forget();
  }

  /** Types pin into the export's PIN dialog and confirms it. */
  static void enterPin(ImportPreferencesActivity screen, String pin) {
    // The PIN dialog fragment exists only after pending main-thread work has run, so the looper is
    // drained before the dialog is looked up by the REQUEST_PIN tag.
    shadowOf(Looper.getMainLooper()).idle();
    TextEditDialogFragment dialog = (TextEditDialogFragment) screen.getSupportFragmentManager()
        .findFragmentByTag(ImportPreferencesActivity.REQUEST_PIN);
    ((EditText) dialog.getDialog().findViewById(R.id.dialogEditText)).setText(pin);
    ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Drained again so the screen has handled the entry before the caller asserts, whether it
    // finished with a result or stayed open for another try.
    shadowOf(Looper.getMainLooper()).idle();
  }

  ImportPreferencesActivity exportBehindPin() {
    // A PIN is stored before the screen is created, so the screen opens behind its PIN dialog; it
    // is started through FETCH, as another install would start it.
    SecureStore.pinStore.setPin("1357", SecureStore.prefs);
    ActivityController<ImportPreferencesActivity> c =
        Robolectric.buildActivity(ImportPreferencesActivity.class, new Intent(FETCH)).setup();
    return c.get();
  }

  @Test
  public void theExportAnswersThePreferencesAndCertificatesOnceThePinIsRight() throws Exception {
    // Seeds an int preference, a string preference and one certificate file, so the answer must
    // carry both value types and one extra clip item.
    prefs.edit().putInt("recent_ticket_age", 7).putString("debug_token", "tok").commit();
    Files.write(new File(app.getFilesDir(), "K1GoCustomKeyStore.cer").toPath(), "CERT".getBytes(StandardCharsets.UTF_8));
    ImportPreferencesActivity screen = exportBehindPin();
    enterPin(screen, "0000");
    // After one wrong PIN the screen stays open, and the following correct entry is accepted.
    assertFalse("a wrong PIN is asked again", screen.isFinishing());
    enterPin(screen, "1357");

    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    ClipData clip = shadowOf(screen).getResultIntent().getClipData();
    // The first clip item is a JSON object mapping each key to its type and value; for example,
    // recent_ticket_age becomes type int with value 7.
    JSONObject exported = new JSONObject(clip.getItemAt(0).getText().toString());
    assertEquals(7, exported.getJSONObject("recent_ticket_age").getInt("value"));
    assertEquals("int", exported.getJSONObject("recent_ticket_age").getString("type"));
    assertEquals("tok", exported.getJSONObject("debug_token").getString("value"));
    // The certificate is the second item: its text is the file name, and its URI is read back
    // through the content resolver to yield the file's bytes.
    ClipData.Item cert = clip.getItemAt(1);
    assertEquals("K1GoCustomKeyStore.cer", cert.getText().toString());
    assertEquals("CERT", new String(app.getContentResolver().openInputStream(cert.getUri()).readAllBytes(),
        StandardCharsets.UTF_8));
  }

  @Test
  public void twoWrongPinsRefuseTheExport() {
    // Two wrong entries in a row end the export: the screen finishes with RESULT_CANCELED and puts
    // PIN not valid in the CANCEL_REASON extra.
    ImportPreferencesActivity screen = exportBehindPin();
    enterPin(screen, "0000");
    enterPin(screen, "1111");

    assertTrue(screen.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    assertEquals("PIN not valid", shadowOf(screen).getResultIntent().getStringExtra("CANCEL_REASON"));
  }

  @Test
  public void signInOffersNoImportWhileNoOtherVariantIsInstalled() {
    // With no package answering FETCH, sign-in opens without any alert dialog.
    Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  /** Installs packageName, signed with key, with a screen answering FETCH; this app is signed with "aa". */
  void installImportFrom(String packageName, String key) {
    // Gives this app the signature aa, so the signature comparison has a known key on this side.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
        new Signature[] {new Signature("aa")};
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.signatures = new Signature[] {new Signature(key)};
    // Registers the other package's signature, then makes FETCH resolve to its
    // ImportPreferencesActivity; these are the two things sign-in looks up.
    shadowOf(app.getPackageManager()).installPackage(info);
    ResolveInfo other = new ResolveInfo();
    other.activityInfo = new ActivityInfo();
    other.activityInfo.packageName = packageName;
    other.activityInfo.name = ImportPreferencesActivity.class.getName();
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(FETCH), other);
  }

  @Test
  public void signInOffersNoImportFromAnAppSignedWithAnotherKey() {
    // A package answers FETCH but is signed with bb instead of aa, so sign-in shows no import
    // offer.
    installImportFrom("org.example.other", "bb");
    Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void theImportOfferedBySignInTakesTheOtherVariantsPreferences() throws Exception {
    // This package name and the key aa match this app, so sign-in shows the offer; its positive
    // button starts FETCH for a result.
    installImportFrom("com.selnenia.kace.k1mobile", "aa");
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class))
        .setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
    assertEquals(FETCH, asked.getAction());

    // the other variant's answer, in the form its export gives
    File cert = File.createTempFile("name", ".cer");
    Files.write(cert.toPath(), "NAMECERT".getBytes(StandardCharsets.UTF_8));
    // Builds the answer in the export's shape: typed values as JSON in the first item, then the
    // certificate as an item with a name and a file URI.
    ClipData clip = ClipData.newPlainText("Pref Import", new JSONObject()
        .put("recent_ticket_age", new JSONObject().put("type", "int").put("value", 9))
        .put("debug_notification_server", new JSONObject().put("type", "string").put("value", "notify.test"))
        .put("gcm_registration_id", new JSONObject().put("type", "string").put("value", "other-device")).toString());
    clip.addItem(new ClipData.Item("K1GoCustomNameKeyStore.cer", null, Uri.fromFile(cert)));
    Intent answer = new Intent();
    answer.setClipData(clip);
    // The answer reaches sign-in as the result of the FETCH request it started.
    shadowOf(login).receiveResult(asked, Activity.RESULT_OK, answer);

    // Each value is stored with its own type, gcm_registration_id is left out, and the certificate
    // is copied into the files directory under the item's name.
    assertEquals(9, prefs.getInt("recent_ticket_age", 0));
    assertEquals("notify.test", prefs.getString("debug_notification_server", null));
    assertFalse("the device's own push token is kept out", prefs.contains("gcm_registration_id"));
    assertEquals("NAMECERT", new String(Files.readAllBytes(new File(app.getFilesDir(),
        "K1GoCustomNameKeyStore.cer").toPath()), StandardCharsets.UTF_8));
    // A flag records that the import ran, and sign-in then moves on to InitialActivity.
    assertTrue(prefs.getBoolean("initial_import_performed", false));
    assertEquals(InitialActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
  }
}
