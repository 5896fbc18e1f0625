/*
 * Image loading listener for an attachment preview in a knowledge base article. When loading
 * completes, fails or is cancelled, it tells the fragment to hide the attachment view it was built
 * with. Only cancellation also switches the image view to the generic document icon, and a start
 * event does nothing.
 */
package app.servicedesk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment;
import com.kace.k1mobile.R;

import java.util.Objects;

public final class KnowledgeBaseImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    
    public final KnowledgeBaseArticleFragment fragment;
    public final View attachmentView;
    public final ImageView imageView;
    
    public KnowledgeBaseImageListener(KnowledgeBaseArticleFragment fragment, View attachmentView, ImageView imageView) {
        this.fragment = fragment;
        this.attachmentView = attachmentView;
        this.imageView = imageView;
    }
    
    /**
     * Nothing is done when loading starts; the attachment view keeps whatever state the caller
     * gave it.
     */
    @java.lang.Override()
    public void onLoadingStarted(@org.jetbrains.annotations.NotNull()
    String imageUri, @org.jetbrains.annotations.NotNull()
    View view) {
    }
    
    @java.lang.Override()
    public void onLoadingComplete(@org.jetbrains.annotations.NotNull()
    String imageUri, @org.jetbrains.annotations.NotNull()
    View view, @org.jetbrains.annotations.NotNull()
    Bitmap loadedImage) {
        this.fragment.setAttachmentVisible(this.attachmentView, false);
    }
    
    @java.lang.Override()
    public void onLoadingFailed(@org.jetbrains.annotations.NotNull()
    String imageUri, @org.jetbrains.annotations.NotNull()
    View view, @org.jetbrains.annotations.NotNull()
    com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        Objects.toString(failReason.getType());
        // A failure hides the view but leaves the image view's current content as it is.
        this.fragment.setAttachmentVisible(this.attachmentView, false);
    }
    
    @java.lang.Override()
    public void onLoadingCancelled(@org.jetbrains.annotations.Nullable()
    String imageUri, @org.jetbrains.annotations.Nullable()
    View view) {
        this.fragment.setAttachmentVisible(this.attachmentView, false);
        // On cancellation the image view shows the document icon in place of a loaded bitmap.
        this.imageView.setImageResource(R.drawable.icon_document);
    }
}
