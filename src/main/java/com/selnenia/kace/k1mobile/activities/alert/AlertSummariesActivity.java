/*
 * Lists all alerts one page per request. createRequest passes the paging, sort order, query and
 * field list unchanged to sessionStore.getRecords along with the given callback, and onCreate sets
 * the alerts title once the base class has done its setup.
 */
package com.selnenia.kace.k1mobile.activities.alert;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.alerts.AbstractAlertListFragment;
import app.callback.RequestCallback;
import app.model2.RecordCache;
import request.ApiRequest;

/**
 * Displays the list of alerts.
 */
public class AlertSummariesActivity extends AbstractAlertListFragment {
    public static final int DEFAULT_MODE = 0;

    @Override
    public ApiRequest<RecordCache> createRequest(int page, int pageSize,
                                                 String orderBy, String sortOrder, String query, String fields,
                                                 RequestCallback<RecordCache> callback) {
        return K1MobileApplication.sessionStore.getRecords(page, pageSize,
                orderBy, sortOrder, query, fields, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so it replaces any title set during the base setup.
        setTitle(R.string.alerts_title);
    }
}
