/*
 * Handles the result of loading a machine for MachineActivity. On success it records the machine
 * id as recent through the shared AccountManager, creating and storing that singleton first if
 * needed. It then forwards the inventory to the callback and refreshes the activity's menu. On
 * error it shows a loading error dialog and passes the exception to the callback's onFailure. Any
 * other result is ignored, and Unit is returned in every case.
 */
package ui.machine;

import android.content.Context;

import app.callback.RequestCallback;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.inventory.MachineActivity;
import com.kace.k1mobile.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.model2.ErrorMessages;
import app.model2.MachineInventory;

import app.net.ConfigReader;

import app.network.Result;

import app.prefs.AccountManager;
import app.prefs.AppPreferences;

import app.ui.AbstractBaseActivity;

public final class MachineResultHandler extends Lambda<Unit> implements Function1<Object, Unit> {
    /**
     * Callback told of each outcome: it gets the MachineInventory on success and the exception on
     * error.
     */
    public final RequestCallback<MachineInventory> cache;
    public final MachineActivity activity;

    @Override
    public Unit invoke(Object obj) {
        Result result = (Result) obj;
        if (result instanceof Result.Success) {
            AccountManager accountManager = AccountManager.instance;
            if (accountManager == null) {
                // First use: load the default settings before creating the shared instance.
                Context context = K1MobileApplication.appContext;
                // These static defaults come from app resources: the recent ticket age, a debug
                // token string read through ConfigReader from a boolean and a string resource, and
                // a debug delay.
                AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(context, "getAppContext()", R.integer.recent_ticket_age_default);
                AppPreferences.fallbackText = ConfigReader.getConfigString(context,
                        R.bool.debug_notification_server_default, R.string.debug_token_default);
                AppPreferences.fallbackNumber = context.getResources().getInteger(R.integer.debug_delay_default);
                accountManager = new AccountManager(context);
            }
            // Checked again rather than assigned outright, so an instance already stored is kept,
            // while this call keeps using its local reference.
            if (AccountManager.instance == null) {
                AccountManager.instance = accountManager;
            }
            Result.Success success = (Result.Success) result;
            // The output is cast to MachineInventory; a result of any other type fails here with
            // ClassCastException before the callback runs.
            accountManager.addRecentMachine(((MachineInventory) success.output).id);
            ((RequestCallback) this.cache).onSuccess(success.output);
            MachineActivity activity = this.activity;
            activity.updateMenuItems((MachineInventory) success.output);
        } else if (result instanceof Result.Error) {
            ((AbstractBaseActivity) this.activity).showErrorDialog(R.string.error, R.string.error_loading_machine, android.R.string.ok, ((Result.Error) result).exception, false);
            // The dialog is shown first, then the callback gets the same exception.
            this.cache.onFailure(((Result.Error) result).exception);
        }
        return Unit.INSTANCE;
    }

    public MachineResultHandler(RequestCallback<MachineInventory> cache, MachineActivity activity) {
        super(1);
        this.cache = cache;
        this.activity = activity;
    }
}
