/*
 * Opens the tickets that refer to the current one. A single referrer opens directly in
 * ExistingTicketActivity. Any other count copies every referrer id into a LongArray and starts
 * RelatedTicketsMasterDetailActivity with those ids and a localized title. Nothing runs while
 * owner is null.
 */
package app.servicedesk.ui

import android.content.Context
import android.content.Intent
import android.view.View
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity
import com.selnenia.kace.k1mobile.activities.servicedesk.RelatedTicketsMasterDetailActivity
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.TicketDetailCallbacks
import com.kace.k1mobile.R

internal class ReferrersClickHandler(private val m: TicketDetailViewFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        view.requestFocus()
        m.owner?.let {
            val fragment = it as TicketDetailCallbacks
            val ticket = fragment.ticket
            // Only a count of exactly one takes the direct path. Zero or several referrers take
            // the list path, so an empty list starts the list screen with an empty id array.
            if (ticket.referringTickets.size == 1) {
                ExistingTicketActivity.start(
                    m.requireActivity(),
                    ticket.referringTickets[0].id,
                    ""
                )
            } else {
                // The ids keep the referrer order; for example, referrers with ids 7 and 9 give
                // [7, 9].
                val ids = LongArray(ticket.referringTickets.size)
                var i = 0
                while (i < ticket.referringTickets.size) {
                    ids[i] = ticket.referringTickets[i].id
                    i++
                }
                val title = m.getString(R.string.referrers_tickets_title)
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
                // The screen is started as a plain activity rather than for a result, so no answer
                // comes back to this fragment.
                context.startActivity(intent)
            }
        }
    }
}
