/*
 * Click handler that opens a choice dialog of the metadata's impacts, labelled through
 * ChoiceDialogFragment.toLabelMap, with the ticket's current impact id preselected. Nothing
 * happens until both the host and the ticket metadata are available. The dialog targets the
 * fragment with request code 22 under the "ChoiceDialog" tag.
 */
package app.servicedesk.ui

import android.view.View
import app.ui.ChoiceDialogFragment
import com.kace.k1mobile.R

internal class ImpactClickHandler(private val fragment: TicketDetailViewFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        view.requestFocus()
        val entityHost = fragment.owner
        val ticketMetadata = fragment.ticketMetadata
        if (entityHost != null && ticketMetadata != null) {
            val ticket = entityHost.getTicket()
            val text = fragment.getString(R.string.ticket_choose_impact)
            val map = ChoiceDialogFragment.toLabelMap(ticketMetadata.impacts)
            val impact = ticket.impact
            // A ticket with no impact passes 0 as the preselected id.
            val id = if (impact != null) {
                impact.id
            } else {
                0L
            }
            val newInstanceFromMap =
                ChoiceDialogFragment.newInstanceFromMap(text, map, id, null)
            newInstanceFromMap.setTargetFragment(fragment, 22)
            newInstanceFromMap.show(
                fragment.parentFragmentManager,
                "ChoiceDialog"
            )
        }
    }
}
