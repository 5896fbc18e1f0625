/*
 * Starts the submitter info screen in OWNER mode for the current ticket, and does nothing while
 * owner is null. The owner is cast to TicketDetailCallbacks, so any other owner type throws
 * ClassCastException.
 */
package app.servicedesk.ui

import com.selnenia.kace.k1mobile.activities.servicedesk.TicketSubmitterInfoActivity
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment.TicketDetailCallbacks

internal class OwnerInfoShower(private val m: TicketDetailViewFragment) : () -> Unit {

    override fun invoke() {
        m.owner?.let {
            val ticket = (it as TicketDetailCallbacks).ticket
            val intent = TicketSubmitterInfoActivity.createIntent(
                m.requireContext(), ticket, TicketSubmitterInfoActivity.ScreenType.OWNER
            )
            m.startActivity(intent)
        }
    }

}
