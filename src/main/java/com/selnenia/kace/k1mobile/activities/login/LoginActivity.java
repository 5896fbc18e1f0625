/*
 * Runs the login screen: it hosts a retained LoginFragment, may offer on creation to import
 * settings from another installed app, and moves indexed account credentials from shared
 * preferences into the account store. Request code 16 is handled as the import result. That result
 * marks the import as done, copies two named certificate files, writes typed settings into the
 * AccountManager preferences, and restarts InitialActivity in a fresh task. AccountManager and the
 * static SecureStore pinStore and prefs are shared state that this code reads and may replace.
 */
package com.selnenia.kace.k1mobile.activities.login;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;

import kotlin.ranges.RangesKt;
import androidx.fragment.app.Fragment;

import base.BaseActivity;
import base.CancelButtonListener;
import base.CancelListener;
import base.ImportButtonListener;
import base.OkListener;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import app.fragments.AbstractLoginFragment;
import app.util.UriStreams;
import app.prefs.AccountManager;
import app.prefs.Credential;
import app.prefs.KeystorePinStore;
import app.prefs.LegacyPinStore;
import app.prefs.NotInListPredicate;
import app.prefs.PinStore;
import app.security.SecureStore;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.InitialActivity;
import com.selnenia.kace.k1mobile.fragments.login.LoginFragment;
import com.kace.k1mobile.R;


import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements AbstractLoginFragment.ActivityTransition {
    @Override
    public Fragment createFragment() {
        // The fragment receives this activity as its activityTransition callback, and
        // setRetainInstance keeps the same fragment across configuration changes.
        LoginFragment fragment = new LoginFragment();
        fragment.activityTransition = this;
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 16 is treated as the settings import result; every other code falls through
        // to BaseActivity.
        switch (requestCode) {
            case 16:
                AccountManager accountManager = AccountManager.getInstance();
                // The import is recorded before resultCode is checked, so a cancelled or failed
                // import is recorded as well.
                accountManager.markImportPerformed();
                if (resultCode != RESULT_OK) {
                    showImportFailedDialog();
                } else {
                    try {
                        // When the result carries no ClipData, nothing is imported, but the
                        // restart of InitialActivity below still happens.
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            // Items are copied into a list first and then processed in their
                            // original order.
                            List<ClipData.Item> clipItems = new ArrayList<>();
                            int itemCount = clipData.getItemCount();
                            for (int index = 0; index < itemCount; index++) {
                                clipItems.add(clipData.getItemAt(index));
                            }
                            for (ClipData.Item clipItem : clipItems) {
                                // An item with a URI is treated as a certificate file whose name
                                // is held in the item's text; any other item is parsed as a JSON
                                // object of settings.
                                if (clipItem.getUri() != null) {
                                    // Copy an imported custom certificate into the app's private files.
                                    Uri cert = clipItem.getUri();
                                    String fileName = clipItem.getText().toString();
                                    FileOutputStream outStream = null;
                                    try {
                                        // Only these two file names are written, and a URI item
                                        // with any other name is skipped without error. With
                                        // MODE_PRIVATE, openFileOutput overwrites an existing file
                                        // of the same name.
                                        if (fileName.equals("K1GoCustomNameKeyStore.cer")
                                                || fileName.equals("K1GoCustomKeyStore.cer")) {
                                            outStream = K1MobileApplication.appContext.openFileOutput(fileName, MODE_PRIVATE);
                                            UriStreams.copyUriTo(cert, outStream);
                                        }
                                    } catch (IOException e) {
                                        // A failed certificate copy does not stop the import.
                                    } finally {
                                        // outStream stays null when the name did not match or
                                        // openFileOutput threw, so only a stream that was opened
                                        // gets closed.
                                        if (outStream != null) {
                                            try {
                                                outStream.close();
                                            } catch (IOException e) {
                                                // Ignored on close.
                                            }
                                        }
                                    }
                                    continue;
                                }
                                // Each top-level key maps to an object holding a type and a value.
                                // For example, {"x":{"type":"int","value":3}} stores int 3 under
                                // x. A parse error jumps to the JSONException handler and abandons
                                // any remaining items.
                                JSONObject json = new JSONObject(clipItem.getText().toString());
                                // Keys in this list are never copied, even when the imported JSON
                                // contains them.
                                List<String> ignoredKeys = CollectionsKt.listOf(new String[]{
                                        "gcm_registration_id",
                                        "gcm_application_version",
                                        "license_agreed_to",
                                        "accepted_license_version",
                                        "google_play_services_update_required"});
                                // json.keys() is wrapped in a lazy sequence and filtered against
                                // ignoredKeys before any value is read.
                                Sequence<String> knownKeys = SequencesKt.filter(
                                        SequencesKt.asSequence(json.keys()), new NotInListPredicate(ignoredKeys));
                                java.util.Iterator<String> keyIterator = knownKeys.iterator();
                                while (keyIterator.hasNext()) {
                                    String key = (String) keyIterator.next();
                                    // getJSONObject and getString throw JSONException when an
                                    // entry is not an object or has no type, and that fails the
                                    // whole import.
                                    JSONObject value = json.getJSONObject(key);
                                    String type = value.getString("type");
                                    if (type == null) {
                                        continue;
                                    }
                                    // Unknown types are skipped. String, boolean and long settings
                                    // go through a preferences editor with apply(), which writes
                                    // asynchronously, while int settings go through putIntSetting.
                                    switch (type) {
                                        case "string": {
                                            String setting = value.getString("value");
                                            SharedPreferences.Editor editor = accountManager.getPreferences().edit();
                                            editor.putString(key, setting);
                                            editor.apply();
                                            break;
                                        }
                                        case "int":
                                            accountManager.putIntSetting(key, value.getInt("value"));
                                            break;
                                        case "bool": {
                                            boolean setting = value.getBoolean("value");
                                            SharedPreferences.Editor editor = accountManager.getPreferences().edit();
                                            editor.putBoolean(key, setting);
                                            editor.apply();
                                            break;
                                        }
                                        case "long": {
                                            long setting = value.getLong("value");
                                            SharedPreferences.Editor editor = accountManager.getPreferences().edit();
                                            editor.putLong(key, setting);
                                            editor.apply();
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // On a JSON error the activity shows the failure dialog and returns
                        // without finishing or restarting, and any settings already written stay
                        // in place.
                        showImportFailedDialog();
                        return;
                    }
                    // Finish the login activity so we can start the InitialActivity again
                    finish();
                    // sessionStore is cleared before the restart, and NEW_TASK together with
                    // CLEAR_TASK makes InitialActivity the root of a new task.
                    K1MobileApplication.sessionStore = null;
                    Intent intent = new Intent(LoginActivity.this, InitialActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                break;
            // Default behavior
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /** Shows the "import failed" alert, which OkListener closes. */
    private void showImportFailedDialog() {
        // Both the non-OK result path and the JSON error path call this.
        AlertDialog alert = new AlertDialog.Builder(LoginActivity.this, R.style.AppAlertDialogTheme).create();
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setTitle(R.string.login_import_failed_title);
        alert.setMessage(getString(R.string.login_import_failed_invalid));
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new OkListener(LoginActivity.this));
        alert.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First, check to see if there are any Accounts that we will be able to log in to.
        AccountManager manager = AccountManager.getInstance();
        // If we've previously logged in to any accounts, but for some reason we no longer support
        // PIN hashing, we're going to have to fail, because we can't safely store accounts without
        // hashing the associated PIN and encrypting the passwords.
        if (manager.hasAccounts() && !SecureStore.isPinSupported()) {
            // Finishing here skips the rest of onCreate, including the import prompt and the
            // credential migration.
            finish();
            return;
        }
        // If we have not been configured (and thus do not support preferences import), we will
        // want to prompt the user to import settings from another app on the
        // device at most once, unless the user has already performed an import.
        boolean hasMadeImportAttempt = K1MobileApplication.appContext.getPackageName().equals(
                "com.selnenia.kace.k1mobile") ||
                manager.getPreferences().getBoolean("initial_import_performed", false);
        // The prompt is skipped when the running package name equals the listed name or when
        // initial_import_performed is already true.
        if (!hasMadeImportAttempt) {
            Intent importIntent = new Intent("com.selnenia.kace.k1mobile.FetchPreferencesB");
            // resolveActivity returns null when no installed app handles the action, and in that
            // case no prompt is shown.
            ComponentName importActivity = importIntent.resolveActivity(getPackageManager());
            importIntent.getAction();
            // Only a variant signed with this app's key may hand over preferences and certificates.
            if (importActivity != null && getPackageManager().checkSignatures(getPackageName(),
                    importActivity.getPackageName()) != PackageManager.SIGNATURE_MATCH) {
                importActivity = null;
            }
            if (importActivity != null) {
                // Setting the component pins the intent to the activity that was resolved and
                // signature-checked, rather than leaving the system to resolve it again at launch.
                importIntent.setComponent(importActivity);
                AlertDialog alert = new AlertDialog.Builder(LoginActivity.this, R.style.AppAlertDialogTheme).create();
                alert.setIcon(android.R.drawable.ic_dialog_alert);
                alert.setTitle(R.string.login_import_available_title);
                alert.setMessage(getString(R.string.login_import_available_message));
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                        new CancelButtonListener(LoginActivity.this));
                alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.import_string),
                        new ImportButtonListener(LoginActivity.this, importIntent));
                // The cancel listener handles dismissal without a button press, such as the back
                // key; ImportButtonListener receives the pinned intent.
                alert.setOnCancelListener(new CancelListener(LoginActivity.this));
                alert.show();
            }
        }
        // Move all Accounts to the new store, if they exist and we support it.
        if (SecureStore.isPinSupported()) {
            // Attempt to grab a bunch of account credentials from shared prefs.
            int accountCount = manager.getPreferences().getInt("account_count", 0);
            List<Credential> previouslyLoggedInCredentials = new ArrayList<Credential>();
            // Legacy accounts live under keys account_0_ up to account_{n-1}_, where n is
            // account_count. For example, a count of 2 reads indices 0 and 1, and a count of 0
            // reads nothing, so no migration runs.
            for (Integer i : RangesKt.until(0, accountCount)) {
                String serverStr = manager.getPreferences().getString("account_" + i + "_server", "");
                String server = serverStr != null ? SecureStore.decryptString(serverStr) : null;
                Credential credential = null;
                // A credential is built only when the decrypted server is non-null; otherwise that
                // index is left out of the migrated list.
                if (server != null) {
                    credential = new Credential();
                    credential.server = server;
                    String userStr = manager.getPreferences().getString("account_" + i + "_user", "");
                    credential.user = userStr != null ? SecureStore.decryptString(userStr) : null;
                    String passwordStr = manager.getPreferences().getString("account_" + i + "_password", "");
                    credential.password = passwordStr != null ? SecureStore.decryptString(passwordStr) : null;
                    String orgStr = manager.getPreferences().getString("account_" + i + "_organization", "");
                    credential.organization = orgStr != null ? SecureStore.decryptString(orgStr) : null;
                    credential.sslEnabled = manager.getPreferences().getBoolean("account_" + i + "_ssl", false);
                    // Keys that are missing default as follows: SSL and SAML to false, and the
                    // organization id to 1.
                    credential.organizationId = manager.getPreferences().getLong("account_" + i + "_org_id", 1L);
                    credential.serial = manager.getPreferences().getString("account_" + i + "_serial", "");
                    credential.samlEnabled = manager.getPreferences().getBoolean("account_" + i + "_saml", false);
                }
                if (credential != null) {
                    previouslyLoggedInCredentials.add(credential);
                }
            }
            // If we successfully grabbed any accounts, re-save them in the hashed store.
            if (!previouslyLoggedInCredentials.isEmpty()) {
                // The PIN hash is read from the current store before any swap, so it can be
                // written into whichever store is active afterwards.
                byte[] hash = SecureStore.pinStore.getPinHash();
                Context context = manager.context;
                SharedPreferences pinPreferences = manager.accountPrefs();
                // On API 23+, replace the legacy PIN store with the keystore-backed one.
                if (Build.VERSION.SDK_INT >= 23) {
                    PinStore currentStore = SecureStore.pinStore;
                    // Only a LegacyPinStore is replaced. It is cleared from the old prefs, then
                    // SecureStore switches to a KeystorePinStore and the account prefs, and the
                    // next line saves the hash there.
                    if (currentStore instanceof LegacyPinStore) {
                        currentStore.clear(SecureStore.prefs);
                        SecureStore.pinStore = new KeystorePinStore(context);
                        SecureStore.prefs = pinPreferences;
                    }
                }
                SecureStore.pinStore.setPinHash(hash, SecureStore.prefs);
                // Credentials are saved to the new store before any old key is removed, so the old
                // values are deleted only after saveAccounts returns.
                manager.saveAccounts(previouslyLoggedInCredentials);
                SharedPreferences.Editor editor = manager.getPreferences().edit();
                // Removal covers the same index range as the read, including indices whose server
                // was null, and then drops account_count and pin_verify. Nothing is removed when
                // no credential was migrated.
                for (Integer i : RangesKt.until(0, accountCount)) {
                    // Remove all of the old account values.
                    for (String key : CollectionsKt.listOf(new String[]{
                            "_server",
                            "_user",
                            "_password",
                            "_organization",
                            "_ssl",
                            "_org_id",
                            "_serial",
                            "_saml"})) {
                        editor.remove("account_" + i + key);
                    }
                }
                editor.remove("account_count");
                editor.remove("pin_verify");
                editor.apply();
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public static boolean isFromLoginActivity(Intent intent) {
        // Reads the extra that LoginCredentialsChoiceActivity sets when it opens HelpActivity, and
        // returns false when that extra is absent.
        return intent.getBooleanExtra("fromLoginActivity", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // findItem results are used directly, so the menu built by the superclass must contain all
        // three items.
        menu.findItem(R.id.menu_settings).setVisible(false);
        menu.findItem(R.id.menu_logout).setVisible(false);
        menu.findItem(R.id.menu_home).setVisible(false);
        return true;
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
