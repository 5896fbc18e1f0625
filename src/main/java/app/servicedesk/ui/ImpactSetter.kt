/*
 * Callable that asks the fragment to refresh its impact view.
 */
package app.servicedesk.ui

internal class ImpactSetter(private val fragment: TicketDetailViewFragment) : () -> Unit {
    override fun invoke() {
        fragment.updateImpactView()
    }
}
