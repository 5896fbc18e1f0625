/*
 * Lists the tickets tied to one asset. The title, asset id and ticket state come from intent
 * extras keyed with this class's name prefix. onCreate and onStart both apply the title, and
 * createTicketRequest combines those extras with paging, sort and field filters into an asset
 * ticket request. The static createIntent builds a launch intent for the master/detail variant
 * instead.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.callback.RequestCallback;
import app.model2.TicketResult;
import app.servicedesk.base.AbstractTicketListActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import request.ApiRequest;

/**
 * Activity displaying tickets related to an asset.
 */
public class AssetRelatedTicketsActivity extends AbstractTicketListActivity {

    /**
     * The extras are stored under the AssetRelatedTicketsMasterDetailActivity key prefix, which is
     * the prefix that class reads in fetchTicketList and onStart.
     */
    public static Intent createIntent(Context context, String title, Long machineId, String state) {

        int mode = AssetRelatedTicketsMasterDetailActivity.ASSET_TICKETS_MD_MODE;
        Intent intent = new Intent(context, AssetRelatedTicketsMasterDetailActivity.class);

        intent.putExtra("com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsMasterDetailActivity.TITLE", title);
        intent.putExtra("com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsMasterDetailActivity.ASSET_ID", machineId);
        intent.putExtra("com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsMasterDetailActivity.TICKET_STATE", state);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set title from intent.
        setTitle(getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsActivity.TITLE"));

        // Runs after super.onCreate, so it overrides any value the superclass gave the inherited
        // ready flag.
        ready = false;
    }

    @Override
    public ApiRequest<TicketResult> createTicketRequest(long orgId, int offset, int limit, String query, String field, String sortBy, String sortOrder, RequestCallback<TicketResult> listener) {
        // If sort by not specified, assume 'age'
        if (TextUtils.isEmpty(sortBy))  {
            // A null or empty sortBy becomes "age"; any other value is kept.
            sortBy = "age";
        }
        // A missing asset id extra is sent as -1, and a missing state extra as an empty string.
        return K1MobileApplication.sessionStore.getAssetTickets(
                getIntent().getLongExtra("com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsActivity.ASSET_ID", -1),
                this.getIntent().hasExtra("com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsActivity.TICKET_STATE")
                        ? this.getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsActivity.TICKET_STATE")
                        : "",
                offset,
                limit,
                query,
                field,
                sortBy,
                sortOrder,
                collectFieldFilters(),
                listener);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Update action bar title
        setTitle(getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsActivity.TITLE"));
    }
}
