/*
 * Sets the given string as machineView's label when that view exists.
 */
package app.servicedesk.ui

internal class MachineLabelSetter(private val m: TicketDetailViewFragment) :
    (String) -> Unit {
    override operator fun invoke(p1: String) {
        m.machineView?.label = p1
    }
}
