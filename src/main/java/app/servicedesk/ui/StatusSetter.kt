/*
 * Forwards each call to setStatus on the TicketDetailViewFragment it was built with.
 */
package app.servicedesk.ui

internal class StatusSetter(private val m: TicketDetailViewFragment) : () -> Unit {
    override fun invoke() {
        m.setStatus()
    }
}
