package com.selnenia.kace.k1mobile.activities.installs;

import android.os.Bundle;

import request.ApiRequest;
import app.callback.RequestCallback;
import app.installs.ManagedInstallBase;
import app.model2.SoftwareResponse;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

/**
 * Master-detail version of the full installation list. It uses the same session store query as the
 * single-pane screen.
 */
public class AllManagedInstallsMasterDetailActivity extends ManagedInstallBase  {

  @Override
  public ApiRequest<SoftwareResponse> createRequest(int offset, int limit, String searchKey, String searchText, String sortField, String sortOrder, RequestCallback<SoftwareResponse> callback) {
    return K1MobileApplication.sessionStore.getManagedInstalls(offset, limit, searchKey, searchText, sortField, sortOrder, callback);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The master-detail base takes its title as a resource id through setTitleRes.
    setTitleRes(R.string.managed_installations_title);
  }
}
