/*
 * Click handler for a multiline image value item. After moving focus to the clicked view, it opens
 * the fragment's multiline edit dialog with the field key, the label and the item's current value,
 * but only while the fragment has an owner.
 */
package app.servicedesk.ui;

import android.view.View;

import com.selnenia.kace.k1mobile.ui.item.MultilineImageValueItemView;

import app.model2.TicketSettings;

public final class ImageValueClickListener implements View.OnClickListener {
    public final TicketDetailViewFragment fragment;
    public final TicketDetailViewFragment.FieldEntry fieldEntry;
    public final MultilineImageValueItemView textItemView;

    @Override
    public final void onClick(View view) {
        TicketDetailViewFragment ticketDetailViewFragment = this.fragment;
        TicketDetailViewFragment.FieldEntry fieldEntry = this.fieldEntry;
        MultilineImageValueItemView multilineImageValueItemView = this.textItemView;
        view.requestFocus();
        if (ticketDetailViewFragment.getOwner() != null) {
            TicketSettings.CustomField customField = fieldEntry.field;
            // The last argument is true unless the field's required flag equals 1. A missing field
            // definition counts as 0, which makes it true and gives a null label. The fourth
            // argument is always true here.
            ticketDetailViewFragment.showEditMultilineDialog(fieldEntry.key, customField != null ? customField.label : null, multilineImageValueItemView.getValue(), true, (customField != null ? customField.required : 0) != 1);
        }
    }

    public ImageValueClickListener(TicketDetailViewFragment ticketDetailViewFragment, TicketDetailViewFragment.FieldEntry fieldEntry, MultilineImageValueItemView multilineImageValueItemView) {
        this.fragment = ticketDetailViewFragment;
        this.fieldEntry = fieldEntry;
        this.textItemView = multilineImageValueItemView;
    }
}
