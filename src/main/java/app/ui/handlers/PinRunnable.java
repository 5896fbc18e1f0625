package app.ui.handlers;

import android.os.Build;
import android.text.TextUtils;

import androidx.biometric.BiometricPrompt;

import com.selnenia.kace.k1mobile.fragments.login.PinFragment;
import com.selnenia.kace.k1mobile.ui.CustomScrollView;
import com.kace.k1mobile.R;

import app.login.BiometricCallback;

/**
 * Type 0 scrolls a CustomScrollView target. Any other type opens the biometric prompt on a
 * PinFragment target.
 */
public final class PinRunnable implements Runnable {
    public final int type;
    public final Object target;

    public PinRunnable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.type;
        if (i != 0) {
            PinFragment pinFragment = (PinFragment) this.target;
            int i2 = PinFragment.INITIAL_FLAGS;
            // When l() returns null, nothing is shown and nothing is thrown.
            if (pinFragment.l() != null) {
                String title = pinFragment.I(R.string.biometric_login_title);
                String subtitle = pinFragment.I(R.string.biometric_login_subtitle);
                String negativeText = pinFragment.I(R.string.biometric_fallback);
                // The checks run in order: title, then authenticator 0, then negative text. The
                // first failure throws IllegalArgumentException. The subtitle may be empty.
                if (!TextUtils.isEmpty(title)) {
                    if (androidx.biometric.c_2.b(0)) {
                        if (!TextUtils.isEmpty(negativeText)) {
                            TextUtils.isEmpty(negativeText);
                            pinFragment.showBiometricPrompt(new BiometricPrompt.d_2(title, subtitle, (String) null, negativeText, true, false, 0), new BiometricCallback(pinFragment));
                        } else {
                            throw new IllegalArgumentException("Negative text must be set and non-empty.");
                        }
                    } else {
                        throw new IllegalArgumentException("Authenticator combination is unsupported on API "
                                + Build.VERSION.SDK_INT + ": " + String.valueOf(0));
                    }
                } else {
                    throw new IllegalArgumentException("Title must be set and non-empty.");
                }
            }
        } else {
            CustomScrollView customScrollView = (CustomScrollView) this.target;
            // 130 is View.FOCUS_DOWN, so this scrolls to the bottom.
            customScrollView.fullScroll(130);
        }
    }
}
