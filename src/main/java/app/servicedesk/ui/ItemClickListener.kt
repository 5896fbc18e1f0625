/*
 * Opens the multiline edit dialog for one FieldEntry, passing the entry's key and label and, when
 * its item is a ValueItemView, that item's current value.
 */
package app.servicedesk.ui

import android.view.View
import app.servicedesk.ui.TicketDetailViewFragment.FieldEntry
import com.selnenia.kace.k1mobile.ui.item.ValueItemView

internal class ItemClickListener(
    private val fieldEntry: FieldEntry,
    private val m: TicketDetailViewFragment
) : (View) -> Unit {
    override operator fun invoke(view: View) {
        view.requestFocus()
        val fieldDefinition = fieldEntry.definition
        // Any required value other than 1, including 0, passes true as the dialog's last argument.
        val isMultiLine = fieldDefinition.required != 1
        // An item of any other type gives the dialog a null starting value.
        val value = fieldEntry.item as? ValueItemView
        m.showEditMultilineDialog(
            fieldEntry.key,
            fieldDefinition.label,
            if (value != null) value.value else null,
            false,
            isMultiLine
        )
    }
}
