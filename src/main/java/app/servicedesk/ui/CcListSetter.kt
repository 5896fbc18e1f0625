/*
 * Callable that asks the fragment to refresh its CC list view.
 */
package app.servicedesk.ui

internal class CcListSetter(private val fragment: TicketDetailViewFragment) : () -> Unit {
    override fun invoke() {
        fragment.updateCcListView()
    }
}
