/*
 * Puts the given text on the CC list view's label when that view exists.
 */
package app.servicedesk.ui

internal class CcLabelSetter(private val fragment: TicketDetailViewFragment) : (String) -> Unit {
    override fun invoke(label: String) {
        fragment.ccListView?.label = label
    }
}
