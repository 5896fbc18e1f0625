/*
 * Opens the submitter picker for the ticket's queue and expects the result under request code 4.
 * This happens only when the view is clickable, no "submitter" editor is pending, and either
 * applianceVersion is at least 5 or the ticket metadata sets allowAllUsers.
 */
package app.servicedesk.ui

import android.view.View
import com.selnenia.kace.k1mobile.activities.servicedesk.TicketChooseUsersActivity
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.TicketDetailCallbacks
import com.kace.k1mobile.R

internal class SubmitterClickHandler(private val m: TicketDetailViewFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        view.requestFocus()
        if (view.isClickable && !m.pendingEditors.containsKey("submitter")) {
            // Missing ticket metadata or allowAllUsers counts as false.
            val appCompatNewAssignee =
                m.applianceVersion >= 5 || m.ticketMetadata?.allowAllUsers == true
            // For example, applianceVersion 4 with no metadata gives false, so the tap does
            // nothing, while version 5 opens the picker whatever allowAllUsers holds.
            if (appCompatNewAssignee) {
                m.owner?.ticket
                m.owner?.let {
                    val ticket = (it as TicketDetailCallbacks).ticket
                    val submitterIntent = TicketChooseUsersActivity.createIntent(
                        m.requireContext(),
                        m.getString(R.string.title_submitter_choice),
                        ticket.hdQueueId,
                        TicketChooseUsersActivity.UserType.TICKET_SUBMITTER
                    )
                    m.startActivityForResult(
                        submitterIntent,
                        4
                    )
                }
            }
        }
    }
}
