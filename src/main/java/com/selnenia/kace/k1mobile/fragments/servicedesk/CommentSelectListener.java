/*
 * Click handler for an attachment row: it records the row's attachment as removed in the fragment
 * state, hides the row, then submits the comment.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;

public class CommentSelectListener implements View.OnClickListener {
    public final TicketCommentsFragment.AttachmentViewHolder holder;

    public CommentSelectListener(TicketCommentsFragment.AttachmentViewHolder holder) {

        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.mState.mRemovedAttachment = holder.attachment;
        holder.row.setVisibility(View.GONE);
        holder.fragment.submitComment();
    }
}
