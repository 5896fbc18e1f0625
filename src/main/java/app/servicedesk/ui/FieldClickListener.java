/*
 * Opens the fragment's multiline edit dialog when a ticket field's web value item is tapped. It
 * passes the field key, the label from the field's custom definition and the item's current value.
 */
package app.servicedesk.ui;

import android.view.View;

import com.selnenia.kace.k1mobile.ui.item.WebValueItemView;

import app.model2.TicketSettings;

public final class FieldClickListener implements View.OnClickListener {
    public final TicketDetailViewFragment.FieldEntry field;
    public final WebValueItemView webItemView;
    public final TicketDetailViewFragment owner;

    @Override
    public final void onClick(View view) {
        final TicketDetailViewFragment f = this.owner;
        final TicketDetailViewFragment.FieldEntry fieldData = this.field;
        final WebValueItemView item = this.webItemView;

        view.requestFocus();
        // Nothing opens when the fragment has no owner; the tap then only moves focus.
        if (f.getOwner() != null) {
            TicketSettings.CustomField customField = fieldData.definition;
            // With no definition, both the label and this flag fall back, so the last argument is
            // true; a definition with required equal to 1 makes it false.
            boolean multiline = (customField != null) ? customField.required == 1 : false;
            f.showEditMultilineDialog(fieldData.key, (customField != null) ? customField.label : null, item.getValue(), true, !multiline);
        }

    }

    public FieldClickListener(TicketDetailViewFragment owner, TicketDetailViewFragment.FieldEntry field, WebValueItemView webItemView) {
        this.owner = owner;
        this.field = field;
        this.webItemView = webItemView;
    }
}
