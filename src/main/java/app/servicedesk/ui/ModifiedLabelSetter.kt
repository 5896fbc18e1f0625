/*
 * Sets the given string as modifiedView's label, skipping a null view.
 */
package app.servicedesk.ui

internal class ModifiedLabelSetter(private val m: TicketDetailViewFragment) :
    (String) -> Unit {
    override operator fun invoke(p1: String) {
        m.modifiedView?.label = p1
    }
}
