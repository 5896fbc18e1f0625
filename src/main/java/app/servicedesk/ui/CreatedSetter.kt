/*
 * Fills the created view with the ticket's created text. It hides the view when the host, the
 * ticket or the text is missing or empty.
 */
package app.servicedesk.ui

import android.view.View

internal class CreatedSetter(private val fragment: TicketDetailViewFragment) : () -> Unit {
    override fun invoke() {
        val entityHost = fragment.owner
        val string = entityHost?.getTicket()?.created ?: ""
        if (string.isEmpty()) {
            fragment.createdView?.visibility = View.GONE
            return
        }
        fragment.createdView?.visibility = View.VISIBLE
        fragment.createdView?.value = string
    }
}
