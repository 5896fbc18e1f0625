/*
 * Click handler for a count row in the ticket detail view that opens a number edit dialog for the
 * row's field, prefilled with the row's current value.
 */
package app.servicedesk.ui;

import android.view.View;

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment;
import com.selnenia.kace.k1mobile.ui.item.CountValueItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;

public final class ValueItemClickListener implements View.OnClickListener {
    
    public final TicketDetailViewFragment.FieldEntry field;
    public final TicketDetailViewFragment fragment;
    public final CountValueItemView intCountItemView;
    
    public ValueItemClickListener(TicketDetailViewFragment.FieldEntry field, TicketDetailViewFragment fragment, CountValueItemView intCountItemView) {
        this.field = field;
        this.fragment = fragment;
        this.intCountItemView = intCountItemView;
    }
    
    @java.lang.Override()
    public final void onClick(View it) {
        TicketDetailViewFragment.FieldEntry field = this.field;
        TicketDetailFragment fragment = this.fragment;
        ValueItemView intCountItemView = this.intCountItemView;
        // Focus moves to the tapped view before the dialog opens.
        it.requestFocus();
        // The label is null when the field has no definition. The last argument is true unless the
        // definition's required value equals 1, so a field with no definition counts as not
        // required.
        fragment.showEditNumberDialog(field.key, field.definition != null ? field.definition.label : null, intCountItemView.getValue(), !(((field.definition != null ? field.definition.required : 0)) == 1));
    }
}
