/*
 * Handles taps on the owner field. When the view is clickable and no "owner" editor is pending, it
 * opens the user picker for the ticket's queue and expects the result under request code 1.
 */
package app.servicedesk.ui

import android.view.View
import com.selnenia.kace.k1mobile.activities.servicedesk.TicketChooseUsersActivity
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.TicketDetailCallbacks
import com.kace.k1mobile.R

internal class AssignedToClickHandler(private val m: TicketDetailViewFragment) : (View) -> Unit {
    override operator fun invoke(view: View) {
        view.requestFocus()
        // A view that is not clickable, or an "owner" key already in pendingEditors, skips the
        // picker, so a repeated tap cannot stack a second one.
        if (view.isClickable && !m.pendingEditors.containsKey("owner")) {
            m.owner?.ticket
            m.owner?.let {
                val ticket = (it as TicketDetailCallbacks).ticket
                val ownerIntent = TicketChooseUsersActivity.createIntent(
                    m.requireContext(),
                    m.getString(R.string.title_owner_choice),
                    ticket.hdQueueId,
                    TicketChooseUsersActivity.UserType.TICKET_OWNER
                )
                m.startActivityForResult(ownerIntent, 1)
            }
        }
    }
}
