/*
 * Click handler for an integer count field. It opens the fragment's number edit dialog with the
 * field key, the label and the item view's current value.
 */
package app.servicedesk.ui;

import android.view.View;

import com.selnenia.kace.k1mobile.ui.item.IntegerCountValueItemView;

import app.model2.TicketSettings;

public final class IntegerCountClickListener implements View.OnClickListener {
    public final TicketDetailViewFragment.FieldEntry fieldEntry;
    public final TicketDetailViewFragment fragment;
    public final IntegerCountValueItemView intCountItemView;

    @Override
    public final void onClick(View view) {
        TicketDetailViewFragment.FieldEntry fieldEntry = this.fieldEntry;
        TicketDetailViewFragment ticketDetailViewFragment = this.fragment;
        IntegerCountValueItemView integerCountValueItemView = this.intCountItemView;
        view.requestFocus();
        TicketSettings.CustomField customField = fieldEntry.field;
        // Unlike the multiline handlers, there is no owner check here. The final argument is true
        // unless required is 1. With no field definition, the label is null and the argument is
        // true.
        ticketDetailViewFragment.showEditNumberDialog(fieldEntry.key, customField != null ? customField.label : null, integerCountValueItemView.getValue(), (customField != null ? customField.required : 0) != 1);
    }

    public IntegerCountClickListener(TicketDetailViewFragment.FieldEntry fieldEntry, TicketDetailViewFragment ticketDetailViewFragment, IntegerCountValueItemView integerCountValueItemView) {
        this.fieldEntry = fieldEntry;
        this.fragment = ticketDetailViewFragment;
        this.intCountItemView = integerCountValueItemView;
    }
}
