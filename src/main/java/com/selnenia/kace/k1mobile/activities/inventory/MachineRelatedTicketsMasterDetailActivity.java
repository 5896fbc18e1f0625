/*
 * Shows the same machine-related ticket list as MachineRelatedTicketsActivity, but in the
 * master-detail layout. fetchTicketList builds each page's request, and onCreate sets the title.
 * The extras use keys prefixed with this class's own name, so callers must use these keys and not
 * those of the single-pane screen.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;
import android.text.TextUtils;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.servicedesk.base.AbstractTicketMasterDetailActivity;

import app.model2.TicketSettings;
import app.model2.TicketResult;

import app.callback.RequestCallback;

import request.ApiRequest;

public class MachineRelatedTicketsMasterDetailActivity extends AbstractTicketMasterDetailActivity {

    @Override
    public ApiRequest<TicketResult> fetchTicketList(long domainId, TicketSettings meta, int page, int pageSize,
                                                    String queueId, String sort, String dir, String userView, RequestCallback<TicketResult> callback) {

        // Defaults to -1 when there is no MACHINE_ID extra.
        long machineId = getIntent().getLongExtra("com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsMasterDetailActivity.MACHINE_ID", -1);
        // A missing TICKET_STATE gives an empty string.
        String state = getIntent().hasExtra("com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsMasterDetailActivity.TICKET_STATE") ?
                getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsMasterDetailActivity.TICKET_STATE")
                : "";
        // An empty or null dir falls back to "age"; the filter argument comes from getAllTickets.
        return K1MobileApplication.sessionStore.getTickets(machineId, state, page, pageSize,
                "", TextUtils.isEmpty(dir) ? "age" : dir, userView, sort, getAllTickets(), callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it overrides whatever value the base setup left.
        ready = false;
        setTitleText(getIntent().getStringExtra("com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTicketsMasterDetailActivity.TITLE"));
    }
}
