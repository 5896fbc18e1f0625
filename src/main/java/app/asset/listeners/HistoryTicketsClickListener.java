/*
 * On click, opens the tickets related to the source asset with the filter value "all", titled from
 * the history_tickets_title format filled with the asset's display name and the plural ticket
 * label. An asset whose id is -1 opens nothing.
 */
package app.asset.listeners;

import java.util.Arrays;

import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AssetFragment;
import com.kace.k1mobile.R;

import app.model2.Asset;

public final class HistoryTicketsClickListener implements View.OnClickListener {
    public final Asset sourceAsset;
    public final AssetFragment fragment;

    public HistoryTicketsClickListener(Asset asset, AssetFragment assetFragment) {
        this.sourceAsset = asset;
        this.fragment = assetFragment;
    }

    @Override
    public final void onClick(View view) {
        Asset sourceAsset = this.sourceAsset;
        AssetFragment fragment = this.fragment;
        long assetId = sourceAsset.id;
        if (assetId != -1L) {
            String assetName = sourceAsset.displayName;
            String format = fragment.getString(R.string.history_tickets_title);
            // Arrays.copyOf with length 2 returns the same two values, so the name fills the first
            // format slot and the label the second; with "Laptop-7" and "Tickets", a format "%1$s
            // %2$s" gives "Laptop-7 Tickets".
            String title = String.format(format, Arrays.copyOf(new Object[]{assetName, K1MobileApplication.navigationTitles.ticketPlural}, 2));
            fragment.startActivity(AssetRelatedTicketsActivity.createIntent(fragment.getActivity(), title, assetId, "all"));
        }
    }
}
