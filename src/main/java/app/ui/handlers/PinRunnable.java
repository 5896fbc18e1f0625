/*
 * Runs one of two actions chosen by the int given at construction. Type 0 scrolls the target
 * CustomScrollView to its bottom. Any other type treats the target as a PinFragment and shows a
 * biometric login prompt. The prompt's title, subtitle and fallback button text come from string
 * resources, and it reports to a BiometricResultListener for that fragment.
 */
package app.ui.handlers;

import android.os.Build;
import android.text.TextUtils;

import androidx.biometric.BiometricPrompt;

import com.selnenia.kace.k1mobile.fragments.login.PinFragment;
import com.selnenia.kace.k1mobile.ui.CustomScrollView;
import com.kace.k1mobile.R;

import listeners.BiometricResultListener;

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
            // When getActivity() returns null, nothing is shown and nothing is thrown.
            if (pinFragment.getActivity() != null) {
                String title = pinFragment.getString(R.string.biometric_login_title);
                String subtitle = pinFragment.getString(R.string.biometric_login_subtitle);
                String negativeText = pinFragment.getString(R.string.biometric_fallback);
                // The builder checks the title and the negative text and throws
                // IllegalArgumentException when either is empty. The subtitle may be empty.
                BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(title)
                        .setSubtitle(subtitle)
                        .setNegativeButtonText(negativeText)
                        .setConfirmationRequired(true)
                        .build();
                // The prompt was built with confirmation required, so after a passive biometric
                // such as a face match the user must still confirm before the listener gets
                // success.
                pinFragment.showBiometricPrompt(info, new BiometricResultListener(pinFragment));
            }
        } else {
            CustomScrollView customScrollView = (CustomScrollView) this.target;
            // 130 is View.FOCUS_DOWN, so fullScroll moves to the bottom of the content.
            customScrollView.fullScroll(130);
        }
    }
}
