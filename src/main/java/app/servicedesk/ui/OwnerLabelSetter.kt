/*
 * Sets the given string as ownerView's label when that view exists.
 */
package app.servicedesk.ui

internal class OwnerLabelSetter(private val m: TicketDetailViewFragment) :
    (String) -> Unit {
    override operator fun invoke(p1: String) {
        m.ownerView?.label = p1
    }
}
