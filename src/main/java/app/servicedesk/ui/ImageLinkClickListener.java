/*
 * Opens an image item's value in an external viewer when tapped, sending a VIEW intent for the
 * URL.
 */
package app.servicedesk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selnenia.kace.k1mobile.ui.item.ImageValueItemView;

import app.util.AppUtils;

public final class ImageLinkClickListener implements View.OnClickListener {
    public final TicketDetailViewFragment owner;
    public final ImageValueItemView imageItemView;

    @Override
    public final void onClick(View view) {
        final ImageValueItemView item = this.imageItemView;
        final TicketDetailViewFragment f = this.owner;

        view.requestFocus();
        String url = item.getValue();
        // Values that AppUtils.isValidUrl rejects start nothing, so the tap then only moves focus.
        if (AppUtils.isValidUrl(url)) {
            f.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }

    }

    public ImageLinkClickListener(ImageValueItemView imageItemView, TicketDetailViewFragment owner) {
        this.imageItemView = imageItemView;
        this.owner = owner;
    }
}
