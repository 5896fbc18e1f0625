/*
 * Puts the given text on the due date view's label when that view exists.
 */
package app.servicedesk.ui

internal class DueDateLabelBinder(private val fragment: TicketDetailViewFragment) : (String) -> Unit {
    override fun invoke(label: String) {
        fragment.dueDateView?.label = label
    }
}
