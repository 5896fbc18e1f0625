/*
 * Shows the number of the ticket's related tickets in seeAlsoView. A missing host or ticket shows
 * 0.
 */
package app.servicedesk.ui

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment

internal class SeeAlsoSetter(private val m: TicketDetailViewFragment) : () -> Unit {
    override fun invoke() {
        val fragment = m.owner as? TicketDetailFragment.TicketDetailCallbacks
        val ticket = fragment?.ticket
        val seeAlsoSize = ticket?.relatedTickets?.size ?: 0
        m.seeAlsoView?.setValue(seeAlsoSize)
    }
}
