package com.selnenia.kace.k1mobile.fragments.login;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.Options;

/**
 * Result of the server probe started by LoginFragment.validateServerAddress. A usable reply
 * (count 0) marks the address verified and records what the server offers (https, organization
 * field, SAML); the values are also kept in the K1MobileApplication statics that
 * validateServerAddress restores for the same address. Any other reply or a failure shows an
 * error on the server field.
 */
public final class ServerVerifyCallback extends HostedRequestTask<Options> {
    public final LoginFragment fragment;
    public final String server;

    public ServerVerifyCallback(LoginFragment fragment, FragmentActivity activity, int mode, String server) {
        super(activity, mode);
        this.fragment = fragment;
        this.server = server;
    }

    @Override
    public void onResult(Options options) {
        LoginFragment.LoginState state = fragment.state;
        fragment.mServerEditText.setEnabled(true);
        if (options == null || options.count != 0) {
            // 3 is a 403 (mobile access off), 2 a 404, 1 another appliance or no version.
            int message = options != null && options.count == 3 ? R.string.mobile_access_not_enabled
                    : options != null && options.count == 2 ? R.string.error_bad_server
                    : R.string.error_bad_server_response;
            fragment.showError(fragment.getText(message), true);
            return;
        }
        LoginFragment.verifiedServerAddress = server;
        K1MobileApplication.appVersion = server;
        state.serverUrlVerified = true;
        state.useSsl = options.firstFlag;
        state.organizationVisible = options.secondFlag;
        state.localLoginAvailable = options.thirdFlag;
        state.localLoginMode = !options.thirdFlag || state.localLoginMode;
        // The switch shows the mode (on = local), as restoreFields sets it; the user turns it off for SAML.
        fragment.mLocalLoginSwitch.setChecked(state.localLoginMode);
        K1MobileApplication.debugMode = state.useSsl;
        K1MobileApplication.offlineMode = state.organizationVisible;
        K1MobileApplication.backgroundSync = state.localLoginAvailable;
        K1MobileApplication.analyticsEnabled = state.localLoginMode;
        fragment.clearError();
    }

    @Override
    public void onFailed(Throwable e) {
        fragment.mServerEditText.setEnabled(true);
        fragment.showError(fragment.getText(R.string.error_web_request_unknown_server), true);
    }
}
