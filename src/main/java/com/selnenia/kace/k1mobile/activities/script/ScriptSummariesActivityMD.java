package com.selnenia.kace.k1mobile.activities.script;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.callback.RequestCallback;
import app.model2.ListingCache;
import app.script.MachineScriptActivity;
import request.ApiRequest;

/**
 * Unfiltered script list built on MachineScriptActivity; it lists the same scripts as
 * ScriptSummariesActivity.
 */
public class ScriptSummariesActivityMD extends MachineScriptActivity {

    @Override
    public ApiRequest<ListingCache> createMachineScriptPage(
            final int offset, final int pageSize,
            final String sortField, final String sortOrder,
            final String searchTerm, final String folderUri,
            final RequestCallback<ListingCache> callback)
    {
        return K1MobileApplication.sessionStore.listScripts(offset, pageSize,
                sortField, sortOrder, searchTerm, folderUri, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set by resource id through setTitleRes, not setTitle.
        setTitleRes(R.string.scripts_title);
    }

    public static final int START_OFFSET = 0;
}
