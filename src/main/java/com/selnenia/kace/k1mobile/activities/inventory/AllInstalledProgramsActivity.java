/*
 * Supplies the installed-program list with its load request by passing every paging, search, sort
 * and body argument unchanged to the session store's app-item query.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.inventory2.InstalledProgramsListActivity;
import app.model2.AppItemList;
import request.ApiRequest;

/**
 * Implementation of the basic application list activity.
 */
public class AllInstalledProgramsActivity extends InstalledProgramsListActivity {

    @Override
    public ApiRequest<AppItemList> createLoadRequest(long entityId, int offset, int count,
            String searchKey, String filter, String sortField, String body,
            RequestCallback<AppItemList> callback) {
        // Argument order is kept as received, entity id first.
        return K1MobileApplication.sessionStore.getAppItems(entityId, offset, count, searchKey, filter,
                sortField, body, callback);
    }
}
