/*
 * Lists the files uploaded for an entity, using the inherited named-entity list screen. The base
 * class asks createRequest for each page's request.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import activity.NamedEntitiesActivity;

import app.callback.RequestCallback;

import app.model.DeviceList;

import request.ApiRequest;

public class MachineUploadedFilesActivity extends NamedEntitiesActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No search query: the list shows every uploaded file.
        setSearchQuery(null);
    }

    /**
     * Passes the page number, page size and id straight to sessionStore.getUploadedFiles, together
     * with the callback that receives the DeviceList.
     */
    @Override
    public ApiRequest<DeviceList> createRequest(int pageNumber, int pageSize, long id, RequestCallback<DeviceList> callback) {
        return K1MobileApplication.sessionStore.getUploadedFiles(pageNumber, pageSize, id, callback);
    }
}
