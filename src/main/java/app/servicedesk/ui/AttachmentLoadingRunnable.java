/*
 * Switches an attachment view between loading and idle. While loading, the loadingBar is shown and
 * the preview is dimmed to a quarter of full opacity; otherwise the bar is removed and the preview
 * is fully opaque.
 */
package app.servicedesk.ui;

import android.view.View;

import com.kace.k1mobile.R;

public final class AttachmentLoadingRunnable implements Runnable {
    public final boolean loading;
    public final View attachmentView;

    @Override
    public final void run() {
        View view = this.attachmentView;
        boolean bool = this.loading;

        // The view must contain both ids, since the results are used without null checks.
        View loadBar = view.findViewById(R.id.loadingBar);
        View imgView = view.findViewById(R.id.ticketCommentAttachmentPreview);
        if (bool) {
            loadBar.setVisibility(View.VISIBLE);
            imgView.setAlpha(0.25f);
        } else {
            loadBar.setVisibility(View.GONE);
            imgView.setAlpha(1f);
        }
    }

    public AttachmentLoadingRunnable(View attachmentView, boolean loading) {
        this.attachmentView = attachmentView;
        this.loading = loading;
    }
}
