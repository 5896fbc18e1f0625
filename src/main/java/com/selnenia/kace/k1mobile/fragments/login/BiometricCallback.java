/*
 * Adapts the BiometricPrompt outcomes into one boolean callback. Success reports true, and both an
 * error and a failed match report false, so the receiver cannot tell the two apart. An
 * unrecognized biometric can report false while the prompt stays open.
 */
package com.selnenia.kace.k1mobile.fragments.login;

import androidx.biometric.BiometricPrompt;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class BiometricCallback extends BiometricPrompt.AuthenticationCallback {

    private final Function1<? super Boolean, Unit> callback;

    public BiometricCallback(Function1<? super Boolean, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        this.callback.invoke(Boolean.FALSE);
    }

    @Override
    public void onAuthenticationFailed() {
        this.callback.invoke(Boolean.FALSE);
    }


    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        this.callback.invoke(Boolean.TRUE);
    }
}
