/*
 * Forwards each call to setMachine on the TicketDetailViewFragment it was built with.
 */
package app.servicedesk.ui

internal class MachineSetter(private val m: TicketDetailViewFragment) : () -> Unit {
    override fun invoke() {
        m.setMachine()
    }
}
