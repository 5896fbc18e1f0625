/*
 * Opens the tickets listed as related to the current one. Exactly one related ticket opens
 * straight in ExistingTicketActivity. Otherwise every related id goes, in list order, into a
 * LongArray that is passed with the see-also title to RelatedTicketsMasterDetailActivity. Nothing
 * happens while owner is null.
 */
package app.servicedesk.ui

import android.content.Context
import android.content.Intent
import android.view.View
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity
import com.selnenia.kace.k1mobile.activities.servicedesk.RelatedTicketsMasterDetailActivity
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.TicketDetailCallbacks
import com.kace.k1mobile.R

internal class SeeAlsoClickHandler(private val m: TicketDetailViewFragment) : (View) -> Unit {
    override operator fun invoke(view: View) {
        view.requestFocus()
        m.owner?.let {
            val ticket = (it as TicketDetailCallbacks).ticket
            // Zero related tickets also reach the else branch, which then launches the list with
            // an empty array.
            if (ticket.relatedTickets.size == 1) {
                ExistingTicketActivity.start(
                    m.requireActivity(),
                    ticket.relatedTickets[0].id,
                    ""
                )
            } else {
                // Example: related tickets with ids 3, 5 and 8 give ids [3, 5, 8], filled by index
                // in the loop below.
                val ids = LongArray(ticket.relatedTickets.size)
                var i = 0
                while (i < ticket.relatedTickets.size) {
                    ids[i] = ticket.relatedTickets[i].id
                    i++
                }
                val title = m.getString(R.string.see_also_tickets_title)
                val context: Context = m.requireContext()
                val intent = Intent(context, RelatedTicketsMasterDetailActivity::class.java)
                intent.putExtra(
                    "com.selnenia.kace.k1mobile.activities.servicedesk.RelatedTicketsMasterDetailActivity.RELATED_IDS",
                    ids
                )
                intent.putExtra(
                    "com.selnenia.kace.k1mobile.activities.servicedesk.RelatedTicketsMasterDetailActivity.TITLE",
                    title
                )
                // The launch uses the fragment's context and is not for a result, so no answer
                // returns here.
                context.startActivity(intent)
            }
        }
    }

}
