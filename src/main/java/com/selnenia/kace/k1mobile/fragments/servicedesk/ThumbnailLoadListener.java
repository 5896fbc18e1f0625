/*
 * Image-loader listener for an attachment thumbnail. When a load starts, it puts the generic
 * document icon into the holder's preview; its completion and cancellation callbacks do nothing.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.graphics.Bitmap;
import android.view.View;

import com.kace.k1mobile.R;

import java.util.Objects;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ThumbnailLoadListener implements ImageLoadingListener {
    public final TicketCommentsFragment.AttachmentViewHolder holder;

    public ThumbnailLoadListener(TicketCommentsFragment.AttachmentViewHolder holder) {

        this.holder = holder;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Objects.toString(failReason.getType());
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The document icon stands in for the thumbnail while the image is still loading, and the
        // loader is given the view to fill once the bitmap arrives.
        holder.preview.setImageResource(R.drawable.icon_document);
    }
}
