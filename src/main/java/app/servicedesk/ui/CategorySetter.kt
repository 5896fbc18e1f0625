/*
 * Callable that asks the fragment to refresh its category view.
 */
package app.servicedesk.ui

internal class CategorySetter(private val fragment: TicketDetailViewFragment) : () -> Unit {
    override fun invoke() {
        fragment.updateCategoryView()
    }
}
