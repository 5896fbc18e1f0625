package com.selnenia.kace.k1mobile.activities.inventory;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.InstalledProgramFragment;
import com.kace.k1mobile.R;

import activity.EntityActivity;

import app.callback.FragmentRequestCallback;
import app.callback.RequestCallback;
import app.model2.AppDetail;
import request.ApiRequest;
import app.ui.AbstractEntityFragment;

/**
 * This class represents the program details view.
 */
public class InstalledProgramActivity extends EntityActivity<AppDetail, InstalledProgramFragment.ResultProvider>
        implements InstalledProgramFragment.ResultProvider {

    @Override
    public AppDetail getDetails() {
        return entity;
    }

    @Override
    public void loadEntity(Long id, RequestCallback<AppDetail> callback) {
        // The caller's callback is wrapped in a FragmentRequestCallback. execute receives that
        // wrapper through request.getCallback(), not the raw callback.
        ApiRequest request = K1MobileApplication.sessionStore.getInstalledProgram(id,
                new FragmentRequestCallback<AppDetail>(this, 2, callback));
        getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, request.getCallback());
    }

    @Override
    public AbstractEntityFragment<AppDetail, InstalledProgramFragment.ResultProvider> createFragment() {
        return new InstalledProgramFragment();
    }

    @Override
    public boolean handleError(Throwable error) {
        // Returning true marks every load error as handled once the dialog has been shown.
        showErrorDialog(R.string.error, R.string.error_loading_software, android.R.string.ok, error, false);
        return true;
    }
}
