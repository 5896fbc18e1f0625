/*
 * Returns the exported account preferences to the caller. When AccountManager reports no valid
 * key, it answers at once with RESULT_OK. Otherwise it shows a PIN dialog whose result goes to
 * PinEnteredHandler, which verifies the PIN and either finishes with the preferences or calls
 * requestPin again. The remaining attempts live as an int extra on the launching intent, which
 * requestPin and the handler share.
 */
package com.selnenia.kace.k1mobile.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment;
import com.kace.k1mobile.R;

import androidx.appcompat.app.AppCompatActivity;

import app.net.ConfigReader;


import app.prefs.AccountManager;
import app.prefs.AppPreferences;

/**
 * Activity that returns the preferences as its result, asking for a PIN first when needed.
 */
public final class ImportPreferencesActivity extends AppCompatActivity {
    /**
     * The intent extra that holds the remaining PIN retries
     */
    public final String retryCountKey = "RETRY_COUNT";
    public static final String REQUEST_PIN = "com.selnenia.kace.k1mobile.activity.ImportPreferencesActivity.RequestPIN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Seeding 2 allows two PIN prompts: requestPin turns 2 into 1, then 1 into 0, and a
            // third call finds 0 and returns false.
            intent.putExtra(retryCountKey, 2);
        }

        AccountManager instance = AccountManager.instance;
        // Creates the shared AccountManager on first use, filling the AppPreferences static
        // defaults from resources before the constructor runs.
        if (instance == null) {
            Context context = K1MobileApplication.appContext;
            AppPreferences.defaultTicketAge = app.model2.ErrorMessages.getConfigInteger(context, "getAppContext()",
                R.integer.recent_ticket_age_default);
            AppPreferences.fallbackText = ConfigReader.getConfigString(context,
                R.bool.debug_notification_server_default, R.string.debug_token_default);
            AppPreferences.fallbackNumber = context.getResources().getInteger(R.integer.debug_delay_default);
            instance = new AccountManager(context);
        }
        if (AccountManager.instance == null) {
            AccountManager.instance = instance;
        }
        // With no valid key there is nothing to unlock, so the preferences are returned without
        // asking for a PIN.
        if (!instance.isKeyValid()) {
            setResult(RESULT_OK, instance.exportPreferences());
            finish();
            return;
        }
        requestPin();
    }

    /**
     * Returns true when a prompt was shown and false when no attempts remain; with no intent the
     * count is taken as 0, so no dialog appears.
     */
    public final boolean requestPin() {
        int retryCount = 0;
        Intent receivedIntent = getIntent();
        if (receivedIntent != null) {
            retryCount = receivedIntent.getIntExtra(retryCountKey, 0);
        }

        // See if we can retry
        if (retryCount > 0) {
            Intent currentIntent = getIntent();
            if (currentIntent != null) {
                currentIntent.putExtra(retryCountKey, retryCount - 1);
            }
            TextEditDialogFragment dialog = TextEditDialogFragment.Companion.newInputInstance(
                    null,
                    2002,
                    getString(R.string.login_export_prefs_pin_required_title),
                    getString(R.string.login_export_prefs_pin_required_message),
                    true,
                    false,
                    true,
                    ""
            );
            dialog.setResultCallback(new PinEnteredHandler(this));
            dialog.show(getSupportFragmentManager(), REQUEST_PIN);
            return true;
        }
        return false;
    }

}
