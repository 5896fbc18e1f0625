/*
 * Master-detail form of the per-operating-system list. onCreate copies the "OSName" intent extra
 * into osFilter. Each page that the base class requests through createRequest then goes to
 * fetchSoftware with that filter in place of the search text. The paging and sort values pass
 * through unchanged.
 */
package com.selnenia.kace.k1mobile.activities.installs;

import android.os.Bundle;

import request.ApiRequest;
import app.callback.RequestCallback;
import app.installs.ManagedInstallBase;
import app.model2.SoftwareResponse;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

public class CompatibleManagedInstallsMasterDetailActivity extends ManagedInstallBase {

  @Override
  public ApiRequest<SoftwareResponse> createRequest(int offset, int limit, String searchKey, String searchText,
                                                       String sortField, String sortOrder, RequestCallback<SoftwareResponse> callback) {
    // The searchText parameter is ignored and osFilter fills its position, so typed searches leave
    // the results unchanged.
    return K1MobileApplication.sessionStore.fetchSoftware(offset, limit, searchKey, osFilter, sortField, sortOrder, callback);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitleRes(R.string.managed_installations_title);
    // A missing extra leaves osFilter null, and that null is sent with every later request.
    setOsFilter(getIntent().getStringExtra("OSName"));
  }

  /** Operating system name sent as the filter value of every page request. */
  public String osFilter;

  public void setOsFilter(String osFilter) {
    this.osFilter = osFilter;
  }
}
