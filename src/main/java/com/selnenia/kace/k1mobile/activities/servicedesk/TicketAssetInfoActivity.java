/*
 * Shows an asset's details for a ticket and, on servers reporting version 4 or later, counts of
 * the asset's open and historical tickets. onStart reads the asset id from the intent and runs an
 * asset request through the spice manager with an AssetInfoCallback. On newer servers it also runs
 * two asset-ticket requests that report to the hosted callbacks made in onCreate. The generated
 * view binding wires the two ticket rows to click handlers, which open AssetRelatedTicketsActivity
 * with state "" for open tickets or "all" for history. AppState goes through the instance-state
 * bundle under its canonical class name.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import activity.DrawerMenuActivity;
import app.callback.HostedRequestTask;
import app.model.Device;
import app.model2.Asset;
import app.model2.TicketResult;
import request.ApiRequest;
import app.servicedesk.callbacks.AssetInfoCallback;

import java.io.Serializable;

public class TicketAssetInfoActivity extends DrawerMenuActivity {

    /**
     * Both callbacks are created in onCreate, so onStart, which always follows onCreate, can hand
     * them to the ticket requests.
     */
    public HostedRequestTask<TicketResult> openTicketsCallback;
    public HostedRequestTask<TicketResult> historyCallback;

    // Request state
    public AppState appState;
    @BindView(R.id.assetName)
    public ValueItemView mAssetName;
    @BindView(R.id.assetTypeName)
    public ValueItemView mAssetTypeName;
    @BindView(R.id.assetCreatedDate)
    public ValueItemView mAssetCreatedDate;
    @BindView(R.id.assetModifiedDate)
    public ValueItemView mAssetModifiedDate;
    @BindView(R.id.related_header_text_view)
    public TextView mRelatedHeaderTextView;
    @BindView(R.id.open_tickets)
    public CountValueItemView mOpenTickets;
    @BindView(R.id.ticket_history)
    public CountValueItemView mTicketHistory;
    /**
     * While this is null, the click handlers use the numeric asset id as the display name.
     */
    public Device mAsset;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appState = new AppState();
        setContentLayout(R.layout.activity_ticket_asset);

        // Binding must follow setContentLayout so that the bound ids exist in the window's view
        // tree.
        ButterKnife.bind(this, getWindow().getDecorView());

        openTicketsCallback = new TicketAssetOpenTicketsCallback(this, this, 2);
        historyCallback = new TicketAssetHistoryCallback(this, this, 2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        // Older servers get the related-tickets header and both rows hidden. Newer servers keep
        // them visible but disabled.
        boolean openTicketsLayout = getServerVersion() >= 4;
        if (openTicketsLayout) {
            mOpenTickets.setEnabled(false);
            mTicketHistory.setEnabled(false);
        } else {
            mRelatedHeaderTextView.setVisibility(View.GONE);
            mOpenTickets.setVisibility(View.GONE);
            mTicketHistory.setVisibility(View.GONE);
        }
        // Zero is both the default for a missing extra and the value that skips every request. The
        // title and count text below are still set.
        Long assetId = getIntent().getLongExtra(TicketAssetInfoActivity.class.getName() + ".ASSET_ID", 0);
        if (assetId != 0) {
            AssetInfoCallback assetCallback = new AssetInfoCallback(this, this, 2);
            final ApiRequest<Asset> assetRequest = K1MobileApplication.sessionStore.getAsset(assetId,
                    assetCallback);
            // The asset request uses its own cache key and -1L as the duration argument, while the
            // ticket requests below pass a null key and 5000L.
            getSpiceManagerIfBound().execute(assetRequest, assetRequest.getCacheKey(), -1L,
                    assetCallback);
            if (openTicketsLayout) {
                // The open-tickets request passes "" as the state and the history request passes
                // "all", the same values the click handlers give AssetRelatedTicketsActivity. The
                // paging arguments are 0.
                final ApiRequest<TicketResult> openTicketsRequest = K1MobileApplication.sessionStore.getAssetTickets(assetId,
                        "", 0, 0, "", "", "", "", null, openTicketsCallback);
                getSpiceManagerIfBound().execute(openTicketsRequest, null,
                        5000L, openTicketsCallback);

                final ApiRequest<TicketResult> ticketHistoryRequest = K1MobileApplication.sessionStore.getAssetTickets(assetId,
                        "all", 0, 0, "", "", "", "", null, historyCallback);
                getSpiceManagerIfBound().execute(ticketHistoryRequest, null,
                        5000L, historyCallback);
            }
        }

        String ticketNumber = getIntent().getStringExtra(TicketAssetInfoActivity.class.getName() + ".TICKET_NUMBER");
        String placeHolderName = getIntent().getStringExtra(TicketAssetInfoActivity.class.getName() + ".ASSET_NAME");
        // The title joins a localized prefix with the ticket number. The asset name passed in the
        // intent goes into the count text.
        setTitle(getString(R.string.asset_for) + " " + ticketNumber);
        setCountText(placeHolderName);

    }
    /**
     * The asset id is read from the intent again rather than stored. The state "" matches the
     * request behind the open-tickets count.
     */
    @OnClick
    public void onOpenTicketsClicked(View v) {
        Long assetId = getIntent().getLongExtra(TicketAssetInfoActivity.class.getName() + ".ASSET_ID", 0);
        String name = mAsset == null ? Long.toString(assetId) : mAsset.displayName;
        startActivity(AssetRelatedTicketsActivity.createIntent(this,
                String.format(getString(R.string.open_tickets_title), name,
                        K1MobileApplication.navigationTitles.title), assetId, ""));
    }

    /**
     * Works like the open-tickets handler but passes "all", matching the history count request.
     */
    @OnClick
    public void onTicketHistoryClicked(View v) {
        Long assetId = getIntent().getLongExtra(TicketAssetInfoActivity.class.getName() + ".ASSET_ID", 0);

        String name = mAsset == null ? Long.toString(assetId) : mAsset.displayName;
        startActivity(AssetRelatedTicketsActivity.createIntent(this,
                String.format(getString(R.string.history_tickets_title), name,
                        K1MobileApplication.navigationTitles.title), assetId, "all"));
    }

    /**
     * All persisted local state in one.
     */
    public static class AppState implements Serializable {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        // The key must match the one used in onSaveInstanceState. Both use the canonical name of
        // AppState.
        appState = (AppState) savedInstanceState.getSerializable(TicketAssetInfoActivity.AppState.class.getCanonicalName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Always call the superclass so it can save the view Hierarchy.
        super.onSaveInstanceState(outState);
        outState.putSerializable(TicketAssetInfoActivity.AppState.class.getCanonicalName(), appState);
    }
}
