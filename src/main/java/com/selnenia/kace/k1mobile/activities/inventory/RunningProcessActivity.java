/*
 * Loads one running process by id and shows it in RunningProcessFragment. The inherited entity
 * screen calls loadEntity with the id and its own callback. The request comes from sessionStore
 * and runs on the bound spice manager, and handleError reports any failure.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.RunningProcessFragment;
import com.kace.k1mobile.R;

import activity.EntityActivity;

import app.callback.FragmentRequestCallback;

import app.callback.RequestCallback;

import app.model2.RunningProcess;

import app.ui.AbstractEntityFragment;

import request.ApiRequest;

public class RunningProcessActivity extends EntityActivity<RunningProcess, AbstractEntityFragment.EntityHost> {

    @Override
    public void loadEntity(Long processId, RequestCallback<RunningProcess> requestCallback) {
        // Wraps the caller's callback; the same wrapper is handed both to the request and to
        // execute.
        FragmentRequestCallback<RunningProcess> callback = new FragmentRequestCallback<>(this, 2, requestCallback);
        ApiRequest<RunningProcess> runningProcessApiRequest = K1MobileApplication.sessionStore.getRunningProcess(processId, callback);
        // Runs with the request's own cache key and 5000L, the same arguments the service and
        // startup-program screens use.
        getSpiceManagerIfBound().execute(runningProcessApiRequest, runningProcessApiRequest.getCacheKey(),
                5000L, callback);
    }

    @Override
    public AbstractEntityFragment<RunningProcess, AbstractEntityFragment.EntityHost> createFragment() {
        return new RunningProcessFragment();
    }

    @Override
    public boolean handleError(Throwable error) {
        // Every error shows this same dialog, and the method always returns true.
        showErrorDialog(R.string.error, R.string.error_loading_running_process, android.R.string.ok, error, false);
        return true;
    }

}
