/*
 * Sets the given string as createdView's label, skipping a null view.
 */
package app.servicedesk.ui

internal class CreatedLabelSetter(private val m: TicketDetailViewFragment) :
    (String) -> Unit {
    override operator fun invoke(p1: String) {
        m.createdView?.label = p1
    }
}
