/*
 * Sets the given string as submitterView's label when that view exists.
 */
package app.servicedesk.ui

internal class SubmitterLabelSetter(private val m: TicketDetailViewFragment) :
    (String) -> Unit {
    override operator fun invoke(p1: String) {
        m.submitterView?.label = p1
    }
}
