/*
 * Shows the ticket's modified text in modifiedView, or hides the view when there is no such text.
 */
package app.servicedesk.ui

import android.view.View
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment

internal class ModifiedSetter(private val m: TicketDetailViewFragment) : () -> Unit {
    override fun invoke() {
        val host = m.owner as? TicketDetailFragment.TicketDetailCallbacks
        // A non-callbacks owner, a null ticket or a null modified value each become an empty
        // string, so each of them hides the view.
        val modified = host?.ticket?.modified.orEmpty()
        if (modified.isEmpty()) {
            m.modifiedView?.visibility = View.GONE
        } else {
            m.modifiedView?.visibility = View.VISIBLE
            m.modifiedView?.value = modified
        }
    }
}
