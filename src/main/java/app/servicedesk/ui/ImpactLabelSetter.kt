/*
 * Puts the given text on the impact view's label when that view exists.
 */
package app.servicedesk.ui

internal class ImpactLabelSetter(private val fragment: TicketDetailViewFragment) : (String) -> Unit {
    override fun invoke(label: String) {
        fragment.impactView?.label = label
    }
}
