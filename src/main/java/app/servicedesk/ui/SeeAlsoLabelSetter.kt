/*
 * Sets the given string as seeAlsoView's label when that view exists.
 */
package app.servicedesk.ui

internal class SeeAlsoLabelSetter(private val m: TicketDetailViewFragment) :
    (String) -> Unit {
    override operator fun invoke(p1: String) {
        m.seeAlsoView?.label = p1
    }
}
