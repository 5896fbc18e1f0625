/*
 * Backs the installed-programs master-detail screen: it builds each page request from the session
 * store's app-item query with all arguments passed through, and sets the screen title after the
 * base setup.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.inventory2.InstalledProgramsListBase;
import app.model2.AppItemList;
import request.ApiRequest;

/**
 * This class implements the master-detail view for installed programs.
 */
public class AllInstalledProgramsMasterDetailActivity extends InstalledProgramsListBase {

    @Override
    public ApiRequest<AppItemList> createRequest(long entityId, int offset, int count,
            String searchKey, String filter, String sortField, String body, RequestCallback<AppItemList> callback) {
        return K1MobileApplication.sessionStore.getAppItems(entityId, offset, count, searchKey, filter,
                sortField, body, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, once the base setup has run; the title is a literal string
        // rather than a string resource.
        setTitleText("Installed Programs");
    }
}
