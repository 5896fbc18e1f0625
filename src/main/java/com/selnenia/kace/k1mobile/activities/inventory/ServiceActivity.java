/*
 * Loads one service by id and shows it in ServiceFragment. The inherited entity screen calls
 * loadEntity with the id and its callback. The request is built by sessionStore.getService and
 * executed on the bound spice manager, and any failure is reported by handleError.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.ServiceFragment;
import com.kace.k1mobile.R;

import activity.EntityActivity;

import app.callback.FragmentRequestCallback;

import app.callback.RequestCallback;

import app.model2.Service;

import app.ui.AbstractEntityFragment;

import request.ApiRequest;

public class ServiceActivity extends EntityActivity<Service, AbstractEntityFragment.EntityHost> {

    @Override
    public void loadEntity(Long serviceId, RequestCallback<Service> requestCallback) {
        // Wraps the caller's callback; the same wrapper goes both to getService and to execute.
        FragmentRequestCallback<Service> callback = new FragmentRequestCallback<>(this, 2, requestCallback);
        ApiRequest<Service> serviceApiRequest = K1MobileApplication.sessionStore.getService(serviceId, callback);
        // Executes with the request's own cache key and 5000L.
        getSpiceManagerIfBound().execute(serviceApiRequest, serviceApiRequest.getCacheKey(),
                5000L, callback);
    }

    @Override
    public AbstractEntityFragment<Service, AbstractEntityFragment.EntityHost> createFragment() {
        return new ServiceFragment();
    }

    @Override
    public boolean handleError(Throwable error) {
        // Every error shows the same service-loading dialog, and the method always returns true.
        showErrorDialog(R.string.error, R.string.error_loading_service, android.R.string.ok, error, false);
        return true;
    }
}
