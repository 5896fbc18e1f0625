/*
 * Click handler that opens a date editing dialog for one custom field of the ticket. The title is
 * built from the localised edit string plus the field label, and the item view's current text is
 * the starting value. The field key goes into a bundle so the result can be matched to its field.
 * The dialog reports back to this fragment as its target, using request code 6.
 */
package app.servicedesk.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import app.dialog.DateEditDialogFragment;
import app.model2.TicketSettings;

public final class DateEditClickListener implements View.OnClickListener {
    public final TicketDetailViewFragment fragment;
    public final TicketDetailViewFragment.FieldEntry fieldEntry;
    public final ValueItemView textItemView;

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        TicketDetailViewFragment.FieldEntry fieldEntry = this.fieldEntry;
        ValueItemView valueItemView = this.textItemView;
        view.requestFocus();
        String str = fieldEntry.key;
        TicketSettings.CustomField customField = fieldEntry.field;
        // With no field definition the label is null, and StringBuilder appends it as the text
        // "null".
        String str2 = customField != null ? customField.label : null;
        String value = valueItemView.getValue();
        StringBuilder append = new StringBuilder().append(K1MobileApplication.appContext.getString(R.string.edit)).append(" ");
        String sb = append.append(str2).toString();
        Bundle bundle = new Bundle();
        bundle.putString("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.FIELD_ID", str);
        DateEditDialogFragment newInstance = DateEditDialogFragment.newInstance(sb, value, false, bundle);
        newInstance.setTargetFragment(fragment, 6);
        newInstance.show(fragment.getFragmentManager(), "EditDateDialog");
    }

    public DateEditClickListener(TicketDetailViewFragment ticketDetailViewFragment, TicketDetailViewFragment.FieldEntry fieldEntry, ValueItemView valueItemView) {
        this.fragment = ticketDetailViewFragment;
        this.fieldEntry = fieldEntry;
        this.textItemView = valueItemView;
    }
}
