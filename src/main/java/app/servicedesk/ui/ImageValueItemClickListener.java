/*
 * Click handler for an image value row in the ticket detail view that opens a text edit dialog for
 * the row's field, prefilled with the row's current value.
 */
package app.servicedesk.ui;

import android.view.View;

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment;
import com.selnenia.kace.k1mobile.ui.item.ImageValueItemView;

public final class ImageValueItemClickListener implements View.OnClickListener {
    
    public final TicketDetailViewFragment.FieldEntry field;
    public final TicketDetailViewFragment fragment;
    public final ImageValueItemView imgValueItemValue;
    
    public ImageValueItemClickListener(TicketDetailViewFragment.FieldEntry field, TicketDetailViewFragment fragment, ImageValueItemView imgValueItemValue) {
        this.field = field;
        this.fragment = fragment;
        this.imgValueItemValue = imgValueItemValue;
    }
    
    @java.lang.Override()
    public final void onClick(View it) {
        TicketDetailViewFragment.FieldEntry field = this.field;
        TicketDetailFragment fragment = this.fragment;
        ImageValueItemView imgValueItemValue = this.imgValueItemValue;
        // Focus moves to the tapped view before the dialog opens.
        it.requestFocus();
        // The label is null when the field has no definition. The last argument is true unless the
        // definition's required value is exactly 1, so a field with no definition counts as not
        // required.
        fragment.showEditTextDialog(field.key, field.definition != null ? field.definition.label : null, imgValueItemValue.getValue(), !(((field.definition != null ? field.definition.required : 0)) == 1));
    }
}
