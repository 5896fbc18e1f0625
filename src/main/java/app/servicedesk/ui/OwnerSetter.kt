/*
 * Forwards each call to setOwner on the TicketDetailViewFragment it was built with.
 */
package app.servicedesk.ui

internal class OwnerSetter(private val m: TicketDetailViewFragment) : () -> Unit {
    override fun invoke() {
        m.setOwner()
    }
}
