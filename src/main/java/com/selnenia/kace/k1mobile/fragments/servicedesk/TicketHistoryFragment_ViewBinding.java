/*
 * Fills TicketHistoryFragment's two view fields from an inflated layout. It looks up the comment
 * group and the too-big warning by id, throwing when either is absent, and casts them to
 * LinearLayout and TextView. unbind leaves both fields set.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kace.k1mobile.R;

public class TicketHistoryFragment_ViewBinding implements Unbinder {
  public TicketHistoryFragment_ViewBinding(TicketHistoryFragment target,
      View source) {
    target.mTicketCommentGroup = Utils.castView(Utils.findRequiredView(source, R.id.ticket_comment_group, "field 'mTicketCommentGroup'"), R.id.ticket_comment_group, "field 'mTicketCommentGroup'", LinearLayout.class);
    target.mTooManyCommentsTextView = Utils.castView(Utils.findRequiredView(source, R.id.too_big_warning, "field 'mTooManyCommentsTextView'"), R.id.too_big_warning, "field 'mTooManyCommentsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
