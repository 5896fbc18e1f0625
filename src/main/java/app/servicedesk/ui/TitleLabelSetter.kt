/*
 * Sets the given string as titleView's label, skipping a null view.
 */
package app.servicedesk.ui

internal class TitleLabelSetter(private val m: TicketDetailViewFragment) :
    (String) -> Unit {
    override operator fun invoke(p1: String) {
        m.titleView?.label = p1
    }
}
