package com.selnenia.kace.k1mobile.activities.installs;

import android.os.Bundle;

import request.ApiRequest;
import app.callback.RequestCallback;
import app.installs.ManagedInstallListBaseActivity;
import app.model2.SoftwareResponse;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

/**
 * List screen of all managed installations. Each page is fetched through the session store with
 * the paging, search and sort values the base class supplies.
 */
public class AllManagedInstallsActivity extends ManagedInstallListBaseActivity {

  /**
   * Arguments go to getManagedInstalls unchanged, and the callback receives one SoftwareResponse
   * page.
   */
  @Override
  public ApiRequest<SoftwareResponse> createListLoader(int offset, int limit, String searchKey, String searchText,
                                                       String sortField, String sortOrder, RequestCallback<SoftwareResponse> callback) {
    return K1MobileApplication.sessionStore.getManagedInstalls(offset, limit, searchKey, searchText, sortField, sortOrder, callback);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.managed_installations_title);
  }
}
