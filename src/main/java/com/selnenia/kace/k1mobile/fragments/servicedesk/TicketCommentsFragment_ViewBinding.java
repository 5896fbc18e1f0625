/*
 * Extends the ticket history binding with the comment entry views of TicketCommentsFragment. These
 * are plain and HTML comment items, two SwitchItemView toggles, the add attachment item, the new
 * attachment container and a progress container. The superclass constructor binds the inherited
 * fields first. Every lookup here is required, so a layout missing any of these ids fails the bind
 * with the quoted field name.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.LinearLayout;

import com.selnenia.kace.k1mobile.ui.item.EditTextItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.selnenia.kace.k1mobile.ui.item.SwitchItemView;
import com.selnenia.kace.k1mobile.ui.item.WebValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public class TicketCommentsFragment_ViewBinding extends TicketHistoryFragment_ViewBinding {
  public TicketCommentsFragment_ViewBinding(TicketCommentsFragment target, View source) {
    super(target, source);
    
    target.mAddNewCommentItem = Utils.castView(Utils.findRequiredView(source, R.id.ticketAddNewComment, "field 'mAddNewCommentItem'"), R.id.ticketAddNewComment, "field 'mAddNewCommentItem'", EditTextItemView.class);
    target.mAddNewHTMLCommentItem = Utils.castView(Utils.findRequiredView(source, R.id.ticketAddNewCommentHTML, "field 'mAddNewHTMLCommentItem'"), R.id.ticketAddNewCommentHTML, "field 'mAddNewHTMLCommentItem'", WebValueItemView.class);
    target.mTicketOwnersOnly = Utils.castView(Utils.findRequiredView(source, R.id.ticketOwnersOnly, "field 'mTicketOwnersOnly'"), R.id.ticketOwnersOnly, "field 'mTicketOwnersOnly'", SwitchItemView.class);
    target.mAddNewAttachmentItem = Utils.castView(Utils.findRequiredView(source, R.id.ticketAddNewAttachment, "field 'mAddNewAttachmentItem'"), R.id.ticketAddNewAttachment, "field 'mAddNewAttachmentItem'", ImageItemView.class);
    target.mShowAttachmentsOnly = Utils.castView(Utils.findRequiredView(source, R.id.ticketShowAttachmentsOnly, "field 'mShowAttachmentsOnly'"), R.id.ticketShowAttachmentsOnly, "field 'mShowAttachmentsOnly'", SwitchItemView.class);
    target.mNewAttachmentContainer = Utils.castView(Utils.findRequiredView(source, R.id.ticket_new_attachment_container, "field 'mNewAttachmentContainer'"), R.id.ticket_new_attachment_container, "field 'mNewAttachmentContainer'", LinearLayout.class);
    // Stored as a plain View, so no type cast is applied to it.
    target.mProgressContainer = Utils.findRequiredView(source, R.id.camera_progress_container, "field 'mProgressContainer'");
  }
}
