/*
 * Sets the given string as priorityView's label, skipping a null view.
 */
package app.servicedesk.ui

internal class PriorityLabelSetter(private val m: TicketDetailViewFragment) :
    (String) -> Unit {
    override operator fun invoke(p1: String) {
        m.priorityView?.label = p1
    }
}
