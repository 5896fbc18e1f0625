/*
 * Shows a ChoiceDialogFragment built from the metadata's priority list, passing the ticket's
 * current priority id. It runs only when both owner and ticketMetadata are non-null.
 */
package app.servicedesk.ui

import android.view.View
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment
import com.kace.k1mobile.R
import app.ui.ChoiceDialogFragment

internal class PriorityClickHandler(private val m: TicketDetailViewFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        view.requestFocus()
        val fragment = m.owner
        val settings = m.ticketMetadata
        if (fragment != null && settings != null) {
            val ticket = (fragment as TicketDetailFragment.TicketDetailCallbacks).ticket
            val title = m.getString(
                R.string.ticket_choose_priority
            )
            // A ticket without a priority passes 0 as the current id.
            val dialog = ChoiceDialogFragment.newInstanceFromMap(
                title,
                ChoiceDialogFragment.toLabelMap(settings.priorities),
                ticket.priority?.id ?: 0L,
                null
            )
            // Setting the TicketDetailViewFragment as target, with code 25, routes the chosen
            // priority back to it.
            dialog.setTargetFragment(m, 25)
            dialog.show(m.parentFragmentManager, "ChoiceDialog")
        }
    }
}
