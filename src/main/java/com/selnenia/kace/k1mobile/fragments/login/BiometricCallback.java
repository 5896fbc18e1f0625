package com.selnenia.kace.k1mobile.fragments.login;

import androidx.biometric.BiometricPrompt;

import d8.l_2;

import u7.k_2;

/**
 * Every outcome becomes one Boolean; onAuthenticationFailed fires per rejected attempt while the
 * prompt stays open, so false can precede true.
 */
public final class BiometricCallback extends BiometricPrompt.AuthenticationCallback {

    private final l_2<? super Boolean, k_2> callback;

    public BiometricCallback(l_2<? super Boolean, k_2> callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        this.callback.j(Boolean.FALSE);
    }

    @Override
    public void onAuthenticationFailed() {
        this.callback.j(Boolean.FALSE);
    }


    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        this.callback.j(Boolean.TRUE);
    }
}
