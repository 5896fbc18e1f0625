/*
 * Click handler that opens a choice dialog of the metadata's statuses, labelled through
 * ChoiceDialogFragment.toLabelMap, with the ticket's current status id preselected. It does
 * nothing unless both the host and the ticket metadata are non-null. The result targets the
 * fragment with request code 24, which differs from the 22 and 23 used by the impact and category
 * dialogs.
 */
package app.servicedesk.ui

import android.view.View
import app.ui.ChoiceDialogFragment
import com.kace.k1mobile.R

internal class StatusClickHandler(private val fragment: TicketDetailViewFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        view.requestFocus()
        val entityHost = fragment.owner
        val ticketMetadata = fragment.ticketMetadata
        if (entityHost != null && ticketMetadata != null) {
            val ticket = entityHost.getTicket()
            val title = fragment.getString(R.string.ticket_choose_status)
            val map = ChoiceDialogFragment.toLabelMap(ticketMetadata.statuses)
            val status = ticket.status
            val newInstanceFromMap = ChoiceDialogFragment.newInstanceFromMap(
                title,
                map,
                if (status != null) {
                    status.id
                } else {
                    0L
                },
                null
            )
            newInstanceFromMap.setTargetFragment(fragment, 24)
            newInstanceFromMap.show(
                fragment.parentFragmentManager,
                "ChoiceDialog"
            )
        }
    }
}
