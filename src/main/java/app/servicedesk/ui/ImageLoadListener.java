/*
 * Listener for an attachment image load. Each end state (failed, cancelled, complete) clears the
 * fragment's loading indicator for the row view. Failure and cancellation also swap the image for
 * a generic document icon. Starting a load does nothing.
 */
package app.servicedesk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment;
import com.kace.k1mobile.R;

import java.util.Objects;

public class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    public final TicketHistoryFragment fragment;
    public final View view;
    public final ImageView imageView;

    public ImageLoadListener(TicketHistoryFragment ticketHistoryFragment, View view2, ImageView imageView) {
        this.fragment = ticketHistoryFragment;
        this.view = view2;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String str, View view2) {
    }

    @Override
    public void onLoadingFailed(String str, View view2, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        Objects.toString(failReason.getType());
        this.fragment.setAttachmentLoading(this.view, false);
        this.imageView.setImageResource(R.drawable.icon_document);
    }

    @Override
    public void onLoadingCancelled(String str, View view2) {
        // Cancellation gets the same fallback icon as failure.
        this.fragment.setAttachmentLoading(this.view, false);
        this.imageView.setImageResource(R.drawable.icon_document);
    }

    @Override
    public void onLoadingComplete(String str, View view2, Bitmap bitmap) {
        // On success only the indicator is cleared, and the image view is not touched here.
        this.fragment.setAttachmentLoading(this.view, false);
    }
}
