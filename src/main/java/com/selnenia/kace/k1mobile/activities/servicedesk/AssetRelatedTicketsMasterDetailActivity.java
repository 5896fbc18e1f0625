/*
 * Lists the tickets of one asset in the master/detail layout, driven by the title, asset id and
 * ticket state extras that AssetRelatedTicketsActivity.createIntent writes. fetchTicketList turns
 * those extras and the paging and sort arguments into an asset ticket request. onStart reapplies
 * the title.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.os.Bundle;
import android.text.TextUtils;

import app.callback.RequestCallback;
import app.model2.TicketResult;
import app.model2.TicketSettings;
import app.servicedesk.base.AbstractTicketMasterDetailActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import request.ApiRequest;

public class AssetRelatedTicketsMasterDetailActivity extends AbstractTicketMasterDetailActivity {

    public static final int ASSET_TICKETS_MD_MODE;

    static {
        ASSET_TICKETS_MD_MODE = 0;
    }

    @Override
    public ApiRequest<TicketResult> fetchTicketList(long orgId, TicketSettings settings, int offset, int limit, String filter, String sort, String sortField, String query, RequestCallback<TicketResult> listener) {
        // The asset id falls back to -1 and the state to an empty string when their extras are
        // absent. A null or empty sortField is sent as "age", so "" becomes "age" while "due" is
        // kept.
        return K1MobileApplication.sessionStore.getAssetTickets(
                getIntent().getLongExtra("com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsMasterDetailActivity.ASSET_ID", -1),
                this.getIntent().hasExtra("com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsMasterDetailActivity.TICKET_STATE")
                        ? this.getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsMasterDetailActivity.TICKET_STATE")
                        : "",
                offset,
                limit,
                filter,
                sort,
                TextUtils.isEmpty(sortField) ? "age" : sortField,
                query,
                getAllTickets(),
                listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate, so it replaces whatever the superclass assigned to ready.
        ready = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Update action bar title
        setTitleText(getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsMasterDetailActivity.TITLE"));
    }
}
