/*
 * Loads one startup program by id and shows it in StartupProgramFragment. The inherited entity
 * screen calls loadEntity with the id and its callback. The request comes from
 * sessionStore.getStartupProgram and runs on the bound spice manager, and any failure ends in
 * handleError.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.StartupProgramFragment;
import com.kace.k1mobile.R;

import activity.EntityActivity;

import app.callback.FragmentRequestCallback;

import app.callback.RequestCallback;

import app.model2.StartupProgram;

import app.ui.AbstractEntityFragment;

import request.ApiRequest;

public class StartupProgramActivity extends EntityActivity<StartupProgram, AbstractEntityFragment.EntityHost> {

    @Override
    public void loadEntity(Long serviceId, RequestCallback<StartupProgram> requestCallback) {
        // Wraps the caller's callback; the same wrapper is passed both to the request factory and
        // to execute.
        FragmentRequestCallback<StartupProgram> callback = new FragmentRequestCallback<>(this, 2, requestCallback);
        ApiRequest<StartupProgram> startupApiRequest = K1MobileApplication.sessionStore.getStartupProgram(serviceId, callback);
        // Executes with the request's own cache key and 5000L, matching the other entity screens
        // here.
        getSpiceManagerIfBound().execute(startupApiRequest, startupApiRequest.getCacheKey(),
                5000L, callback);
    }

    @Override
    public AbstractEntityFragment<StartupProgram, AbstractEntityFragment.EntityHost> createFragment() {
        return new StartupProgramFragment();
    }

    @Override
    public boolean handleError(Throwable error) {
        // Every error shows the same startup-program dialog, and the method always returns true.
        showErrorDialog(R.string.error, R.string.error_loading_startup_program, android.R.string.ok, error, false);
        return true;
    }
}
