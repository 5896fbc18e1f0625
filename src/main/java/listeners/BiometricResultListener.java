package listeners;

import android.content.SharedPreferences;

import com.selnenia.kace.k1mobile.fragments.login.PinFragment;

import app.prefs.AccountManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Outcome of the biometric prompt on the PIN screen. While a PIN is set or reset, a success turns
 * biometric unlock on (BIOMETRICS_ENABLED) and installs the PIN; at sign-in a success logs in as
 * a correct PIN would. A rejected attempt (false) leaves the prompt or the PIN entry to the user.
 */
public final class BiometricResultListener implements Function1<Boolean, Unit> {
    public final PinFragment fragment;

    public BiometricResultListener(PinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Boolean success) {
        if (success) {
            if (fragment.isSetPinMode || fragment.isPasscodeReset) {
                SharedPreferences.Editor editor = AccountManager.getInstance().getPreferences().edit();
                editor.putBoolean("BIOMETRICS_ENABLED", true);
                editor.apply();
                fragment.proceedIfUnlocked();
            } else {
                fragment.completeLogin();
            }
        }
        return Unit.INSTANCE;
    }
}
