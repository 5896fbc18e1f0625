package com.selnenia.kace.k1mobile.activities.script;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.callback.RequestCallback;
import app.model2.ListingCache;
import app.script.ScriptListActivity;
import request.ApiRequest;

/**
 * Script list that shows every script, with no device filter.
 */
public class ScriptSummariesActivity extends ScriptListActivity {

    @Override
    public ApiRequest<ListingCache> createScriptPage(
            final int offset, final int pageSize,
            final String sortField, final String sortOrder,
            final String searchTerm, final String folderUri,
            final RequestCallback<ListingCache> callback)
    {
        // Passes the base list's paging, sort, search and folder values through unchanged; the
        // callback receives the loaded page.
        return K1MobileApplication.sessionStore.listScripts(offset, pageSize,
                sortField, sortOrder, searchTerm, folderUri, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.scripts_title);
    }

    public static final int START_OFFSET = 0;

    /**
     * The returned intent opens ScriptSummariesActivityMD, not this class.
     */
    public static Intent createIntent(Context context) {
        int startOffset = ScriptSummariesActivityMD.START_OFFSET;
        return new Intent(context, ScriptSummariesActivityMD.class);
    }
}
