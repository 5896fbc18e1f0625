/*
 * Forwards each call to setPriority on the TicketDetailViewFragment it was built with.
 */
package app.servicedesk.ui

internal class PrioritySetter(private val m: TicketDetailViewFragment) : () -> Unit {
    override fun invoke() {
        m.setPriority()
    }
}
