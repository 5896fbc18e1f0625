/*
 * Narrows the managed-installation list to one operating system. onCreate reads the "OSName"
 * intent extra into osFilter, and each page request then goes through fetchSoftware with that
 * filter in the slot where the search text would go. Everything else is inherited from the full
 * list activity.
 */
package com.selnenia.kace.k1mobile.activities.installs;

import android.os.Bundle;

import request.ApiRequest;
import app.callback.RequestCallback;
import app.model2.SoftwareResponse;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

public class CompatibleManagedInstallsActivity extends AllManagedInstallsActivity {

  @Override
  public ApiRequest<SoftwareResponse> createListLoader(int offset, int limit, String searchKey, String searchText,
                                                       String sortField, String sortOrder, RequestCallback<SoftwareResponse> callback) {
    // searchText is not used here and osFilter takes its place, so text the user types never
    // reaches this query.
    return K1MobileApplication.sessionStore.fetchSoftware(offset, limit, searchKey, osFilter, sortField, sortOrder, callback);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.managed_installations_title);
    // getStringExtra returns null when the extra is absent, and that null is then what each
    // request sends as the filter.
    setOsFilter(getIntent().getStringExtra("OSName"));
  }

  /** Operating system name sent as the filter value of every page request. */
  public String osFilter;

  public void setOsFilter(String osFilter) {
    this.osFilter = osFilter;
  }
}
