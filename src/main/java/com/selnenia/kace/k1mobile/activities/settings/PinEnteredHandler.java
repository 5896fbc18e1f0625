/*
 * Receives the text typed into the PIN dialog that ImportPreferencesActivity.requestPin opens. It
 * checks the text with SecureStore.pinStore against SecureStore.prefs and, on a match, finishes
 * that activity with RESULT_OK and the exported preferences. On a mismatch it asks requestPin for
 * another prompt, and once no attempts remain it finishes with RESULT_CANCELED and a CANCEL_REASON
 * extra.
 */
package com.selnenia.kace.k1mobile.activities.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.net.ConfigReader;

import app.security.SecureStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;


import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import app.prefs.PinStore;

/**
 * Custom callback handler for the PIN entry dialog.
 */
public final class PinEnteredHandler extends FunctionReferenceImpl implements Function3 {
    /**
     * This creates the callback handler using the instance that will receive the result.
     */
    public PinEnteredHandler(Object receiver) {
        // Describes a Kotlin function reference of arity 3 bound to the given receiver, which
        // invoke later casts to ImportPreferencesActivity.
        super(3, receiver, ImportPreferencesActivity.class, "pinEntered", "pinEntered(Landroidx/fragment/app/FragmentActivity;ZLjava/lang/String;)V", 0);
    }

    @Override
    public Unit invoke(Object activity, Object ok, Object value) {
        String pin = (String) value;
        ImportPreferencesActivity receiverActivity = (ImportPreferencesActivity) this.receiver;
        // Repeats the lazy creation of the shared AccountManager from
        // ImportPreferencesActivity.onCreate, so an instance exists whichever path runs first.
        AccountManager instance = AccountManager.instance;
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
        if (receiverActivity.getIntent() != null) {
            PinStore pinStore = SecureStore.pinStore;
            SharedPreferences prefs = SecureStore.prefs;
            // Throws if SecureStore.prefs is null instead of passing null to verifyPin.
            Intrinsics.checkNotNull(prefs);
            if (pinStore.verifyPin(pin, prefs)) {
                receiverActivity.setResult(Activity.RESULT_OK, instance.exportPreferences());
                receiverActivity.finish();
            } else if (!receiverActivity.requestPin()) {
                Intent failureIntent = new Intent();
                failureIntent.putExtra("CANCEL_REASON", "PIN not valid");
                receiverActivity.setResult(Activity.RESULT_CANCELED, failureIntent);
                receiverActivity.finish();
            }
        } else {
            // Without an intent the activity finishes with no result set, which Android reports as
            // RESULT_CANCELED.
            receiverActivity.finish();
        }
        return Unit.INSTANCE;
    }
}
