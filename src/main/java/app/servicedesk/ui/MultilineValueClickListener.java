/*
 * Click handler for a multiline text field. After moving focus to the clicked view, it opens the
 * fragment's multiline edit dialog with the field key, the label and the item view's current text,
 * but only while the fragment has an owner.
 */
package app.servicedesk.ui;

import android.view.View;

import com.selnenia.kace.k1mobile.ui.item.MultilineValueItemView;

import app.model2.TicketSettings;

public final class MultilineValueClickListener implements View.OnClickListener {
    public final TicketDetailViewFragment fragment;
    public final TicketDetailViewFragment.FieldEntry fieldEntry;
    public final MultilineValueItemView textItemView;

    @Override
    public final void onClick(View view) {
        TicketDetailViewFragment ticketDetailViewFragment = this.fragment;
        TicketDetailViewFragment.FieldEntry fieldEntry = this.fieldEntry;
        MultilineValueItemView multilineValueItemView = this.textItemView;
        view.requestFocus();
        if (ticketDetailViewFragment.getOwner() != null) {
            TicketSettings.CustomField customField = fieldEntry.field;
            // The fifth argument is true unless the field's required flag is 1, and it stays true
            // when there is no field definition. The fourth argument is fixed at true.
            ticketDetailViewFragment.showEditMultilineDialog(fieldEntry.key, customField != null ? customField.label : null, multilineValueItemView.getValue(), true, (customField != null ? customField.required : 0) != 1);
        }
    }

    public MultilineValueClickListener(TicketDetailViewFragment ticketDetailViewFragment, TicketDetailViewFragment.FieldEntry fieldEntry, MultilineValueItemView multilineValueItemView) {
        this.fragment = ticketDetailViewFragment;
        this.fieldEntry = fieldEntry;
        this.textItemView = multilineValueItemView;
    }
}
