/*
 * Wires TicketAssetInfoActivity's annotated fields and click handlers to the views under a given
 * source view. The constructor looks up each required id and casts the view to its field's type.
 * For the two ticket rows it also installs click listeners that forward to the activity's handler
 * methods. ButterKnife.bind in the activity's onCreate is what locates and runs this constructor.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TicketAssetInfoActivity_ViewBinding implements Unbinder {
  public TicketAssetInfoActivity_ViewBinding(final TicketAssetInfoActivity target, View source) {
    // findRequiredView fails on a missing id, naming the field from the quoted description in the
    // error. castView fails the same way if the view is not the expected class.
    target.mAssetName = Utils.castView(Utils.findRequiredView(source, R.id.assetName, "field 'mAssetName'"), R.id.assetName, "field 'mAssetName'", ValueItemView.class);
    target.mAssetTypeName = Utils.castView(Utils.findRequiredView(source, R.id.assetTypeName, "field 'mAssetTypeName'"), R.id.assetTypeName, "field 'mAssetTypeName'", ValueItemView.class);
    target.mAssetCreatedDate = Utils.castView(Utils.findRequiredView(source, R.id.assetCreatedDate, "field 'mAssetCreatedDate'"), R.id.assetCreatedDate, "field 'mAssetCreatedDate'", ValueItemView.class);
    target.mAssetModifiedDate = Utils.castView(Utils.findRequiredView(source, R.id.assetModifiedDate, "field 'mAssetModifiedDate'"), R.id.assetModifiedDate, "field 'mAssetModifiedDate'", ValueItemView.class);
    target.mRelatedHeaderTextView = Utils.castView(Utils.findRequiredView(source, R.id.related_header_text_view, "field 'mRelatedHeaderTextView'"), R.id.related_header_text_view, "field 'mRelatedHeaderTextView'", TextView.class);
    View view;
    // One lookup serves both the field and its listener, which is why the description names both.
    view = Utils.findRequiredView(source, R.id.open_tickets, "field 'mOpenTickets' and method 'onOpenTicketsClicked'");
    target.mOpenTickets = Utils.castView(view, R.id.open_tickets, "field 'mOpenTickets'", CountValueItemView.class);
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap does not open the related-tickets screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenTicketsClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ticket_history, "field 'mTicketHistory' and method 'onTicketHistoryClicked'");
    target.mTicketHistory = Utils.castView(view, R.id.ticket_history, "field 'mTicketHistory'", CountValueItemView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTicketHistoryClicked(p0);
      }
    });
  }

  /**
   * This method is empty: neither the fields nor the listeners are cleared, so the activity keeps
   * its view references after unbind.
   */
  @Override
  public void unbind() {
  }
}
