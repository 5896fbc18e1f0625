/*
 * Sets the given string as statusView's label, skipping a null view.
 */
package app.servicedesk.ui

internal class StatusLabelSetter(private val m: TicketDetailViewFragment) :
    (String) -> Unit {
    override operator fun invoke(p1: String) {
        m.statusView?.label = p1
    }
}
