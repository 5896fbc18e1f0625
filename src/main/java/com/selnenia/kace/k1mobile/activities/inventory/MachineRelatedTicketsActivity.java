/*
 * Lists the tickets related to one machine, reusing the inherited ticket list screen. onCreate
 * sets the title from an intent extra. The base class calls createTicketRequest to build each
 * page's request from the machine id and the optional ticket state in the intent.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;
import android.text.TextUtils;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;

import app.model2.TicketResult;

import app.servicedesk.base.AbstractTicketListActivity;

import request.ApiRequest;

public class MachineRelatedTicketsActivity extends AbstractTicketListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the inherited ready flag after the base setup has run.
        ready = false;
        setTitle(getIntent().getStringExtra(
                "com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsActivity.TITLE"));
    }

    @Override
    public ApiRequest<TicketResult> createTicketRequest(long domainId, int page, int pageSize,
                                                        String queueId, String sort, String dir, String defaultViewType, RequestCallback<TicketResult> callback) {

        // Yields -1 when the MACHINE_ID extra is missing.
        long machineId = getIntent().getLongExtra("com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsActivity.MACHINE_ID", -1);
        // A missing TICKET_STATE becomes an empty string rather than null.
        String state = getIntent().hasExtra("com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsActivity.TICKET_STATE") ?
                getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsActivity.TICKET_STATE")
                : "";

        // An empty or null dir is replaced by "age"; the field filters come from
        // collectFieldFilters.
        return K1MobileApplication.sessionStore.getTickets(machineId, state, page, pageSize,
                "", TextUtils.isEmpty(dir) ? "age" : dir, defaultViewType, sort, collectFieldFilters(), callback);

    }
}
