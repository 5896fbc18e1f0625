/*
 * Handles taps on the machine field when the view is clickable and no "machine" editor is pending.
 * It builds an intent for the machine chooser carrying the current machine id and, if the ticket
 * has a submitter, that submitter's name and id as filter extras, then expects the result under
 * request code 2.
 */
package app.servicedesk.ui

import android.content.Intent
import android.view.View
import com.selnenia.kace.k1mobile.activities.servicedesk.TicketMachineChoiceActivity
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.TicketDetailCallbacks

internal class MachineClickHandler(private val m: TicketDetailViewFragment) : (View) -> Unit {

    override fun invoke(view: View) {
        view.requestFocus()
        if (view.isClickable && !m.pendingEditors.containsKey("machine")) {
            m.owner?.let {
                // A ticket with no machine, or a null ticket, sends 0 as the selected machine id.
                val ticketMachineId =
                    (it as TicketDetailCallbacks).ticket?.machine?.id ?: 0L
                val ticket = m.owner!!.ticket
                val machineIntent = Intent(
                    m.requireContext(),
                    TicketMachineChoiceActivity::class.java
                )
                // With no submitter, neither filter extra is added. A null displayName falls back
                // to the localized unknown string.
                ticket.submitter?.let {
                    machineIntent.putExtra(
                        "FilterAssignedUser",
                        it.displayName ?: m.getString(com.kace.k1mobile.R.string.unknown)
                    )
                    machineIntent.putExtra(
                        "FilterAssignedUserID",
                        it.id
                    )
                }
                machineIntent.putExtra(
                    "SelectedMachineID",
                    ticketMachineId
                )
                m.startActivityForResult(machineIntent, 2)
            }
        }
    }
}
